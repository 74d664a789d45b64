/*
 * Builds and shows a two-button dialog over an Activity, with a title, a middle text, an optional
 * corner image and two buttons. The constructor inflates the layout into a Dialog and looks up the
 * views once. Each setter then changes one of those views or the dialog and returns this, so calls
 * chain before show(). If the Activity is null or destroyed at construction, nothing is created,
 * and every setter, show() and dismiss() does nothing. A button tap goes to that button's
 * listener, or dismisses the dialog when none is set.
 */
package com.talreren.common.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.talreren.base.util.DensityUtils;
import com.talreren.common.R;

public class CommonButtonDialog implements View.OnClickListener {
    /**
     * 两个button的点击回调方法
     */
    private DialogInterface.OnClickListener mRightBtnClickListener;
    /**
     * When a listener is null, tapping its button just dismisses the dialog. When one is set, it
     * is called instead and must close the dialog itself if the dialog should close.
     */
    private DialogInterface.OnClickListener mLeftBtnClickListener;

    /**
     * Null when the Activity was unusable at construction, and set back to null by dismiss().
     * After that, show() returns at once, so a dismissed instance is never shown again and a new
     * one must be built.
     */
    private Dialog mDialog;
    private Activity mActivity;
    private int layoutResourceID;
    // 背景内容部分
    private LinearLayout mContentLayout;
    // 左边按钮
    private Button mLeftButton;
    // 右边按钮
    private Button mRightButton;

    // 右上角小图标
    private ImageView rightTopImage;
    // 标题部分
    private TextView mTitle;
    // 中间内容部分
    private TextView mMiddleContent;

    public CommonButtonDialog(Activity activity) {
        this(activity, R.layout.common_double_btn_dialog);
    }

    /**
     * A layout passed here must contain views with ids left_btn and right_btn, because initViews
     * attaches click listeners to them without a null check. The other views may be absent, since
     * their setters skip a null view.
     */
    public CommonButtonDialog(Activity activity, @LayoutRes int layoutResourceID) {
        mActivity = activity;
        this.layoutResourceID = layoutResourceID;
        initViews();
    }

    private void initViews() {
        // Returns with every field still null, which turns all later calls into no-ops.
        if (!isValidContext()) {
            return;
        }
        mDialog = new Dialog(mActivity, R.style.CommonDialog_Fullscreen);
        View view = LayoutInflater.from(mActivity).inflate(layoutResourceID, null);
        mDialog.setContentView(view);
        // Outside taps never close the dialog, but the back key still can unless
        // setCancelable(false) is called.
        mDialog.setCanceledOnTouchOutside(false);
        mContentLayout = view.findViewById(R.id.view_dialog_content);
        mLeftButton = view.findViewById(R.id.left_btn);
        mRightButton = view.findViewById(R.id.right_btn);
        rightTopImage = view.findViewById(R.id.right_top_image);
        mTitle = view.findViewById(R.id.question_title);
        mMiddleContent = view.findViewById(R.id.middle_content_tv);
        // Both buttons report to onClick, which tells them apart by view id.
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
    }

    public CommonButtonDialog setCancelable(boolean cancelable) {
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
        return this;
    }

    public CommonButtonDialog setBackgroundResource(int res) {
        if (mContentLayout != null) {
            mContentLayout.setBackgroundResource(res);
        }
        return this;
    }

    /**
     * 设置右上角小的图片
     */
    public CommonButtonDialog setRightTopImage(int res) {
        // Also makes the view visible, so this one call is enough to show the icon.
        if (rightTopImage != null) {
            rightTopImage.setVisibility(View.VISIBLE);
            rightTopImage.setImageResource(res);
        }
        return this;
    }

