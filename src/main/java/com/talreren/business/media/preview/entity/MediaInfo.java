/*
 * Holds one media item of an album: its ID, type code, image and video URLs, a verified flag and a
 * fallback drawable resource. Both constructors set the type to photo, and the photo ID serves as
 * the entity's unique key.
 */
package com.talreren.business.media.preview.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * <pre>
 *     desc  : 媒体信息实体类
 * </pre>
 */
public class MediaInfo extends BaseEntity {
    public long photoID;
    public int photoType;
    public String photoURL;
    public String videoURL;
    public boolean verified;
    public int defaultDrawableRes;

    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_SHORT_VIDEO = 3;


    public MediaInfo(String photoURL) {
        this.photoURL = photoURL;
        photoType = TYPE_PHOTO;
    }

    public MediaInfo(String photoURL, int defaultDrawable) {
        this.photoURL = photoURL;
        defaultDrawableRes = defaultDrawable;
        photoType = TYPE_PHOTO;
    }

    /**
     * Only TYPE_VIDEO counts here, so a TYPE_SHORT_VIDEO item returns false.
     */
    public boolean isTypeVideo() {
        return photoType == TYPE_VIDEO;
    }

    @Override
    public String[] uniqueKey() {
        return new String[]{String.valueOf(photoID)};
    }

}
