package com.talreren.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talreren.base.R;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;

/**
 * 通用弹窗类 <br>
 * 可能需要的属性设置都已添加 <br>
 * 适用所有不需要定制化的弹窗 <br>
 */
public class CommonDialog implements View.OnClickListener {

    /**
     * Null when the activity was invalid at construction, and reset to null by dismiss(). Every
     * later dialog-level call then does nothing.
     */
    private Dialog mDialog;
    private Activity mActivity;
    private int layoutResourceID;
    private LinearLayout mContentLayout;
    private ImageView mImageView;
    private TextView mPrimaryTextView;
    private TextView mSecondaryTextView;
    private View mLineView;
    private TextView mThirdTextView;
    private Button mTopButton;
    private Button mBottomButton;
    private Button mLeftButton;
    private Button mRightButton;
    private ImageView mCloseBtn;

    /**
     * A null button or close listener means the click dismisses. A null text or image listener
     * means the click is ignored.
     */
    private DialogInterface.OnClickListener mPrimaryTextViewClickListener;
    private DialogInterface.OnClickListener mSecondaryTextViewClickListener;
    private DialogInterface.OnClickListener mThirdTextViewClickListener;
    private DialogInterface.OnClickListener mTopBtnClickListener;
    private DialogInterface.OnClickListener mBottomBtnClickListener;
    private DialogInterface.OnClickListener mLeftBtnClickListener;
    private DialogInterface.OnClickListener mRightBtnClickListener;
    private DialogInterface.OnClickListener mCloseBtnClickListener;
    private DialogInterface.OnClickListener mImageClickListener;

    public CommonDialog(Activity activity) {
        this(activity, R.layout.dialog_common_layout);
    }

    /**
     * Views are looked up once, here, so the activity must be alive at construction. A dialog
     * built for a destroyed activity stays empty for good.
     */
    public CommonDialog(Activity activity, int layoutResID) {
        mActivity = activity;
        layoutResourceID = layoutResID;
        initViews();
    }

    private void initViews() {

        // With no live activity nothing is created. mDialog and every view field stay null, so
        // each setter below skips its work and show() returns early.
        if (!isValidContext()) return;

        mDialog = new Dialog(mActivity, R.style.CommonDialog_Fullscreen);
        // Inflating with a null parent drops the root's own layout_width and layout_height, which
        // is why show() sets the window size itself.
        View rootView = LayoutInflater.from(mActivity).inflate(layoutResourceID, null);
        mDialog.setContentView(rootView);
        // Touches outside the window never close it. The back key still cancels unless
        // setCancelable(false) is called.
        mDialog.setCanceledOnTouchOutside(false);

        // A custom layout may omit the other ids. The matching field is then null and its setters
        // do nothing. Each view that is present must have the type it is cast to.
        mContentLayout = (LinearLayout) rootView.findViewById(R.id.view_dialog_content);
        mImageView = (ImageView) rootView.findViewById(R.id.iv_image);
        mPrimaryTextView = (TextView) rootView.findViewById(R.id.tv_primary_text);
        mSecondaryTextView = (TextView) rootView.findViewById(R.id.tv_secondary_text);
        mLineView = rootView.findViewById(R.id.view_line);
        mThirdTextView = (TextView) rootView.findViewById(R.id.tv_third_text);
        mTopButton = (Button) rootView.findViewById(R.id.btn_top);
        mBottomButton = (Button) rootView.findViewById(R.id.btn_bottom);
        mLeftButton = (Button) rootView.findViewById(R.id.btn_left);
        mRightButton = (Button) rootView.findViewById(R.id.btn_right);
        mCloseBtn = (ImageView) rootView.findViewById(R.id.btn_close);

        // The four buttons register through ViewsUtil.preventRepeatedClicks with this class as the
        // listener, so their clicks arrive in onClick. The close icon is registered directly.
        ViewsUtil.preventRepeatedClicks(mTopButton, this);
        ViewsUtil.preventRepeatedClicks(mBottomButton, this);
        ViewsUtil.preventRepeatedClicks(mLeftButton, this);
        ViewsUtil.preventRepeatedClicks(mRightButton, this);
        // btn_close is required in any custom layout, because its listener is set here without a
        // null check.
        mCloseBtn.setOnClickListener(this);
    }

    /**
     * With false, neither the back key nor an outside touch closes the dialog. Only a button, the
     * close icon or dismiss() does.
     */
    public CommonDialog setCancelable(boolean cancelable) {
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
        return this;
    }

    /**
     * 宽高 以PX为单位
     *
     * @param width  宽
     * @param height 高
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setSize(int width, int height) {
        if (mContentLayout != null) {
            // This cast requires the content layout's parent to be a RelativeLayout. Any other
            // parent type throws ClassCastException here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
            if (params == null) {
                // Only the params type matters here, since width and height are overwritten just
                // below.
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            // Width and height are raw pixels, not dp, unlike the margin and padding setters.
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are also accepted.
            params.width = width;
            params.height = height;
            mContentLayout.setLayoutParams(params);
        }
        return this;
    }

    /**
     * 对话框 内容部分的背景
     */
    public CommonDialog setBackgroundResource(int resId) {
        if (mContentLayout != null) {
            mContentLayout.setBackgroundResource(resId);
        }
        return this;
    }

