/*
 * Lets the user close the screen by dragging the wrapped pager past its ends: the whole layout
 * follows the finger and, on release, either slides off screen and finishes or snaps back. The
 * pager given to setViewPager drives every decision; without an adapter-backed ViewPager or
 * VerticalViewPager, dispatchTouchEvent passes events straight through. A drag's axis is locked on
 * its first move, and the pager type plus the current page decide whether that axis is taken over.
 * setSupportRightAndDown adds one cross-axis direction that works on any page. Closing runs
 * finishAnim, then finish, which asks OnFinishListener before ending the hosting Activity.
 */
package com.talreren.base.widget.viewpager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Description: 带viewpager的关闭页面的嵌套布局
 */

public class ViewPagerCloseLayout extends FrameLayout {
    private static final String TAG = ViewPagerCloseLayout.class.getSimpleName();

    /**
     * Half the measured width and height, set in onMeasure; a release past this distance closes
     * even without a fling.
     */
    private int mTouchSlopX;
    private int mTouchSlopY;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    /**
     * Decaying peak of the drag distance per axis, updated on each move; the release offset must
     * reach it, so a finger moving back toward its start cancels the close.
     */
    private float mLastDx;
    private float mLastDy;

    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int UP = 3;
    private static final int DOWN = 4;

    private int mDirection = NONE;

    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * When true, a right drag on a vertical pager or a down drag on a horizontal pager closes from
     * any page, not only from an edge page.
     */
    private boolean mSupportRightAndDown;
    private ViewGroup mViewPager;
    private VelocityTracker mVelocityTracker;
    private OnFinishListener mOnFinishListener;

    /**
     * Return true from onFinish to handle closing yourself; returning false, or setting no
     * listener, lets finish() end the hosting Activity.
     */
    public interface OnFinishListener {
        boolean onFinish();
    }

    public ViewPagerCloseLayout(Context context) {
        this(context, null);
    }

    public ViewPagerCloseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerCloseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fling thresholds in pixels per second, scaled for screen density; the maximum also caps
        // the velocity computed in dispatchTouchEvent.
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    public void setViewPager(ViewGroup viewPager) {
        this.mViewPager = viewPager;
    }

