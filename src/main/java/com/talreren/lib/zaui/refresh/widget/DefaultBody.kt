/*
 * Inflates the default body layout and drives its single state TextView. The text is hidden on
 * Ready, shows a loading text while Loading, a tap-to-retry failure text on Error, and a
 * no-more-data text on Empty.
 */
package com.talreren.lib.zaui.refresh.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talreren.lib.zaui.R
import com.talreren.lib.zaui.refresh.RefreshConfig
import com.talreren.lib.zaui.refresh.constant.LoadState

class DefaultBody:LoadView(){
    override fun onStateChanged(view: View, state: LoadState,config: RefreshConfig) {
        val tvState=view.findViewById<TextView>(R.id.tv_state)
        // Cleared first so a retry handler attached during an earlier Error state does not stay
        // active on Ready, Loading or Empty.
        tvState.setOnClickListener(null)






        if(state==LoadState.Loading){
            tvState.visibility= View.VISIBLE
            tvState.text="refresh 加载中..."
        }else if(state==LoadState.Ready){
            tvState.visibility= View.GONE
        }else if(state==LoadState.Error){
            tvState.visibility= View.VISIBLE
            tvState.text="refresh 失败，点击重试"
            clickToRetry(tvState)
        }else if(state==LoadState.Empty){
            tvState.visibility= View.VISIBLE
            tvState.text="refresh 没有数据了"
        }
    }

    override fun getView(parent: ViewGroup, state: LoadState, config: RefreshConfig): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.layout_default_body,parent,false)
    }

}
