/*
 * Forwards local broadcasts to the crop activity that owns it: an "upload_img_success" action
 * calls uploadMediaSuccess, an "upload_media_fail" action calls uploadPhotoFail, and any other
 * action is ignored.
 */
package com.talreren.business.take_photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class CropAvatarActivity$$BroadcastReceiver extends BroadcastReceiver {
    private CropAvatarActivity mHost;

    public CropAvatarActivity$$BroadcastReceiver(CropAvatarActivity host) {
        mHost = host;
    }

    @Override public void onReceive(Context context, Intent intent) {
        if ("upload_img_success".equals(intent.getAction())) {
            mHost.uploadMediaSuccess();
        }
        if ("upload_media_fail".equals(intent.getAction())) {
            mHost.uploadPhotoFail();
        }
    }
}
