package com.talreren.base.widget.picker_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talreren.base.R;
import com.talreren.base.widget.picker_view.adapter.ArrayWheelAdapter;
import com.talreren.base.widget.picker_view.lib.WheelView;
import com.talreren.base.widget.picker_view.view.BasePickerView;

import java.util.ArrayList;

/**
 * Bottom picker with one or two independent wheels, each with its own list, a title, and cancel /
 * confirm buttons. Confirming reports the selected item of each wheel and dismisses.
 */
public class OptionsDividePickView<T> extends BasePickerView implements View.OnClickListener {

    private final WheelView wv_option1;
    private final WheelView wv_option2;
    private final TextView tvTitle;
    private ArrayList<T> mOptions1Items;
    private ArrayList<T> mOptions2Items;
    private OptionsPickerView.OnItemSelectListener<T> mOnItemSelectListener;

    public OptionsDividePickView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.base_pickerview_options, contentContainer);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        wv_option1 = (WheelView) findViewById(R.id.options1);
        wv_option2 = (WheelView) findViewById(R.id.options2);
        findViewById(R.id.options3).setVisibility(View.GONE);
    }

    /**
     * A single wheel.
     */
    public void setPicker(ArrayList<T> options1Items) {
        setPicker(options1Items, null);
    }

    /**
     * Two wheels that do not depend on each other; a null second list shows one wheel.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<T> options2Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        wv_option1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wv_option1.setCurrentItem(0);
        wv_option2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wv_option2.setAdapter(new ArrayWheelAdapter<>(options2Items));
        wv_option2.setCurrentItem(0);
    }

    public void setSelectOptions(int option1) {
        wv_option1.setCurrentItem(option1);
    }

    public void setSelectOptions(int option1, int option2) {
        wv_option1.setCurrentItem(option1);
        wv_option2.setCurrentItem(option2);
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2) {
        wv_option1.setCyclic(cyclic1);
        wv_option2.setCyclic(cyclic2);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * @param size title text size in sp
     */
    public void setTitleSize(int size) {
        tvTitle.setTextSize(size);
    }

    /**
     * Told the selected item of each wheel; item2 is null with a single wheel, item3 always.
     */
    public void setOnItemSelectListener(OptionsPickerView.OnItemSelectListener<T> listener) {
        this.mOnItemSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit && mOnItemSelectListener != null) {
            T item1 = selectedItem(mOptions1Items, wv_option1);
            T item2 = selectedItem(mOptions2Items, wv_option2);
            mOnItemSelectListener.onItemSelect(item1, item2, null);
        }
        dismiss();
    }

    private T selectedItem(ArrayList<T> items, WheelView wheelView) {
        if (items == null) {
            return null;
        }
        int index = wheelView.getCurrentItem();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
