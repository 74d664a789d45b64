/*
 * Formats a bank-card-style number as it is typed, grouping digits into the first 6, the next 8
 * and the rest, with one space between groups. A TextWatcher added in initListener handles each
 * change. A one-character insert or delete rebuilds the spaced text from its digits, writes it
 * back with the watcher detached, and moves the cursor around the spaces at index 6 and 15. After
 * every change the CardNoChangeListener receives the text without spaces. setCardNo applies the
 * same grouping to a value set from code.
 */
package com.talreren.lib.zaui.edittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

open class InputItemViewWithCard : InputItemView {
    /**
     * Optional receiver of the space-free number; while null, nobody is notified.
     */
    private var changeListener: CardNoChangeListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initListener() {
        editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // this is the anonymous watcher itself, passed down so formatCardNumber can detach
                // and reattach it around setText.
                formatCardNumber(s, start, before, count, this)
            }

        })
        super.initListener()
    }

    /**
     * cursorPosition is the start index of the edit in the spaced text. Only a one-character
     * insert (before 0, count 1) or delete (before 1, count 0) is regrouped. A multi-character
     * paste keeps its typed spacing, but the listener is still notified.
     */
    private fun formatCardNumber(
        s: CharSequence,
        cursorPosition: Int,
        before: Int,
        count: Int,
        mTextWatcher: TextWatcher
    ) {
        var cursorPosition = cursorPosition
        if (before == 0 && count == 1) { //添加
            val source = s.toString()
            if (source.isNotEmpty()) {
                val cardNumber = source.replace(" ", "")

                // 1、按前6位、中间8位、其余部分截取
                val first = if (cardNumber.length >= 6) cardNumber.substring(0, 6) else cardNumber
                var second = ""
                var third = ""
                // Example: 16 digits give "123456 78901234 56", 10 digits give "123456 7890", and
                // 6 or fewer get no space.
                if (cardNumber.length >= 14) {
                    second = cardNumber.substring(6, 14)
                    third = cardNumber.substring(14)
                } else if (cardNumber.length > 6) {
                    second = cardNumber.substring(6)
                }
                val format = StringBuffer()
                if (first.isNotEmpty()) {
                    format.append(first)
                }
                if (second.isNotEmpty()) {
                    format.append(" ")
                    format.append(second)
                }
                if (third.isNotEmpty()) {
                    format.append(" ")
                    format.append(third)
                }

                // 2、内容变化，避免死循环
                editText?.removeTextChangedListener(mTextWatcher)
                editText?.setText(format.toString())

                //3、设置光标位置
                // 在第一个或第二个空格位置添加时光标后移两位，否则后移一位
                if (cursorPosition == FIRST_POSITION || cursorPosition == SECOND_POSITION) {
                    cursorPosition += 2
                } else {
                    cursorPosition++
                }
                if (cursorPosition <= editText?.text.toString().length) {
                    setSelection(cursorPosition)
                } else {
                    setSelection(editText?.text.toString().length)
                }
                editText?.addTextChangedListener(mTextWatcher)
            } else {
                editText?.apply {
                    removeTextChangedListener(mTextWatcher)
                    setText("")
                    addTextChangedListener(mTextWatcher)
                }
            }
        }
        if (before == 1 && count == 0) { // 删除
            val source = s.toString()
            if (source.isNotEmpty()) {
                var cardNumber = source.replace(" ", "")

                // 1删除空格时，删除字符
                if (cursorPosition == FIRST_POSITION) {
                    cardNumber = removeCharAt(cardNumber, cursorPosition - 1, (s.toString().length - 1))
                } else if (cursorPosition == SECOND_POSITION) {
                    // One space comes before index 15, so the digit index is the cursor minus 2.
                    cardNumber = removeCharAt(cardNumber, cursorPosition - 2, (s.toString().length - 2))
                }

                // 2、按前6位、中间8位、其余部分截取
                val first = if (cardNumber.length >= 6) cardNumber.substring(0, 6) else cardNumber
                var second = ""
                var third = ""
                if (cardNumber.length >= 14) {
                    second = cardNumber.substring(6, 14)
                    third = cardNumber.substring(14)
                } else if (cardNumber.length > 6) {
                    second = cardNumber.substring(6)
                }
                val format = StringBuffer()
                if (first.isNotEmpty()) {
                    format.append(first)
                }
                if (second.isNotEmpty()) {
                    format.append(" ")
                    format.append(second)
                }
                if (third.isNotEmpty()) {
                    format.append(" ")
                    format.append(third)
                }

                // 3、内容变化，避免死循环
                editText?.removeTextChangedListener(mTextWatcher)
                editText?.setText(format.toString())

                // 4、设置光标位置
                if (cursorPosition == FIRST_POSITION || cursorPosition == SECOND_POSITION) { // 删除空格往前
                    cursorPosition -= 1
                }
                if (editText?.text.toString().length >= cursorPosition) {
                    setSelection(cursorPosition)
                } else {
                    setSelection(editText?.text.toString().length)
                }
                editText?.addTextChangedListener(mTextWatcher)
            } else {
                editText?.apply {
                    removeTextChangedListener(mTextWatcher)
                    setText("")
                    addTextChangedListener(mTextWatcher)
                }
            }
        }

        // Runs after either branch and after any other edit, with the current text minus spaces.
        if (changeListener != null) {
            changeListener!!.cardChange(editText?.text.toString().replace(" ", ""))
        }
    }

    fun setChangeListener(changeListener: CardNoChangeListener?) {
        this.changeListener = changeListener
    }

    interface CardNoChangeListener {
        fun cardChange(cardNo: String)
    }

    /**
     * Null or empty input leaves the text as it is. Lengths 7 to 14 give two groups and 15 or more
     * give three. Lengths 1 to 6 go into tail and are shown without spaces. Spaces already in
     * cardStr are kept. Example: "1234567890123456" becomes "123456 78901234 56".
     */
    fun setCardNo(cardStr: String?) {
        val format = StringBuilder()
        if (!cardStr.isNullOrEmpty()) {
            var tail = ""
            var center = ""
            var header = ""
            if (cardStr.length in 7..14) {
                header = cardStr.substring(0, 6)
                center = cardStr.substring(6)
            } else {
                if (cardStr.length >= 15) {
                    header = cardStr.substring(0, 6)
                    center = cardStr.substring(6, 14)
                    tail = cardStr.substring(14)
                } else {
                    tail = cardStr
                }
            }

            format.apply {
                append(header)
                if (center.isNotEmpty()) append(" ").append(center)
                if (tail.isNotEmpty()) {
                    if (isNotEmpty()) append(" ")
                    append(tail)
                }
            }
            editText?.setText(format.toString())
        }
    }

    companion object {
        /**
         * Indices of the two separator spaces in the spaced text: after 6 digits, and after 6 + 1
         * + 8.
         */
        const val FIRST_POSITION = 6
        const val SECOND_POSITION = 15

        /**
         * Returns s without the character at pos. When length is not greater than pos, everything
         * after pos is dropped too. substring throws if pos lies outside s.
         */
        fun removeCharAt(s: String, pos: Int, length: Int): String {
            val end = if (length > pos) s.substring(pos + 1) else ""
            val start = s.substring(0, pos)
            return start + end

        }
    }
}
