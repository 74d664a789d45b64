package com.talreren.base.widget.recyclerview.xrecylerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talreren.base.R;
import com.talreren.base.util.DensityUtils;

/**
 * Pull-down header of a DragRecyclerView, its first item: it grows with the pull, shows an arrow
 * and a hint, and a spinner while refreshing.
 */
public class ArrowRefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private final int headerHeight;
    private final ImageView arrowView;
    private final SimpleViewSwitcher progressView;
    private final TextView statusView;
    private int state = STATE_NORMAL;
    private ValueAnimator heightAnimator;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The content keeps its full height and sits at the bottom, so a short header shows its
        // lower part.
        setGravity(Gravity.BOTTOM);
        headerHeight = DensityUtils.dp2px(context, 50);
        View content = View.inflate(context, R.layout.talreren_refresh_head_view, null);
        arrowView = content.findViewById(R.id.listview_header_arrow);
        progressView = content.findViewById(R.id.listview_header_progressbar);
        progressView.setView(new ProgressBar(context, null, android.R.attr.progressBarStyle));
        statusView = content.findViewById(R.id.refresh_status_textview);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (state == this.state) return;
        arrowView.setVisibility(state == STATE_NORMAL || state == STATE_RELEASE_TO_REFRESH ? VISIBLE : GONE);
        progressView.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        // The arrow points down until the pull is far enough, then up.
        arrowView.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180f : 0f);
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                statusView.setText(R.string.listview_header_hint_release);
                break;
            case STATE_REFRESHING:
                statusView.setText(R.string.refreshing);
                break;
            case STATE_DONE:
                statusView.setText(R.string.refresh_done);
                break;
            default:
                statusView.setText(R.string.listview_header_hint_normal);
                break;
        }
        this.state = state;
    }

    public int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null ? 0 : lp.height;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) return;
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    /**
     * Grows or shrinks by the pulled distance; past the full height a release will refresh.
     */
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            if (heightAnimator != null) heightAnimator.cancel();
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * Called when the finger lifts. Returns true when this starts a refresh; the header then rests
     * at its full height until refreshComplete, otherwise it folds away.
     */
    public boolean releaseAction() {
        boolean startsRefresh = false;
        if (state == STATE_RELEASE_TO_REFRESH) {
            setState(STATE_REFRESHING);
            startsRefresh = true;
        }
        smoothScrollTo(state == STATE_REFRESHING ? headerHeight : 0);
        return startsRefresh;
    }

    /**
     * Shows the done text briefly, then folds away.
     */
    public void refreshComplete() {
        setState(STATE_DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 200);
    }

    /**
     * Folds away at once into the normal state.
     */
    public void reset() {
        smoothScrollTo(0);
        setState(STATE_NORMAL);
    }

    private void smoothScrollTo(int height) {
        if (heightAnimator != null) heightAnimator.cancel();
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), height);
        heightAnimator = animator;
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
