/*
 * A card title bar with a title, an optional subtitle, an optional icon beside the title, optional
 * right-side text and image, a divider and a background. The three-argument constructor reads the
 * XML attributes into fields, inflates layout_info_card_title into this view, and then calls init.
 * init looks up the child views and applies those fields, hiding parts whose text is empty or
 * whose resource id is not positive. The public setters change single children afterwards and
 * depend on init having run. Several setters also update the matching field.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.common.R;

/**
 * 页面的Title
 *
 */
public class InfoCardTitleLayout extends RelativeLayout {
    //标题
    private CharSequence title;
    //副标题
    private CharSequence secondTitle;
    //标题的图片
    private int titleImgResId;
    //右侧图片
    private int imgResId;
    //右侧文字
    private CharSequence rightText;
    // driwable left
    private int drawableLeftResId;
    //背景色
    private int bgColor;
    //右侧文字颜色
    private int rightTextColor;
    //标题文字是否加粗
    private boolean mTileTextIsBold;
    //标题文字颜色
    private int mTitleTextColor;
    //标题文字
    private TextView tvTitle;
    //副标题文字
    private TextView tvSecondTitle;
    //文字右侧按钮;
    private TextView tvRight;
    //编辑按钮
    private ImageView ivRight;
    //标题右侧图标
    private ImageView ivTitleIcon;
    //分割线
    private View mDivider;
    // 主布局
    private RelativeLayout cardLayout;

    public InfoCardTitleLayout (Context context) {
        this(context, null);
    }