    public void setSupportRightAndDown(boolean supportRightAndDown) {
        mSupportRightAndDown = supportRightAndDown;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Taken from the spec sizes; for example, a 1080 px wide layout needs a drag over 540 px,
        // so 541 px, to close without a fling.
        mTouchSlopX = width / 2;
        mTouchSlopY = height / 2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int currentPager = 0;
        int size = 0;
        // Page position and page count are read again on every event, so the edge checks follow
        // page changes made during the gesture.
        if (mViewPager instanceof ViewPager && ((ViewPager) mViewPager).getAdapter() != null) {
            currentPager = ((ViewPager) mViewPager).getCurrentItem();
            size = ((ViewPager) mViewPager).getAdapter().getCount();
        } else if (mViewPager instanceof VerticalViewPager && ((VerticalViewPager) mViewPager).getAdapter() != null) {
            currentPager = ((VerticalViewPager) mViewPager).getCurrentItem();
            size = ((VerticalViewPager) mViewPager).getAdapter().getCount();
        } else {
            return super.dispatchTouchEvent(ev);
        }

        final int action = ev.getAction();
        // Obtained lazily and kept across events so the velocity covers the whole gesture; an
        // ACTION_DOWN reuses any tracker still held.
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        final VelocityTracker velocityTracker = mVelocityTracker;
        final int pointerId = ev.getPointerId(0);
        // Units of 1000 give pixels per second, the same unit as the fling thresholds; only the
        // pointer at index 0 is read.
        velocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
        float xVelocity = velocityTracker.getXVelocity(pointerId);
        float yVelocity = velocityTracker.getYVelocity(pointerId);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because this view's own translation shifts its
                // local coordinates while it follows the finger.
                mInitialMotionX = ev.getRawX();
                mInitialMotionY = ev.getRawY();
                mDirection = NONE;
                mLastDx = 0;
                mLastDy = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mInitialMotionX;
                float dy = ev.getRawY() - mInitialMotionY;
                // Example: after moves up to dx 100, mLastDx is 95; a jump back to 80 gives
                // max(80, 95) - 5 = 90, so releasing at 80 fails the dx2 >= mLastDx test and the
                // view snaps back. Slow, steady moves keep it about 5 px behind the finger.
                mLastDx = Math.max(Math.abs(dx), mLastDx) - 5;
                mLastDy = Math.max(Math.abs(dy), mLastDy) - 5;
                // The axis is chosen once per gesture, on the first move with any offset; equal
                // |dx| and |dy| count as vertical, and a zero offset leaves NONE.
                if (mDirection == NONE) {
                    if (Math.abs(dx) > Math.abs(dy)) {
                        if (dx > 0) {
                            mDirection = RIGHT;
                        } else if (dx < 0) {
                            mDirection = LEFT;
                        }
                    } else {
                        if (dy > 0) {
                            mDirection = DOWN;
                        } else if (dy < 0) {
                            mDirection = UP;
                        }
                    }
                }
                // Returning true consumes the move, so the pager never sees it and does not
                // scroll. The translation is not clamped, so the layout can cross back past its
                // start.
                if (mViewPager instanceof VerticalViewPager) {
                    if (mDirection == RIGHT && mSupportRightAndDown) {
                        setTranslationX(dx);
                        return true;
                    }
                    if (mDirection == DOWN && currentPager == 0) {
                        setTranslationY(dy);
                        return true;
                    }
                    if (mDirection == UP && currentPager == size - 1) {
                        setTranslationY(dy);
                        return true;
                    }
                } else if (mViewPager instanceof ViewPager) {
                    if (mDirection == DOWN && mSupportRightAndDown) {
                        setTranslationY(dy);
                        return true;
                    }
                    if (mDirection == RIGHT && currentPager == 0) {
                        setTranslationX(dx);
                        return true;
                    }
                    if (mDirection == LEFT && currentPager == size - 1) {
                        setTranslationX(dx);
                        return true;
                    }
                }
                // Any other direction or page falls through here, so the pager scrolls normally.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx2 = ev.getRawX() - mInitialMotionX;
                float dy2 = ev.getRawY() - mInitialMotionY;
                if (mViewPager instanceof VerticalViewPager) {
                    if (mDirection == RIGHT && mSupportRightAndDown) {
                        // Closing needs the release to be on the drag side and not behind the
                        // decaying peak, and also either past half the size or faster than the
                        // minimum fling in either direction.
                        if (dx2 > 0 && dx2 >= mLastDx && (dx2 > mTouchSlopX || Math.abs(xVelocity) > mMinFlingVelocity)) {
                            finishAnim(false, true);
                        } else {
                            // The snap back resets both axes and consumes the release, so children
                            // do not receive it.
                            setTranslationX(0);
                            setTranslationY(0);
                            return true;
                        }
                    } else if (mDirection == DOWN && currentPager == 0) {
                        if (dy2 > 0 && dy2 >= mLastDy && (dy2 > mTouchSlopY || Math.abs(yVelocity) > mMinFlingVelocity)) {
                            finishAnim(true, true);
                        } else {
                            setTranslationX(0);
                            setTranslationY(0);
                            return true;
                        }
                    } else if (mDirection == UP && currentPager == size - 1) {
                        if (dy2 < 0 && -dy2 >= mLastDy && (-dy2 > mTouchSlopY || Math.abs(yVelocity) > mMinFlingVelocity)) {
                            finishAnim(true, false);
                        } else {
                            setTranslationX(0);
                            setTranslationY(0);
                            return true;
                        }
                    }
                } else if (mViewPager instanceof ViewPager) {
                    if (mDirection == DOWN && mSupportRightAndDown) {
                        if (dy2 > 0 && dy2 >= mLastDy && (dy2 > mTouchSlopY || Math.abs(yVelocity) > mMinFlingVelocity)) {
                            finishAnim(true, true);
                        } else {
                            setTranslationX(0);
                            setTranslationY(0);
                            return true;
                        }
                    } else if (mDirection == RIGHT && currentPager == 0) {
                        if (dx2 > 0 && dx2 >= mLastDx && (dx2 > mTouchSlopX || Math.abs(xVelocity) > mMinFlingVelocity)) {
                            finishAnim(false, true);
                        } else {
                            setTranslationX(0);
                            setTranslationY(0);
                            return true;
                        }
                    } else if (mDirection == LEFT && currentPager == size - 1) {
                        if (dx2 < 0 && -dx2 >= mLastDx && (-dx2 > mTouchSlopX || Math.abs(xVelocity) > mMinFlingVelocity)) {
                            finishAnim(false, false);
                        } else {
                            setTranslationX(0);
                            setTranslationY(0);
                            return true;
                        }
                    }
                }
                // Reached after a close animation has started or when no edge gesture was active.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void finishAnim(boolean isVertical, boolean plus) {
        // isVertical picks the axis and plus the sign. Example: finishAnim(true, false) animates
        // translationY to -measuredHeight and translationX to 0, sliding the layout up off screen
        // over 300 ms.
        animate().translationX((isVertical ? 0 : getMeasuredWidth()) * (plus ? 1 : -1))
                .translationY((isVertical ? getMeasuredHeight() : 0) * (plus ? 1 : -1))
                .setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel also finishes, so an interrupted slide still closes the screen.
                finish();
            }
        }).start();
    }

    private void finish() {
        // If the listener declines and the context is not an Activity, nothing is closed and the
        // layout keeps its translation.
        if (mOnFinishListener == null || !mOnFinishListener.onFinish()) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }
}
