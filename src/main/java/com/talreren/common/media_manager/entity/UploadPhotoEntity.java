/*
 * Response data returned after photos are sent to the server. The type code gives the result: 1
 * makes isUploadSuccess true and 2 makes isUploadFail true, while any other value makes both
 * false. It also carries saved and failed counts, an avatar flag and one entry per photo.
 */
package com.talreren.common.media_manager.entity;

import com.talreren.common.framework.network.ZAResponse;
import com.talreren.network.entity.BaseEntity;

import java.util.ArrayList;

/**
 * description:上传图片到服务器后，返回的上传图片信息
 */

public class UploadPhotoEntity extends ZAResponse.Data {
    public static final int TYPE_UPLOAD_PHOTO_TO_SERVER_SUCCESS = 1;
    public static final int TYPE_UPLOAD_PHOTO_TO_SERVER_FAIL = 2;
    public int type;
    public int saveCount;
    public boolean isAvatar = false;
    public int failCount;
    public ArrayList<PhotoEntity> photos;


    public boolean isUploadSuccess() {
        return type == TYPE_UPLOAD_PHOTO_TO_SERVER_SUCCESS;
    }

    public boolean isUploadFail() {
        return type == TYPE_UPLOAD_PHOTO_TO_SERVER_FAIL;
    }


    /**
     * This is a non-static inner class, so each PhotoEntity needs an enclosing UploadPhotoEntity
     * instance.
     */
    public class PhotoEntity extends BaseEntity {
        public int index;
        public String id;
        public String photoUrl;
        public String picStatus;

        @Override
        public String[] uniqueKey() {
            // An empty key array is returned, so entries supply no unique key.
            return new String[0];
        }
    }
}
