// Stand-in for com.scwang.smartrefresh.layout.util.DensityUtil (SmartRefreshLayout 1.x library, not served by any registry).
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

/** dp to pixels with the screen's density. */
public class DensityUtil {

    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
