/*
 * Footer that pairs a progress bar with a state TextView. getView inflates the footer layout and
 * tints its spinner with the theme color, then onStateChanged is called for each state and toggles
 * both views together.
 */
package com.talreren.lib.zaui.refresh.widget

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.talreren.lib.zaui.R
import com.talreren.lib.zaui.refresh.RefreshConfig
import com.talreren.lib.zaui.refresh.constant.LoadState

class DefaultFooter:LoadView(){
    override fun getView(parent: ViewGroup, state: LoadState, config: RefreshConfig): View {
        val footer=LayoutInflater.from(parent.context).inflate(R.layout.layout_default_footer,parent,false)
        // SRC_ATOP recolors the indeterminate spinner to config.themeColor while keeping its shape
        // and transparency; the ?. chain skips tinting when there is no progress_bar or no
        // indeterminate drawable.
        footer.findViewById<ProgressBar>(R.id.progress_bar)?.indeterminateDrawable?.setColorFilter(
            PorterDuffColorFilter(config.themeColor,PorterDuff.Mode.SRC_ATOP))
        return footer
    }

    override fun onStateChanged(view: View, state: LoadState,config: RefreshConfig) {
        val progressBar=view.findViewById<ProgressBar>(R.id.progress_bar)
        val textView=view.findViewById<TextView>(R.id.tv_state)
        // Reset before every state, so only the Error branch leaves a retry click handler
        // attached.
        textView.setOnClickListener(null)
        // The progress bar shows only while Loading; the text is hidden only on Ready.
        if(state==LoadState.Loading){
            progressBar.visibility= View.VISIBLE
            textView.visibility= View.VISIBLE
            textView.text="加载中..."
        }else if(state==LoadState.Ready){
            progressBar.visibility= View.GONE
            textView.visibility= View.GONE
        }else if(state==LoadState.Error){
            progressBar.visibility= View.GONE
            textView.visibility= View.VISIBLE
            textView.text="load 失败，点击重试"
            clickToRetry(textView)
        }else if(state==LoadState.Empty){
            progressBar.visibility= View.GONE
            textView.visibility= View.VISIBLE
            textView.text="load 没有数据了"
        }
    }

}
