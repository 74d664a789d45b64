package com.talreren.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.trello.rxlifecycle3.LifecycleProvider

/**
 * What a page built on [FragmentDelegate] supplies and offers: its layout, its set-up steps
 * (called in this order: [initVariable] in onCreate, [initViewAndData] then [initListener] once
 * the view exists) and small helpers.
 */
interface IComponentLife {

    fun getLifecycleProvider(): LifecycleProvider<*>

    /**
     * Layout resource of the page.
     */
    fun getLayout(): Int

    /**
     * Reads arguments / saved state; runs in onCreate, before the view exists.
     */
    fun initVariable(savedInstanceState: Bundle?)

    /**
     * Fills the views; runs once the view is created.
     */
    fun initViewAndData()

    /**
     * Sets the listeners; runs after [initViewAndData].
     */
    fun initListener()

    fun context(): Context

    fun log(msg: String)

    fun longToast(toast: String)

    fun shortToast(toast: String)

    /**
     * findViewById in the page's root view.
     */
    fun <VT : View?> f(id: Int): VT

    fun getRootView(): View?

    fun inflater(): LayoutInflater

    fun openActivity(clz: Class<*>, bundle: Bundle?)

    fun openActivityForResult(clz: Class<*>, bundle: Bundle?, requestCode: Int)
}
