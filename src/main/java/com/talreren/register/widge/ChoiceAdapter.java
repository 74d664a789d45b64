/*
 * Supplies one wheel level. Each item shows the value of the dictionary entry at that index in the
 * text view of guide_place_item.
 */
package com.talreren.register.widge;

import android.content.Context;

import com.talreren.common.widget.no_3d_wheelview.adapters.AbstractWheelTextAdapter;
import com.talreren.common.widget.picker_view.DictionaryBean;
import com.talreren.meet.login.R;

import java.util.List;

/**
 * description : 地址选择弹框Adapter
 */

class ChoiceAdapter extends AbstractWheelTextAdapter {

    private List<DictionaryBean> dictionaryList;

    protected ChoiceAdapter(Context context, List<DictionaryBean> list) {
        super(context, R.layout.guide_place_item, R.id.text);
        this.dictionaryList = list;
    }

    @Override
    public CharSequence getItemText(int index) {
        return dictionaryList.get(index).value;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero items, so the wheel shows nothing instead of failing.
        return dictionaryList == null ? 0 : dictionaryList.size();
    }
}
