/*
 * A pull-to-refresh header for TwinklingRefreshLayout that inflates a layout holding an arrow, a
 * status text and a progress switcher, and changes them as the layout reports each phase.
 * onPullingDown flips the hint text and the arrow around the point where the pull reaches the
 * header height. startAnim swaps the arrow for the spinner, and onFinish shows the done text, then
 * hands control back after a short delay. reset returns the header to its idle look. mRefreshState
 * is the shared marker that keeps the arrow from replaying its rotation on every pull event.
 */
package com.talreren.common.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.talreren.base.widget.recyclerview.xrecylerview.SimpleViewSwitcher;
import com.talreren.common.R;

/**
 * @desc: 文 件 描 述:SwipeRefresh 下拉刷新的HeadView
 */
public class ZARefreshDefaultHead extends FrameLayout implements IHeaderView {
    /**
     * Values for mRefreshState: getRefreshState exposes them, and startArrowAnim compares against
     * them to decide whether a rotation is due.
     */
    public static final int REFRESH_STATE_NORMAL = 100;
    public static final int REFRESH_STATE_RELEASE_TO_REFRESH = 101;
    public static final int REFRESH_STATE_REFRESHING = 102;
    public static final int REFRESH_STATE_DONE = 103; //done
    private static final int ROTATE_ANIM_DURATION = 250;

    private ImageView refreshArrow;
    private SimpleViewSwitcher loadingView;
    private TextView refreshTextView;
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;
    private int mRefreshState = REFRESH_STATE_NORMAL;

    public ZARefreshDefaultHead(Context context) {
        this(context, null);
    }

    public ZARefreshDefaultHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZARefreshDefaultHead(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View headerView = View.inflate(getContext(), R.layout.talreren_refresh_head_view, null);
        refreshArrow = (ImageView) headerView.findViewById(R.id.listview_header_arrow);
        refreshTextView = (TextView) headerView.findViewById(R.id.refresh_status_textview);
        loadingView = (SimpleViewSwitcher) headerView.findViewById(R.id.listview_header_progressbar);
        // The switcher is given a standard platform spinner as the view it shows while refreshing.
        loadingView.setView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyle));

        // Both rotations pivot on the arrow's centre and keep their end angle through fillAfter,
        // so the arrow stays turned until the next animation or clearAnimation.
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);

        mRotateDownAnim = new RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);

        addView(headerView);
    }

    public int getRefreshState() {
        return mRefreshState;
    }

    /**
     * Plays a rotation only when the requested state differs from the stored one, then stores it,
     * so the repeated same-state calls made on every pull move do nothing. Any other state only
     * updates the field.
     */
    private void startArrowAnim(int mCurrentState) {
        if (mRefreshState == mCurrentState) {
            return;
        }
        switch (mCurrentState) {
            case REFRESH_STATE_NORMAL:
                refreshArrow.startAnimation(mRotateUpAnim);
                break;
            case REFRESH_STATE_RELEASE_TO_REFRESH:
                refreshArrow.startAnimation(mRotateDownAnim);
                break;
            default:
                break;
        }
        mRefreshState = mCurrentState;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // fraction compares the pull distance with the header height. Below 1 it shows the normal
        // hint and plays mRotateDownAnim through the RELEASE_TO_REFRESH case; above 1 it shows the
        // release hint and plays mRotateUpAnim through the NORMAL case. Exactly 1.0 changes
        // nothing.
        if (fraction < 1.0f) {
            refreshTextView.setText(com.talreren.base.R.string.listview_header_hint_normal);
            startArrowAnim(REFRESH_STATE_RELEASE_TO_REFRESH);
        }
        if (fraction > 1.0f) {
            refreshTextView.setText(com.talreren.base.R.string.listview_header_hint_release);
            startArrowAnim(REFRESH_STATE_NORMAL);
        }
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        refreshTextView.setText(com.talreren.base.R.string.refreshing);
        mRefreshState = REFRESH_STATE_REFRESHING;
        // The arrow's animation is cleared before it is hidden so that its filled-after angle does
        // not carry over to the next pull.
        refreshArrow.clearAnimation();
        refreshArrow.setVisibility(View.GONE);
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        refreshArrow.setVisibility(GONE);
        mRefreshState = REFRESH_STATE_DONE;
        refreshTextView.setText(com.talreren.base.R.string.refresh_done);

        // The done text stays up for 200 ms before the spinner is hidden, and the listener is only
        // told that the animation ended after this delay.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                animEndListener.onAnimEnd();
            }
        }, 200);
    }

    @Override
    public void reset() {
        // Restores the arrow image and its visibility, the idle hint and the NORMAL state, so the
        // next pull starts from the idle look with the arrow animation firing again on its first
        // move.
        this.clearAnimation();
        refreshArrow.setImageResource(R.drawable.talreren_library_arrow);
        refreshArrow.setVisibility(VISIBLE);
        loadingView.setVisibility(View.GONE);
        refreshTextView.setText(com.talreren.base.R.string.listview_header_hint_normal);
        mRefreshState = REFRESH_STATE_NORMAL;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Colors only the status text; the arrow and the spinner keep their own look.
     */
    public void setRefreshTextColor(int color) {
        if (refreshTextView != null) {
            refreshTextView.setTextColor(color);
        }
    }
}
