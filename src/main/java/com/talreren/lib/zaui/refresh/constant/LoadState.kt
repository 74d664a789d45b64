/*
 * Four singleton load states; LoadView subclasses map each to visibility and text.
 */
package com.talreren.lib.zaui.refresh.constant

sealed class LoadState{
    object Ready:LoadState()
    object Loading:LoadState()
    object Error:LoadState()
    object Empty:LoadState()
}
