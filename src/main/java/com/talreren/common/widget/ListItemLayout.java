/*
 * Settings-style list row built from an inflated layout: left icon, title, content text, right
 * icon, arrow, a red-dot view and a divider line. The constructor inflates getLayoutResId() into
 * this view, looks up the children in initViews, then applies XML attributes in initAttrs. That
 * order matters because initAttrs writes to the views that initViews found. Subclasses can swap
 * the layout and the lookup, but the layout must keep the ids and the parent types that the
 * layout-params casts expect. Public setters and getters adjust or expose the children afterwards.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.talreren.base.util.DensityUtils;
import com.talreren.common.R;
import com.talreren.lib.zaui.tablayout.view.RedDotView;

public class ListItemLayout extends RelativeLayout {
    /**
     * Receives the padding attributes, so the row itself keeps its own padding.
     */
    protected LinearLayout mContainerLayout;
    protected ImageView mListItemArrow;
    protected ImageView mListItemRightIcon;
    protected ImageView mListItemLeftIcon;
    protected TextView mListItemTitle;
    protected TextView mListItemContent;
    /**
     * Only looked up and handed out through getRedDot; nothing in this class changes it.
     */
    protected RedDotView mRedDot;
    protected View mLine;

    public ListItemLayout(Context context) {
        this(context, null);
    }

    public ListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getLayoutResId and initViews are overridable and run from this constructor before a
     * subclass's own field initializers, so overrides must not rely on subclass fields.
     */
    public ListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // Inflating with attachToRoot true adds the layout as a child of this row and keeps its
        // root layout attributes.
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);

        initViews();
        initAttrs(attrs);
    }


    protected int getLayoutResId() {
        return R.layout.layout_list_item;
    }

    protected void initViews() {
        mContainerLayout = findViewById(R.id.list_item_container);
        mListItemLeftIcon = findViewById(R.id.list_item_left_icon);
        mListItemTitle = findViewById(R.id.list_item_title);
        mListItemArrow = findViewById(R.id.list_item_arrow);
        mListItemContent = findViewById(R.id.list_item_content);
        mListItemRightIcon = findViewById(R.id.list_item_right_icon);
        mRedDot = findViewById(R.id.list_item_red_dot);
        mLine = findViewById(R.id.line);
    }

    protected void initAttrs(AttributeSet attrs) {
        // Each read below supplies its own default, which is used when the attribute is absent
        // from the XML.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ListItemLayout);

        // 布局属性
        int paddingLeft = array.getDimensionPixelOffset(R.styleable.ListItemLayout_paddingLeft, 0);
        int paddingTop = array.getDimensionPixelOffset(R.styleable.ListItemLayout_paddingTop, 0);
        int paddingRight = array.getDimensionPixelOffset(R.styleable.ListItemLayout_paddingRight, 0);
        int paddingBottom = array.getDimensionPixelOffset(R.styleable.ListItemLayout_paddingBottom, 0);
        mContainerLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        /**
         * 左侧图标
         */
        boolean leftIconVisibility = array.getBoolean(R.styleable.ListItemLayout_leftIconVisible, true);

        // Only a false value changes anything; true leaves whatever visibility the layout gave the
        // icon.
        if (!leftIconVisibility) {
            mListItemLeftIcon.setVisibility(View.GONE);
        }

        Drawable leftIcon = array.getDrawable(R.styleable.ListItemLayout_leftIcon);
        if (leftIcon != null) {
            mListItemLeftIcon.setImageDrawable(leftIcon);
        }

        /**
         * 标题
         */
        CharSequence titleText = array.getText(R.styleable.ListItemLayout_titleText);
        if (titleText != null) {
            mListItemTitle.setText(titleText);
        }

        // getDimension returns pixels, with a default of 17sp converted by sp2px, while
        // setTextSize(float) expects sp, hence the px2sp conversion back: 17sp in the XML ends up
        // as 17sp on the title.
        float titleSize = array.getDimension(R.styleable.ListItemLayout_titleSize, DensityUtils.sp2px(getContext(), 17));
        mListItemTitle.setTextSize(DensityUtils.px2sp(getContext(), titleSize));

        int titleColor = array.getColor(R.styleable.ListItemLayout_titleColor, ContextCompat.getColor(getContext(), R.color.list_item_title_color));
        mListItemTitle.setTextColor(titleColor);

        // The cast requires the title's parent in the layout to be a LinearLayout. The margin is
        // always overwritten, with 0 when the attribute is absent.
        int marginLeft = (int) array.getDimension(R.styleable.ListItemLayout_titleMarginLeft, 0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mListItemTitle.getLayoutParams();
        lp.leftMargin = marginLeft;
        mListItemTitle.setLayoutParams(lp);

        /**
         * title右侧文字
         */
        CharSequence contentText = array.getText(R.styleable.ListItemLayout_contentText);
        if (contentText != null) {
            // setContentText and setContentTextHint both make the content view visible, so the
            // contentVisibility check must come after them for a false value to win.
            setContentText(contentText);
        }

        CharSequence contentHint = array.getText(R.styleable.ListItemLayout_contentHint);
        if (contentHint != null) {
            setContentTextHint(contentHint);
        }

        // The hint color is applied even when no hint was given, defaulting to
        // list_item_hint_color.
        setContentTextHintColor(array.getColor(R.styleable.ListItemLayout_hintColor, ContextCompat.getColor(getContext(), R.color.list_item_hint_color)));

        float contentSize = array.getDimension(R.styleable.ListItemLayout_contentSize, DensityUtils.sp2px(getContext(), 14));
        // The same pixel-to-sp round trip as the title size, here with a 14sp default.
        setContentTextSize(DensityUtils.px2sp(getContext(), contentSize));
        setContentTextColor(array.getColor(R.styleable.ListItemLayout_contentColor, ContextCompat.getColor(getContext(), R.color.list_item_content_color)));

        boolean contentVisibility = array.getBoolean(R.styleable.ListItemLayout_contentVisibility, true);

        if (!contentVisibility) {
            setContentTextVisible(View.GONE);
        }
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) mListItemContent.getLayoutParams();
        // The same LinearLayout parent requirement as for the title; the right margin is always
        // replaced, with 0 by default.
        contentLayoutParams.rightMargin = (int) array.getDimension(R.styleable.ListItemLayout_contentMarginRight, 0);
        setContentTextLayoutParams(contentLayoutParams);


        /**
         * 右侧箭头
         */
        boolean arrowVisibility = array.getBoolean(R.styleable.ListItemLayout_arrowIconVisibility, true);
        if (!arrowVisibility) {
            mListItemArrow.setVisibility(View.GONE);
        }

        //右侧箭头icon
        Drawable arrowIcon = array.getDrawable(R.styleable.ListItemLayout_arrowIcon);
        if (arrowIcon != null) {
            mListItemArrow.setImageDrawable(arrowIcon);
        }

        //右侧图片
        Drawable rightIcon = array.getDrawable(R.styleable.ListItemLayout_rightIcon);
        if (rightIcon != null) {
            mListItemRightIcon.setImageDrawable(rightIcon);
        }
        // The right icon needs only MarginLayoutParams, so any margin-supporting parent satisfies
        // the cast.
        ViewGroup.MarginLayoutParams rightIconLayoutParams = (ViewGroup.MarginLayoutParams) mListItemRightIcon.getLayoutParams();
        rightIconLayoutParams.rightMargin = (int) array.getDimension(R.styleable.ListItemLayout_rightIconMarginRight, 0);
        mListItemRightIcon.setLayoutParams(rightIconLayoutParams);

        boolean rightIconVisibility = array.getBoolean(R.styleable.ListItemLayout_rightIconVisibility, true);

        if (!rightIconVisibility) {
            mListItemRightIcon.setVisibility(View.GONE);
        }

        /**
         * 分割线
         */
        boolean lineVisibility = array.getBoolean(R.styleable.ListItemLayout_lineVisibility, true);
        if (!lineVisibility) {
            mLine.setVisibility(View.GONE);
        }

        // The divider must be a direct child of a RelativeLayout for this cast to succeed.
        RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) mLine.getLayoutParams();

        int lineHeight = array.getDimensionPixelOffset(R.styleable.ListItemLayout_lineHeight, 0);
        lineLayoutParams.leftMargin = array.getDimensionPixelOffset(R.styleable.ListItemLayout_lineMarginLeft, 0);
        lineLayoutParams.rightMargin = array.getDimensionPixelOffset(R.styleable.ListItemLayout_lineMarginRight, 0);

        // A zero or absent height keeps the height from the layout, whereas the margins above are
        // always replaced.
        if (lineHeight > 0) {
            lineLayoutParams.height = lineHeight;
        }
        mLine.setLayoutParams(lineLayoutParams);

        int lineColor = array.getColor(R.styleable.ListItemLayout_lineColor,
                ContextCompat.getColor(getContext(), R.color.divider_color));
        mLine.setBackgroundColor(lineColor);

        /**
         * 标题是否粗体
         */
        boolean titleBold = array.getBoolean(R.styleable.ListItemLayout_titleBold, false);
        // Fake bold thickens the glyph strokes through the paint instead of switching to a bold
        // typeface.
        mListItemTitle.getPaint().setFakeBoldText(titleBold);

        // The TypedArray must be recycled once every read is done, so no attribute may be read
        // after this line.
        array.recycle();
    }

    public void setLeftIcon(@DrawableRes int iconId) {
        // ContextCompat.getDrawable resolves the id against the current theme, and an unknown id
        // throws a resources exception.
        setLeftIcon(ContextCompat.getDrawable(getContext(), iconId));
    }

    /**
     * Setting an icon also makes it visible, undoing a hidden state set in XML or by
     * setLeftIconVisible.
     */
    public void setLeftIcon(Drawable drawable) {
        mListItemLeftIcon.setVisibility(View.VISIBLE);
        mListItemLeftIcon.setImageDrawable(drawable);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, not a boolean.
     */
    public void setLeftIconVisible(int visible) {
        mListItemLeftIcon.setVisibility(visible);
    }

    public ImageView getLeftIcon() {
        return mListItemLeftIcon;
    }

    public void setTitleText(@StringRes int resId) {
        setTitleText(getResources().getString(resId));
    }

    public void setTitleText(CharSequence text) {
        // Making the title visible here undoes an earlier hide.
        mListItemTitle.setVisibility(View.VISIBLE);
        mListItemTitle.setText(text);
    }

    /**
     * Uses the plain setTextSize, so size is in sp.
     */
    public void setTitleTextSize(int size) {
        mListItemTitle.setTextSize(size);
    }

    /**
     * Takes a color resource id, unlike setContentTextColor, which takes a resolved color int.
     */
    public void setTitleTextColor(@ColorRes int resId) {
        mListItemTitle.setTextColor(ContextCompat.getColor(getContext(), resId));
    }

    public CharSequence getTitleText() {
        return mListItemTitle.getText();
    }

    public void setContentText(CharSequence text) {
        mListItemContent.setVisibility(View.VISIBLE);
        mListItemContent.setText(text);
    }

    public void setContentText(@StringRes int resId) {
        setContentText(getResources().getString(resId));
    }

    public void setContentTextHint(CharSequence text) {
        mListItemContent.setVisibility(View.VISIBLE);
        mListItemContent.setHint(text);
    }

    public void setContentTextHintColor(@ColorInt int color) {
        mListItemContent.setHintTextColor(color);
    }

    public void setContentTextHint(@StringRes int resId) {
        setContentTextHint(getResources().getString(resId));
    }

    public void setContentTextSize(int size) {
        mListItemContent.setTextSize(size);
    }

    public void setContentTextColorRes(@ColorRes int resId) {
        mListItemContent.setTextColor(ContextCompat.getColor(getContext(), resId));
    }

    public void setContentTextColor(@ColorInt int color) {
        mListItemContent.setTextColor(color);
    }

    /**
     * The caller must pass LinearLayout params, matching the content view's parent as cast in
     * initAttrs.
     */
    public void setContentTextLayoutParams(LinearLayout.LayoutParams lp) {
        mListItemContent.setLayoutParams(lp);
    }

    public void setContentTextVisible(int visible) {
        mListItemContent.setVisibility(visible);
    }

    public CharSequence getContentText() {
        return mListItemContent.getText();
    }

    public void setRightIcon(@DrawableRes int iconId) {
        setRightIcon(ContextCompat.getDrawable(getContext(), iconId));
    }

    /**
     * Like setLeftIcon, this forces the icon visible even if XML hid it.
     */
    public void setRightIcon(Drawable drawable) {
        mListItemRightIcon.setVisibility(View.VISIBLE);
        mListItemRightIcon.setImageDrawable(drawable);
    }

    public void setRightIconVisible(int visible) {
        mListItemRightIcon.setVisibility(visible);
    }

    /**
     * Getters hand out the child views themselves, so callers can change them directly.
     */
    public ImageView getRightIcon() {
        return mListItemRightIcon;
    }

    public void setArrowIconVisible(int visible) {
        mListItemArrow.setVisibility(visible);
    }

    public RedDotView getRedDot() {
        return mRedDot;
    }

    public void setLineVisibility(int visibility) {
        mLine.setVisibility(visibility);
    }
}
