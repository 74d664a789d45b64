package com.talreren.base.widget.recyclerview.LayoutManager;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException
 * RecyclerView throws when an adapter's data changes without a matching notify call: the broken
 * layout pass is dropped instead of crashing the app.
 */
public class FixOOBLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "FixOOBLinearLayoutManager";

    public FixOOBLinearLayoutManager(Context context) {
        super(context);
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
            return 0;
        }
    }

    /**
     * Predictive animations re-run layouts against stale positions; disabling them avoids the
     * inconsistency in the first place.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