    public InfoCardTitleLayout (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoCardTitleLayout (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes must be read into fields before init runs, because init applies them to
        // the child views.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InfoCardTitleLayout);
        title = typedArray.getText(R.styleable.InfoCardTitleLayout_title);
        // Missing image attributes default to -1 and missing colour references to 0; init treats
        // any id not above 0 as unset, so both defaults hide or skip the element.
        titleImgResId = typedArray.getResourceId(R.styleable.InfoCardTitleLayout_title_right_image, -1);
        secondTitle = typedArray.getText(R.styleable.InfoCardTitleLayout_second_title);
        rightText = typedArray.getText(R.styleable.InfoCardTitleLayout_right_text);
        imgResId = typedArray.getResourceId(R.styleable.InfoCardTitleLayout_right_image, -1);
        // bgColor and rightTextColor hold colour resource ids rather than colour values; init
        // resolves them with ContextCompat.getColor.
        bgColor = typedArray.getResourceId(R.styleable.InfoCardTitleLayout_bg_color, 0);
        rightTextColor = typedArray.getResourceId(R.styleable.InfoCardTitleLayout_right_text_color, 0);
        drawableLeftResId = typedArray.getResourceId(R.styleable.InfoCardTitleLayout_right_text_left_image, -1);
        mTileTextIsBold = typedArray.getBoolean(R.styleable.InfoCardTitleLayout_title_is_bold, false);
        // The title colour, by contrast, is a resolved ARGB value with an opaque default, so it is
        // applied to the text as is.
        mTitleTextColor = typedArray.getColor(R.styleable.InfoCardTitleLayout_title_text_color, 0xFF47425C);
        typedArray.recycle();

        inflate(context, R.layout.layout_info_card_title, this);
        init();

        ViewGroup.LayoutParams titleLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // When this view is added to a parent with params of its own, those params replace these
        // MATCH_PARENT by WRAP_CONTENT defaults.
        setLayoutParams(titleLayoutParams);
    }

    /**
     * 初始化
     */
    private void init () {
        tvTitle = findViewById(R.id.tv_title);
        ivTitleIcon = findViewById(R.id.iv_title_icon);
        tvSecondTitle = findViewById(R.id.tv_second_title);
        ivRight = findViewById(R.id.iv_enter_icon);
        tvRight = findViewById(R.id.tv_right);
        mDivider = findViewById(R.id.view_cut_line_gift);
        cardLayout = findViewById(R.id.info_card_layout);

        // The bold typeface depends on title_is_bold, while fake bold on the paint below is set in
        // either case.
        if (mTileTextIsBold) {
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tvTitle.setTextColor(mTitleTextColor);
        tvTitle.setText(title);
        tvTitle.getPaint().setFakeBoldText(true);

        if (!TextUtils.isEmpty(secondTitle)) {
            tvSecondTitle.setVisibility(VISIBLE);
            tvSecondTitle.setText(secondTitle);
        } else {
            tvSecondTitle.setVisibility(GONE);
        }

        // A set resource id is positive, so the -1 default fails this test and the icon becomes
        // GONE.
        if (titleImgResId > 0) {
            ivTitleIcon.setVisibility(VISIBLE);
            ivTitleIcon.setImageResource(titleImgResId);
        } else {
            ivTitleIcon.setVisibility(GONE);
        }
        if (imgResId > 0) {
            ivRight.setVisibility(VISIBLE);
            ivRight.setImageResource(imgResId);
        } else {
            // A missing right image is made INVISIBLE, so it still takes up its space;
            // setRightImgResId uses GONE instead.
            ivRight.setVisibility(INVISIBLE);
        }
        if (!TextUtils.isEmpty(rightText)) {
            tvRight.setVisibility(VISIBLE);
            tvRight.setText(rightText);
        } else {
            tvRight.setVisibility(GONE);
        }
        // Right text starts fake-bold; a right_text_color attribute switches fake bold off again
        // further down, so coloured right text is drawn at normal weight.
        tvRight.getPaint().setFakeBoldText(true);

        // This runs even when the right text is hidden; a non-positive id leaves the text without
        // a drawable.
        setRightTextDrawableLeft(drawableLeftResId);

        // Only a positive colour resource id changes the background; the 0 default keeps the one
        // from the inflated layout.
        if (bgColor > 0) {
            cardLayout.setBackgroundColor(ContextCompat.getColor(getContext(), bgColor));
        }
        if (rightTextColor > 0) {
            tvRight.getPaint().setFakeBoldText(false);
            tvRight.setTextColor(ContextCompat.getColor(getContext(), rightTextColor));
        }
    }

    /**
     * 设置标题
     * @param title 标题
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        // Unlike setSecondTitle, this does not hide the view when the title is empty.
        tvTitle.setText(title);
    }

    /**
     * 设置标题的字号
     * @param titleSize 标题年字号
     */
    public void setTitleSize(int titleSize) {
        // TextView.setTextSize(float) reads the value as scaled sp.
        tvTitle.setTextSize(titleSize);
    }

    /**
     * 副标题
     * @param secondTitle 副标题
     */
    public void setSecondTitle(CharSequence secondTitle) {
        this.secondTitle = secondTitle;
        tvSecondTitle.setText(secondTitle);
        // Visibility follows the text: setSecondTitle("") or null makes the subtitle GONE, and any
        // non-empty text shows it.
        if (!TextUtils.isEmpty(secondTitle)) {
            tvSecondTitle.setVisibility(VISIBLE);
        } else {
            tvSecondTitle.setVisibility(GONE);
        }
    }

    /**
     * 设置副标题的字号
     * @param titleSize 副标题的字号
     */
    public void setSecondTitleSize(int titleSize) {
        tvSecondTitle.setTextSize(titleSize);
    }

    /**
     * 设置副标题颜色
     * @param titleColor 副标题颜色值
     */
    public void setSecondTitleColor(int titleColor) {
        tvSecondTitle.setTextColor(titleColor);
    }

    /**
     * 设置副标题Padding
     * @param padding padding值
     */
    public void setSecondTitlePadding(int padding) {
        // Only the left side gets the value; top, right and bottom are set to 0, unlike
        // setSecondTitlePaddingTop, which keeps them.
        tvSecondTitle.setPadding(padding, 0, 0, 0);
    }

    public void setSecondTitlePaddingTop(int top) {
        // Only the top padding changes; left, right and bottom keep their current values.
        tvSecondTitle.setPadding(tvSecondTitle.getPaddingLeft(), top,
                tvSecondTitle.getPaddingRight(), tvSecondTitle.getPaddingBottom());
    }

    /**
     * 设置整个InfoCardLayout的paddingBottom
     * @param padding padding值
     */
    public void setPaddingBottom(int padding) {
        // Left, top and right padding of the card layout are set to 0 as well.
        cardLayout.setPadding(0, 0, 0, padding);
    }

    /**
     * 隐藏分割线
     */
    public void hideDivider() {
        // findViewById returns null when the inflated layout has no view with that id; in that
        // case both divider methods do nothing.
        if (mDivider != null) {
            mDivider.setVisibility(GONE);
        }
    }

    /**
     * 显示分割线
     */
    public void showDivider() {
        if (mDivider != null) {
            mDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右侧图片
     * @param resId 图片资源
     */
    public void setRightImgResId(int resId) {
        this.imgResId = resId;
        // A non-positive id hides the image with GONE, so it no longer takes space.
        if (resId > 0) {
            ivRight.setVisibility(VISIBLE);
            ivRight.setImageResource(resId);
        } else {
            ivRight.setVisibility(GONE);
        }
    }

    /**
     * 右侧图片不可见
     */
    public void setRightImgInVisiable() {
        ivRight.setVisibility(INVISIBLE);
    }

    /**
     * 设置右侧文字
     * @param text 右侧文字
     */
    public void setRightText(String text) {
        this.rightText = text;
        // Null or empty text hides the right text with GONE; the stored field still takes the new
        // value.
        if (!TextUtils.isEmpty(text)) {
            tvRight.setVisibility(VISIBLE);
            tvRight.setText(text);
        } else {
            tvRight.setVisibility(GONE);
        }
    }

    /**
     * 设置右侧文字带有图标
     * @param resId 资源ID
     */
    public void setRightTextDrawableLeft(int resId) {
        // Non-positive ids are ignored, so this can add or replace the left drawable but cannot
        // remove it.
        if (resId > 0) {
            Drawable drawable = getResources().getDrawable(resId);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight());
            tvRight.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 设置图片和文字的间距
     * @param padding 间距(dp)
     */
    public void setDrawablePadding(int padding) {
        if (tvRight != null) {
            // The argument is taken as dp and converted with DensityUtils.dp2px before it is used
            // as the pixel gap.
            tvRight.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), padding));
        }
    }

    /**
     * 标题右侧图标的点击事件
     * @param onClickListener 点击事件
     */
    public void setTitleIconClickListener(OnClickListener onClickListener) {
        // A null listener is ignored, so these listener setters cannot clear a listener set
        // earlier.
        if (null != onClickListener) {
            ivTitleIcon.setOnClickListener(onClickListener);
        }

    }

    /**
     * 标题的点击事件
     * @param onClickListener 点击事件
     */
    public void setTitleClickListener(OnClickListener onClickListener) {
        if (null != onClickListener) {
            tvTitle.setOnClickListener(onClickListener);
        }
    }

    /**
     * 点击右侧的按钮
     * @param onClickListener 点击事件
     */
    public void setRightTextClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            // Right-text clicks are registered through ViewsUtil.preventRepeatedClicks rather than
            // with a plain setOnClickListener call.
            ViewsUtil.preventRepeatedClicks(tvRight, onClickListener);
        }
    }

    /**
     * 点击右侧图标
     * @param onClickListener 点击事件
     */
    public void setRightImgClickListener(OnClickListener onClickListener) {
        if (null != onClickListener) {
            ivRight.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置背景颜色
     * @param bgColor 背景颜色
     */
    public void setInfoCardBgColor(int bgColor) {
        // The argument must be a colour resource id, because it is resolved with
        // ContextCompat.getColor rather than used as an ARGB value.
        if (null != cardLayout) {
            // 使用ContextCompat方法，兼容api21以下版本
            cardLayout.setBackgroundColor(ContextCompat.getColor(getContext(), bgColor));
        }
    }

    /**
     * 设置背景资源ID
     * @param bgResource 背景资源ID
     */
    public void setInfoCardBgResource(int bgResource) {
        if (null != cardLayout) {
            // The argument must be a resource id, so it can be a drawable as well as a colour.
            cardLayout.setBackgroundResource(bgResource);
        }
    }

    public TextView getRightTextView() {
        // Gives callers the right TextView itself, for settings the setters above do not cover.
        return tvRight;
    }
}
