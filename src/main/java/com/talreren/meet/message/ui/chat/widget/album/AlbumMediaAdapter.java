/*
 * Binds cursor rows from the album picker to a grid where each row is either a capture cell or a
 * media thumbnail, chosen per row by Item.isCapture. Clicks on capture cells go to OnPhotoCapture
 * and clicks on media cells go to OnMediaClickListener. The check-view callbacks add or remove
 * items in the SelectedItemCollection, then rebind the whole grid and notify CheckStateListener.
 * Thumbnail size is worked out once from the RecyclerView's GridLayoutManager and cached.
 */
package com.talreren.meet.message.ui.chat.widget.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talreren.album.R;
import com.talreren.album.internal.entity.Album;
import com.talreren.album.internal.entity.IncapableCause;
import com.talreren.album.internal.entity.Item;
import com.talreren.album.internal.entity.SelectionSpec;
import com.talreren.album.internal.model.SelectedItemCollection;
import com.talreren.album.internal.ui.widget.CheckView;
import com.talreren.album.internal.ui.widget.MediaGrid;
import com.talreren.base.util.ViewsUtil;

/***
 * 专辑 - 媒体资源适配器
 */
public class AlbumMediaAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder>
        implements MediaGrid.OnMediaGridClickListener {

    /**
     * Passed in by the caller; the check-view callbacks change it in place.
     */
    private final SelectedItemCollection mSelectedCollection;
    private SelectionSpec mSelectionSpec = SelectionSpec.getInstance();
    private final Drawable mPlaceholder;

    private CheckStateListener mCheckStateListener;
    private OnMediaClickListener mOnMediaClickListener;
    private RecyclerView mRecyclerView;
    private int mImageResize;
    private OnPhotoCapture mOnPhotoCaptureListener;
    private static final int VIEW_TYPE_CAPTURE = 0x01;
    private static final int VIEW_TYPE_MEDIA = 0x02;
    /**
     * One timestamp serves both capture and media clicks, so a click on either kind of cell within
     * 1000 ms of the last accepted click is ignored.
     */
    private long timestampLastClick;

    public AlbumMediaAdapter(Context context, SelectedItemCollection selectedCollection, RecyclerView recyclerView) {
        super(null);
        mSelectedCollection = selectedCollection;

        mPlaceholder = context.getResources().getDrawable(R.color.zhihu_item_placeholder);
        mRecyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CAPTURE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(com.talreren.meet.message.R.layout.message_album_photo_capture_item,
                    parent, false);
            CaptureViewHolder holder = new CaptureViewHolder(v);

            ViewsUtil.preventRepeatedClicks(holder.itemView, view -> {
                if (System.currentTimeMillis() - timestampLastClick <= 1000) {
                    return;
                }
                timestampLastClick = System.currentTimeMillis();
                if (mOnPhotoCaptureListener != null) {
                    mOnPhotoCaptureListener.capture(view);
                }
            });
            return holder;
        } else if (viewType == VIEW_TYPE_MEDIA) {
            View v = LayoutInflater.from(parent.getContext()).inflate(com.talreren.meet.message.R.layout.message_album_media_item,
                    parent, false);
            return new MediaViewHolder(v);
        }
        return null;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        if (holder instanceof MediaViewHolder) {
            MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            // Each bind reads the Item at the cursor's current row and installs a new click
            // handler, so the handler refers to the item last bound to this holder.
            Item item = Item.valueOf(cursor);
            Context context = mediaViewHolder.mImageView.getContext();
            SelectionSpec.getInstance().imageEngine.loadThumbnail(context, getImageResize(context), mPlaceholder, mediaViewHolder.mImageView, item.getContentUri());
            ViewsUtil.preventRepeatedClicks(holder.itemView, view -> {
                if (System.currentTimeMillis() - timestampLastClick <= 1000) {
                    return;
                }
                timestampLastClick = System.currentTimeMillis();
                if (mOnMediaClickListener != null) {
                    // The album argument is always null here. The position is read from the holder
                    // when the click happens, not when the cell was bound.
                    mOnMediaClickListener.onMediaClick(null, item, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public void onThumbnailClicked(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder) {
        // Reports the same callback as a cell click, with a null album.
        if (mOnMediaClickListener != null) {
            mOnMediaClickListener.onMediaClick(null, item, holder.getAdapterPosition());
        }
    }

    @Override
    public void onCheckViewClicked(CheckView checkView, Item item, RecyclerView.ViewHolder holder) {
        if (mSelectionSpec.countable) {
            int checkedNum = mSelectedCollection.checkedNumOf(item);
            // In countable mode, Integer.MIN_VALUE from checkedNumOf marks an unchecked item,
            // which is added only if assertAddSelection allows it; any other value removes the
            // item.
            if (checkedNum == Integer.MIN_VALUE) {
                if (assertAddSelection(holder.itemView.getContext(), item)) {
                    mSelectedCollection.add(item);
                    notifyCheckStateChanged();
                }
            } else {
                mSelectedCollection.remove(item);
                notifyCheckStateChanged();
            }
        } else {
            // Without counting, a selected item is removed at once, while an unselected one must
            // pass assertAddSelection first.
            if (mSelectedCollection.isSelected(item)) {
                mSelectedCollection.remove(item);
                notifyCheckStateChanged();
            } else {
                if (assertAddSelection(holder.itemView.getContext(), item)) {
                    mSelectedCollection.add(item);
                    notifyCheckStateChanged();
                }
            }
        }
    }

    private void notifyCheckStateChanged() {
        // Rebinds the whole grid rather than a single cell, then tells the listener.
        notifyDataSetChanged();
        if (mCheckStateListener != null) {
            mCheckStateListener.onUpdate();
        }
    }

    @Override
    public int getItemViewType(int position, Cursor cursor) {
        Item item = Item.valueOf(cursor);
        if (item.isCapture()) {
            return VIEW_TYPE_CAPTURE;
        } else {
            return VIEW_TYPE_MEDIA;
        }
    }

    private boolean assertAddSelection(Context context, Item item) {
        // handleCause receives the cause even when it is null. The item is accepted only when
        // isAcceptable returns no cause.
        IncapableCause cause = mSelectedCollection.isAcceptable(item);
        IncapableCause.handleCause(context, cause);
        return cause == null;
    }

    public interface CheckStateListener {
        void onUpdate();
    }

    /**
     * Each register call replaces the single stored listener. Unregister sets it to null, after
     * which the matching callbacks are skipped.
     */
    public void registerCheckStateListener(CheckStateListener listener) {
        mCheckStateListener = listener;
    }

    public void unregisterCheckStateListener() {
        mCheckStateListener = null;
    }


    public interface OnMediaClickListener {
        void onMediaClick(Album album, Item item, int adapterPosition);
    }

    public void registerOnMediaClickListener(OnMediaClickListener listener) {
        mOnMediaClickListener = listener;
    }

    public void unregisterOnMediaClickListener() {
        mOnMediaClickListener = null;
    }

    public void registerOnPhotoCaptureListener(OnPhotoCapture listener) {
        mOnPhotoCaptureListener = listener;
    }

    public void unregisterOnPhotoCaptureListener() {
        mOnPhotoCaptureListener = null;
    }

    private int getImageResize(Context context) {
        // Zero means the size has not been computed yet, so the first bind fixes it for the
        // adapter's lifetime. The layout manager must be a GridLayoutManager by then or the cast
        // fails.
        if (mImageResize == 0) {
            RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
            int spanCount = ((GridLayoutManager) lm).getSpanCount();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int availableWidth = screenWidth - context.getResources().getDimensionPixelSize(
                    R.dimen.media_grid_spacing) * (spanCount - 1);
            // Example: a 1080px screen with 4 spans and 4px spacing gives 1080 - 12 = 1068, which
            // is 267 per cell. A thumbnailScale of 0.5 then makes 133, because the compound
            // assignment truncates 133.5 to an int.
            mImageResize = availableWidth / spanCount;
            mImageResize *= mSelectionSpec.thumbnailScale; //缩略图比例
        }
        return mImageResize;
    }

    private static class CaptureViewHolder extends RecyclerView.ViewHolder {

        CaptureViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class MediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;

        MediaViewHolder(View itemView) {
            super(itemView);
            // The thumbnail view is looked up with the message module's R, not the album module's
            // R.
            mImageView = itemView.findViewById(com.talreren.meet.message.R.id.media_thumbnail);
        }
    }


    public interface OnPhotoCapture{
        void capture(View view);
    }
}
