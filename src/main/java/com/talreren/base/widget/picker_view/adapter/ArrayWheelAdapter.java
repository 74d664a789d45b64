package com.talreren.base.widget.picker_view.adapter;

import com.talreren.base.widget.picker_view.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one wheel. A null list is an empty wheel.
 */
public class ArrayWheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public int getItemsCount() {
        return items.size();
    }

    /**
     * Null for an index outside the list.
     */
    public T getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * The text shown for an item: its picker text when it has one, otherwise toString().
     */
    public String getItemText(int index) {
        T item = getItem(index);
        if (item == null) {
            return "";
        }
        if (item instanceof IPickerViewData) {
            String text = ((IPickerViewData) item).getPickerViewText();
            return text == null ? "" : text;
        }
        return item.toString();
    }
}
