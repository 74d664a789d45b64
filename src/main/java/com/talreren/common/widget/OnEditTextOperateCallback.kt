/*
 * Base listener whose copy, paste and cut hooks do nothing unless overridden.
 */
package com.talreren.common.widget

abstract class OnEditTextOperateCallback {
    //复制
    open fun onCopy() {}

    //粘贴
    open fun onPaste() {}

    //剪切
    open fun onCut() {}
}
