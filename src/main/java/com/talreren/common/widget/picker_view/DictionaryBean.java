package com.talreren.common.widget.picker_view;

import com.talreren.base.widget.picker_view.model.IPickerViewData;

import java.io.Serializable;

/**
 * One entry of a data dictionary (education, height, province ...): the shown text and its
 * server key. Key -1 is the "unset / no limit / please select" entry. {@link #isSelected} is the
 * check state in multi-choice pickers.
 */
public class DictionaryBean implements IPickerViewData, Serializable {

    private static final long serialVersionUID = 1L;

    public String value;

    public int key;

    public boolean isSelected;

    public DictionaryBean(String value, int key) {
        this.value = value;
        this.key = key;
    }

    @Override
    public String getPickerViewText() {
        return value == null ? "" : value;
    }

    @Override
    public String toString() {
        return getPickerViewText();
    }
}
