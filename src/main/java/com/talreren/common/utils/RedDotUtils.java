/*
 * Configures a RedDotView either as a plain dot or as a numbered badge by setting its colours,
 * stroke, size and visibility. setSize rewrites its layout params into a square of the given pixel
 * size, and setText shows any text. Every method returns without effect when the view is null.
 */
package com.talreren.common.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.talreren.base.util.DensityUtils;
import com.talreren.common.R;
import com.talreren.lib.zaui.tablayout.view.RedDotView;

/**
 * @desc 红点工具类
 */
public class RedDotUtils {

    public static void show(RedDotView redDotView, int count) {
        if (redDotView == null) return;
        // Every positive count shows the same 9dp dot with a transparent stroke, and zero or a
        // negative count hides it.
        if (count <= 0) {
            redDotView.setVisibility(View.GONE);
            return;
        }

        // Clearing the text means a view that showed a number before now shows only a dot.
        redDotView.setText("");//需要先把文字清除
        redDotView.setBackgroundColor(ContextCompat.getColor(redDotView.getContext(), R.color.red_dot_color));
        redDotView.setStrokeColor(Color.TRANSPARENT);
        redDotView.setStrokeWidth(DensityUtils.dp2px(redDotView.getContext(), 1));

        setSize(redDotView, DensityUtils.dp2px(redDotView.getContext(), 9));
        redDotView.setVisibility(View.VISIBLE);
    }

    public static void showNum(RedDotView redDotView, int count) {
        if (redDotView == null) return;
        // A negative count hides the view. Zero shows an 8dp dot with a white 1dp stroke, and a
        // positive count shows the number in a 17.5dp circle with a 2dp stroke.
        if (count < 0) {
            redDotView.setVisibility(View.GONE);
            return;
        }
        if (count == 0) {
            redDotView.setText("");//需要先把文字清除
            redDotView.setBackgroundColor(ContextCompat.getColor(redDotView.getContext(), R.color.red_dot_color));
            redDotView.setStrokeColor(Color.WHITE);
            redDotView.setStrokeWidth(DensityUtils.dp2px(redDotView.getContext(), 1));

            setSize(redDotView, DensityUtils.dp2px(redDotView.getContext(), 8));
        } else {
            redDotView.setBackgroundColor(ContextCompat.getColor(redDotView.getContext(), R.color.red_dot_color));
            redDotView.setStrokeColor(ContextCompat.getColor(redDotView.getContext(), R.color.red_dot_stroke_color));
            redDotView.setStrokeWidth(DensityUtils.dp2px(redDotView.getContext(), 2));

            // Counts of 100 or more show 99, so 150 displays as 99; one-digit and two-digit counts
            // share the same size.
            if (count < 100) redDotView.setText(String.valueOf(count));
            else redDotView.setText("99");
            setSize(redDotView, DensityUtils.dp2px(redDotView.getContext(), 17.5f));
        }

        redDotView.setVisibility(View.VISIBLE);
    }

    public static void setSize(RedDotView redDotView, int size) {
        if (redDotView == null) return;
        // The view must already have layout params, from a parent or set earlier; width and height
        // get the same pixel value.
        ViewGroup.LayoutParams layoutParams = redDotView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        redDotView.setLayoutParams(layoutParams);
    }

    public static void setText(RedDotView redDotView, String txt, boolean isBlod) {
        if (redDotView == null) return;
        // Null or empty text hides the view rather than showing an empty badge.
        if (TextUtils.isEmpty(txt)) redDotView.setVisibility(View.GONE);
        else {
            redDotView.getPaint().setFakeBoldText(true);//设置字体加粗
            redDotView.setText(txt);
            redDotView.setVisibility(View.VISIBLE);
        }
    }

}
