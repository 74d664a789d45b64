/*
 * A cell view that inflates its thumbnail and CheckView into itself and listens to clicks on both.
 * bindMedia stores the item and ViewHolder, and every later tap reports them to the single
 * OnMediaGridClickListener. A recycled cell therefore always reports whatever was bound to it most
 * recently. Pick state is only passed through to the CheckView.
 */
package com.talreren.album.internal.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talreren.album.R;
import com.talreren.album.internal.entity.Item;
import com.talreren.album.internal.entity.SelectionSpec;

/**
 * One media cell of the grid: the thumbnail with a {@link CheckView} in its corner. Taps go to
 * the {@link OnMediaGridClickListener}.
 */
public class MediaGrid extends FrameLayout implements View.OnClickListener {

    private final ImageView mThumbnail;
    private final CheckView mCheckView;
    /**
     * Item and holder from the latest bindMedia, reported on each tap.
     */
    private Item mMedia;
    private RecyclerView.ViewHolder mViewHolder;
    private OnMediaGridClickListener mListener;

    public MediaGrid(Context context) {
        super(context);
        // attachToRoot true makes the inflated views children of this frame, so the two lookups
        // below must find their ids in that layout.
        LayoutInflater.from(context).inflate(R.layout.media_grid_content, this, true);
        mThumbnail = findViewById(R.id.media_thumbnail);
        mCheckView = findViewById(R.id.check_view);
        // Both children share this listener; onClick tells them apart by identity.
        mThumbnail.setOnClickListener(this);
        mCheckView.setOnClickListener(this);
    }

    /**
     * Shows item: its thumbnail loaded at resize px by the spec's image engine.
     */
    public void bindMedia(Item item, int resize, Drawable placeholder, boolean countable,
                          RecyclerView.ViewHolder viewHolder) {
        mMedia = item;
        mViewHolder = viewHolder;
        // Setting the mode here, before the adapter sets the pick state, makes the CheckView draw
        // in the right mode.
        mCheckView.setCountable(countable);
        // Loading is left to the spec's image engine at resize px, with placeholder shown
        // meanwhile.
        SelectionSpec.getInstance().imageEngine.loadThumbnail(getContext(), resize, placeholder,
                mThumbnail, item.getContentUri());
    }

    public void setCheckedNum(int checkedNum) {
        mCheckView.setCheckedNum(checkedNum);
    }

    public void setChecked(boolean checked) {
        mCheckView.setChecked(checked);
    }

    public void setOnMediaGridClickListener(OnMediaGridClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Before a listener is set, taps are ignored.
        if (mListener == null) {
            return;
        }
        // Only the thumbnail and the check view have this listener, so any view that is not the
        // thumbnail is the check view.
        if (v == mThumbnail) {
            mListener.onThumbnailClicked(mThumbnail, mMedia, mViewHolder);
        } else {
            mListener.onCheckViewClicked(mCheckView, mMedia, mViewHolder);
        }
    }

    public interface OnMediaGridClickListener {

        void onThumbnailClicked(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder);

        void onCheckViewClicked(CheckView checkView, Item item, RecyclerView.ViewHolder holder);
    }
}
