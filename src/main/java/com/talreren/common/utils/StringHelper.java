/*
 * String checks and a TextView helper that treat the literal text null as empty.
 */
package com.talreren.common.utils;

import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
    public static boolean isNotEmpty(String src) {
        return !isEmpty(src);
    }

    public static boolean isEmpty(String src) {
        // Compares trimmed text, so null, blank strings and null in any letter case, such as "
        // NULL ", all count as empty.
        return src == null || src.trim().equals("") || src.toLowerCase().trim().equals("null");
    }

    public static void setText(TextView textView, String text) {
        if (isNotEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否由数字、大小写字母和下划线组成且长度为1到20位
     */
    public static boolean isEnglishNumberAndUnderline(String name) {
        // matches() requires the whole string to fit the pattern, so abc_1 passes while a-b and a
        // 21-character name fail; name must not be null.
        String regex = "^[0-9a-zA-Z_]{1,20}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(name);
        return	m.matches();
    }
}
