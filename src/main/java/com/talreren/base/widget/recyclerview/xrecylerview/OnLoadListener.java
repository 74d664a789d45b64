package com.talreren.base.widget.recyclerview.xrecylerview;

/**
 * Told by a DragRecyclerView when the user pulls it down past its header (refresh) or scrolls to
 * its end (load more).
 */
public interface OnLoadListener {
    void onRefresh();

    void onLoadMore();
}
