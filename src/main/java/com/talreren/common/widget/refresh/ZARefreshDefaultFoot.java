/*
 * Footer view for pull-up load-more in the tkrefreshlayout refresh layout, acting as its
 * IBottomView. It inflates a layout holding a hint TextView and a SimpleViewSwitcher that wraps a
 * small ProgressBar. onPullingUp picks the hint from the drag fraction, startAnim shows the
 * loading text and spinner, onFinish hides only the spinner, and reset restores the idle hint with
 * the spinner hidden.
 */
package com.talreren.common.widget.refresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.talreren.base.widget.recyclerview.xrecylerview.SimpleViewSwitcher;
import com.talreren.common.R;

/**
 * SwipeRefresh 上拉加载更多的FootView: a hint while pulling, a spinner while loading.
 */
public class ZARefreshDefaultFoot extends FrameLayout implements IBottomView {
    private TextView hintTextView;
    private SimpleViewSwitcher loadingView;

    public ZARefreshDefaultFoot(Context context) {
        super(context);
        // Inflated without a parent, so addView gives the inflated layout FrameLayout's default
        // params.
        View footView = View.inflate(context, R.layout.talreren_refresh_foot_view, null);
        hintTextView = (TextView) footView.findViewById(R.id.refresh_foot_textview);
        loadingView = (SimpleViewSwitcher) footView.findViewById(R.id.refresh_foot_progressbar);
        loadingView.setView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        addView(footView);
        // Starts idle: spinner gone, normal hint.
        reset();
    }

    @Override
    public View getView() {
        // The refresh layout places this FrameLayout itself, not the inflated child.
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        // Past the footer height a release loads more.
        hintTextView.setText(fraction > 1.0f ? R.string.listview_footer_hint_release : R.string.listview_footer_hint_normal);
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        hintTextView.setText(R.string.listview_loading);
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onFinish() {
        // The loading text stays until reset() sets the normal hint again.
        loadingView.setVisibility(GONE);
    }

    @Override
    public void reset() {
        loadingView.setVisibility(GONE);
        hintTextView.setText(R.string.listview_footer_hint_normal);
    }
}
