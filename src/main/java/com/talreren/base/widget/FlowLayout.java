/*
 * Arranges child views left to right and can fill itself with styled TextView tags built from
 * strings or TagBean entries. In multi-line mode children wrap to new lines; in single-line mode
 * the loop stops at the first child that does not fit. The constructor reads the mode, spacings
 * and a maximum ems limit from XML attributes. The setters only assign fields and do not request a
 * new layout. onMeasure and onLayout walk the children with the same wrap rule and spacing, and
 * onLayout uses the sizes measured by the last onMeasure pass.
 */
package com.talreren.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.base.R;
import com.talreren.base.util.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class FlowLayout extends ViewGroup {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * 多行
     */
    public static final int TYPE_FLOW = 0;
    /**
     * 仅一行可显示，超出隐藏
     */
    public static final int TYPE_SINGLE = 1;

    /**
     * Holds TYPE_FLOW or TYPE_SINGLE; the measure and layout loops test only for TYPE_FLOW, so any
     * other value behaves like TYPE_SINGLE.
     */
    private int mType;

    /**
     * Gaps in pixels kept as floats; the int position counters truncate after each addition, e.g.
     * used 10 + child 50 + gap 10.5 = 70.5 becomes 70.
     */
    private float mHorizontalSpace;
    private float mVerticalSpace;
    /**
     * 0 or Integer.MAX_VALUE means no limit; any other value makes each generated tag a single
     * ellipsized line of at most that many ems.
     */
    private int textViewMaxEms = Integer.MAX_VALUE;
    private int textViewHPadding;
    private int textViewVPadding;

    public FlowLayout(Context context) {
        this(context, null);
        init();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Missing attributes fall back to the flow mode, 4dp gaps and no ems limit.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        mType = ta.getInt(R.styleable.FlowLayout_type, TYPE_FLOW);
        mHorizontalSpace = ta.getDimension(R.styleable.FlowLayout_horizontalSpace, DensityUtils.dp2px(getContext(), 4.0F));
        mVerticalSpace = ta.getDimension(R.styleable.FlowLayout_verticalSpace, DensityUtils.dp2px(getContext(), 4.0F));
        textViewMaxEms = ta.getInt(R.styleable.FlowLayout_textViewMaxEms, Integer.MAX_VALUE);
        init();
        ta.recycle();
    }

    public void setType(@Type int type) {
        mType = type;
    }

    public void setHorizontalSpace(int spacing) {
        mHorizontalSpace = spacing;
    }

    public void setVerticalSpace(int spacing) {
        mVerticalSpace = spacing;
    }

    /**
     * Sets the inner padding of generated tags to 8dp horizontally and 3dp vertically, converted
     * to pixels for the current density.
     */
    private void init() {
        textViewHPadding = DensityUtils.dp2px(getContext(), 8.0F);
        textViewVPadding = DensityUtils.dp2px(getContext(), 3.0F);
    }

    /**
     * 添加子视图
     */
    public void addList(List<String> dataSource) {
        // A null or empty list returns early, so the tags already shown stay in place rather than
        // being cleared.
        if (null == dataSource || dataSource.isEmpty()) {
            return;
        }

        removeAllViews();
        for (String item : dataSource) {
            TextView tv = new TextView(getContext());
            setTextViewStyle(tv);
            tv.setText(item);
            // onMeasure reads only width and height from these params, so the LinearLayout type is
            // enough for this parent.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(tv, params);
        }
    }

    public void addCustomList(List<TagBean> dataSource) {
        if (null == dataSource || dataSource.isEmpty()) {
            return;
        }

        removeAllViews();
        for (TagBean item : dataSource) {
            TextView tv = new TextView(getContext());
            setTextViewCustomStyle(tv, item);
            tv.setText(item.tagName);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(tv, params);
        }
    }

    /**
     * Same styling as setTextViewStyle, except that the text color and background come from the
     * given TagBean instead of resources.
     */
    private void setTextViewCustomStyle(TextView tv, TagBean t) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(textViewHPadding, textViewVPadding, textViewHPadding, textViewVPadding);
        tv.setTextColor(t.tagColor);
        tv.setBackground(t.tagBgRes);
        // Applies the ems cap only when a real limit was configured; otherwise tags take their
        // full text width.
        if (textViewMaxEms != 0 && textViewMaxEms != Integer.MAX_VALUE) {
            tv.setMaxEms(textViewMaxEms);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setLines(1);
        }
    }

    private void setTextViewStyle(TextView tv) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(textViewHPadding, textViewVPadding, textViewHPadding, textViewVPadding);
        tv.setTextColor(getContext().getResources().getColor(R.color.flow_item_text_color));
        tv.setBackground(getContext().getResources().getDrawable(R.drawable.flow_label_bg));
        if (textViewMaxEms != 0 && textViewMaxEms != Integer.MAX_VALUE) {
            tv.setMaxEms(textViewMaxEms);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setLines(1);
        }
    }

    /**
     * Per-tag data for addCustomList: tagColor is passed straight to setTextColor as a color
     * value, and tagBgRes is used as the background drawable.
     */
    public static class TagBean {

        public String tagName;

        public int tagColor;

        public Drawable tagBgRes;

        public TagBean() {
        }

        public TagBean(String tagName, int tagColor, Drawable tagBgRes) {
            this.tagName = tagName;
            this.tagColor = tagColor;
            this.tagBgRes = tagBgRes;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a desired size of 0, resolveSize returns the spec size only for an exact spec
        // (match_parent or a fixed width); for at-most and unspecified specs it returns 0.
        int widthSize = resolveSize(0, widthMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int childCount = getChildCount();

        int widthUsed = paddingLeft;
        int heightUsed = paddingTop;
        int maxLineHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Children are measured against the parent spec minus padding, so a wrap_content tag
            // is capped at the content width.
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, lp.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, lp.height);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            maxLineHeight = Math.max(childHeight, maxLineHeight);

            // A child wraps when its right edge plus right padding would pass the width; e.g.
            // width 300, padding 10, used 250, child 50: 250+50+10=310>300, so it moves to the
            // next line at paddingLeft.
            if (widthUsed + childWidth + paddingRight > widthSize) {
                if (mType == TYPE_FLOW) {
                    widthUsed = paddingLeft;
                    heightUsed += (maxLineHeight + mVerticalSpace);
                    maxLineHeight = childHeight;
                } else {
                    // Single-line mode stops at the first child that does not fit; later children
                    // are not measured in this pass.
                    break;
                }
            }

            // the wrapped child starts the new line, so its width counts too
            widthUsed += (childWidth + mHorizontalSpace);
        }
        // The loop adds line heights only when it wraps, so the last line's height is added here.
        heightUsed += maxLineHeight;

        // Width stays at the resolved value, while height is the total of the lines plus bottom
        // padding, limited by the height spec.
        setMeasuredDimension(widthSize, resolveSize(heightUsed + paddingBottom, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int childCount = getChildCount();

        int childLeft = paddingLeft;
        int childTop = paddingTop;
        int maxLineHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            maxLineHeight = Math.max(childHeight, maxLineHeight);

            // Repeats the onMeasure wrap test with the actual laid-out width so that the positions
            // match the measured height.
            if (childLeft + childWidth + paddingRight > width) {
                if (mType == TYPE_FLOW) {
                    childLeft = paddingLeft;
                    childTop += (maxLineHeight + mVerticalSpace);
                    maxLineHeight = childHeight;
                } else {
                    // Children after the break are not laid out in this pass.
                    break;
                }
            }

            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            childLeft += (childWidth + mHorizontalSpace);
        }

    }
}
