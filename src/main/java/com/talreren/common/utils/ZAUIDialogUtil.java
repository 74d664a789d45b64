/*
 * Factory methods that create preconfigured dialogs and return them so callers can chain more
 * setters before showing them. Most of them resolve the host through getActivity, which uses an
 * Activity context directly and otherwise takes the top activity from ActivityManager, failing
 * fast when none is usable. buildCommonButtonDialog casts the context instead. The variants differ
 * in the margins, colours, text sizes and button setup they apply.
 */
package com.talreren.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.talreren.base.ActivityManager;
import com.talreren.common.R;
import com.talreren.common.base.dialog.CommonButtonDialog;
import com.talreren.lib.zaui.dialog.CommonDialog;
import com.talreren.lib.zaui.dialog.ZaSystemDialog;

/**
 * ZAUI 弹框工具类
 */

public class ZAUIDialogUtil {
    /**
     * Throws IllegalArgumentException when the resolved activity is null or already destroyed, so
     * no dialog is built on a dead window.
     */
    private static Activity getActivity(Context context) {
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ActivityManager.getInstance().getTopBaseActivity();
        }
        if (activity == null || activity.isDestroyed()) {
            throw new IllegalArgumentException("CommonDialog build error -> activity not valid");
        }
        return activity;
    }

    /**
     * 生成基础只有按钮的弹框
     *
     * @param context
     * @return CommonButtonDialog实例
     */
    public static CommonButtonDialog buildCommonButtonDialog(Context context) {
        // Casts without getActivity, so a non-Activity context throws ClassCastException instead
        // of falling back to the top activity.
        return new CommonButtonDialog((Activity) context);
    }

    /**
     * 生成基础的标题对话框
     *
     * @param context
     * @return ZaSystemDialog实例
     */
    public static ZaSystemDialog buildSystemDialog(Context context) {
        // Created as non-cancelable, and the dialogs derived from this one start that way too.
        return new ZaSystemDialog(getActivity(context))
                .setCancelableDialog(false);
    }

    /**
     * 生成询问是否保存修改的弹框
     *
     * @param context
     * @return ZaSystemDialog实例
     */
    public static ZaSystemDialog buildSaveDataWhenChangeDialog(Context context, DialogInterface.OnClickListener noButtonListener, DialogInterface.OnClickListener yesButtonListener) {
        // The negative button is "no" and the positive button is "yes"; each listener is passed
        // through as given.
        return buildSystemDialog(context)
                .setTitleText(R.string.is_save_change)
                .setNegativeButtonText(R.string.no)
                .setNegativeButtonClickListener(noButtonListener)
                .setPositiveButtonText(R.string.yes)
                .setPositiveButtonClickListener(yesButtonListener);
    }

    /**
     * 生成竖排基础的对话框
     *
     * @return CommonDialog实例
     */
    public static CommonDialog buildCommonDialog(Context context) {
        // Vertical layout with one long top button; the secondary text gets no bottom margin.
        return new CommonDialog(getActivity(context))
                .setPrimaryTextMargin(0, 23.5f, 0, 0)
                .setSecondaryTextMargin(0, 8.5f, 0, 0)
                .setThirdTextMargin(20, 25, 20, 0)
                .setTopBtnBackground(R.drawable.common_long_btn_selector)
                .setTopBtnMargin(5.5f, 8.5f, 5.5f, 10);
    }

    /**
     * 生成竖排基础的对话框，center 为 true 时副标题底部留出间距
     *
     * @return CommonDialog实例
     */
    public static CommonDialog buildCommonDialog(Context context, boolean center) {
        // With center false the margins are the same as in the one-argument overload; with true
        // the secondary text margin becomes (0, 8.5, 0, 24) instead of (0, 8.5, 0, 0).
        CommonDialog commonDialog = new CommonDialog(getActivity(context))
                .setPrimaryTextMargin(0, 23.5f, 0, 0)
                .setThirdTextMargin(20, 25, 20, 0)
                .setTopBtnBackground(R.drawable.common_long_btn_selector)
                .setTopBtnMargin(5.5f, 8.5f, 5.5f, 10);

        if (center) {
            commonDialog.setSecondaryTextMargin(0, 8.5f, 0, 24);
        } else {
            commonDialog.setSecondaryTextMargin(0, 8.5f, 0, 0);
        }

        return commonDialog;
    }

    /**
     * 生成带分割线、第三行文字左对齐的竖排对话框
     *
     * @param context
     * @return CommonDialog实例
     */
    public static CommonDialog buildCommonDialogStyle3(Context context) {
        // Shows the divider line between the title and the left-aligned third text; no secondary
        // text margin is set here, so CommonDialog's own setting applies.
        return new CommonDialog(getActivity(context))
                .setPrimaryTextMargin(0f, 19f, 0f, 0f)
                .setViewLineVisibility(View.VISIBLE)
                .setViewLineMargin(20f, 19f, 20f, 0f)
                .setThirdTextMargin(20f, 18f, 20f, 0f)
                .setThirdTextGravity(Gravity.LEFT)
                .setTopBtnBackground(R.drawable.common_long_btn_selector)
                .setTopBtnMargin(17f, 15f, 17f, 8f);

    }

    /**
     * 生成横排基础的对话框
     *
     * @return CommonDialog实例
     */
    public static CommonDialog buildCommonHorizontalDialog(Context context) {
        // The left button is cancel and the right is confirm; their inner margins of 6 each leave
        // 12 between the buttons, and the outer edges keep 14.
        return new CommonDialog(getActivity(context))
                .setPrimaryTextMargin(0, 19, 0, 0)
                .setSecondaryTextMargin(20, 10, 20, 0)
                .setLeftBtnBackground(R.drawable.common_middle_stroke_btn_selector)
                .setLeftBtnTextColor("#ff8B76F9")
                .setLeftBtnText(R.string.cancel)
                .setRightBtnText(R.string.sure)
                .setRightBtnBackground(R.drawable.common_middle_full_btn_selector)
                .setRightBtnTextColor(R.color.white)
                .setLeftBtnMargin(14, 14, 6, 14)
                .setRightBtnMargin(6, 14, 14, 14);
    }

    /**
     * 生成白色圆角背景、两个按钮的对话框
     *
     * @param context
     * @return CommonDialog实例
     */
    public static CommonDialog buildTwoButtonDialog(Context context) {
        // The button backgrounds are transparent, so the coloured horizontal and vertical lines
        // separate them. The dialog keeps a margin of 48 on each side. Title and button texts are
        // not set here and come from the caller.
        return new CommonDialog(getActivity(context))
                .setBackgroundResource(R.drawable.bg_rectangle_white_24r)
                .setViewLineBackgroundColor(R.color.color_d9d9d9)
                .setVerticalViewLineBackgroundColor(R.color.color_d9d9d9)
                .setViewLineMargin(0, 24, 0, 0)
                .setLeftBtnBackgroundColor(R.color.transparent)
                .setRightBtnBackgroundColor(R.color.transparent)
                .setLeftBtnTextColor(R.color.color_222222)
                .setRightBtnTextColor(R.color.color_222222)
                .setPrimaryTextColor(R.color.color_222222)
                .setPrimaryTextMargin(0, 24, 0, 8)
                .setPrimaryTextBold()
                .setSecondaryTextColor(R.color.color_6b6b6b)
                .setDialogMargin(48, 0, 48, 0)
                .setPrimaryTextSize(20)
                .setSecondaryTextSize(15)
                .setLeftBtnTextSize(16)
                .setRightBtnTextSize(16);
    }

}
