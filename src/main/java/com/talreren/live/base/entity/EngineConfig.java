package com.talreren.live.base.entity;

/**
 * The worker thread's engine settings: uid, the joined channel, the client role and the video profile
 * (mProfileMode 0: a preset mVideoProfile, 1: mWidth x mHeight at mFps and mBitrate).
 */
public class EngineConfig {
    public int mUid;
    public String mChannel;
    public int mClientRole;
    public int mProfileMode;
    public int mVideoProfile;
    public int mWidth;
    public int mHeight;
    public int mFps;
    public int mBitrate;

    /** Forgets the channel left. */
    public void reset() {
        mChannel = null;
    }
}
