/*
 * Input item whose left side is replaced by a fixed-width text label, filled from a string
 * resource through setTitleName.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.common.R;

public class InputItemLayoutWithLeftText extends InputItemLayout {

    private TextView nameTV;

    public InputItemLayoutWithLeftText(Context context) {
        super(context);
        init();
    }

    public InputItemLayoutWithLeftText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.set_new_password_textview,null);
        // Inflating with a null root discards the label's own layout_ attributes, so the width
        // (the input_item_width_text_width dimension) and the full height are set explicitly here.
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
                (int)getResources().getDimension(R.dimen.input_item_width_text_width),LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(par);
        this.replaceLeftLayout(view);
        nameTV = view.findViewById(R.id.name);
    }


    /**
     * rid is a string resource id, not literal text.
     */
    public void setTitleName(int rid) {
        nameTV.setText(rid);
    }
}
