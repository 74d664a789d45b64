/*
 * Shows a single status item, either the body or the footer, whose look comes from a LoadView.
 * Setting loadState rebinds that one item, and the LoadView reacts in onStateChanged.
 */
package com.talreren.lib.zaui.refresh.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talreren.lib.zaui.refresh.RefreshConfig
import com.talreren.lib.zaui.refresh.constant.LoadState
import com.talreren.lib.zaui.refresh.listener.RetryListener
import com.talreren.lib.zaui.refresh.widget.DefaultBody
import com.talreren.lib.zaui.refresh.widget.DefaultFooter
import com.talreren.lib.zaui.refresh.widget.LoadView

/**
 * 状态的Adapter，为body和底部提供服务
 */
class LoadStateAdapter(private val isBody: Boolean) : RecyclerView.Adapter<SimpleViewHolder<Any>>() {
    var loadState: LoadState = LoadState.Ready
        set(value) {
            field = value
            notifyItemChanged(0)
        }

    var retryListener: RetryListener? = null
    var config: RefreshConfig? = null

    var loadView: LoadView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder<Any> {
        if (loadView == null) initLoadView()
        // config must be set before the first item is created. The LoadView is created once and
        // reused for every later holder.
        return SimpleViewHolder(loadView!!.getView(parent, loadState, config!!))
    }

    override fun onBindViewHolder(holder: SimpleViewHolder<Any>, position: Int) {
        loadView!!.onStateChanged(holder.itemView, loadState, config!!)
    }

    /**
     * 通过反射初始化loadView
     */
    private fun initLoadView() {
        // Uses the class from config, which needs a no-argument constructor. A null config or a
        // failed instantiation falls back to DefaultBody or DefaultFooter.
        loadView = try {
            (if (isBody) {
                config?.bodyViewClass
            } else {
                config?.footerViewClass
            })?.newInstance() ?: defaultLoadView()
        } catch (e: Exception) {
            e.printStackTrace()
            defaultLoadView()
        }
        // The listener is copied only here, so setting retryListener after creation does not reach
        // the LoadView.
        loadView?.retryListener = this.retryListener
    }

    /**
     * 默认的loadView
     */
    private fun defaultLoadView(): LoadView = if (isBody) {
        DefaultBody()
    } else {
        DefaultFooter()
    }

    override fun getItemCount() = 1
}
