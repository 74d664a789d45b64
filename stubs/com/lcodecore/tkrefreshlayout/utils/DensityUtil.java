// Stand-in for com.lcodecore.tkrefreshlayout.utils.DensityUtil (TwinklingRefreshLayout library, not served by any registry).
package com.lcodecore.tkrefreshlayout.utils;

import android.content.Context;

/** dp to pixels with the context's screen density. */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return (int) (0.5f + dpValue * context.getResources().getDisplayMetrics().density);
    }
}
