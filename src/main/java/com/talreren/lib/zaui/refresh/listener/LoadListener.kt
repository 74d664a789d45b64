/*
 * Callback pair for refreshing or loading more, each given a page number.
 */
package com.talreren.lib.zaui.refresh.listener

interface LoadListener{
    fun refresh(page:Int)

    fun loadMore(page:Int)
}
