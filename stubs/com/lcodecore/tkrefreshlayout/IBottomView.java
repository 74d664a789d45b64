// Stand-in for com.lcodecore.tkrefreshlayout.IBottomView (TwinklingRefreshLayout pull-to-refresh library, not served by any registry).
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * The pull-up footer that {@link TwinklingRefreshLayout} shows below its content. Heights are in
 * pixels; fraction is the pulled distance over the footer height (1 = far enough to load more).
 */
public interface IBottomView {

    View getView();

    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    /** Loading more has started. */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /** Loading more is over; the layout hides the footer right after. */
    void onFinish();

    /** Back to the idle look. */
    void reset();
}
