/*
 * A PopupWindow that shows a text bubble with a small arrow above or below an anchor view,
 * optionally dismissing itself after a set number of seconds. Builder collects sizes, converting
 * dp to px as each setter runs, plus colors and behavior; build() creates the popup, which keeps
 * the builder and reads it again later. Construction builds a vertical layout of text and arrow,
 * measures it once and caches the popup and arrow sizes. show() combines those sizes with the
 * anchor's window position so the arrow sits under or over the anchor's horizontal center, then
 * starts the countdown, which dismiss() cancels. The arrow is tinted with the gradient color
 * sampled at its own position.
 */
package com.talreren.business.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.business.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.utils.ImageLoaderUtil;
import com.talreren.gradle.plugin.instrument.ShadowPopupWindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import me.yintaibing.universaldrawable.UniversalDrawableFactory;

/**
 * 定时消失popup view
 * 继承原生Popup，不添加任何外层容器，直接显示在特定view的上方或下方
 */
public class AutoDismissPopup extends PopupWindow {
    /**
     * PopUp 显示在目标view上方，箭头在下
     */
    public static final int LOCATION_UP = 2;
    /**
     * PopUp 显示在目标view下方，箭头在上
     */
    public static final int LOCATION_DOWN = 4;

    // 默认渐变色开始结束颜色
    private int mBackgroundStartColor = 0xFFB06CEF;
    /**
     * These defaults are overwritten in createTextView from the builder; they must be set before
     * calArrowColor reads them.
     */
    private int mBackgroundEndColor = 0xFF8070F1;
    private int mArrowStartColor = 0xFFB06CEF;
    private int mArrowEndColor = 0xFF8070F1;
    /**
     * Applied to the arrow view as a whole, apart from the opaque tint color computed by getColor.
     */
    private float mArrowAlpha;

    private Context mContext;
    private Builder mBuilder;

    /**
     * Created only when autoDismissSecond is not 0; otherwise it stays null and startCountDown
     * does nothing.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * These are filled by the measure in setContentView and read later by calArrowColor and show,
     * so both depend on the content having been built first.
     */
    private int popupHeight;
    private int popupWidth;
    private int arrowWidth;

    private AutoDismissPopup() {
    }

