package com.talreren.album;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Host part: the device's MediaStore, which Robolectric lacks: a small provider for the "media" authority that
 * keeps the image files inserted into it (by their _data path, as a camera or gallery app would) and answers
 * queries of MediaStore.Files / Images with their rows, their type and their content.
 */
public class DeviceMediaStore extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();

    /** Registers the provider for the "media" authority. */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1L);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        rows.add(row);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : matching(uri, selection, selectionArgs)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    /** The row a uri names, or, for a table, the rows whose type is among the arguments of a "mime_type IN" selection. */
    private List<ContentValues> matching(Uri uri, String selection, String[] args) {
        List<ContentValues> out = new ArrayList<>();
        String last = uri.getLastPathSegment();
        for (ContentValues row : rows) {
            if (last.matches("\\d+")) {
                if (row.getAsLong(MediaStore.MediaColumns._ID) == Long.parseLong(last)) out.add(row);
            } else if (selection == null || !selection.contains(MediaStore.MediaColumns.MIME_TYPE + " IN")
                    || Arrays.asList(args).contains(row.getAsString(MediaStore.MediaColumns.MIME_TYPE))) {
                out.add(row);
            }
        }
        return out;
    }

    @Override
    public String getType(Uri uri) {
        List<ContentValues> row = matching(uri, null, null);
        return row.size() == 1 ? row.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> row = matching(uri, null, null);
        if (row.size() != 1) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(row.get(0).getAsString(MediaStore.MediaColumns.DATA)),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
