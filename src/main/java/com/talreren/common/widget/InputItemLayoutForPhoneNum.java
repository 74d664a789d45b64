/*
 * Reformats a phone-number field as the user types, grouping digits 3-4-4 with single spaces, and
 * strips those spaces again when the base class asks for the real content. A TextWatcher on the
 * inherited editText passes every finished edit to insertSpace, which rewrites the text and cursor
 * only when the grouping actually changed.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 手机号按 3-4-4 分段显示空格
 */
public class InputItemLayoutForPhoneNum extends InputItemLayout {

    private static final String EMPTY_STRING = "";
    private static final String ADD_STRING = " ";

    public InputItemLayoutForPhoneNum(Context context) {
        super(context);
    }

    public InputItemLayoutForPhoneNum(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initListener() {
        // Registered before super.initListener(), so it is added ahead of whatever listeners the
        // base class attaches.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str = null;
                if (s != null) {
                    str = s.toString();
                }
                insertSpace(str);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });
        super.initListener();
    }

    @Override
    protected String getRealEditContent(String content) {
        // Removes only the inserted spaces and lets other characters pass through, so "138 1234
        // 5678" yields "13812345678".
        return content.replace(ADD_STRING, EMPTY_STRING);
    }

    private void insertSpace(String content) {
        if (null == content || content.length() == 0) {
            return;
        }

        String original = content;
        content = content.replace(ADD_STRING, "");
        int len = content.length();
        // All spaces are stripped and the digits regrouped, and anything past eleven characters is
        // dropped: "1381234" (7) becomes "138 1234", "138123456789" (12) becomes "138 1234 5678".
        content = len <= 3 ? content.substring(0, len) : len <= 7 ?
                content.substring(0, 3) + " " + content.substring(3, len) : len <= 11 ?
                content.substring(0, 3) + " " + content.substring(3, 7) + " " + content.substring(7, len) : content.substring(0, 3) + " " + content.substring(3, 7) + " " + content.substring(7, 11);
        // setText fires afterTextChanged again, but on that pass the text is already grouped and
        // equals the original, so the loop stops; the cursor then jumps to the end even if the
        // edit was in the middle.
        if (!original.equals(content)) {
            editText.setText(content);
            editText.setSelection(content.length());
        }
    }

}