    private AutoDismissPopup(Builder builder) {
        super(builder.context);
        this.mBuilder = builder;
        this.mContext = this.mBuilder.context;
        init();
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void init() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        // The content view is built before the timer, and createTextView copies the builder colors
        // as part of building it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView();

        if (mBuilder.autoDismissSecond != 0) {
            // Seconds become milliseconds: 3 gives a 3000 ms countdown. The 1000 ms tick interval
            // only drives the empty onTick.
            mCountDownTimer = new CountDownTimer(mBuilder.autoDismissSecond * 1000, 1000L) {

                @Override
                public void onFinish() {
                    // Dismissal happens only for an Activity context that is neither finishing nor
                    // destroyed; with any other context the timer ends without dismissing.
                    if (mContext instanceof Activity) {
                        if (((Activity) mContext).isFinishing()) {
                            return;
                        }
                        if (((Activity) mContext).isDestroyed()) {
                            return;
                        }
                        ShadowPopupWindow.dismiss(AutoDismissPopup.this);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            };
        }

    }

    private void setContentView() {
        LinearLayout contentView = new LinearLayout(mContext);
        contentView.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(lp);
        contentView.setGravity(Gravity.CENTER);

        TextView textView = createTextView();
        ImageView arrow = createArrowView();

        // With LOCATION_DOWN the arrow comes first, above the text; otherwise it sits below the
        // text.
        if (mBuilder.location == LOCATION_DOWN) {
            contentView.addView(arrow);
            contentView.addView(textView);
        } else {
            contentView.addView(textView);
            contentView.addView(arrow);
        }

        setContentView(contentView);

        // 获取宽高
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measuring before showing gives the sizes that show needs for its offsets. With an
        // unspecified spec the width is capped only by the text's max width.
        this.popupHeight = contentView.getMeasuredHeight();
        this.popupWidth = contentView.getMeasuredWidth();
        this.arrowWidth = arrow.getMeasuredWidth();

        // calArrowColor divides by popupWidth and uses arrowWidth, so the tint must follow the
        // measure; it also relies on the arrow colors set inside createTextView.
        arrow.setColorFilter(calArrowColor());
        arrow.setAlpha(mArrowAlpha);
    }

    private TextView createTextView() {
        TextView textView = new TextView(mContext);
        // The default of Integer.MAX_VALUE leaves the width uncapped.
        textView.setMaxWidth(mBuilder.maxWidth);
        textView.setPadding(mBuilder.textPaddingLeft, mBuilder.textPaddingTop, mBuilder.textPaddingRight, mBuilder.textPaddingBottom);

        // Builder width and height are already in px; both default to WRAP_CONTENT.
        LinearLayout.LayoutParams tvParms = new LinearLayout.LayoutParams(mBuilder.width, mBuilder.height);
        textView.setLayoutParams(tvParms);

        textView.setText(mBuilder.message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.textSize);
        textView.setTextColor(mBuilder.textColor);
        // Adds 1 px to each line and multiplies the spacing by 1.25.
        textView.setLineSpacing(1, 1.25f);
        textView.getPaint().setFakeBoldText(mBuilder.textBold);

        View.OnClickListener clickListener;
        // With dismissOnClick, the user listener (if any) runs first and the popup then closes;
        // without it the user listener is passed on directly and may be null.
        if (mBuilder.dismissOnClick) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBuilder.clickListener != null) {
                        mBuilder.clickListener.onClick(v);
                    }
                    ShadowPopupWindow.dismiss(AutoDismissPopup.this);
                }
            };
        } else {
            clickListener = mBuilder.clickListener;
        }

        mBackgroundStartColor = mBuilder.backgroundStartColor;
        mBackgroundEndColor = mBuilder.backgroundEndColor;
        mArrowAlpha = mBuilder.arrowAlpha;
        // -1 means the arrow follows the background colors; since -1 is also opaque white
        // (0xFFFFFFFF), passing white has the same effect.
        if (mBuilder.arrowStartColor == -1) {
            mArrowStartColor = mBackgroundStartColor;
        } else {
            mArrowStartColor = mBuilder.arrowStartColor;
        }
        if (mBuilder.arrowEndColor == -1) {
            mArrowEndColor = mBackgroundEndColor;
        } else {
            mArrowEndColor = mBuilder.arrowEndColor;
        }

        ViewsUtil.preventRepeatedClicks(textView, clickListener);

        // The text view's background is a gradient from the background start color to the end
        // color, with the builder radius.
        UniversalDrawableFactory.createStateless()
                .shape(1)
                .radius(mBuilder.radius)
                .fillMode(2)
                .colorGradient(
                        mBackgroundStartColor,
                        mBackgroundEndColor
                )
                .linearGradientOrientation(0)
                .asBackground(textView);

        return textView;
    }

    private ImageView createArrowView() {
        ImageView arrow = new ImageView(mContext);
        LinearLayout.LayoutParams ivParms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        arrow.setImageResource(R.drawable.icon_common_tip_window_arrow);

        if (mBuilder.location == LOCATION_DOWN) {
            // The arrow drawable is turned 180 degrees when it sits above the text.
            arrow.setRotation(180);
        } else {
            arrow.setRotation(0);
        }

        ivParms.gravity = mBuilder.arrowGravity;
        // The margin is applied only on the side named by the gravity; CENTER or any other gravity
        // ignores arrowMargin.
        if (mBuilder.arrowGravity == Gravity.START) {
            ivParms.setMarginStart(mBuilder.arrowMargin);
        } else if (mBuilder.arrowGravity == Gravity.END) {
            ivParms.setMarginEnd(mBuilder.arrowMargin);
        }

        arrow.setLayoutParams(ivParms);
        return arrow;
    }

    /**
     * 计算箭头的画笔颜色
     *
     * @return 返回画笔颜色
     */
    private int calArrowColor() {
        // Finds the span the arrow covers as fractions of the popup width and samples the color at
        // its midpoint. With popupWidth 200, arrowWidth 20 and START margin 10, that is 0.05 to
        // 0.15, sampled at 0.1. CENTER and any other gravity always sample at 0.5.
        float startFraction;
        float endFraction;
        switch (mBuilder.arrowGravity) {
            case Gravity.START:
                startFraction = (float) mBuilder.arrowMargin / popupWidth;
                endFraction = (float) (mBuilder.arrowMargin + arrowWidth) / popupWidth;
                break;
            case Gravity.END:
                startFraction = 1 - (float) (mBuilder.arrowMargin + arrowWidth) / popupWidth;
                endFraction = 1 - (float) mBuilder.arrowMargin / popupWidth;
                break;
            case Gravity.CENTER:
                startFraction = 0.5f - ((float) arrowWidth / 2) / popupWidth;
                endFraction = 0.5f + ((float) arrowWidth / 2) / popupWidth;
                break;
            default:
                startFraction = 0.5f;
                endFraction = 0.5f;
                break;
        }
        return getColor((startFraction + endFraction) / 2);
    }

    /**
     * Blends each channel linearly from the arrow start color to the end color, adding 0.5 before
     * the int cast. Red 0xB0 (176) to 0x80 (128) at fraction 0.1 gives (int)(176 - 4.8 + 0.5) =
     * 171. Alpha is forced to 255.
     */
    public int getColor(float fraction) {
        int red = Color.red(mArrowStartColor);
        int blue = Color.blue(mArrowStartColor);
        int green = Color.green(mArrowStartColor);
        int redDest = Color.red(mArrowEndColor);
        int blueDest = Color.blue(mArrowEndColor);
        int greenDest = Color.green(mArrowEndColor);

        red = (int) (red + ((redDest - red) * fraction + 0.5));
        green = (int) (green + ((greenDest - green) * fraction + 0.5));
        blue = (int) (blue + ((blueDest - blue) * fraction + 0.5));

        return Color.argb(255, red, green, blue);
    }

    public void show(View anchor) {
        // The popup is not shown when ImageLoaderUtil.targetAvailable rejects the anchor, and the
        // countdown is not started either.
        if (!ImageLoaderUtil.targetAvailable(anchor)) {
            return;
        }

        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        // Measured sizes are used, so the anchor should already have been laid out; otherwise its
        // width and height read as 0.
        int viewWidth = anchor.getMeasuredWidth();
        int viewHeight = anchor.getMeasuredHeight();

        int xOff = 0;

        switch (mBuilder.arrowGravity) {
            case Gravity.START:
                // Places the arrow's center on the anchor's center: the popup starts arrowMargin
                // plus half an arrow left of that center.
                xOff = location[0] + viewWidth / 2 - arrowWidth / 2 - mBuilder.arrowMargin; // 适当向左偏移
                break;
            case Gravity.END:
                // The popup's right edge ends arrowMargin plus half an arrow right of the anchor
                // center, so the arrow near that edge is centered on the anchor.
                xOff = location[0] + viewWidth / 2 - (popupWidth - arrowWidth / 2 - mBuilder.arrowMargin); // 适当向右偏移
                break;
            case Gravity.CENTER:
                xOff = location[0] + viewWidth / 2 - popupWidth / 2;
                break;
        }

        int yOff = 0;
        switch (mBuilder.location) {
            case LOCATION_UP:
                // The popup's bottom edge sits space px above the anchor's top edge.
                yOff = location[1] - popupHeight - mBuilder.space;
                break;
            case LOCATION_DOWN:
                // The popup's top edge sits space px below the anchor's bottom edge.
                yOff = location[1] + viewHeight + mBuilder.space;
                break;
            default:
                break;
        }

        // With NO_GRAVITY the offsets count from the window's top-left corner, which matches the
        // coordinates from getLocationInWindow.
        showAtLocation(anchor, Gravity.NO_GRAVITY, xOff, yOff);

        startCountDown();
    }

    private void startCountDown() {
        if (mBuilder.autoDismissSecond == 0 || mCountDownTimer == null) {
            return;
        }
        mCountDownTimer.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here keeps onFinish from firing after a manual dismiss or a dismiss on click.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Source-retention marker on setLocation's parameter; the compiler discards it, so nothing
     * checks the value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Location {
    }

    /**
     * Fields hold px values from the dp setters; the popup keeps this builder, so later changes to
     * location, arrowGravity, arrowMargin or space still affect show.
     */
    public static final class Builder {
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int maxWidth = Integer.MAX_VALUE;
        String message;
        int textSize = 14;
        int textColor = Color.WHITE;
        int backgroundStartColor = 0xFFB06CEF;
        int backgroundEndColor = 0xFF8070F1;
        /**
         * -1 means use the matching background color.
         */
        int arrowStartColor = -1;
        int arrowEndColor = -1;
        float arrowAlpha = 1;
        /**
         * These initializers convert through the application context, so BaseApplication must
         * already have a context when a Builder is created.
         */
        int textPaddingLeft = dp2px(10);
        int textPaddingTop = dp2px(10);
        int textPaddingRight = dp2px(10);
        int textPaddingBottom = dp2px(10);
        int radius = dp2px(4);
        int location = LOCATION_UP;
        int arrowGravity = Gravity.CENTER;
        int arrowMargin = 0;
        /**
         * 弹窗和目标view的距离
         */
        int space = dp2px(8);
        /**
         * 0 means no automatic dismissal; any other value is a count of seconds.
         */
        int autoDismissSecond = 0;
        View.OnClickListener clickListener;
        boolean dismissOnClick;
        Context context;
        boolean textBold = false;

        private Builder() {
        }

        Builder(Context context) {
            this.context = context;
        }

        static int dp2px(float dp) {
            return DensityUtils.dp2px(BaseApplication.getContext(), dp);
        }

        public Builder setWidth(int width) {
            this.width = dp2px(width);
            return this;
        }

        public Builder setHeight(int height) {
            this.height = dp2px(height);
            return this;
        }

        public Builder setMaxWidth(int width) {
            this.maxWidth = dp2px(width);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageResId) {
            this.message = BaseApplication.getContext().getString(messageResId);
            return this;
        }

        /**
         * Stored as is and applied in sp, not converted to px.
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setBackgroundColor(int startColor, int endColor) {
            this.backgroundStartColor = startColor;
            this.backgroundEndColor = endColor;
            return this;
        }

        public Builder setArrowBackgroundColor(int startColor, int endColor) {
            this.arrowStartColor = startColor;
            this.arrowEndColor = endColor;
            return this;
        }

        public Builder setArrowAlpha(float alpha) {
            this.arrowAlpha = alpha;
            return this;
        }

        public Builder setTextPadding(int padding) {
            this.textPaddingLeft = dp2px(padding);
            this.textPaddingTop = dp2px(padding);
            this.textPaddingRight = dp2px(padding);
            this.textPaddingBottom = dp2px(padding);
            return this;
        }

        public Builder setTextPadding(int vertical, int horizontal) {
            this.textPaddingLeft = dp2px(horizontal);
            this.textPaddingTop = dp2px(vertical);
            this.textPaddingRight = dp2px(horizontal);
            this.textPaddingBottom = dp2px(vertical);
            return this;
        }

        public Builder setTextPadding(int left, int top, int right, int bottom) {
            this.textPaddingLeft = dp2px(left);
            this.textPaddingTop = dp2px(top);
            this.textPaddingRight = dp2px(right);
            this.textPaddingBottom = dp2px(bottom);
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = dp2px(radius);
            return this;
        }

        public Builder setLocation(@Location int location) {
            this.location = location;
            return this;
        }

        /**
         * Gravity is expected to be Gravity.START, END or CENTER; the margin is given in dp and
         * stored in px.
         */
        public Builder setArrowMargin(int gravity, int margin) {
            this.arrowGravity = gravity;
            this.arrowMargin = dp2px(margin);
            return this;
        }

        public Builder setAutoDismissSecond(int autoDismissSecond) {
            this.autoDismissSecond = autoDismissSecond;
            return this;
        }

        public Builder setSpace(int space) {
            this.space = dp2px(space);
            return this;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setTextBold() {
            this.textBold = true;
            return this;
        }

        public AutoDismissPopup build() {
            // Each call builds a new popup whose content reflects the builder as it is now.
            return new AutoDismissPopup(this);
        }
    }
}
