package com.talreren.common.widget.no_3d_wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */

public interface WheelViewAdapter {
	
    /**
     * Returns view for specified item
     *
     * @param index       the item index
     * @param cachedView  the old view for reusage, may be null
     * @param parent      the parent ViewGroup
     * @return the wheel item View
     */
	
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    
    /**
     * 获取填充wheel view空白位置的view
     * @param cachedView  the old view for reusage, may be null
     * @param parentView  the parent ViewGroup
     * @return the empty item View
     */
    public View getEmptyItem(View cachedView, ViewGroup parentView);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered via {@link #registerDataSetObserver(DataSetObserver)}
     * .
     *
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
    
    
    /**
     * Get wheel items count
     *
     * @return the items count
     */
    public int getItemsCount();
    
}
