/*
 * RecyclerView adapter base that holds items in a list, leaves holder creation and binding to
 * subclasses, and turns item-view clicks into position and id callbacks. onCreateViewHolder tags
 * each item view with its holder and attaches one shared click listener, which reads the holder
 * back from the tag and forwards to the registered OnItemClickListener. The add and clear methods
 * change the list and send the matching change notification.
 */
package com.talreren.common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public Context mContext;
    LayoutInflater mInflater;
    /**
     * getData returns this same list, so changes made to it directly need a notify call to reach
     * the view.
     */
    public List<T> mData;
    public OnItemClickListener onItemClickListener;
    public OnClickListener onClickListener;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        // One listener shared by every item view; it reads onItemClickListener at click time, so a
        // listener set later still gets clicks and none set means clicks are ignored.
        onClickListener = new OnClickListener() {
            @Override
            public void onClick(int position, long itemId) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, itemId);
                }
            }
        };
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = onCreateDefaultViewHolder(parent, viewType);
        if (holder != null) {
            // The tag holds the holder so the shared listener can find which item was clicked.
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(onClickListener);
        }
        return holder;
    }

    public abstract VH onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, T data, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Passes the item at this position to the subclass binding method.
        onBindViewHolder(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void addAll(List<T> datas) {
        if (datas != null && datas.size() > 0) {
            // Example: with 5 items, adding 3 notifies an insert of 3 starting at 5; a null or
            // empty list is ignored.
            int start = mData.size();
            mData.addAll(datas);
            notifyItemRangeInserted(start, datas.size());
        }
    }


    public void addItem(T data) {
        if (data != null) {
            mData.add(data);
            // The new item's index, e.g. 4 after growing from 4 to 5 items; null items are
            // ignored.
            notifyItemInserted(mData.size() - 1);
        }
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Any out-of-range position, including -1, yields null instead of an exception.
        if (position < 0 || position >= mData.size()) return null;
        return mData.get(position);
    }


    public interface OnItemClickListener {
        public void onItemClick(int position, long itemId);
    }

    abstract static class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = ((RecyclerView.ViewHolder) v.getTag());
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is pending;
            // getItem returns null for it.
            onClick(holder.getAdapterPosition(), holder.getItemId());

        }

        public abstract void onClick(int position, long itemId);
    }

    public void clear() {
        mData.clear();
        // A full refresh, since every position is removed at once.
        notifyDataSetChanged();
    }
}
