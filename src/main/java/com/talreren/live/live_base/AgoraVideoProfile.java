/*
 * Plain entity for a video profile's id, size, frame rate and bitrate; uniqueKey returns an empty
 * array.
 */
package com.talreren.live.live_base;

import com.talreren.network.entity.BaseEntity;

public class AgoraVideoProfile extends BaseEntity{
    public int profileId;
    public int width;
    public int height;
    public int fps;
    public int bitrate;

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
