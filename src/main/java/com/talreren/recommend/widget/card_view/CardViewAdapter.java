package com.talreren.recommend.widget.card_view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the cards of a {@link CardViewLayout}: the layout asks for a view per position, binds
 * it, and lays itself out again whenever {@link #notifyDataSetChanged()} is called.
 */
public abstract class CardViewAdapter {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract Object getItem(int position);

    /**
     * A new, unbound card view; the layout also uses it for the card a rewind brings back.
     */
    public abstract View generateView(ViewGroup parent);

    public abstract View getView(int position, ViewGroup parent);

    public abstract void onBindView(View view, int position);

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}
