/*
 * Builds the query's WHERE clause from chosenTypesSelection and, for a single folder, adds a
 * bucket_id test. loadInBackground can then put a one-row capture cursor in front of the result
 * through a MergeCursor. chosenTypesSelection reads mimeTypeSet from the shared SelectionSpec, so
 * the builder must fill the spec before a loader is created.
 */
package com.talreren.album.internal.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.talreren.album.MimeType;
import com.talreren.album.internal.entity.Album;
import com.talreren.album.internal.entity.Item;
import com.talreren.album.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the media of one album from MediaStore, newest first: the types the current
 * {@link SelectionSpec} offers, empty files left out. With capture on, the all-media album starts
 * with a "take a photo" row ({@link Item#ITEM_ID_CAPTURE}).
 */
public class AlbumMediaLoader extends CursorLoader {

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            "duration"};
    private static final String ORDER_BY = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";

    private final boolean mEnableCapture;

    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs, boolean capture) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
        mEnableCapture = capture;
    }

    public static CursorLoader newInstance(Context context, Album album, boolean capture) {
        List<String> args = new ArrayList<>();
        StringBuilder selection = chosenTypesSelection(args);
        // Only a folder album narrows by bucket, and its id is bound as the last argument, after
        // the MIME type values, in the same order as the placeholders.
        if (!album.isAll()) {
            selection.append(" AND ").append(MediaStore.MediaColumns.BUCKET_ID).append("=?");
            args.add(album.getId());
        }
        // The capture row is only wanted on the all-media album, so capture=true for a folder has
        // no effect.
        return new AlbumMediaLoader(context, selection.toString(), args.toArray(new String[0]),
                capture && album.isAll());
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result = super.loadInBackground();
        if (!mEnableCapture) {
            return result;
        }
        // The dummy row uses the query's own columns so that Item.valueOf can read both parts of
        // the merged cursor alike. It yields id -1, a null MIME type, size 0 and duration 0.
        MatrixCursor dummy = new MatrixCursor(PROJECTION);
        dummy.addRow(new Object[]{Item.ITEM_ID_CAPTURE, null, 0, 0});
        return new MergeCursor(new Cursor[]{dummy, result});
    }

    /** Non-empty media of the chosen MIME types: the selection, with its values added to {@code args}. */
    static StringBuilder chosenTypesSelection(List<String> args) {
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (MimeType type : SelectionSpec.getInstance().mimeTypeSet) {
            // Placeholders follow the state of args: the first gets "?" and each later one ",?".
            // With JPEG and PNG this gives "mime_type IN (?,?) AND _size>0" with args
            // ["image/jpeg","image/png"]. args must be empty on entry for the commas to come out
            // right.
            selection.append(args.isEmpty() ? "?" : ",?");
            args.add(type.toString());
        }
        return selection.append(") AND ").append(MediaStore.MediaColumns.SIZE).append(">0");
    }
}
