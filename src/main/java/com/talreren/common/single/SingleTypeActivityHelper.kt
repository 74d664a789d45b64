/*
 * Finishes every activity that ActivityManager returns for a class once the subclass's isSameType
 * accepts it. Because the subclass owns the test, the caller's own activity is finished too if
 * isSameType accepts it.
 */
package com.talreren.common.single

import android.app.Activity
import com.talreren.base.ActivityManager
import com.talreren.base.util.CollectionUtils

abstract class SingleTypeActivityHelper : SingleTypeActivity {
    fun closeOtherSameTypeActivity(cls: Class<*>) {
        val activities = ActivityManager.getInstance().getActivities(cls)
        if (CollectionUtils.isNotEmpty(activities)) {
            for (activity in activities) {
                if (isSameType(activity)) {
                    activity.finish()
                }
            }
        }
    }
}
