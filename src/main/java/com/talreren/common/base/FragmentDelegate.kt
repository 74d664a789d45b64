/*
 * Runs the set-up steps of a fragment that implements IComponentLife from the fragment's own
 * callbacks. onCreate passes the saved state to initVariable. onCreateView inflates and keeps the
 * layout. onViewCreated then runs initViewAndData and initListener, in that order. f and
 * getRootView read the kept view, falling back to fragment.view.
 */
package com.talreren.common.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.talreren.log.LogUtils

/**
 * Does the work of a fragment that implements [IComponentLife]: inflates its layout, runs its
 * set-up steps at the right lifecycle points and implements the helpers.
 */
class FragmentDelegate(private val fragment: Fragment) {

    /**
     * Cast at construction, so a fragment without IComponentLife throws ClassCastException when
     * the delegate is created.
     */
    private val component: IComponentLife = fragment as IComponentLife
    private var rootView: View? = null

    fun onCreate(savedInstanceState: Bundle?) {
        component.initVariable(savedInstanceState)
    }

    /**
     * The root view, inflated from [IComponentLife.getLayout] (null for layout 0).
     */
    fun onCreateView(): View? {
        val layout = component.getLayout()
        // With no parent, the layout params of the XML root are not applied here.
        rootView = if (layout != 0) inflater().inflate(layout, null, false) else null
        return rootView
    }

    fun onViewCreated() {
        component.initViewAndData()
        component.initListener()
    }

    fun onDestroy() {
        // Afterwards f and getRootView use fragment.view.
        rootView = null
    }

    fun log(msg: String) {
        LogUtils.d(fragment.javaClass.simpleName, msg)
    }

    fun longToast(toast: String) {
        // Shows nothing while the fragment has no context, for example when it is detached.
        fragment.context?.let { Toast.makeText(it.applicationContext, toast, Toast.LENGTH_LONG).show() }
    }

    fun shortToast(toast: String) {
        fragment.context?.let { Toast.makeText(it.applicationContext, toast, Toast.LENGTH_SHORT).show() }
    }

    @Suppress("UNCHECKED_CAST")
    fun <VT : View?> f(id: Int): VT {
        val root = rootView ?: fragment.view
        // Yields null when there is no view or the id is not found.
        return root?.findViewById<View>(id) as VT
    }

    fun getRootView(): View? = rootView ?: fragment.view

    /**
     * requireContext throws while the fragment is detached, and createIntent depends on it too.
     */
    fun inflater(): LayoutInflater = LayoutInflater.from(fragment.requireContext())

    fun openActivity(clz: Class<*>, bundle: Bundle?) {
        fragment.startActivity(createIntent(clz, bundle))
    }

    fun openActivityForResult(clz: Class<*>, bundle: Bundle?, requestCode: Int) {
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(createIntent(clz, bundle), requestCode)
    }

    private fun createIntent(clz: Class<*>, bundle: Bundle?): Intent {
        val intent = Intent(fragment.requireContext(), clz)
        bundle?.let { intent.putExtras(it) }
        return intent
    }

    companion object {
        /**
         * A new [clz] fragment with [args] as its arguments.
         */
        @JvmStatic
        fun newInstance(clz: Class<out Fragment>, args: Bundle?): Fragment {
            // Class.newInstance needs an accessible no-argument constructor. Null args leave the
            // arguments unset.
            val fragment = clz.newInstance()
            if (args != null) {
                fragment.arguments = args
            }
            return fragment
        }
    }
}
