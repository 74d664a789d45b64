/*
 * Lets an implementer decide whether a given Activity counts as its same type.
 */
package com.talreren.common.single

import android.app.Activity

interface SingleTypeActivity {
    fun isSameType(activity: Activity): Boolean
}
