/*
 * A text input that combines an edit field, an optional "typed/limit" counter and a clear icon,
 * inflated from one layout. The constructor reads the XML attributes first and then wires the
 * views, because the wiring reads limitTextNumber, hideClose and hintText. A text watcher copies
 * each edit into content, refreshes the counter and forwards the text to the optional callbacks.
 * Tapping the clear icon empties the field through setText, so the same watcher also fires on a
 * clear.
 */
package com.talreren.meet.mine.views

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.talreren.base.util.ViewsUtil
import com.talreren.mine.R
import kotlinx.android.synthetic.main.item_clear_editext.view.*

class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // These three are assigned in initViewData during construction. They refer to the same views
    // that the synthetic ids below use.
    lateinit var edtContent: AppCompatEditText
    lateinit var textNumTip: TextView
    lateinit var clearNameImg: ImageView

    // Zero means no limit: no counter text and no length filter. Changing it after construction
    // affects the counter updates but does not add or remove the filter.
    var limitTextNumber = 0
    private var hintText: CharSequence = ""
    private var hideClose = false
    // Mirrors the latest text from onTextChanged. It stays "" until the first edit.
    var content: CharSequence? = ""
    var beforeTextChanged: ((CharSequence?) -> Unit)? = null
    var afterTextChanged: ((CharSequence?) -> Unit)? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.item_clear_editext, this)
        // Must run before initViewData, or the attribute values would still hold their defaults
        // when the views are configured.
        initAttrs(attrs)
        initViewData()
    }


    /**
     * 初始化
     */
    private fun initViewData() {
        edtContent = findViewById(R.id.edt_content)
        textNumTip = findViewById(R.id.text_num_tip)
        clearNameImg = findViewById(R.id.clear_name)

        if (limitTextNumber != 0) {
            // For example, a limit of 20 formats fill_in_num with the arguments 0 and 20 before
            // anything is typed.
            text_num_tip.text =
                context.getString(R.string.fill_in_num, 0, limitTextNumber)
        }

        clear_name.visibility = if (hideClose) View.GONE else View.VISIBLE
        if (limitTextNumber != 0)
            // The LengthFilter cuts off input beyond the limit, including text passed to
            // setEditContent.
            edt_content.filters = arrayOf(InputFilter.LengthFilter(limitTextNumber))
        edt_content.hint = hintText

        edt_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                beforeTextChanged?.invoke(s)
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                content = s
            }

            override fun afterTextChanged(s: Editable?) {
                // The count comes from the content saved in onTextChanged. For example, 5
                // characters with a limit of 20 formats the counter as 5 and 20.
                val length =
                    content?.length ?: 0
                if (limitTextNumber != 0)
                    text_num_tip.text =
                        context.getString(
                            R.string.fill_in_num,
                            length,
                            limitTextNumber
                        )
                afterTextChanged?.invoke(content)
            }
        })
        ViewsUtil.preventRepeatedClicks(clear_name, object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Clearing triggers the watcher, so the counter drops to 0 and afterTextChanged
                // receives the empty text.
                edt_content.setText("")
            }
        })
    }

    fun setEditContent(text: CharSequence) {
        edt_content.setText(text)
        // Places the cursor at the end, using the text length after any length filter has applied.
        edt_content.setSelection(edt_content.text?.length ?: 0)
    }

    /**
     * 初始化属性
     */
    private fun initAttrs(attrs: AttributeSet?) {
        // With null attrs, as when the view is built in code, the defaults stay: no limit, close
        // icon shown and an empty hint.
        attrs?.let {
            val styledAttributes =
                context.obtainStyledAttributes(it, R.styleable.ClearEditText)
            limitTextNumber = styledAttributes.getInteger(
                R.styleable.ClearEditText_limitTextNumber,
                0
            )
            hideClose =
                styledAttributes.getBoolean(R.styleable.ClearEditText_hideClose, false)
            // A missing hintText attribute yields null, which is replaced by an empty hint.
            hintText = styledAttributes.getText(R.styleable.ClearEditText_hintText) ?: ""
            // The styled attributes are recycled only after every value has been read.
            styledAttributes.recycle()
        }
    }

}
