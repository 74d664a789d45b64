/*
 * Full-screen loading placeholder: a FrameLayout with a background drawable and two copies of one
 * image that slide left in a continuous loop while the view is shown. setVisibility controls the
 * animation. On VISIBLE it builds and starts fresh translate animations, and on GONE or INVISIBLE
 * it cancels them. After setClipRadius, both draw and dispatchDraw wrap their drawing in the round
 * clip that ViewClipper prepares for the view's current size.
 */
package com.talreren.live.live_base;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talreren.common.R;
import io.agora.render.ViewClipper;

public class LiveLoadingView extends FrameLayout {

    private ImageView loading1;
    private ImageView loading2;
    /**
     * Null until startProgress first runs, and set back to null whenever the view is hidden.
     */
    private AnimationSet animationSet;
    private AnimatorSet animatorSet;
    /**
     * Corner radii handed to ViewClipper.prepareRoundClip; clipping is applied only when both this
     * and mViewClipper are non-null.
     */
    private float[] mClipRadius;
    private ViewClipper mViewClipper;

    public LiveLoadingView(Context context) {
        super(context);
        init();
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors; both children use WRAP_CONTENT and the same drawable, so
     * they measure the same size, which the edge-to-edge slide in startProgress relies on.
     */
    private void init() {
        setBackgroundResource(R.drawable.zalive_loading_bg);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loading1 = new ImageView(getContext());
        LayoutParams hItemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        loading1.setLayoutParams(hItemParams);
        //FIT_START 保持比例，FIT_XY会发生拉伸
        loading1.setScaleType(ImageView.ScaleType.FIT_START);
        loading1.setImageResource(R.drawable.zalive_loading_ani);

        loading2 = new ImageView(getContext());
        LayoutParams hItemParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        loading2.setScaleType(ImageView.ScaleType.FIT_START);
        loading2.setImageResource(R.drawable.zalive_loading_ani);
        loading2.setLayoutParams(hItemParams2);
        // loading2 is added second, so it draws above loading1 wherever they overlap.
        addView(loading1);
        addView(loading2);
    }

    /**
     * RELATIVE_TO_SELF values are fractions of each image's own width: for a 300 px image,
     * loading1 moves from x 0 to -300 while loading2 moves from +300 to 0, both over 5000 ms at
     * constant speed, so loading2 trails directly behind loading1 and each restart repeats the
     * same picture.
     */
    private void startProgress() {

        TranslateAnimation ta1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        ta1.setDuration(5000);
        ta1.setRepeatMode(Animation.RESTART);
        ta1.setRepeatCount(Animation.INFINITE);
        ta1.setInterpolator(new LinearInterpolator());

        TranslateAnimation ta2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        ta2.setDuration(5000);
        ta2.setRepeatMode(Animation.RESTART);
        ta2.setRepeatCount(Animation.INFINITE);
        ta2.setInterpolator(new LinearInterpolator());

        // Each call creates new animations and a new set, replacing any earlier ones, so a
        // repeated VISIBLE restarts the loop from its start.
        loading1.setAnimation(ta1);
        loading2.setAnimation(ta2);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(ta1);
        animationSet.addAnimation(ta2);
        animationSet.start();
    }

    /**
     * super runs first, so the visibility change takes effect before the animation is started or
     * cancelled.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startProgress();
        } else if (visibility == View.GONE || visibility == View.INVISIBLE){
            if (animationSet != null) {
                animationSet.cancel();
                animationSet = null;
            }
        }
    }

    /**
     * 圆角半径
     */
    public void setClipRadius(float[] clipRadius) {
        // A null array switches clipping off, because the draw paths check mClipRadius, even
        // though a new clipper is still created here.
        this.mClipRadius = clipRadius;
        mViewClipper = new ViewClipper(false);
    }

    /**
     * Brackets child drawing with the clip; prepareRoundClip is rerun on every pass with getWidth
     * and getHeight, so size changes are picked up.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mClipRadius != null && mViewClipper != null) {
            ViewClipper.prepareRoundClip(mViewClipper, 0, 0, getWidth(), getHeight(), mClipRadius);
            mViewClipper.doBeforeDraw(canvas);
        }
        super.dispatchDraw(canvas);
        if (mClipRadius != null && mViewClipper != null) {
            mViewClipper.doAfterDraw(canvas);
        }
    }

    /**
     * Same bracketing around the full draw, which also covers the background drawable, with the
     * clip box running from (0,0) to the current size.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mClipRadius != null && mViewClipper != null) {
            ViewClipper.prepareRoundClip(mViewClipper, 0, 0, getWidth(), getHeight(), mClipRadius);
            mViewClipper.doBeforeDraw(canvas);
        }
        super.draw(canvas);
        if (mClipRadius != null && mViewClipper != null) {
            mViewClipper.doAfterDraw(canvas);
        }
    }
}