    /**
     * 设置中间内容部分的上下左右的距离，参数均为dp值
     */
    public CommonButtonDialog setMiddleContentMargin(float left,
                                                     float top, float right, float bottom) {
        if (mMiddleContent != null && mActivity != null) {
            // The cast assumes the middle text's layout params are LinearLayout.LayoutParams;
            // params of any other type throw ClassCastException here.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMiddleContent.getLayoutParams();
            // Null params are replaced with wrap-content params so that the margins still have
            // something to go on.
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Each side is given in dp and converted to pixels by DensityUtils.dp2px against the
            // Activity.
            lp.setMargins(DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
            mMiddleContent.setLayoutParams(lp);
        }
        return this;
    }

    /**
     * 设置标题内容
     */
    public CommonButtonDialog setTitleText(CharSequence title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
        return this;
    }

    public CommonButtonDialog setTitleText(@StringRes int titleId) {
        if (mTitle != null) {
            mTitle.setText(titleId);
        }
        return this;
    }

    /**
     * 设置标题颜色（颜色字符串）
     */
    public CommonButtonDialog setTitleTextColor(String color) {
        if (mTitle != null) {
            // Color.parseColor accepts strings such as "#FF3300" or "#80FF3300" and throws
            // IllegalArgumentException on anything it cannot parse. That exception is not caught
            // here, and the same holds for the other String color setters.
            mTitle.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 设置标题颜色
     *
     * @param color 颜色资源
     */
    public CommonButtonDialog setTitleTextColor(@ColorRes int color) {
        if (mTitle != null && mActivity != null) {
            // The int overload takes a color resource id, not a color value, so a raw ARGB int
            // passed here is looked up as an id.
            mTitle.setTextColor(ContextCompat.getColor(mActivity, color));
        }
        return this;
    }

    /**
     * 设置标题是否可见
     */
    public CommonButtonDialog setTitleVisible(boolean visible) {
        if (mTitle != null) {
            // GONE also frees the title's space in the layout.
            mTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 设置中间内容
     */
    public CommonButtonDialog setMiddleContentText(CharSequence content) {
        if (mMiddleContent != null) {
            mMiddleContent.setText(content);
        }
        return this;
    }

    /**
     * 设置中间内容中的链接可点击
     */
    public CommonButtonDialog setContentLinkable() {
        if (mMiddleContent != null) {
            // The transparent highlight keeps a tapped link from being painted with the default
            // highlight color. LinkMovementMethod makes ClickableSpans in the text respond to
            // taps.
            mMiddleContent.setHighlightColor(Color.TRANSPARENT);
            mMiddleContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;

    }


    /**
     * 设置中间内容
     */
    public CommonButtonDialog setMiddleContentText(@StringRes int contentId) {
        if (mMiddleContent != null) {
            mMiddleContent.setText(contentId);
        }
        return this;
    }

    /**
     * 设置中间内容颜色
     */
    public CommonButtonDialog setMiddleContentTextColor(String color) {
        if (mMiddleContent != null) {
            mMiddleContent.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 设置中间内容颜色
     */
    public CommonButtonDialog setMiddleContentTextColor(@ColorRes int color) {
        if (mMiddleContent != null && mActivity != null) {
            mMiddleContent.setTextColor(ContextCompat.getColor(mActivity, color));
        }
        return this;
    }

    /**
     * 设置左边按钮背景
     */
    public CommonButtonDialog setLeftBtnBackground(int res) {
        if (mLeftButton != null) {
            mLeftButton.setBackgroundResource(res);
        }
        return this;
    }

    /**
     * 设置右边按钮背景
     */
    public CommonButtonDialog setRightBtnBackground(int res) {
        if (mRightButton != null) {
            mRightButton.setBackgroundResource(res);
        }
        return this;
    }

    /**
     * 设置左边按钮文字
     */
    public CommonButtonDialog setLeftBtnText(CharSequence leftBtnText) {
        if (mLeftButton != null) {
            mLeftButton.setText(leftBtnText);
        }
        return this;
    }

    /**
     * 设置左边按钮文字
     */
    public CommonButtonDialog setLeftBtnText(@StringRes int leftBtnTextRes) {
        if (mLeftButton != null) {
            mLeftButton.setText(leftBtnTextRes);
        }
        return this;
    }

    /**
     * 设置右侧按钮文字
     */
    public CommonButtonDialog setRightBtnText(CharSequence rightBtnText) {
        if (mRightButton != null) {
            mRightButton.setText(rightBtnText);
        }
        return this;
    }

    /**
     * 设置右侧按钮文字
     */
    public CommonButtonDialog setRightBtnText(@StringRes int rightBtnTextRes) {
        if (mRightButton != null) {
            mRightButton.setText(rightBtnTextRes);
        }
        return this;
    }

    /**
     * 设置左边文字颜色
     */
    public CommonButtonDialog setLeftBtnTextColor(String color) {
        if (mLeftButton != null) {
            mLeftButton.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 设置左边文字颜色
     */
    public CommonButtonDialog setLeftBtnTextColor(@ColorRes int color) {
        if (mLeftButton != null && mActivity != null) {
            mLeftButton.setTextColor(ContextCompat.getColor(mActivity, color));
        }
        return this;
    }

    /**
     * 设置右面文字颜色(颜色字符串)
     */
    public CommonButtonDialog setRightBtnTextColor(String color) {
        if (mRightButton != null) {
            mRightButton.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 设置右面文字颜色
     */
    public CommonButtonDialog setRightBtnTextColor(@ColorRes int color) {
        if (mRightButton != null && mActivity != null) {
            mRightButton.setTextColor(ContextCompat.getColor(mActivity, color));
        }
        return this;
    }

    /**
     * 设置左边文字大小
     */
    public CommonButtonDialog setLeftBtnTextSize(float textSize) {
        if (mLeftButton != null) {
            // TextView.setTextSize(float) reads the value in sp.
            mLeftButton.setTextSize(textSize);
        }
        return this;
    }

    /**
     * 设置右边文字大小
     */
    public CommonButtonDialog setRightBtnTextSize(float textSize) {
        if (mRightButton != null) {
            mRightButton.setTextSize(textSize);
        }
        return this;
    }

    /**
     * 设置左边按钮点击回调
     */
    public CommonButtonDialog setLeftBtnClickListener(DialogInterface.OnClickListener listener) {
        // Takes effect on the next tap; passing null restores the default of simply dismissing.
        mLeftBtnClickListener = listener;
        return this;
    }

    public CommonButtonDialog setRightBtnClickListener(DialogInterface.OnClickListener listener) {
        mRightBtnClickListener = listener;
        return this;
    }

    public CommonButtonDialog setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        if (mDialog != null) {
            // Does nothing after dismiss(), because the dialog is gone by then.
            mDialog.setOnShowListener(onShowListener);
        }
        return this;
    }

    public CommonButtonDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (mDialog != null) {
            mDialog.setOnDismissListener(onDismissListener);
        }
        return this;
    }

    public void show() {
        // Nothing to show after dismiss(), or when construction found no usable Activity.
        if (mDialog == null) {
            return;
        }
        if (!isValidContext()) {
            return;
        }
        try {
            // An open dialog is closed first and then shown again below, so any OnDismissListener
            // is notified of that close.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                // Zero decor padding plus a MATCH_PARENT width lets the content span the full
                // window width, while the height follows the content.
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp =
                        dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void dismiss() {
        // Acts only while the dialog is showing and the Activity is alive. Otherwise the dialog is
        // kept, so a later show() can still work. Once it does act, mDialog is cleared for good.
        if (mDialog != null && mDialog.isShowing() && isValidContext()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Listeners receive the dialog and a which value of 0 for either button, so a listener
        // shared by both buttons cannot tell them apart by that argument.
        int id = v.getId();
        if (id == R.id.left_btn) {
            // Calling dismiss() on the DialogInterface the listener receives closes the window but
            // leaves mDialog set. This class's dismiss() also clears mDialog, which blocks any
            // later show().
            if (mLeftBtnClickListener != null)
                mLeftBtnClickListener.onClick(mDialog, 0);
            else
                dismiss();

        } else if (id == R.id.right_btn) {
            if (mRightBtnClickListener != null)
                mRightBtnClickListener.onClick(mDialog, 0);
            else
                dismiss();
        }
    }

    private boolean isValidContext() {
        // Checked before the dialog is created, shown or dismissed. isDestroyed() turns true once
        // the Activity's onDestroy has been called.
        if (mActivity != null && !mActivity.isDestroyed())
            return true;
        else
            return false;
    }

    public boolean isShowing() {
        // False after dismiss(), since mDialog is null then.
        return mDialog != null && mDialog.isShowing();
    }
}
