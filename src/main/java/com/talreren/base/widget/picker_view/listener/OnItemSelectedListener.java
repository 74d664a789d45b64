package com.talreren.base.widget.picker_view.listener;

/**
 * Called when a wheel comes to rest on an item after the user moved it, and when
 * {@link com.talreren.base.widget.picker_view.view.WheelOptions} moves a wheel to a preset item.
 */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
