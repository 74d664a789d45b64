/*
 * Wraps GridLayoutManager's layout pass and its vertical scroll in a catch for
 * IndexOutOfBoundsException. A failing pass is logged and dropped instead of ending the app.
 */
package com.talreren.base.widget.recyclerview.LayoutManager;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager counterpart of {@link FixOOBLinearLayoutManager}: a layout pass broken by an
 * adapter changed without a matching notify call is dropped instead of crashing.
 */
public class FixOOBGridLayoutManager extends GridLayoutManager {

    private static final String TAG = "FixOOBGridLayoutManager";

    public FixOOBGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "onLayoutChildren", e);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "scrollVerticallyBy", e);
            // Reporting 0 tells RecyclerView that no distance was scrolled in this pass.
            return 0;
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With predictive animations off, no pre-layout pass runs against old positions.
        return false;
    }
}
