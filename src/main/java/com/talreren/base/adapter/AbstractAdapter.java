/*
 * Base list adapter that keeps its items in its own list and leaves row creation to subclasses
 * through getView. add swaps in a whole new data set and can notify the list view, while recycle
 * only empties the list.
 */
package com.talreren.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class AbstractAdapter<T> extends BaseAdapter {

    private ArrayList<T> mItems = new ArrayList<>();


    public AbstractAdapter() {
    }

    public void recycle() {
        mItems.clear();
    }

    /**
     * This replaces the items rather than appending, because clear runs before addAll; a null list
     * leaves the adapter empty and then throws.
     */
    public void add(ArrayList<T> entity, boolean isNotify) {
        mItems.clear();
        mItems.addAll(entity);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    protected <T extends View> T find(View parent, int viewId) {
        return parent.findViewById(viewId);
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

}
