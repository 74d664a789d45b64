// Stand-in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout (pull-to-refresh library, not served by any registry).
package com.lcodecore.tkrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.processor.IDecorator;

/**
 * A layout around one scrolling view (the target: the first child from XML, or the one given to
 * {@link #setTargetView}). Pulled down at its top it shows the header and, once pulled past the
 * header height, refreshes; pulled up at its bottom it shows the footer and loads more. The
 * listener's onRefresh / onLoadMore start the work and finishRefreshing() / finishLoadmore() end
 * it. Where refresh or load-more is off, the content only stretches (over-scroll) and springs back.
 * The layout reports every step to its own on* methods, which pass it on to the listener, so a
 * subclass can hook them. Sizes given to the setters are in dp.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4, FINISHING = 5;
    private static final long ANIM_DURATION = 250;

    protected boolean enableRefresh = true;
    protected boolean enableLoadmore = true;
    private boolean enableOverScroll = true;
    private boolean overScrollTopShow = true;
    private boolean overScrollBottomShow = true;
    private boolean showRefreshingWhenOverScroll;
    private boolean showLoadingWhenOverScroll;
    private boolean enableKeepIView = true;
    private boolean floatRefresh;
    private boolean autoLoadMore;
    private boolean hideFootView;
    private float maxHeadHeight, headHeight, maxBottomHeight, bottomHeight, overScrollHeight;

    private final FrameLayout headerContainer;
    private final FrameLayout footerContainer;
    private FrameLayout extraHeaderContainer;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private View targetView;
    private RefreshListenerAdapter listener;
    private IDecorator decorator = new PullDecorator();
    private final int touchSlop;

    private int state = IDLE;
    /** The current pull only stretches the content (its action is off). */
    private boolean overScrolling;
    /** Content offset in pixels: above 0 pulled down, below 0 pulled up. */
    private float offset;
    private ValueAnimator animator;

    private final ViewTreeObserver.OnScrollChangedListener autoLoadWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Auto load-more: the target was scrolled to its very end (and can scroll at all).
            if (autoLoadMore && enableLoadmore && state == IDLE && targetView != null
                    && targetView.canScrollVertically(-1) && !targetView.canScrollVertically(1)) {
                beginLoadMore();
            }
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headHeight = dp(60);
        maxHeadHeight = dp(120);
        bottomHeight = dp(50);
        maxBottomHeight = dp(120);
        overScrollHeight = dp(80);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerContainer = new FrameLayout(context);
        addView(headerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) maxHeadHeight, Gravity.TOP));
        footerContainer = new FrameLayout(context);
        addView(footerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) maxBottomHeight, Gravity.BOTTOM));
        moveTo(0);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (targetView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerContainer && child != footerContainer && child != extraHeaderContainer) {
                    targetView = child;
                    break;
                }
            }
        }
        keepPullViewsOnTop();
    }

    private void keepPullViewsOnTop() {
        headerContainer.bringToFront();
        footerContainer.bringToFront();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(autoLoadWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(autoLoadWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int extra = extraHeaderHeight();
        if (extra > 0 && targetView != null) {
            // The target takes the room below the extra header.
            int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - extra);
            targetView.measure(MeasureSpec.makeMeasureSpec(targetView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int extra = extraHeaderHeight();
        if (extra > 0 && targetView != null) {
            int targetTop = targetView.getTop() + extra;
            targetView.layout(targetView.getLeft(), targetTop, targetView.getRight(), targetTop + targetView.getMeasuredHeight());
        }
    }

    private int extraHeaderHeight() {
        if (extraHeaderContainer == null || extraHeaderContainer.getVisibility() == GONE) {
            return 0;
        }
        return extraHeaderContainer.getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return decorator.interceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return decorator.dealTouchEvent(ev);
    }

    // ---- moving the content ----

    private void moveTo(float y) {
        offset = y;
        if (targetView != null) {
            targetView.setTranslationY(floatRefresh ? 0 : y);
        }
        if (extraHeaderContainer != null) {
            extraHeaderContainer.setTranslationY(floatRefresh ? 0 : y);
        }
        // The header hangs just above the content's top edge, the footer just below its bottom edge.
        headerContainer.setTranslationY(Math.max(y, 0) - maxHeadHeight);
        footerContainer.setTranslationY(maxBottomHeight + Math.min(y, 0));
    }

    private void animateTo(float to, final boolean notifyRelease, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, to);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
                if (notifyRelease) {
                    notifyPull(true);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    /** Tells the header (or footer) and the listener how far a refresh (load-more) pull has gone. */
    private void notifyPull(boolean releasing) {
        if (overScrolling) {
            return;
        }
        if (state == PULL_DOWN) {
            float fraction = offset / headHeight;
            if (headerView != null) {
                if (releasing) {
                    headerView.onPullReleasing(fraction, maxHeadHeight, headHeight);
                } else {
                    headerView.onPullingDown(fraction, maxHeadHeight, headHeight);
                }
            }
            if (releasing) {
                onPullDownReleasing(this, fraction);
            } else {
                onPullingDown(this, fraction);
            }
        } else if (state == PULL_UP) {
            float fraction = -offset / bottomHeight;
            if (bottomView != null) {
                if (releasing) {
                    bottomView.onPullReleasing(fraction, maxBottomHeight, bottomHeight);
                } else {
                    bottomView.onPullingUp(fraction, maxBottomHeight, bottomHeight);
                }
            }
            if (releasing) {
                onPullUpReleasing(this, fraction);
            } else {
                onPullingUp(this, fraction);
            }
        }
    }

    /** Starts a drag at the top (down) or bottom edge; false when that edge allows nothing. */
    private boolean startPull(boolean down) {
        boolean actionOn = down ? enableRefresh : enableLoadmore;
        boolean overScrollOn = enableOverScroll && (down ? overScrollTopShow : overScrollBottomShow);
        if (!actionOn && !overScrollOn) {
            return false;
        }
        overScrolling = !actionOn;
        state = down ? PULL_DOWN : PULL_UP;
        headerContainer.setVisibility(overScrolling && !showRefreshingWhenOverScroll ? INVISIBLE : VISIBLE);
        footerContainer.setVisibility(hideFootView || (overScrolling && !showLoadingWhenOverScroll) ? INVISIBLE : VISIBLE);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /** dy: finger distance since the drag started; the content follows at half of it. */
    private void drag(float dy) {
        boolean down = state == PULL_DOWN;
        float max = overScrolling ? overScrollHeight : down ? maxHeadHeight : maxBottomHeight;
        moveTo(down ? Math.min(Math.max(dy / 2, 0), max) : Math.max(Math.min(dy / 2, 0), -max));
        notifyPull(false);
    }

    private void release() {
        boolean down = state == PULL_DOWN;
        if (!overScrolling && (down ? offset >= headHeight : -offset >= bottomHeight)) {
            if (down) {
                beginRefresh();
            } else {
                beginLoadMore();
            }
        } else if (overScrolling) {
            backToIdle(true, null);
        } else {
            backToIdle(true, down ? this::onRefreshCanceled : this::onLoadmoreCanceled);
        }
    }

    /** Slides the content back, resets header and footer, then runs then. */
    private void backToIdle(boolean notifyRelease, final Runnable then) {
        animateTo(0, notifyRelease, () -> {
            state = IDLE;
            if (headerView != null) {
                headerView.reset();
            }
            if (bottomView != null) {
                bottomView.reset();
            }
            if (then != null) {
                then.run();
            }
        });
    }

    private void beginRefresh() {
        state = REFRESHING;
        overScrolling = false;
        headerContainer.setVisibility(VISIBLE);
        animateTo(enableKeepIView ? headHeight : 0, false, null);
        if (headerView != null) {
            headerView.startAnim(maxHeadHeight, headHeight);
        }
        onRefresh(this);
    }

    private void beginLoadMore() {
        state = LOADING;
        overScrolling = false;
        footerContainer.setVisibility(hideFootView ? INVISIBLE : VISIBLE);
        animateTo(enableKeepIView ? -bottomHeight : 0, false, null);
        if (bottomView != null) {
            bottomView.startAnim(maxBottomHeight, bottomHeight);
        }
        onLoadMore(this);
    }

    /** Turns pulls at the edges of the target into refresh / load-more / over-scroll. */
    private class PullDecorator implements IDecorator {
        private float downY;
        private float dragStartY;
        private boolean dragging;

        /** True once the move from downY is a pull this layout takes. */
        private boolean tryStartDrag(float y) {
            if (state != IDLE || targetView == null) {
                return false;
            }
            float dy = y - downY;
            if (dy > touchSlop && !targetView.canScrollVertically(-1) && startPull(true)) {
                dragStartY = downY + touchSlop;
                dragging = true;
            } else if (dy < -touchSlop && !targetView.canScrollVertically(1) && startPull(false)) {
                dragStartY = downY - touchSlop;
                dragging = true;
            }
            return dragging;
        }

        @Override
        public boolean interceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging) {
                        tryStartDrag(ev.getY());
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @Override
        public boolean dealTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // No child took the touch: follow it here.
                    downY = ev.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (dragging || tryStartDrag(ev.getY())) {
                        drag(ev.getY() - dragStartY);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        release();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }

    // ---- what callers drive ----

    /**
     * Shows the header and refreshes, as a pull would; hideFootView hides the footer meanwhile. The refresh begins
     * on the main looper's next turn, so a listener set right after this call hears it.
     */
    public void startRefresh(boolean hideFootView) {
        if (state != IDLE) {
            return;
        }
        setHideFootView(hideFootView);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (state == IDLE) {
                beginRefresh();
            }
        });
    }

    /** Shows the footer and loads more, as a pull up would. */
    public void startLoadMore() {
        if (state != IDLE) {
            return;
        }
        beginLoadMore();
    }

    /** Ends a refresh: the header shows its finish, then slides away. */
    public void finishRefreshing() {
        if (state != REFRESHING) {
            return;
        }
        state = FINISHING;
        if (headerView != null) {
            headerView.onFinish(() -> backToIdle(false, this::onFinishRefresh));
        } else {
            backToIdle(false, this::onFinishRefresh);
        }
    }

    /** Ends a load-more: the footer slides away. */
    public void finishLoadmore() {
        if (state != LOADING) {
            return;
        }
        state = FINISHING;
        if (bottomView != null) {
            bottomView.onFinish();
        }
        backToIdle(false, this::onFinishLoadMore);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
        keepPullViewsOnTop();
        moveTo(offset);
    }

    public void setDecorator(IDecorator mDecorator) {
        this.decorator = mDecorator;
    }

    public void setHeaderView(IHeaderView headerView) {
        if (headerView == null) {
            return;
        }
        this.headerView = headerView;
        headerContainer.removeAllViews();
        headerContainer.addView(headerView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) headHeight, Gravity.BOTTOM));
    }

    /** A container above the target that moves with it; callers add their own views to it. */
    public View getExtraHeaderView() {
        if (extraHeaderContainer == null) {
            extraHeaderContainer = new FrameLayout(getContext());
            addView(extraHeaderContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            keepPullViewsOnTop();
            moveTo(offset);
        }
        return extraHeaderContainer;
    }

    public void setBottomView(IBottomView bottomView) {
        if (bottomView == null) {
            return;
        }
        this.bottomView = bottomView;
        footerContainer.removeAllViews();
        footerContainer.addView(bottomView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) bottomHeight, Gravity.TOP));
    }

    /** The header floats over the content instead of pushing it down. */
    public void setFloatRefresh(boolean isFloatRefresh) {
        this.floatRefresh = isFloatRefresh;
        moveTo(offset);
    }

    public void setMaxHeadHeight(float maxHeadHeight) {
        this.maxHeadHeight = dp(maxHeadHeight);
        headerContainer.getLayoutParams().height = (int) this.maxHeadHeight;
        headerContainer.requestLayout();
        moveTo(offset);
    }

    /** How far the header must be pulled to refresh, and its height while refreshing. */
    public void setHeaderHeight(float headerHeight) {
        this.headHeight = dp(headerHeight);
        if (headerView != null) {
            headerView.getView().getLayoutParams().height = (int) headHeight;
            headerView.getView().requestLayout();
        }
    }

    public void setMaxBottomHeight(float maxBottomHeight) {
        this.maxBottomHeight = dp(maxBottomHeight);
        footerContainer.getLayoutParams().height = (int) this.maxBottomHeight;
        footerContainer.requestLayout();
        moveTo(offset);
    }

    /** How far the footer must be pulled to load more, and its height while loading. */
    public void setBottomHeight(float bottomHeight) {
        this.bottomHeight = dp(bottomHeight);
        if (bottomView != null) {
            bottomView.getView().getLayoutParams().height = (int) this.bottomHeight;
            bottomView.getView().requestLayout();
        }
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public boolean getEnableLoadMore() {
        return enableLoadmore;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    /** Whether the top edge stretches when refresh is off. */
    public void setOverScrollTopShow(boolean enable) {
        this.overScrollTopShow = enable;
    }

    /** Whether the bottom edge stretches when load-more is off. */
    public void setOverScrollBottomShow(boolean enable) {
        this.overScrollBottomShow = enable;
    }

    /** Whether header and footer show while the content only stretches. */
    public void setOverScrollRefreshShow(boolean enable) {
        showRefreshingWhenOverScroll = enable;
        showLoadingWhenOverScroll = enable;
    }

    public void setEnableOverScroll(boolean enableOverScroll) {
        this.enableOverScroll = enableOverScroll;
    }

    /** No refresh and no load-more: both edges only stretch, with header and footer hidden. */
    public void setPureScrollModeOn() {
        enableRefresh = false;
        enableLoadmore = false;
        enableOverScroll = true;
        overScrollTopShow = true;
        overScrollBottomShow = true;
        setOverScrollRefreshShow(false);
    }

    public void setOverScrollHeight(float height) {
        this.overScrollHeight = dp(height);
    }

    /** Loads more by itself once the target is scrolled to its end. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void showRefreshingWhenOverScroll(boolean showRefresh) {
        this.showRefreshingWhenOverScroll = showRefresh;
    }

    public void showLoadingWhenOverScroll(boolean showLoading) {
        this.showLoadingWhenOverScroll = showLoading;
    }

    /** Whether header / footer stay in view while refreshing / loading (else they slide away at once). */
    public void setEnableKeepIView(boolean enableKeepIView) {
        this.enableKeepIView = enableKeepIView;
    }

    public void setHideFootView(boolean hideFootView) {
        this.hideFootView = hideFootView;
        footerContainer.setVisibility(hideFootView ? INVISIBLE : VISIBLE);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    // ---- steps, passed on to the listener ----

    public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
        if (listener != null) {
            listener.onPullingDown(refreshLayout, fraction);
        }
    }

    public void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction) {
        if (listener != null) {
            listener.onPullingUp(refreshLayout, fraction);
        }
    }

    public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
        if (listener != null) {
            listener.onPullDownReleasing(refreshLayout, fraction);
        }
    }

    public void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
        if (listener != null) {
            listener.onPullUpReleasing(refreshLayout, fraction);
        }
    }

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        if (listener != null) {
            listener.onRefresh(refreshLayout);
        }
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        if (listener != null) {
            listener.onLoadMore(refreshLayout);
        }
    }

    public void onFinishRefresh() {
        if (listener != null) {
            listener.onFinishRefresh();
        }
    }

    public void onFinishLoadMore() {
        if (listener != null) {
            listener.onFinishLoadMore();
        }
    }

    public void onRefreshCanceled() {
        if (listener != null) {
            listener.onRefreshCanceled();
        }
    }

    public void onLoadmoreCanceled() {
        if (listener != null) {
            listener.onLoadmoreCanceled();
        }
    }
}
