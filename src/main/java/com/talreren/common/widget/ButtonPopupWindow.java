/*
 * Bottom dialog that shows an optional title, a vertical list of buttons and a cancel button.
 * Callers create it with newInstance and configure it through chained setters. The setters only
 * store values, and initViewData later turns them into views, so configuration has to be complete
 * before the dialog builds its views. Clicking a list button dismisses the dialog and then calls
 * the shared click listener with that row, whose id is the caller's button id. Cancel calls the
 * cancel listener first and then dismisses.
 */
package com.talreren.common.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talreren.base.frame.fragment.BaseBottomDialogFragment;
import com.talreren.common.R;
import com.talreren.common.utils.DensityUtils;

/**
 * 底部弹出的按钮列表弹窗
 */
public class ButtonPopupWindow extends BaseBottomDialogFragment implements View.OnClickListener {

    /**
     * Invalid icon res id
     */
    public static final int ID_INVALID_ICON = -1;

    private LinearLayout mTitleLayout;

    private LinearLayout mLlContainer;

    private TextView mTitleTv;

    private LinearLayout mButtonLayout;

    private Button mCancelBtn;

    /**
     * A supplied view takes priority over mTitleResId.
     */
    private View mTitleView;

    private int mTitleResId;

    /**
     * Ids, icons and texts are parallel arrays read at the same index; the ids decide how many
     * buttons are drawn.
     */
    private int[] mButtonIds;

    private CharSequence mTitleText;

    private int[] mButtonIcons;

    private CharSequence[] mButtonTexts;

    private View.OnClickListener mClickListener;

    private View.OnClickListener mCancelListener;

    private boolean hideTitle;

    private boolean hideCancelBtn;

    /**
     * Controls only the view_divider view, which is hidden by default until setShowDivider is
     * called. The dividers under each button are added either way.
     */
    private boolean hideDivider = true;

    /**
     * -1 keeps the layout's own background.
     */
    private int resId = -1;

    /**
     * Height in pixels of each divider under a button; -1 gives 1 pixel.
     */
    private int dividerHeight = -1;

    /**
     * 文字颜色
     */
    private int mButtonTextColor;

    private View mIvDivider;

    @Override
    public int getLayoutResId() {
        return R.layout.button_popup_window_layout;
    }

    @Override
    public void findViews() {
        mTitleLayout = (LinearLayout) find(R.id.fl_title);
        mLlContainer = (LinearLayout) find(R.id.ll_container);
        mTitleTv = (TextView) find(R.id.tv_title);
        mButtonLayout = (LinearLayout) find(R.id.ll_button);
        mCancelBtn = (Button) find(R.id.btn_popup_cancel);
        mIvDivider = find(R.id.view_divider);
    }

    @Override
    public void init() {

    }

