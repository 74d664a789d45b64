/*
 * A self-introduction card that inflates its own layout, shows the introduction text and toggles a
 * not-passed group. Its setters return this so calls can be chained. Taps on the text go through
 * ViewsUtil.preventRepeatedClicks and are forwarded to the inherited onClickListener.
 */
package com.talreren.meet.mine.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.talreren.base.util.ViewsUtil
import com.talreren.mine.R

class SelfIntroductionLayout
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    OnClickConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_self_introduction, this)
        findViewById<TextView>(R.id.tv_self_introduction).paint.isFakeBoldText = true
        ViewsUtil.preventRepeatedClicks(findViewById<TextView>(R.id.profile_self_introduction),
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Forwards the tapped view to the owner's callback; nothing happens while
                    // onClickListener is null.
                    onClickListener?.invoke(v!!)
                }
            })
    }

    fun setIntroduceInfo(info: String): SelfIntroductionLayout {
        findViewById<TextView>(R.id.profile_self_introduction).text = info
        return this
    }

    fun setUnPassVisibility(pass: Boolean): SelfIntroductionLayout {
        // When pass is true the not-passed group is GONE and takes no space; when false it is
        // shown.
        findViewById<Group>(R.id.group_un_pass).visibility = if (pass) View.GONE else View.VISIBLE
        return this
    }
}
