/*
 * Shows each cursor row as a grid cell and turns taps into picks. The item's isCapture result
 * picks the cell type: an inflated capture layout or a MediaGrid. Binding reads the shared
 * SelectedItemCollection to draw each cell's mark and registers this adapter as the cell's click
 * listener. Thumbnail and check-mark taps both go to toggle, which edits the collection, redraws
 * every cell and then tells the CheckStateListener. The cursor only comes in through swapCursor;
 * this class just keeps the reference and reads rows from it.
 */
package com.talreren.album.internal.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talreren.album.R;
import com.talreren.album.internal.entity.IncapableCause;
import com.talreren.album.internal.entity.Item;
import com.talreren.album.internal.entity.SelectionSpec;
import com.talreren.album.internal.model.SelectedItemCollection;
import com.talreren.album.internal.ui.widget.CheckView;
import com.talreren.album.internal.ui.widget.MediaGrid;

/**
 * The picker's grid over a media cursor: square cells, the "take a photo" cell first when the
 * cursor has one. A tap on a cell picks or unpicks it (the picker has no preview screen).
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MediaGrid.OnMediaGridClickListener {

    /**
     * The two view types only need to differ; getItemViewType returns them and onCreateViewHolder
     * branches on them.
     */
    private static final int VIEW_TYPE_CAPTURE = 0x01;
    private static final int VIEW_TYPE_MEDIA = 0x02;

    private final SelectedItemCollection mSelectedCollection;
    /**
     * Fetched once; thumbnailScale and countable are read from it again on every bind.
     */
    private final SelectionSpec mSelectionSpec = SelectionSpec.getInstance();
    private final Drawable mPlaceholder;
    /**
     * Height in px of every cell, capture cell included.
     */
    private final int mCellSize;
    private final CheckStateListener mCheckStateListener;
    private final OnPhotoCapture mOnPhotoCapture;
    private Cursor mCursor;

    public AlbumMediaAdapter(Context context, SelectedItemCollection selectedCollection, int spanCount,
                             CheckStateListener checkStateListener, OnPhotoCapture onPhotoCapture) {
        mSelectedCollection = selectedCollection;
        mPlaceholder = new ColorDrawable(ContextCompat.getColor(context, R.color.zhihu_item_placeholder));
        // Example: a 1080 px wide screen with spanCount 4 gives 270 px; integer division drops any
        // remainder. spanCount must be at least 1, or the division throws.
        mCellSize = context.getResources().getDisplayMetrics().widthPixels / spanCount;
        mCheckStateListener = checkStateListener;
        mOnPhotoCapture = onPhotoCapture;
    }

    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null cursor, before the first load or after a reset, shows an empty grid.
        return mCursor == null ? 0 : mCursor.getCount();
    }

    /**
     * Every row read moves the one shared cursor, so no caller may rely on its position between
     * calls; each call builds a fresh Item.
     */
    private Item itemAt(int position) {
        mCursor.moveToPosition(position);
        return Item.valueOf(mCursor);
    }

    @Override
    public int getItemViewType(int position) {
        return itemAt(position).isCapture() ? VIEW_TYPE_CAPTURE : VIEW_TYPE_MEDIA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell;
        if (viewType == VIEW_TYPE_CAPTURE) {
            // The capture cell carries no row data, so its click listener is attached once here
            // rather than in onBindViewHolder.
            cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_capture_item, parent, false);
            cell.setOnClickListener(v -> mOnPhotoCapture.capture());
        } else {
            cell = new MediaGrid(parent.getContext());
        }
        // The grid layout fits the width to one column; the fixed height makes the cell about
        // square when the list spans the screen.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Capture cells have nothing to bind.
        if (!(holder.itemView instanceof MediaGrid)) {
            return;
        }
        MediaGrid grid = (MediaGrid) holder.itemView;
        Item item = itemAt(position);
        // The thumbnail is requested at the cell size times thumbnailScale, truncated by the cast:
        // 270 px at 0.5 gives 135 px.
        grid.bindMedia(item, (int) (mCellSize * mSelectionSpec.thumbnailScale), mPlaceholder,
                mSelectionSpec.countable, holder);
        if (mSelectionSpec.countable) {
            // Unpicked items get UNCHECKED, the same Integer.MIN_VALUE that CheckView draws as an
            // empty ring.
            grid.setCheckedNum(mSelectedCollection.checkedNumOf(item));
        } else {
            grid.setChecked(mSelectedCollection.isSelected(item));
        }
        // Set on every bind because cells are recycled across rows.
        grid.setOnMediaGridClickListener(this);
    }

    @Override
    public void onThumbnailClicked(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder) {
        toggle(thumbnail.getContext(), item);
    }

    @Override
    public void onCheckViewClicked(CheckView checkView, Item item, RecyclerView.ViewHolder holder) {
        toggle(checkView.getContext(), item);
    }

    /** Unpicks a picked item; picks another unless the rules refuse it (the user is told why). */
    private void toggle(Context context, Item item) {
        if (mSelectedCollection.isSelected(item)) {
            mSelectedCollection.remove(item);
        } else {
            // handleCause is called with a null cause too, when the item is acceptable.
            IncapableCause cause = mSelectedCollection.isAcceptable(item);
            IncapableCause.handleCause(context, cause);
            if (cause != null) {
                // A refused item leaves the selection and the grid as they were, and the listener
                // is not called.
                return;
            }
            mSelectedCollection.add(item);
        }
        // Every cell is redrawn because, in countable mode, removing one pick renumbers the later
        // ones: picks A, B, C shown as 1, 2, 3 become B = 1 and C = 2 after A is removed.
        notifyDataSetChanged();
        // Runs after the collection has changed, so the listener sees the new count.
        mCheckStateListener.onUpdate();
    }

    public interface CheckStateListener {
        void onUpdate();
    }

    public interface OnPhotoCapture {
        void capture();
    }
}