    /**
     * 对话框 内容部分的背景
     */
    public CommonDialog setBackground(Bitmap bitmap) {
        if (mContentLayout != null && mActivity != null) {
            mContentLayout.setBackground(new BitmapDrawable(mActivity.getResources(), bitmap));
        }
        return this;
    }

    /**
     * 对话框 内容部分的背景颜色
     */
    public CommonDialog setBackgroundColor(String color) {
        if (mContentLayout != null && mActivity != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, for
            // example "#FFF", and nothing here catches it. The same holds for every String color
            // setter.
            mContentLayout.setBackgroundColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 对话框 内容部分的背景颜色
     */
    public CommonDialog setBackgroundColor(int color) {
        if (mContentLayout != null && mActivity != null) {
            // color is a color resource ID, not an ARGB value. ContextCompat.getColor throws
            // Resources.NotFoundException for an ID it cannot resolve, such as 0xFFFFFFFF. The
            // same holds for every int color setter.
            mContentLayout.setBackgroundColor(ContextCompat.getColor(mActivity, color));
        }
        return this;
    }

    /**
     * 对话框 主图的显示控制
     *
     * @param visibility 对话框 主图, gone or visible or invisible
     */
    public CommonDialog setImageVisibility(int visibility) {
        if (mImageView != null) {
            mImageView.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 对话框 主图
     *
     * @param resId 对话框 主图 资源ID
     */
    public CommonDialog setImage(int resId) {
        if (mImageView != null) {
            // Setting an image also makes the view visible, so an image hidden earlier reappears.
            setImageVisibility(View.VISIBLE);
            mImageView.setImageResource(resId);
        }
        return this;
    }

    /**
     * 对话框 主图
     */
    public CommonDialog setImage(Bitmap bitmap) {
        if (mImageView != null) {
            setImageVisibility(View.VISIBLE);
            mImageView.setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * 对话框 主图的 margins
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setImageMargin(float left, float top, float right, float bottom) {
        if (mImageView != null && mActivity != null) {
            // The margin setters cast to LinearLayout.LayoutParams, so these views must sit
            // directly inside a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // The arguments are dp and go through DensityUtils.dp2px, as in every margin and
            // padding setter.
            params.setMargins(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
            mImageView.setLayoutParams(params);
        }
        return this;
    }

    /**
     * 对话框 主图的 paddings
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setImagePadding(float left, float top, float right, float bottom) {
        if (mImageView != null && mActivity != null) {
            mImageView.setPadding(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
        }
        return this;
    }

    /**
     * 对话框 主图的点击监听
     */
    public CommonDialog setImageClickListener(DialogInterface.OnClickListener listener) {
        if (mImageView != null) {
            // Registering this class makes the image clickable even when listener is null. A click
            // then does nothing.
            mImageView.setOnClickListener(this);
            mImageClickListener = listener;
        }
        return this;
    }

    /**
     * 对话框 主文案的显示隐藏
     *
     * @param visibility 对话框 主文案 的 gone or visible or invisible
     */
    public CommonDialog setPrimaryTextVisibility(int visibility) {
        if (mPrimaryTextView != null) {
            mPrimaryTextView.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 对话框 主文案
     */
    public CommonDialog setPrimaryText(CharSequence text) {
        if (mPrimaryTextView != null) {
            // Setting text makes the view visible. Gravity, color, size, margin and padding
            // setters leave visibility unchanged.
            setPrimaryTextVisibility(View.VISIBLE);
            mPrimaryTextView.setText(text);
        }
        return this;
    }

    /**
     * 对话框 主文案
     *
     * @param resId String 的ID
     */
    public CommonDialog setPrimaryText(int resId) {
        if (mPrimaryTextView != null) {
            setPrimaryTextVisibility(View.VISIBLE);
            mPrimaryTextView.setText(resId);
        }
        return this;
    }

    /**
     * 对话框 主文案的gravity属性
     */
    public CommonDialog setPrimaryTextGravity(int gravity) {
        if (mPrimaryTextView != null) {
            mPrimaryTextView.setGravity(gravity);
        }
        return this;
    }

    /**
     * 对话框 主文案的字体颜色
     *
     * @param color 对话框 文案的字体颜色, 传入 "#FFFFFF" 格式的 String
     */
    public CommonDialog setPrimaryTextColor(String color) {
        if (mPrimaryTextView != null) {
            mPrimaryTextView.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 对话框 主文案的字体颜色
     *
     * @param resID 对话框 主文案的字体颜色, 传入 <color, FFFFFF> R.color.self_color
     */
    public CommonDialog setPrimaryTextColor(int resID) {
        if (mPrimaryTextView != null && mActivity != null) {
            mPrimaryTextView.setTextColor(ContextCompat.getColor(mActivity, resID));
        }
        return this;
    }

    /**
     * 对话框 主文案的字体大小
     *
     * @param size 对话框 字体大小 SP值
     */
    public CommonDialog setPrimaryTextSize(float size) {
        if (mPrimaryTextView != null) {
            // TextView.setTextSize(float) reads the value as sp.
            mPrimaryTextView.setTextSize(size);
        }
        return this;
    }

    /**
     * 对话框 主文案的 margins
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setPrimaryTextMargin(float left, float top, float right, float bottom) {
        if (mPrimaryTextView != null && mActivity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPrimaryTextView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
            mPrimaryTextView.setLayoutParams(params);
        }
        return this;
    }

    /**
     * 对话框 主文案的 paddings
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setPrimaryTextPadding(float left, float top, float right, float bottom) {
        if (mPrimaryTextView != null && mActivity != null) {
            mPrimaryTextView.setPadding(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
        }
        return this;
    }

    /**
     * 对话框 主文案的点击事件
     */
    public CommonDialog setPrimaryTextClickListener(DialogInterface.OnClickListener listener) {
        if (mPrimaryTextView != null) {
            mPrimaryTextView.setOnClickListener(this);
            mPrimaryTextViewClickListener = listener;
        }
        return this;
    }

    public CommonDialog setPrimaryTextBold() {
        if (mPrimaryTextView != null) {
            TextPaint tp = mPrimaryTextView.getPaint();
            // Fake bold stays on the paint for the view's lifetime, and this class offers no call
            // to clear it. Changing the paint does not redraw the view by itself, so call this
            // before show().
            tp.setFakeBoldText(true);
        }
        return this;
    }

    /**
     * 对话框 辅助文案的显示与否
     *
     * @param visibility 对话框 文案 gone or visible or invisible
     */
    public CommonDialog setSecondaryTextVisibility(int visibility) {
        if (mSecondaryTextView != null) {
            mSecondaryTextView.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 对话框 辅助文案
     */
    public CommonDialog setSecondaryText(CharSequence text) {
        if (mSecondaryTextView != null) {
            setSecondaryTextVisibility(View.VISIBLE);
            mSecondaryTextView.setText(text);
        }
        return this;
    }

    /**
     * 对话框 辅助文案
     */
    public CommonDialog setSecondaryText(Spanned span) {
        // A Spanned argument picks this overload at compile time. It behaves the same as the
        // CharSequence one.
        if (mSecondaryTextView != null) {
            setSecondaryTextVisibility(View.VISIBLE);
            mSecondaryTextView.setText(span);
        }
        return this;
    }

    /**
     * 对话框 辅助文案
     */
    public CommonDialog setSecondaryText(int resId) {
        if (mSecondaryTextView != null) {
            setSecondaryTextVisibility(View.VISIBLE);
            mSecondaryTextView.setText(resId);
        }
        return this;
    }

    /**
     * 对话框 辅助文案的gravity属性
     */
    public CommonDialog setSecondaryTextGravity(int gravity) {
        if (mSecondaryTextView != null) {
            mSecondaryTextView.setGravity(gravity);
        }
        return this;
    }

    /**
     * 对话框 辅助文案的字体颜色
     *
     * @param color 对话框 文案的字体颜色, 传入 "#FFFFFF" 格式的 String
     */
    public CommonDialog setSecondaryTextColor(String color) {
        if (mSecondaryTextView != null) {
            mSecondaryTextView.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 对话框 辅助文案的字体颜色
     *
     * @param resID 对话框 副文案的字体颜色, 传入 <color, FFFFFF> R.color.self_color
     */
    public CommonDialog setSecondaryTextColor(int resID) {
        if (mSecondaryTextView != null && mActivity != null) {
            mSecondaryTextView.setTextColor(ContextCompat.getColor(mActivity, resID));
        }
        return this;
    }

    /**
     * 对话框 辅助文案的字体大小
     *
     * @param size 对话框 字体大小 SP值
     */
    public CommonDialog setSecondaryTextSize(float size) {
        if (mSecondaryTextView != null) {
            mSecondaryTextView.setTextSize(size);
        }
        return this;
    }

    /**
     * 对话框 辅助文案字体样式
     */
    public CommonDialog setSecondaryTextStyle(Typeface typeface) {
        if (mSecondaryTextView != null) {
            mSecondaryTextView.setTypeface(typeface);
        }
        return this;
    }

    /**
     * 对话框 辅助文案的 margins
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setSecondaryTextMargin(float left, float top, float right, float bottom) {
        if (mSecondaryTextView != null && mActivity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSecondaryTextView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
            mSecondaryTextView.setLayoutParams(params);
        }
        return this;
    }

    /**
     * 对话框 辅助文案的 paddings
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setSecondaryTextPadding(float left, float top, float right, float bottom) {
        if (mSecondaryTextView != null && mActivity != null) {
            mSecondaryTextView.setPadding(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
        }
        return this;
    }

    /**
     * 对话框 辅助文案的点击事件
     */
    public CommonDialog setSecondaryTextOnClickListener(DialogInterface.OnClickListener listener) {
        if (mSecondaryTextView != null) {
            mSecondaryTextView.setOnClickListener(this);
            mSecondaryTextViewClickListener = listener;
        }
        return this;
    }

    public CommonDialog setSecondaryTextBold() {
        if (mSecondaryTextView != null) {
            TextPaint tp = mSecondaryTextView.getPaint();
            tp.setFakeBoldText(true);
        }
        return this;
    }

    /**
     * 对话框 分割线的显示与否
     *
     * @param visibility 对话框 分割线 的 gone or visible or invisible
     */
    public CommonDialog setViewLineVisibility(int visibility) {
        if (mLineView != null) {
            mLineView.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 对话框 分割线
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setViewLineBackground(int resId) {
        if (mLineView != null) {
            // Setting the line background makes the line visible even if it was hidden before.
            setViewLineVisibility(View.VISIBLE);
            mLineView.setBackgroundResource(resId);
        }
        return this;
    }

    /**
     * 对话框 分割线背景色
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setViewLineBackgroundColor(int color) {
        if (mLineView != null && mActivity != null) {
            setViewLineVisibility(View.VISIBLE);
            mLineView.setBackgroundColor(ContextCompat.getColor(mActivity, color));
        }
        return this;
    }

    /**
     * 对话框 分割线的 margins
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setViewLineMargin(float left, float top, float right, float bottom) {
        if (mLineView != null && mActivity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLineView.getLayoutParams();
            if (params == null) {
                // This fallback keeps the line one dp tall at full width when it has no params
                // yet.
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(mActivity, 1.0f));
            }
            params.setMargins(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
            mLineView.setLayoutParams(params);
        }
        return this;
    }

    /**
     * 对话框 分割线的 paddings
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setViewLinePadding(float left, float top, float right, float bottom) {
        if (mLineView != null && mActivity != null) {
            mLineView.setPadding(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
        }
        return this;
    }

    /**
     * 分割线的 高度
     * 不可传0
     *
     * @param height 分割线的 高度 dp值
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setViewLineHeight(float height) {
        if (mLineView == null) {
            return this;
        }
        if (mActivity == null) {
            return this;
        }
        // Zero and negative heights are ignored and the previous height stays.
        if (height <= 0) {
            return this;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLineView.getLayoutParams();
        // When the line has no layout params yet, full-width params are created for it.
        if (params == null) {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(mActivity, height));
        }
        // Only the height changes, so margins and weight set earlier are kept.
        params.height = DensityUtils.dp2px(mActivity, height);
        mLineView.setLayoutParams(params);
        return this;
    }

    /**
     * 对话框 第3段文本的显示与否
     *
     * @param visibility 对话框 第3段文本 gone or visible or invisible
     */
    public CommonDialog setThirdTextVisibility(int visibility) {
        if (mThirdTextView != null) {
            mThirdTextView.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 对话框 第3段文本
     */
    public CommonDialog setThirdText(CharSequence text) {
        if (mThirdTextView != null) {
            setThirdTextVisibility(View.VISIBLE);
            mThirdTextView.setText(text);
        }
        return this;
    }

    /**
     * 对话框 第3段文本
     */
    public CommonDialog setThirdText(int resId) {
        if (mThirdTextView != null) {
            setThirdTextVisibility(View.VISIBLE);
            mThirdTextView.setText(resId);
        }
        return this;
    }

    /**
     * 对话框 第3段文本的gravity属性
     */
    public CommonDialog setThirdTextGravity(int gravity) {
        if (mThirdTextView != null) {
            mThirdTextView.setGravity(gravity);
        }
        return this;
    }

    /**
     * 对话框 第3段文本的字体颜色
     *
     * @param color 对话框 文案的字体颜色, 传入 "#FFFFFF" 格式的 String
     */
    public CommonDialog setThirdTextColor(String color) {
        if (mThirdTextView != null) {
            mThirdTextView.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 对话框 第3段文本的字体颜色
     *
     * @param resID 对话框 副文案的字体颜色, 传入 <color, FFFFFF> R.color.self_color
     */
    public CommonDialog setThirdTextColor(int resID) {
        if (mThirdTextView != null && mActivity != null) {
            mThirdTextView.setTextColor(ContextCompat.getColor(mActivity, resID));
        }
        return this;
    }

    /**
     * 对话框 第3段文本的字体大小
     *
     * @param size 对话框 字体大小 SP值
     */
    public CommonDialog setThirdTextSize(float size) {
        if (mThirdTextView != null) {
            mThirdTextView.setTextSize(size);
        }
        return this;
    }

    /**
     * 对话框 第3段文本的 margins
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setThirdTextMargin(float left, float top, float right, float bottom) {
        if (mThirdTextView != null && mActivity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mThirdTextView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
            mThirdTextView.setLayoutParams(params);
        }
        return this;
    }

    /**
     * 对话框 第3段文本的 paddings
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setThirdTextPadding(float left, float top, float right, float bottom) {
        if (mThirdTextView != null && mActivity != null) {
            mThirdTextView.setPadding(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
        }
        return this;
    }

    /**
     * 对话框 第3段文本的点击事件
     */
    public CommonDialog setThirdTextOnClickListener(DialogInterface.OnClickListener listener) {
        if (mThirdTextView != null) {
            mThirdTextView.setOnClickListener(this);
            mThirdTextViewClickListener = listener;
        }
        return this;
    }

    public CommonDialog setThirdTextBold() {
        if (mThirdTextView != null) {
            TextPaint tp = mThirdTextView.getPaint();
            tp.setFakeBoldText(true);
        }
        return this;
    }

    /**
     * 对话框 顶部按钮的显示隐藏
     *
     * @param visibility 对话框 顶部按钮 gone or visible or invisible
     */
    public CommonDialog setTopBtnVisibility(int visibility) {
        if (mTopButton != null) {
            mTopButton.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 对话框 顶部按钮背景图
     *
     * @param resID 对话框 按钮的背景图, 传入<drawable, rect.xml> R.drawable.rect_xxx
     */
    public CommonDialog setTopBtnBackground(int resID) {
        if (mTopButton != null) {
            setTopBtnVisibility(View.VISIBLE);
            mTopButton.setBackgroundResource(resID);
        }
        return this;
    }

    /**
     * 对话框 顶部按钮背景颜色
     *
     * @param resID 对话框 按钮的背景颜色, 传入 <color, FFFFFF> R.color.self_color
     */
    public CommonDialog setTopBtnBackgroundColor(int resID) {
        if (mTopButton != null && mActivity != null) {
            setTopBtnVisibility(View.VISIBLE);
            mTopButton.setBackgroundColor(ContextCompat.getColor(mActivity, resID));
        }
        return this;
    }

    /**
     * 对话框 顶部按钮
     *
     * @param text 对话框 按钮, String 形式, 可传入 SpannableString
     */
    public CommonDialog setTopBtnText(CharSequence text) {
        if (mTopButton != null) {
            setTopBtnVisibility(View.VISIBLE);
            mTopButton.setText(text);
        }
        return this;
    }

    /**
     * 对话框 顶部按钮
     *
     * @param resId 对话框 按钮的文本 资源ID
     */
    public CommonDialog setTopBtnText(int resId) {
        if (mTopButton != null) {
            setTopBtnVisibility(View.VISIBLE);
            mTopButton.setText(resId);
        }
        return this;
    }

    /**
     * 对话框 顶部按钮的字体颜色
     *
     * @param color 对话框 按钮的字体颜色, 传入 "#FFFFFF" 格式的 String
     */
    public CommonDialog setTopBtnTextColor(String color) {
        if (mTopButton != null) {
            // Even a color or size change makes the button visible. Hide it again afterwards if it
            // should stay hidden.
            setTopBtnVisibility(View.VISIBLE);
            mTopButton.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 对话框 顶部按钮的字体颜色
     *
     * @param resID 对话框 按钮的字体颜色, 传入 <color, FFFFFF> R.color.self_color
     */
    public CommonDialog setTopBtnTextColor(int resID) {
        if (mTopButton != null && mActivity != null) {
            setTopBtnVisibility(View.VISIBLE);
            mTopButton.setTextColor(ContextCompat.getColor(mActivity, resID));
        }
        return this;
    }

    /**
     * 对话框 顶部按钮的字体大小
     *
     * @param size 对话框 按钮的字体大小 sp值
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setTopBtnTextSize(float size) {
        if (mTopButton != null) {
            setTopBtnVisibility(View.VISIBLE);
            mTopButton.setTextSize(size);
        }
        return this;
    }

    /**
     * 对话框 顶部按钮的 margins
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setTopBtnMargin(float left, float top, float right, float bottom) {
        if (mTopButton != null && mActivity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopButton.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
            mTopButton.setLayoutParams(params);
        }
        return this;
    }

    /**
     * 对话框 顶部按钮的 paddings
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setTopBtnPadding(float left, float top, float right, float bottom) {
        if (mTopButton != null && mActivity != null) {
            mTopButton.setPadding(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
        }
        return this;
    }

    /**
     * 对话框 顶部按钮的点击监听
     */
    public CommonDialog setTopBtnClickListener(DialogInterface.OnClickListener listener) {
        // This only stores the listener, because the button was already wired in initViews.
        // Passing null restores the default dismiss on click.
        mTopBtnClickListener = listener;
        return this;
    }

    /**
     * 对话框 底部按钮的显示隐藏
     *
     * @param visibility 对话框 底部按钮 gone or visible or invisible
     */
    public CommonDialog setBottomBtnVisibility(int visibility) {
        if (mBottomButton != null) {
            mBottomButton.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 对话框 底部按钮背景图
     *
     * @param resID 对话框 按钮的背景图, 传入<drawable, rect.xml> R.drawable.rect_xxx
     */
    public CommonDialog setBottomBtnBackground(int resID) {
        if (mBottomButton != null) {
            setBottomBtnVisibility(View.VISIBLE);
            mBottomButton.setBackgroundResource(resID);
        }
        return this;
    }

    /**
     * 对话框 底部按钮背景颜色
     *
     * @param resID 对话框 按钮的背景颜色, 传入 <color, FFFFFF> R.color.self_color
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setBottomBtnBackgroundColor(int resID) {
        if (mBottomButton != null && mActivity != null) {
            setBottomBtnVisibility(View.VISIBLE);
            mBottomButton.setBackgroundColor(ContextCompat.getColor(mActivity, resID));
        }
        return this;
    }

    /**
     * 对话框 底部按钮的文本
     *
     * @param text 对话框 按钮, String 形式, 可传入 SpannableString
     */
    public CommonDialog setBottomBtnText(CharSequence text) {
        if (mBottomButton != null) {
            setBottomBtnVisibility(View.VISIBLE);
            mBottomButton.setText(text);
        }
        return this;
    }

    /**
     * 对话框 底部按钮的文本
     *
     * @param resId 对话框 按钮的文本 资源ID
     */
    public CommonDialog setBottomBtnText(int resId) {
        if (mBottomButton != null) {
            setBottomBtnVisibility(View.VISIBLE);
            mBottomButton.setText(resId);
        }
        return this;
    }

    /**
     * 对话框 底部按钮的字体颜色
     *
     * @param color 对话框 按钮的字体颜色, 传入 "#FFFFFF" 格式的 String
     */
    public CommonDialog setBottomBtnTextColor(String color) {
        if (mBottomButton != null) {
            setBottomBtnVisibility(View.VISIBLE);
            mBottomButton.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 对话框 底部按钮的字体颜色
     *
     * @param resID 对话框 按钮的字体颜色, 传入 <color, FFFFFF> R.color.self_color
     */
    public CommonDialog setBottomBtnTextColor(int resID) {
        if (mBottomButton != null && mActivity != null) {
            setBottomBtnVisibility(View.VISIBLE);
            mBottomButton.setTextColor(ContextCompat.getColor(mActivity, resID));
        }
        return this;
    }

    /**
     * 对话框 底部按钮 字体大小
     *
     * @param size 对话框 按钮的字体大小 sp值
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setBottomBtnTextSize(float size) {
        if (mBottomButton != null) {
            setBottomBtnVisibility(View.VISIBLE);
            mBottomButton.setTextSize(size);
        }
        return this;
    }

    /**
     * 对话框 底部按钮的 margins
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setBottomBtnMargin(float left, float top, float right, float bottom) {
        if (mBottomButton != null && mActivity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBottomButton.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
            mBottomButton.setLayoutParams(params);
        }
        return this;
    }

    /**
     * 对话框 底部按钮的 paddings
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setBottomBtnPadding(float left, float top, float right, float bottom) {
        if (mBottomButton != null && mActivity != null) {
            mBottomButton.setPadding(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
        }
        return this;
    }

    /**
     * 对话框 底部按钮的点击监听
     */
    public CommonDialog setBottomBtnClickListener(DialogInterface.OnClickListener listener) {
        mBottomBtnClickListener = listener;
        return this;
    }

    /**
     * 对话框 确认按钮的显示隐藏
     *
     * @param visibility 确认按钮 gone or visible or invisible
     */
    public CommonDialog setLeftBtnVisibility(int visibility) {
        if (mLeftButton != null) {
            mLeftButton.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 对话框 确认按钮背景
     *
     * @param resID 对话框 确认按钮的背景图, 传入<drawable, rect.xml> R.drawable.rect_xxx
     */
    public CommonDialog setLeftBtnBackground(int resID) {
        if (mLeftButton != null) {
            setLeftBtnVisibility(View.VISIBLE);
            mLeftButton.setBackgroundResource(resID);
        }
        return this;
    }

    /**
     * 对话框 确认按钮背景颜色
     *
     * @param resID 对话框 按钮的背景颜色, 传入 <color, FFFFFF> R.color.self_color
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setLeftBtnBackgroundColor(int resID) {
        if (mLeftButton != null && mActivity != null) {
            setLeftBtnVisibility(View.VISIBLE);
            mLeftButton.setBackgroundColor(ContextCompat.getColor(mActivity, resID));
        }
        return this;
    }

    /**
     * 对话框 确认按钮的 文本
     *
     * @param text 对话框 确认按钮, String 形式, 可传入 SpannableString
     */
    public CommonDialog setLeftBtnText(CharSequence text) {
        if (mLeftButton != null) {
            setLeftBtnVisibility(View.VISIBLE);
            mLeftButton.setText(text);
        }
        return this;
    }

    /**
     * 对话框 确认按钮的 文本
     *
     * @param resId 对话框 确认按钮的文本 资源ID
     */
    public CommonDialog setLeftBtnText(int resId) {
        if (mLeftButton != null) {
            setLeftBtnVisibility(View.VISIBLE);
            mLeftButton.setText(resId);
        }
        return this;
    }

    /**
     * 对话框 确认按钮的 字体颜色
     *
     * @param color 对话框 按钮的字体颜色, 传入 "#FFFFFF" 格式的 String
     */
    public CommonDialog setLeftBtnTextColor(String color) {
        if (mLeftButton != null) {
            setLeftBtnVisibility(View.VISIBLE);
            mLeftButton.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 对话框 确认按钮的 字体颜色
     *
     * @param resID 对话框 按钮的字体颜色, 传入 <color, FFFFFF> R.color.self_color
     */
    public CommonDialog setLeftBtnTextColor(int resID) {
        if (mLeftButton != null && mActivity != null) {
            setLeftBtnVisibility(View.VISIBLE);
            mLeftButton.setTextColor(ContextCompat.getColor(mActivity, resID));
        }
        return this;
    }

    /**
     * 对话框 确认按钮的 字体大小
     *
     * @param size 对话框 确认按钮的字体大小 sp值
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setLeftBtnTextSize(float size) {
        if (mLeftButton != null) {
            setLeftBtnVisibility(View.VISIBLE);
            mLeftButton.setTextSize(size);
        }
        return this;
    }

    /**
     * 对话框 确认按钮的 margins
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setLeftBtnMargin(float left, float top, float right, float bottom) {
        if (mLeftButton != null && mActivity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLeftButton.getLayoutParams();
            if (params == null) {
                // A width of 0 together with weight 1 lets buttons created this way split the
                // row's width equally.
                params = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
            // Weight is forced to 1 even on existing params, so calling this always gives the
            // button a share of the row's spare width.
            params.weight = 1.0f;
            mLeftButton.setLayoutParams(params);
        }
        return this;
    }

    /**
     * 对话框 确认按钮的 paddings
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setLeftBtnPadding(float left, float top, float right, float bottom) {
        if (mLeftButton != null && mActivity != null) {
            mLeftButton.setPadding(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
        }
        return this;
    }

    /**
     * 对话框 确认按钮的点击事件
     */
    public CommonDialog setLeftBtnClickListener(DialogInterface.OnClickListener listener) {
        mLeftBtnClickListener = listener;
        return this;
    }

    /**
     * 对话框 取消或者另一个按钮的显示隐藏
     *
     * @param visibility 取消按钮 gone or visible or invisible
     */
    public CommonDialog setRightBtnVisibility(int visibility) {
        if (mRightButton != null) {
            mRightButton.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 对话框 取消或者另一个按钮 背景
     *
     * @param resID 对话框 取消或者另一个按钮的背景图, 传入<drawable, rect.xml> R.drawable.rect_xxx
     */
    public CommonDialog setRightBtnBackground(int resID) {
        if (mRightButton != null) {
            setRightBtnVisibility(View.VISIBLE);
            mRightButton.setBackgroundResource(resID);
        }
        return this;
    }

    /**
     * 对话框 取消或者另一个按钮背景颜色
     *
     * @param resID 对话框 按钮的背景颜色, 传入 <color, FFFFFF> R.color.self_color
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setRightBtnBackgroundColor(int resID) {
        if (mRightButton != null && mActivity != null) {
            setRightBtnVisibility(View.VISIBLE);
            mRightButton.setBackgroundColor(ContextCompat.getColor(mActivity, resID));
        }
        return this;
    }

    /**
     * 对话框 取消或者另一个按钮的文本
     *
     * @param text 对话框 取消或者另一个按钮, String 形式, 可传入 SpannableString
     */
    public CommonDialog setRightBtnText(CharSequence text) {
        if (mRightButton != null) {
            setRightBtnVisibility(View.VISIBLE);
            mRightButton.setText(text);
        }
        return this;
    }

    /**
     * 对话框 取消或者另一个按钮的文本
     *
     * @param resId 对话框 取消或者另一个按钮的文本 资源ID
     */
    public CommonDialog setRightBtnText(int resId) {
        if (mRightButton != null) {
            setRightBtnVisibility(View.VISIBLE);
            mRightButton.setText(resId);
        }
        return this;
    }

    /**
     * 对话框 取消或者另一个按钮的字体颜色
     *
     * @param color 对话框 取消按钮的字体颜色, 传入 "#FFFFFF" 格式的 String
     */
    public CommonDialog setRightBtnTextColor(String color) {
        if (mRightButton != null) {
            setRightBtnVisibility(View.VISIBLE);
            mRightButton.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 对话框 取消或者另一个按钮的字体颜色
     *
     * @param resID 对话框 取消或者另一个按钮的字体颜色, 传入 <color, FFFFFF> R.color.self_color
     */
    public CommonDialog setRightBtnTextColor(int resID) {
        if (mRightButton != null && mActivity != null) {
            setRightBtnVisibility(View.VISIBLE);
            mRightButton.setTextColor(ContextCompat.getColor(mActivity, resID));
        }
        return this;
    }

    /**
     * 对话框 取消或者另一个按钮的字体大小
     *
     * @param size 对话框 取消或者另一个按钮的字体大小 sp值
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setRightBtnTextSize(float size) {
        if (mRightButton != null) {
            setRightBtnVisibility(View.VISIBLE);
            mRightButton.setTextSize(size);
        }
        return this;
    }

    /**
     * 对话框 取消或者另一个按钮的 margins
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setRightBtnMargin(float left, float top, float right, float bottom) {
        if (mRightButton != null && mActivity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRightButton.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
            // Same rule as the left button: weight is forced to 1, and a width of 0 applies only
            // to new params.
            params.weight = 1.0f;
            mRightButton.setLayoutParams(params);
        }
        return this;
    }

    /**
     * 对话框 取消或者另一个按钮的 paddings
     *
     * @param left   左边距 dp值
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public CommonDialog setRightBtnPadding(float left, float top, float right, float bottom) {
        if (mRightButton != null && mActivity != null) {
            mRightButton.setPadding(
                    DensityUtils.dp2px(mActivity, left),
                    DensityUtils.dp2px(mActivity, top),
                    DensityUtils.dp2px(mActivity, right),
                    DensityUtils.dp2px(mActivity, bottom));
        }
        return this;
    }

    /**
     * 对话框 取消或者另一个按钮的 点击事件
     */
    public CommonDialog setRightBtnClickListener(DialogInterface.OnClickListener listener) {
        mRightBtnClickListener = listener;
        return this;
    }

    /**
     * 对话框 关闭按钮的显示隐藏
     *
     * @param visibility 关闭按钮 gone or visible or invisible
     */
    public CommonDialog setCloseBtnVisibility(int visibility) {
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 对话框 关闭按钮的图片
     *
     * @param resID 对话框 关闭按钮的图片 资源ID
     */
    @SuppressWarnings("SameParameterValue")
    public CommonDialog setCloseBtnImage(int resID) {
        if (mCloseBtn != null) {
            setCloseBtnVisibility(View.VISIBLE);
            mCloseBtn.setImageResource(resID);
        }
        return this;
    }

    /**
     * 对话框 关闭按钮的图片
     *
     * @param bitmap 对话框 关闭按钮的图片 bitmap
     */
    public CommonDialog setCloseBtnImage(Bitmap bitmap) {
        if (mCloseBtn != null) {
            setCloseBtnVisibility(View.VISIBLE);
            mCloseBtn.setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * 对话框 关闭按钮的点击监听
     */
    public CommonDialog setCloseBtnClickListener(DialogInterface.OnClickListener listener) {
        // Passing null restores the default dismiss on click.
        mCloseBtnClickListener = listener;
        return this;
    }

    /**
     * This goes to the platform dialog and is dropped silently when it was never created or has
     * already been dismissed.
     */
    public CommonDialog setOnShowListener(DialogInterface.OnShowListener listener) {
        if (mDialog != null) {
            mDialog.setOnShowListener(listener);
        }
        return this;
    }

    /**
     * Also dropped when mDialog is null. It fires for dismissals made through the DialogInterface
     * as well as through dismiss() here.
     */
    public CommonDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (mDialog != null) {
            mDialog.setOnDismissListener(listener);
        }
        return this;
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // Returns silently after dismiss() or when the activity was invalid at construction.
        if (mDialog == null)
            return;
        // A destroyed activity has no window to attach to, so showing is skipped.
        if (!isValidContext())
            return;

        try {
            // Showing an already visible dialog dismisses it first, so the window attributes below
            // are applied again on every call.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

            //强行设置窗体大小
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                // Clearing the decor view padding lets the MATCH_PARENT width below reach the
                // window edges instead of being inset.
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                // The window is sized before mDialog.show(): full width, with height following the
                // content.
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }

            mDialog.show();
        } catch (Exception e) {
            // Any failure while showing is only printed. The caller is not told, and isShowing()
            // is the only way to check.
            e.printStackTrace();
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // Calling this on a dialog that is not showing does nothing and leaves mDialog set, so it
        // can still be shown later.
        if (mDialog != null && mDialog.isShowing()) {
            // With a destroyed activity the dialog is left as it is and mDialog is kept.
            if (!isValidContext())
                return;

            mDialog.dismiss();
            // Dropping the reference makes this instance single-use. Afterwards show() and the
            // dialog-level setters return early, and listeners fired later receive a null dialog.
            // Build a new CommonDialog to show it again.
            mDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Every listener receives which == 0, so one listener shared by several views cannot tell
        // them apart by that argument. The dialog argument is null once dismiss() has run.
        final int id = view.getId();
        // The text views and the image only reach this method after their listener setter was
        // called, since initViews registers only the four buttons and the close icon.
        if (id == R.id.iv_image) {
            if (mImageClickListener != null) {
                mImageClickListener.onClick(mDialog, 0);
            }
        } else if (id == R.id.tv_primary_text) {
            if (mPrimaryTextViewClickListener != null) {
                mPrimaryTextViewClickListener.onClick(mDialog, 0);
            }
        } else if (id == R.id.tv_secondary_text) {
            if (mSecondaryTextViewClickListener != null) {
                mSecondaryTextViewClickListener.onClick(mDialog, 0);
            }
        } else if (id == R.id.tv_third_text) {
            if (mThirdTextViewClickListener != null) {
                mThirdTextViewClickListener.onClick(mDialog, 0);
            }
        } else if (id == R.id.btn_top) {
            // From here on, a set listener replaces the default dismiss. It must close the dialog
            // itself if the click should close it.
            if (mTopBtnClickListener != null) {
                mTopBtnClickListener.onClick(mDialog, 0);
            } else {//未设置监听时点击后关闭
                dismiss();
            }
        } else if (id == R.id.btn_bottom) {
            if (mBottomBtnClickListener != null) {
                mBottomBtnClickListener.onClick(mDialog, 0);
            } else {//未设置监听时点击后关闭
                dismiss();
            }
        } else if (id == R.id.btn_left) {
            if (mLeftBtnClickListener != null) {
                mLeftBtnClickListener.onClick(mDialog, 0);
            } else {//未设置监听时点击后关闭
                dismiss();
            }
        } else if (id == R.id.btn_right) {
            if (mRightBtnClickListener != null) {
                mRightBtnClickListener.onClick(mDialog, 0);
            } else {//未设置监听时点击后关闭
                dismiss();
            }
        } else if (id == R.id.btn_close) {
            if (mCloseBtnClickListener != null) {
                mCloseBtnClickListener.onClick(mDialog, 0);
            } else {//未设置监听时点击后关闭
                dismiss();
            }
        }
    }

    /**
     * 判断当前的activity是否合法
     */
    private boolean isValidContext() {
        // isDestroyed() needs API 17. A finishing but not yet destroyed activity still counts as
        // valid.
        return mActivity != null && !mActivity.isDestroyed();
    }

    public boolean isShowing() {
        // False after dismiss(), since mDialog is then null.
        return mDialog != null && mDialog.isShowing();
    }

}
