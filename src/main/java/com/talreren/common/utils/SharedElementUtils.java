/*
 * Makes shared element views visible again when an activity's exit shared element transition ends,
 * by installing an exit SharedElementCallback on API 21 and above; on older versions it does
 * nothing.
 */
package com.talreren.common.utils;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.os.Build;
import android.view.View;

import java.util.List;

/**
 * description: 处理 SharedElement 退出后共享元素不可见问题的工具类
 */
public class SharedElementUtils {

    private SharedElementUtils() {
    }

    /**
     * SharedElement 退出结束时共享元素可能保持不可见，
     * 因此这里在结束时将其修改回visible
     *
     * @param activity 对应的activity
     */
    public static void compatSharedElementExitInvisible(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Replaces any exit callback already set on the activity. After the default handling,
            // every view in sharedElements is set to VISIBLE.
            activity.setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                    for (View view : sharedElements) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

}
