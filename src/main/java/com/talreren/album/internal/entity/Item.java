/*
 * Holds one MediaStore row as an immutable value that can be passed between screens in a Parcel.
 * valueOf reads a cursor row and derives the content Uri from the id and the MIME type, so the
 * query needs no uri column. The Parcel constructor must read the fields in the same order that
 * writeToParcel writes them: id, mimeType, uri, size, duration. equals and hashCode use all five
 * fields, so two Items read from the same row with the same values count as one.
 */
package com.talreren.album.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talreren.album.MimeType;

/**
 * One media file: a MediaStore row.
 */
public class Item implements Parcelable {

    /** id of the "take a photo" cell of a media grid */
    public static final long ITEM_ID_CAPTURE = -1;

    public final long id;
    public final String mimeType;
    public final Uri uri;
    /** bytes */
    public final long size;
    /** milliseconds; 0 for images */
    public final long duration;

    private Item(long id, String mimeType, Uri uri, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = size;
        this.duration = duration;
    }

    /**
     * Builds the Uri from the id and the MIME type through contentUriOf, so every Item read from a
     * cursor gets a Uri that a ContentResolver can open.
     */
    private Item(long id, String mimeType, long size, long duration) {
        this(id, mimeType, contentUriOf(id, mimeType), size, duration);
    }

    /**
     * Must mirror writeToParcel field for field; if the two orders differ, every field after the
     * mismatch is misread.
     */
    private Item(Parcel source) {
        id = source.readLong();
        mimeType = source.readString();
        uri = source.readParcelable(Uri.class.getClassLoader());
        size = source.readLong();
        duration = source.readLong();
    }

    /**
     * The prefix of the MIME type picks the collection. For example, "image/png" with id 42 gives
     * the images collection Uri with 42 appended. A null or other type, such as the capture row's
     * null MIME type, falls back to the external files collection.
     */
    private static Uri contentUriOf(long id, String mimeType) {
        Uri base;
        if (MimeType.isImage(mimeType)) {
            base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (MimeType.isVideo(mimeType)) {
            base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            base = MediaStore.Files.getContentUri("external");
        }
        return ContentUris.withAppendedId(base, id);
    }

    /**
     * Reads the current row of a MediaStore cursor (columns _id, mime_type, _size and, for
     * videos, duration).
     */
    public static Item valueOf(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
        // getColumnIndex gives -1 when the cursor lacks the column, and size is then 0.
        long size = sizeIndex >= 0 ? cursor.getLong(sizeIndex) : 0;
        int durationIndex = cursor.getColumnIndex("duration");
        // When there is no duration column, duration is 0, the same value images carry.
        long duration = durationIndex >= 0 ? cursor.getLong(durationIndex) : 0;
        return new Item(id, mimeType, size, duration);
    }

    public Uri getContentUri() {
        return uri;
    }

    /**
     * The leading "take a photo" row that AlbumMediaLoader adds carries this id.
     */
    public boolean isCapture() {
        return id == ITEM_ID_CAPTURE;
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isGif() {
        return MimeType.isGif(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Item)) {
            return false;
        }
        Item other = (Item) obj;
        return id == other.id
                && TextUtils.equals(mimeType, other.mimeType)
                && (uri == null ? other.uri == null : uri.equals(other.uri))
                && size == other.size
                && duration == other.duration;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals with the usual multiplier of 31, so Items that
        // are equal also hash alike.
        int result = Long.valueOf(id).hashCode();
        result = 31 * result + (mimeType == null ? 0 : mimeType.hashCode());
        result = 31 * result + (uri == null ? 0 : uri.hashCode());
        result = 31 * result + Long.valueOf(size).hashCode();
        result = 31 * result + Long.valueOf(duration).hashCode();
        return result;
    }
}
