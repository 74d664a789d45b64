/*
 * ARouter provider contract that ProviderManager fetches to switch the app's tab.
 */
package com.talreren.business.app

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

interface IAppProvider : IProvider {
    /**
     * 切换tab
     */
    fun switchTab(context: Context, tab: Int)

}
