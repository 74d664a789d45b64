package com.talreren.zaloggo.api;

/**
 * Loggo configuration. path is the directory of the day log files; cachePath holds snapshot
 * copies of the current day's file made for uploads.
 */
public class Config {
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    /**
     * 单个日志文件的最大长度
     */
    private static final long DEFAULT_MAX_FILE = 10 * 1024 * 1024L;
    /**
     * 日志文件保存天数
     */
    private static final long DEFAULT_SAVE_DAYS = 7;

    private String mCachePath;
    private String mPath;
    private long mMaxFile = DEFAULT_MAX_FILE;
    private long mSaveTime = DEFAULT_SAVE_DAYS * DAY_MILLIS;

    private Config() {
    }

    public String getCachePath() {
        return mCachePath;
    }

    public String getPath() {
        return mPath;
    }

    public long getMaxFile() {
        return mMaxFile;
    }

    /**
     * How long day files are kept, in milliseconds.
     */
    public long getSaveTime() {
        return mSaveTime;
    }

    public boolean isValid() {
        return mPath != null && mPath.length() > 0 && mCachePath != null && mCachePath.length() > 0;
    }

    public static final class Builder {
        private String mCachePath;
        private String mPath;

        public Builder setCachePath(String cachePath) {
            mCachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            mPath = path;
            return this;
        }

        public Config build() {
            Config config = new Config();
            config.mCachePath = mCachePath;
            config.mPath = mPath;
            return config;
        }
    }
}
