/*
 * Response payload holding the avatar review status and URL, with helpers that work out whether an
 * avatar counts as present and which URL may be shown.
 */
package com.talreren.common.iprovider.profile;

import com.talreren.common.framework.network.ZAResponse;

public class BasicProfileEntity extends ZAResponse.Data {

    //：审核通过中,无头像,未通过
    public static final int TYPE_UNDER_REVIEW = 0;//审核中
    public static final int TYPE_HAS_REVIEWED = 1;//审核通过
    public static final int TYPE_EMPTY_OR_NO_PASS = 2;//无头像

    //最新强制头像状态,0:审核中 1:审核通过
    public int avatarStatus = TYPE_UNDER_REVIEW;
    public String avatarURL;

    /**
     * True for status 0 or 1, and for any value other than 2.
     */
    public boolean isLoginAccountHaveAvatar() {
        //有头像或审核中
        return avatarStatus != TYPE_EMPTY_OR_NO_PASS;
    }

    //账号的头像状态
    public int accountAvatarStatus() {
        return avatarStatus;
    }

    // 1:审核通过,有头像
    public String getHaveReviewAvatar() {
        // Any status other than 1 yields an empty string, so the URL of an avatar still under
        // review is not returned.
        if (avatarStatus == TYPE_HAS_REVIEWED) {
            return avatarURL;
        }
        return "";
    }
}
