/*
 * Counts the media of the chosen types with a single query over the external files collection and
 * tallies the rows per bucket id in memory. It returns the tallies as an in-memory cursor. The
 * MIME filter comes from AlbumMediaLoader.chosenTypesSelection, so the album counts match what
 * each album's grid lists. onStartLoading forces a fresh load every time the loader starts.
 */
package com.talreren.album.internal.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.AsyncTaskLoader;

import com.talreren.album.internal.entity.Album;
import com.talreren.album.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The albums of the device as a cursor of (bucket_id, count) rows read by {@link Album#valueOf}: all
 * media of the types {@link SelectionSpec} offers first ({@link Album#ALBUM_ID_ALL}), then each
 * folder, newest first.
 */
public class AlbumLoader extends AsyncTaskLoader<Cursor> {

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    public AlbumLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Cursor loadInBackground() {
        List<String> args = new ArrayList<>();
        StringBuilder selection = AlbumMediaLoader.chosenTypesSelection(args);
        // LinkedHashMap keeps buckets in first-seen order, and the rows come newest first, so a
        // folder ranks by its newest item. For example, rows from buckets A, B, A give A=2, then
        // B=1, with a total of 3.
        Map<String, Long> buckets = new LinkedHashMap<>();
        long total = 0;
        // try-with-resources closes the cursor. If query returns null, total stays 0 and only the
        // all-media row is returned, with a count of 0.
        try (Cursor media = getContext().getContentResolver().query(QUERY_URI,
                new String[]{MediaStore.MediaColumns.BUCKET_ID}, selection.toString(),
                args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (media != null && media.moveToNext()) {
                String bucket = media.getString(0);
                Long count = buckets.get(bucket);
                buckets.put(bucket, count == null ? 1 : count + 1);
                total++;
            }
        }
        MatrixCursor albums = new MatrixCursor(new String[]{MediaStore.MediaColumns.BUCKET_ID, Album.COLUMN_COUNT});
        albums.addRow(new Object[]{Album.ALBUM_ID_ALL, total});
        for (Map.Entry<String, Long> bucket : buckets.entrySet()) {
            albums.addRow(new Object[]{bucket.getKey(), bucket.getValue()});
        }
        return albums;
    }
}
