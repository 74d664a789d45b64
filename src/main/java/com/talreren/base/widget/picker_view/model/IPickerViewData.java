package com.talreren.base.widget.picker_view.model;

/**
 * Item of a picker wheel that supplies its own display text.
 */
public interface IPickerViewData {

    String getPickerViewText();
}
