/*
 * Turns the base input row into a multi-line field with an optional counter below it that shows
 * the trimmed length over mMaxLength. initAttrs builds and styles the counter from XML attributes.
 * initViews turns off single-line mode, hides the divider lines and anchors the middle layout to
 * the top. initListener adds a touch handler that lets the field scroll inside a scrolling parent,
 * and a watcher that rewrites the counter on each change. The public setters change or create the
 * counter later.
 */
package com.talreren.lib.zaui.edittext

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.talreren.lib.zaui.R

class InputItemViewWithMulti : InputItemView {
    /**
     * The counter is placed in clRoot below R.id.cl_middle, against the right edge. It stays null
     * when the attribute turned it off and setNumTextVisibility has not created it; every tvNum
     * call is then skipped.
     */
    var tvNum: TextView? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initViews() {
        super.initViews()
        init()
    }

    override fun initAttrs(attrs: AttributeSet?) {
        super.initAttrs(attrs)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputItemView)
        //initNumText
        val inputNumVisibility = typedArray.getBoolean(R.styleable.InputItemView_inputNumVisibility, true)
        if (inputNumVisibility) {
            tvNum = TextView(context)
            val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.topToBottom = R.id.cl_middle
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            tvNum?.layoutParams = layoutParams

            clRoot?.addView(tvNum)

            // Size defaults to 14 and each padding to 15, both converted by sp2px. The size is
            // therefore applied in pixels.
            val numTextSize = typedArray.getDimensionPixelOffset(R.styleable.InputItemView_inputNumTextSize, sp2px(14f)).toFloat()
            tvNum?.setTextSize(TypedValue.COMPLEX_UNIT_PX, numTextSize)

            val numTextColor = typedArray.getColor(R.styleable.InputItemView_inputNumTextColor, ContextCompat.getColor(context, R.color.color_666978))
            tvNum?.setTextColor(numTextColor)

            val numText = typedArray.getText(R.styleable.InputItemView_inputNumText)
            if (!TextUtils.isEmpty(numText)) {
                tvNum?.text = numText
            }

            val numTextRightPadding = typedArray.getDimensionPixelOffset(R.styleable.InputItemView_inputNumTextRightPadding, sp2px(15f))
            val numTextTopPadding = typedArray.getDimensionPixelOffset(R.styleable.InputItemView_inputNumTextTopPadding, sp2px(15f))
            val numTextBottomPadding = typedArray.getDimensionPixelOffset(R.styleable.InputItemView_inputNumTextBottomPadding, sp2px(15f))
            // Left padding is always 0.
            tvNum?.setPadding(0, numTextTopPadding, numTextRightPadding, numTextBottomPadding)
        }
        typedArray.recycle()
    }

    override fun initListener() {
        editText?.setOnTouchListener { v: View?, event: MotionEvent? ->
            if (canVerticalScroll(editText)) {
                parent.requestDisallowInterceptTouchEvent(true)
                if (event?.action == MotionEvent.ACTION_UP) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) { // 为空
                    tvNum?.text = "0/$mMaxLength"
                    return
                }

                // 去掉首尾空白后统计字数
                var cs: String = s.toString()
                // Trims characters at or below ' ' from both ends, which covers spaces, tabs and
                // newlines. st first walks forward past leading blanks. Once a non-blank is found,
                // end walks back past trailing ones.
                var st = 0
                var end = cs.length - 1
                var isFirst = false // 当前字符是否为空白
                var isFirstStart = false // 是否已越过开头的空白
                while (st <= end) {
                    isFirst = cs[if (isFirstStart) end else st] <= ' '
                    if (!isFirstStart) {
                        if (!isFirst) { //开头空白结束
                            isFirstStart = true
                        } else {
                            st++
                        }
                    } else {
                        if (isFirst) { //去掉末尾空白
                            end--
                        } else {
                            break
                        }
                    }
                }
                // Example: "  ab c\n" gives st 2, end 5 and "ab c", so the counter shows
                // 4/mMaxLength. All-blank text leaves st past end and counts 0.
                cs = cs.subSequence(st, end + 1).toString()
                tvNum?.text = "${cs.length}/$mMaxLength"

            }
        })
        super.initListener()
    }

    /**
     * edittext是否可以滚动
     *
     */
    private fun canVerticalScroll(edittext: ZAEditText?): Boolean {
        // A null field counts as 0 lines against 0 maxLines, so it never reports scrolling.
        val lineCount = edittext?.lineCount ?: 0
        val maxLines = edittext?.maxLines ?: 0
        return (lineCount > maxLines)
    }

    private fun init() {
        // 多行输入
        editText?.isSingleLine = false
        // 隐藏分割线
        lineView?.visibility = View.GONE
        vLeftLine?.visibility = View.GONE
        // Top is tied to the parent and the bottom constraint is cleared, so the middle block is
        // anchored at the top only.
        val params = middleLayout?.layoutParams as ConstraintLayout.LayoutParams
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET

        middleLayout?.layoutParams = params
    }

    /**
     * Top and left padding are both set to 0.
     */
    fun setNumTextPadding(paddingRight: Int, paddingBottom: Int) {
        tvNum?.setPadding(0, 0, paddingRight, paddingBottom)
    }

    fun setNumTextPadding(paddingTop: Int, paddingRight: Int, paddingBottom: Int) {
        tvNum?.setPadding(0, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * A counter created here gets only its position, with no size, colour or padding from
     * attributes. It shows no text until the next change. GONE removes it from layout entirely.
     */
    fun setNumTextVisibility(isVisibility: Boolean) {
        if (isVisibility) {
            if (tvNum == null) {
                tvNum = TextView(context)
                val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.topToBottom = R.id.cl_middle
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                tvNum!!.layoutParams = layoutParams

                clRoot?.addView(tvNum)
            } else {
                tvNum!!.visibility = View.VISIBLE
            }
        } else {
            tvNum?.visibility = View.GONE
        }
    }

    fun setNumTextSize(textSize: Float) {
        // Takes sp, unlike the XML path, which sets pixels.
        tvNum?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    /**
     * colorRes is a colour resource id resolved through ContextCompat, not a colour value.
     */
    fun setNumTextColor(colorRes: Int) {
        tvNum?.setTextColor(ContextCompat.getColor(context, colorRes))
    }
}
