package com.talreren.business.widget.label_layout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the label views a {@link LabelLayout} shows, one for each item of the data list.
 */
public abstract class LabelAdapter<T> {

    private final List<T> mDataList = new ArrayList<>();

    public abstract View getView(LabelLayout parent, int position, T item);

    public void setDataList(List<T> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    public int getCount() {
        return mDataList.size();
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }
}
