package com.talreren.album.internal.entity;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * A bucket of media (one folder), or all media together ({@link #ALBUM_ID_ALL}).
 */
public class Album {

    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    /** column of an album cursor that holds the album's item count */
    public static final String COLUMN_COUNT = "count";

    private final String mId;
    private long mCount;

    public Album(String id, long count) {
        mId = id;
        mCount = count;
    }

    /**
     * Reads the current row of an album cursor (bucket_id, count).
     */
    public static Album valueOf(Cursor cursor) {
        return new Album(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)),
                cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT)));
    }

    public String getId() {
        return mId;
    }

    public long getCount() {
        return mCount;
    }

    /** The "take a photo" cell counts as one more item of the album it leads. */
    public void addCaptureCount() {
        mCount++;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(mId);
    }
}
