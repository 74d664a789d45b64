// Stand-in for com.lcodecore.tkrefreshlayout.IHeaderView (TwinklingRefreshLayout pull-to-refresh library, not served by any registry).
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * The pull-down header that {@link TwinklingRefreshLayout} shows above its content. Heights are in
 * pixels; fraction is the pulled distance over the header height (1 = far enough to refresh).
 */
public interface IHeaderView {

    View getView();

    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /** The refresh has started. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** The refresh is over; the header calls animEndListener once its finish display is done. */
    void onFinish(OnAnimEndListener animEndListener);

    /** Back to the idle look, once the header is out of sight. */
    void reset();
}
