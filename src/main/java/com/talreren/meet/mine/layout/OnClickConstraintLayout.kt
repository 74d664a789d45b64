/*
 * A ConstraintLayout that only adds a settable click callback. Subclasses such as
 * SelfIntroductionLayout invoke it from their own click handlers.
 */
package com.talreren.meet.mine.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

open class OnClickConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    var onClickListener: ((View) -> Unit)? = null
}
