/*
 * Exposes MainActivity tab switching through an ARouter-registered provider; switchTab casts the
 * context to MainActivity and forwards the tab, while init does nothing.
 */
package com.talreren.meet.provider

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route

import com.talreren.business.app.IAppProvider
import com.talreren.meet.main.MainActivity

@Route(path = "/app/provider/appProvider")
class AppProvider : IAppProvider {
    override fun switchTab(context: Context, tab: Int) {
        (context as MainActivity).switchTab(tab)
    }

    override fun init(context: Context?) {
    }
}
