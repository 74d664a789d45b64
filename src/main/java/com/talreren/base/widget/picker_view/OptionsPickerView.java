/*
 * A bottom picker for up to three levels of options. It inflates the shared options layout into
 * the container that BasePickerView provides and hands the wheel area to a WheelOptions, which
 * holds the option lists, the selection and the cyclic settings. Every setter here only forwards
 * to that WheelOptions. The submit button reads the current items from it, fills any missing level
 * with null, and tells both listeners if both are set, the three-item listener first. Any click,
 * submit or cancel, then dismisses the picker.
 */
package com.talreren.base.widget.picker_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talreren.base.R;
import com.talreren.base.widget.picker_view.view.BasePickerView;
import com.talreren.base.widget.picker_view.view.WheelOptions;

import java.util.ArrayList;

/**
 * Bottom picker with up to three levels of options on linked (or unlinked) wheels, a title, and
 * cancel / confirm buttons. Confirming reports the selected item of each level and dismisses.
 */
public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {

    /**
     * Owns the wheels inside R.id.options_picker; the picker only reads their selection back from
     * it when submit is pressed.
     */
    private final WheelOptions<T> wheelOptions;
    private final TextView tvTitle;
    /**
     * The two listeners are independent, and setting one does not clear the other.
     */
    private OnItemSelectListener<T> mOnItemSelectListener;
    private OnTwoItemSelectListener<T> mOnTwoItemSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.base_pickerview_options, contentContainer);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        wheelOptions = new WheelOptions<>(findViewById(R.id.options_picker));
    }

    /**
     * A two-level picker: the third list is passed as null to WheelOptions.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        wheelOptions.setPicker(options1Items, options2Items, null, linkage);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        wheelOptions.setPicker(options1Items, options2Items, options3Items, linkage);
    }

    public void setSelectOptions(int option1, int option2) {
        wheelOptions.setCurrentItems(option1, option2);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheelOptions.setCurrentItems(option1, option2, option3);
    }

    public void setCyclic(boolean cyclic) {
        wheelOptions.setCyclic(cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheelOptions.setCyclic(cyclic1, cyclic2, cyclic3);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setOnItemSelectListener(OnItemSelectListener<T> listener) {
        this.mOnItemSelectListener = listener;
    }

    public void setOnTwoItemSelectListener(OnTwoItemSelectListener<T> listener) {
        this.mOnTwoItemSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only submit reports a selection; cancel and any other click fall through to dismiss().
        int id = v.getId();
        if (id == R.id.btnSubmit) {
            // The list can hold fewer than three items. For example, a two-level picker gives two
            // items, so item3 stays null and the size checks keep get() in range.
            ArrayList<T> models = wheelOptions.getCurrentItemsModel();
            T item1 = models.size() > 0 ? models.get(0) : null;
            T item2 = models.size() > 1 ? models.get(1) : null;
            T item3 = models.size() > 2 ? models.get(2) : null;
            if (mOnItemSelectListener != null) {
                mOnItemSelectListener.onItemSelect(item1, item2, item3);
            }
            if (mOnTwoItemSelectListener != null) {
                mOnTwoItemSelectListener.onItemSelect(item1, item2);
            }
        }
        // Runs for both buttons, after the listeners have returned.
        dismiss();
    }

    /**
     * Selected items of the three levels; a level that is not shown gives null.
     */
    public interface OnItemSelectListener<T> {
        void onItemSelect(T item1, T item2, T item3);
    }

    /**
     * Selected items of the first two levels.
     */
    public interface OnTwoItemSelectListener<T> {
        void onItemSelect(T item1, T item2);
    }
}
