/*
 * Base fragment that implements IComponentLife by forwarding view creation, lifecycle steps,
 * logging, toasts, view lookup and activity launching to a FragmentDelegate. The delegate is built
 * in onCreate, so every forwarded call needs onCreate to have run first.
 */
package com.talreren.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.components.support.RxFragment

/**
 * 基 fragment
 */
abstract class BasicFragment : RxFragment(), IComponentLife {
    /**
     * This is lateinit, so reading it before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var mDelegate: FragmentDelegate
    /**
     * The fragment itself is the Rx lifecycle provider, so bindings follow its own lifecycle
     * events.
     */
    override fun getLifecycleProvider(): LifecycleProvider<*> = this

    override fun onCreate(savedInstanceState: Bundle?) {
        // The delegate is created and runs its setup before the base class's onCreate.
        mDelegate = FragmentDelegate(this)
        mDelegate.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The passed inflater and container are ignored. The delegate supplies the view, which may
        // be null.
        return mDelegate.onCreateView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDelegate.onViewCreated()
    }

    override fun initListener() {

    }

    override fun onDestroy() {
        mDelegate.onDestroy()
        super.onDestroy()
    }

    /**
     * Throws NullPointerException while the fragment is detached, because getContext() is null
     * then.
     */
    override fun context(): Context = getContext()!!

    override fun log(msg: String) {
        mDelegate.log(msg)
    }

    override fun longToast(toast: String) {
        mDelegate.longToast(toast)
    }

    override fun shortToast(toast: String) {
        mDelegate.shortToast(toast)
    }

    override fun <VT : View?> f(id: Int): VT {
        return mDelegate.f(id)
    }

    override fun getRootView() = mDelegate.getRootView()

    override fun inflater() = mDelegate.inflater()

    override fun openActivity(clz: Class<*>, bundle: Bundle?) {
        mDelegate.openActivity(clz, bundle)
    }

    override fun openActivityForResult(clz: Class<*>, bundle: Bundle?, requestCode: Int) {
        mDelegate.openActivityForResult(clz, bundle, requestCode)
    }
}
