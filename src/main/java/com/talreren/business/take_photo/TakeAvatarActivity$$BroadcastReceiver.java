/*
 * Forwards the two local upload-success broadcasts, avatar and image, to the owning
 * TakeAvatarActivity, which finishes itself on either one; the activity registers it for just
 * these two actions in onCreate and unregisters it in onDestroy.
 */
package com.talreren.business.take_photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收头像相关操作
 */
public final class TakeAvatarActivity$$BroadcastReceiver extends BroadcastReceiver {

    private TakeAvatarActivity mHost;

    public TakeAvatarActivity$$BroadcastReceiver(TakeAvatarActivity mHost) {
        this.mHost = mHost;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //上传头像成功
        if ("upload_avatar_success".equals(intent.getAction())) {
            mHost.uploadMediaSuccess();
        }
        //上传图片成功
        if ("upload_img_success".equals(intent.getAction())) {
            mHost.uploadMediaSuccess();
        }
    }
}
