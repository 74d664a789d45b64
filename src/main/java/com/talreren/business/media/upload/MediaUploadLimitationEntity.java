package com.talreren.business.media.upload;

import java.io.Serializable;

/**
 * How many photos the album holds and may hold; UploadMediaView refuses new ones once it is full.
 */
public class MediaUploadLimitationEntity implements Serializable {

    public int photoCount;

    public int maxPhotoCount;
}
