package com.talreren.meet.message.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.talreren.meet.message.R;

/**
 * A horizontal row around a horizontally scrolling list (its first child) and a "more" view (R.id.more_tv). When
 * more is offered, dragging the list further left once it shows its last item, or tapping "more", asks the
 * {@link MoreActionListener} for more.
 */
public class HorizontalOverScrollView extends LinearLayout {

    private MoreActionListener mMoreActionListener;
    private View mMoreView;
    private boolean mMoreVisible;
    private float mDownX;
    private final int mTouchSlop;

    public HorizontalOverScrollView(Context context) {
        this(context, null);
    }

    public HorizontalOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMoreView = findViewById(R.id.more_tv);
        mMoreView.setOnClickListener(v -> moreAction());
    }

    public void setMoreActionListener(MoreActionListener listener) {
        mMoreActionListener = listener;
    }

    /** Offers "more" or not. */
    public void setMoreVisibility(boolean visible) {
        mMoreVisible = visible;
        mMoreView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mMoreVisible
                && mDownX - ev.getX() > mTouchSlop && !getChildAt(0).canScrollHorizontally(1)) {
            moreAction();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void moreAction() {
        if (mMoreVisible && mMoreActionListener != null) {
            mMoreActionListener.onMoreAction();
        }
    }

    public interface MoreActionListener {
        void onMoreAction();
    }
}