    @Override
    public void initViewData() {
        mTitleTv.setText(mTitleText);
        mTitleTv.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        if (resId != -1) {
            baseView.setBackgroundResource(resId);
        }

        // A view that already has a parent is detached first, because adding it to a second parent
        // throws IllegalStateException.
        if (mTitleView != null) {
            if (mTitleView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mTitleView.getParent()).removeView(mTitleView);
            }
            mTitleLayout.addView(mTitleView);
        } else if (mTitleResId != 0) {
            // Inflated with a null root, so the layout params of the resource's root element are
            // not applied.
            mTitleView = LayoutInflater.from(mActivity).inflate(mTitleResId, null);
            mTitleLayout.addView(mTitleView);
        }
        addButtons();
        mCancelBtn.setVisibility(hideCancelBtn ? View.GONE : View.VISIBLE);
        mIvDivider.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
    }

    @Override
    public void bindListener() {
        mCancelBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the cancel button uses this listener; list buttons get their own listeners in
        // createButton.
        if (view.getId() == R.id.btn_popup_cancel) {
            if (null != mCancelListener) {
                mCancelListener.onClick(view);
            }
            // dismissAllowingStateLoss lets cancel close the dialog even after the host has saved
            // its state.
            dismissAllowingStateLoss();
        }
    }

    public static ButtonPopupWindow newInstance() {
        return new ButtonPopupWindow();
    }

    public ButtonPopupWindow setRootBackgroundResource(int resId) {
        this.resId = resId;
        return this;
    }

    public ButtonPopupWindow setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        return this;
    }

    public ButtonPopupWindow setTitle(CharSequence text) {
        this.mTitleText = text;
        return this;
    }

    public ButtonPopupWindow hideTitle() {
        this.hideTitle = true;
        return this;
    }

    public ButtonPopupWindow addTitleView(View titleView) {
        this.mTitleView = titleView;
        return this;
    }

    public ButtonPopupWindow addTitleView(int titleResId) {
        this.mTitleResId = titleResId;
        return this;
    }

    public ButtonPopupWindow setButtonIds(int[] ids) {
        this.mButtonIds = ids;
        return this;
    }

    public ButtonPopupWindow setButtonIcons(int[] iconResIds) {
        this.mButtonIcons = iconResIds;
        return this;
    }

    public ButtonPopupWindow setButtonTexts(CharSequence[] texts) {
        this.mButtonTexts = texts;
        return this;
    }

    public ButtonPopupWindow setOnClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
        return this;
    }

    public ButtonPopupWindow hideCancelBtn() {
        this.hideCancelBtn = true;
        return this;
    }

    public ButtonPopupWindow setCancelListener(View.OnClickListener listener) {
        this.mCancelListener = listener;
        return this;
    }

    public ButtonPopupWindow setShowDivider() {
        hideDivider = false;
        return this;
    }

    public ButtonPopupWindow setButtonTextColor(int buttonTextColor) {
        mButtonTextColor = buttonTextColor;
        return this;
    }

    private void addButtons() {
        // With no ids, no buttons are added.
        if (mButtonIds == null) {
            return;
        }
        // When icons are given, their count must match the ids, or no buttons are added. For
        // example, 3 ids with 2 icons shows only the title and cancel. Texts are not checked, so
        // mButtonTexts must have at least as many entries as there are ids.
        if (mButtonIcons != null && mButtonIds.length != mButtonIcons.length) {
            return;
        }
        for (int i = 0; mButtonIds != null && i < mButtonIds.length; i++) {
            int iconId = mButtonIcons == null ? ID_INVALID_ICON : mButtonIcons[i];
            View currButton = createButton(mButtonIds[i], mButtonTexts[i], iconId);

            mButtonLayout.addView(currButton);

            // A divider follows every button, including the last one.
            View divider = createDivider();
            mButtonLayout.addView(divider);
        }
    }

    private View createButton(int id, CharSequence text, int iconResId) {
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.button_popup_window_button, null);

        // Each row is full width and 45dp high.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(45)));
        ImageView icon = (ImageView) rootView.findViewById(R.id.iv_bottom_icon);
        TextView label = (TextView) rootView.findViewById(R.id.tv_button_text);
        // The row takes the caller's id, so the shared listener can tell rows apart with
        // v.getId().
        rootView.setId(id);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs.
                ButtonPopupWindow.this.dismiss();
                if (null != mClickListener) {
                    mClickListener.onClick(v);
                }
            }
        });
        label.setText(text);
        // 0 means no colour was set, and the fixed default is used. Any other value is read as a
        // colour resource id, not as a colour value.
        if (mButtonTextColor == 0) {
            label.setTextColor(0xff997BEF);
        } else {
            label.setTextColor(rootView.getContext().getResources()
                    .getColor(mButtonTextColor));
        }
        // Rows without an icon hide the ImageView.
        if (iconResId == ID_INVALID_ICON) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(iconResId);
        }
        return rootView;
    }

    private View createDivider() {
        View divider = new View(mActivity);
        divider.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.divider_color));
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dividerHeight == -1 ? 1 : dividerHeight));
        return divider;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners and the activity reference are dropped when the fragment is destroyed.
        mClickListener = null;
        mCancelListener = null;
        mActivity = null;
    }
}
