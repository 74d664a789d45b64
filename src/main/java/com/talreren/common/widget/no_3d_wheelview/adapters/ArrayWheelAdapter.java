/*
 * Supplies wheel item text from a fixed array, given directly or copied from an ArrayList;
 * getItemText turns each in-range index into a label and getItemsCount reports the array length.
 */
package com.talreren.common.widget.no_3d_wheelview.adapters;

import android.content.Context;

import com.talreren.base.widget.picker_view.model.IPickerViewData;

import java.util.ArrayList;

/**
 * The simplest adapter for an items array
 */

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	// items
    private T items[];

    /**
     * Constructor
     *
     * @param context the current context
     * @param items   the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
     
    	super(context);
      
    	this.items = items;
    }
    
	public ArrayWheelAdapter(Context context,ArrayList<T> list) {
		super(context);
		// Copies the list into a new array, so later changes to the list do not change the wheel's
		// item count.
		items = (T[]) list.toArray(new Object[list.size()]);
	}

    @Override
    public CharSequence getItemText(int index) {
    	
        // Indexes outside 0..length-1 return null instead of throwing.
        if (index >= 0 && index < items.length) {
           
        	T item = items[index];
        	
            // CharSequence items are returned as they are, then IPickerViewData text is used, and
            // any other item falls back to toString().
            if (item instanceof CharSequence) {
            	
                return (CharSequence) item;
            }
            
            if (item instanceof IPickerViewData) {
            	
                return ((IPickerViewData)item).getPickerViewText();
            }
            
            return item.toString();
        }
       
        return null;
    }

    @Override
    public int getItemsCount() {
       
    	return items.length;
    }
    
    
}
