/*
 * Runs the picker for the settings in the SelectionSpec singleton: theme, orientation, camera use
 * and grid size. A SelectedItemCollection, restored from saved state, is shared with the adapter.
 * AlbumMediaCollection loads the all-media album and hands each cursor to the adapter through the
 * load and reset callbacks. The adapter calls back when picks change, which refreshes Done, and
 * when the capture cell is tapped, which starts the camera. Done returns every pick, while a
 * successful photo returns only the new photo. Both paths end in finishWith.
 */
package com.talreren.album.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talreren.album.R;
import com.talreren.album.internal.entity.Album;
import com.talreren.album.internal.entity.SelectionSpec;
import com.talreren.album.internal.model.AlbumMediaCollection;
import com.talreren.album.internal.model.SelectedItemCollection;
import com.talreren.album.internal.ui.adapter.AlbumMediaAdapter;
import com.talreren.album.internal.utils.MediaStoreCompat;
import com.talreren.album.internal.utils.UIUtils;

import java.util.ArrayList;

/**
 * The picker screen: the device's media (MediaStore) of the types {@link SelectionSpec} offers, in
 * a grid, newest first. The user picks up to the spec's maximum and taps Done, or takes a photo
 * from the first cell. The result intent holds the Uris ({@link #EXTRA_RESULT_SELECTION}) and
 * the file paths ({@link #EXTRA_RESULT_SELECTION_PATH}) of what was picked.
 */
public class MatisseActivity extends AppCompatActivity implements AlbumMediaCollection.AlbumMediaCallbacks,
        AlbumMediaAdapter.CheckStateListener, AlbumMediaAdapter.OnPhotoCapture {

    /**
     * Result keys callers read: Uris under the first, file paths under the second.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    /**
     * Identifies the camera's result in onActivityResult.
     */
    private static final int REQUEST_CODE_CAPTURE = 24;

    /**
     * Created with the activity; onCreate below binds it to this activity's LoaderManager before
     * the first load.
     */
    private final AlbumMediaCollection mAlbumMediaCollection = new AlbumMediaCollection();
    private SelectionSpec mSpec;
    private SelectedItemCollection mSelectedCollection;
    private MediaStoreCompat mMediaStoreCompat;
    private AlbumMediaAdapter mAdapter;
    private TextView mButtonApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSpec = SelectionSpec.getInstance();
        // Set before super.onCreate and setContentView so the inflated views use the spec's theme.
        setTheme(mSpec.themeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matisse);
        // UNSPECIFIED leaves the orientation to the system.
        if (mSpec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(mSpec.orientation);
        }
        // Without capture no MediaStoreCompat exists, and capture() checks for that.
        if (mSpec.capture) {
            mMediaStoreCompat = new MediaStoreCompat(this);
            mMediaStoreCompat.setCaptureStrategy(mSpec.captureStrategy);
        }
        mSelectedCollection = new SelectedItemCollection(this);
        // A null bundle on first launch starts with no picks; after recreation the earlier picks
        // come back.
        mSelectedCollection.onCreate(savedInstanceState);

        // Example: a gridExpectedSize of 270 on a 1080 px screen gives 4 columns; 0 or less uses
        // spec.spanCount as is.
        int spanCount = mSpec.gridExpectedSize > 0
                ? UIUtils.spanCount(this, mSpec.gridExpectedSize) : mSpec.spanCount;
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        // The same spanCount goes to the adapter so the cell height matches the column width.
        mAdapter = new AlbumMediaAdapter(this, mSelectedCollection, spanCount, this, this);
        recyclerView.setAdapter(mAdapter);

        findViewById(R.id.button_back).setOnClickListener(v -> finish());
        mButtonApply = findViewById(R.id.button_apply);
        mButtonApply.setOnClickListener(v -> finishWith(mSelectedCollection.asListOfUri(),
                mSelectedCollection.asListOfString()));
        // Sets the button's starting state; mButtonApply must be assigned first.
        onUpdate();

        // onCreate must come before load, since load restarts the loader through the LoaderManager
        // set there; the capture flag makes the loader put the capture row first.
        mAlbumMediaCollection.onCreate(this, this);
        mAlbumMediaCollection.load(new Album(Album.ALBUM_ID_ALL, 0), mSpec.capture);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written into the same bundle onCreate later hands to SelectedItemCollection.onCreate.
        mSelectedCollection.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the loader and drops the callbacks, so no cursor reaches this activity
        // afterwards.
        mAlbumMediaCollection.onDestroy();
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        // Can be called again whenever the loader reloads; the adapter redraws the grid.
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onAlbumMediaReset() {
        // The adapter must drop the cursor it was using.
        mAdapter.swapCursor(null);
    }

    /** The picked count changed: Done shows it and works only with something picked. */
    @Override
    public void onUpdate() {
        int count = mSelectedCollection.count();
        // With nothing picked, Done is disabled and shows the default label; with 3 picked the
        // label is formatted with 3.
        mButtonApply.setEnabled(count > 0);
        mButtonApply.setText(count > 0 ? getString(R.string.album_button_apply, count)
                : getString(R.string.album_button_apply_default));
    }

    @Override
    public void capture() {
        if (mMediaStoreCompat != null) {
            mMediaStoreCompat.dispatchCaptureIntent(this, REQUEST_CODE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests and a cancelled camera leave the picker open and the picks unchanged.
        if (requestCode != REQUEST_CODE_CAPTURE || resultCode != RESULT_OK) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // The Uri and path were recorded by createCaptureIntent when the camera was dispatched.
        uris.add(mMediaStoreCompat.getCurrentPhotoUri());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(mMediaStoreCompat.getCurrentPhotoPath());
        // The photo alone is returned; picks made in the grid are not included.
        finishWith(uris, paths);
    }

    /**
     * Hands the pick to the spec's OnSelectResultListener first: when it returns true it has taken
     * the pick over and the picker closes without a result; otherwise the caller gets it.
     */
    private void finishWith(ArrayList<Uri> uris, ArrayList<String> paths) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        // With no listener the result always goes to the caller.
        if (mSpec.onSelectResultListener == null || !mSpec.onSelectResultListener.onSelect(result)) {
            setResult(RESULT_OK, result);
        }
        // The picker closes in both cases.
        finish();
    }
}
