package com.talreren.business.media.upload;

import com.talreren.common.framework.network.ZAResponse;

/**
 * Answer to a video upload: a message to show and where the video is stored.
 */
public class MediaUploadResponse extends ZAResponse.Data {

    public String msg;

    public String videoPath;
}
