// Stand-in for com.lcodecore.tkrefreshlayout.OnAnimEndListener (TwinklingRefreshLayout pull-to-refresh library, not served by any registry).
package com.lcodecore.tkrefreshlayout;

/** Told by a header when its finish display is over, so the layout can hide it. */
public interface OnAnimEndListener {
    void onAnimEnd();
}
