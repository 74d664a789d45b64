/*
 * Builds one form row: it inflates a fixed layout with a left label and icon area, a middle
 * ZAEditText and a right area, then applies styled XML attributes and wires up listeners. Every
 * constructor runs inflate, initViews, initAttrs and initListener in that order, because the
 * attribute and listener steps act on the views that initViews looks up. If an override of
 * initViews leaves a field null, the later null-safe calls on it do nothing. The right area works
 * as a clear button: a click empties the text. Unless isRightLayoutAlwaysVisibility is set, the
 * right area shows only while the field has focus and holds text. Text changes, focus changes,
 * reaching mMaxLength and drawing are passed on to optional listeners.
 */
package com.talreren.lib.zaui.edittext

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.talreren.lib.zaui.R

/**
 * 可自定义输入框的条目控件
 */
open class InputItemView : FrameLayout {

    /**
     * Line counts read from attributes, where -1 means not set. An unset max line count makes the
     * field single-line in initAttrs.
     */
    protected var mMaxLines = 0
    protected var mMinLines = 0
    /**
     * Looked up by id in initViews, so it stays null if the inflated layout has no view with that
     * id.
     */
    var editText: ZAEditText? = null
    protected var ivLeft: ImageView? = null
    protected var ivRight: ImageView? = null
    protected var rightLayout: ViewGroup? = null
    protected var leftLayout: ViewGroup? = null
    protected var middleLayout: ViewGroup? = null
    protected var clRoot: ConstraintLayout? = null
    protected var tvLeft: TextView? = null
    private var onEditTextChangeListener: OnEditTextChangeListener? = null
    protected var vLeftLine: View? = null
    protected var lineView: View? = null
    /**
     * Set to -1 when the attribute is absent. A text length can never be -1, so in that case the
     * max-length listener never fires and isMaxLength returns false.
     */
    protected var mMaxLength = 0
    private var mMaxLengthListener: OnMaxLengthListener? = null
    private var mOnDecorationListener: OnDecorationListener? = null
    /**
     * When true, the focus and text handlers leave the right area's visibility alone. They read
     * this field at event time, so changing it later takes effect on the next event.
     */
    protected var isRightLayoutAlwaysVisibility: Boolean = false
    private var onEditTextFocusChangeListener: OnEditTextFocusChangeListener? = null

    constructor(context: Context) : super(context) {
        init(null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * 初始化
     */
    private fun init(attrs: AttributeSet?) {
        // Attaches the layout's children to this FrameLayout, which is why initViews can find them
        // with findViewById.
        inflate(
            context, R.layout.layout_input_view_edittext_item, this
        )
        initViews()
        initAttrs(attrs)
        initListener()
    }

    open fun initViews() {
        tvLeft = findViewById(R.id.tv_left)
        ivLeft = findViewById(R.id.iv_left)
        leftLayout = findViewById(R.id.cl_left)
        middleLayout = findViewById(R.id.cl_middle)
        editText = findViewById(R.id.edittext)
        lineView = findViewById(R.id.v_line)
        vLeftLine = findViewById(R.id.v_left_line)
        clRoot = findViewById(R.id.cl_root)
        rightLayout = findViewById(R.id.cl_right)
        ivRight = findViewById(R.id.iv_right)
    }

    open fun initListener() {
        // This assignment replaces any focus listener already on the field. Callers should
        // register through setOnEditTextFocusChangeListener instead of setting one on editText, or
        // the show/hide logic is lost. The external listener is called whatever the visibility
        // flag is.
        editText?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!isRightLayoutAlwaysVisibility) {
                    if (hasFocus) {
                        rightLayout?.visibility =
                            if (editText?.text?.toString()?.isNotEmpty() == true) View.VISIBLE else View.GONE
                    } else {
                        rightLayout?.visibility = View.GONE
                    }
                }
                onEditTextFocusChangeListener?.onFocusChange(v, hasFocus)
            }
        }

        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                onEditTextChangeListener?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onEditTextChangeListener?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable) {
                if (!isRightLayoutAlwaysVisibility) {
                    // hasFocus is a nullable Boolean; comparing it with true makes a missing
                    // editText count as unfocused. Visibility only changes while focused, so text
                    // set from code on an unfocused field does not reveal the right area.
                    val hasFocus = editText?.hasFocus()
                    if (hasFocus == true) {
                        rightLayout?.visibility = if (s.toString().isNotEmpty()) View.VISIBLE else View.GONE
                    }
                }
                // Only this callback goes through getRealEditContent, so a subclass can change the
                // reported string. beforeTextChanged and onTextChanged still receive the raw text.
                onEditTextChangeListener?.afterTextChanged(getRealEditContent(s.toString()))
                // An equality check, so it fires on every edit that leaves the length exactly at
                // the limit. For example, with a limit of 11, typing the 11th character fires it,
                // and deleting one and retyping fires it again.
                if (s.length == mMaxLength) {
                    mMaxLengthListener?.onMaxLength()
                }
            }
        })

        rightLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // setText runs the TextWatcher, so afterTextChanged sees empty text. If the field
                // is focused, that hides the right area again.
                editText?.setText("")
            }
        })
    }

    open fun initAttrs(attrs: AttributeSet?) {
        // With null attrs, as from the one-argument constructor, every lookup below falls back to
        // its default. The TypedArray is released by the recycle call at the end.
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.InputItemView
        )
        // 内容
        val text = ta.getText(R.styleable.InputItemView_inputContentText)
        if (!TextUtils.isEmpty(text)) {
            setContentText(text)
        }
        // -- 大小
        val contentSize = ta.getDimensionPixelOffset(
            R.styleable.InputItemView_inputContentSize,
            sp2px(14f)
        )
        // The size is already in pixels, so it is applied in the pixel unit to avoid scaling it
        // twice. The default of 14sp comes from sp2px.
        editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize.toFloat())
        // -- 颜色
        val contentColor =
            ta.getColor(
                R.styleable.InputItemView_inputContentColor,
                ContextCompat.getColor(context, R.color.color_666666)
            )
        editText?.setTextColor(contentColor)

        // 提示
        val contentHint = ta.getText(R.styleable.InputItemView_inputContentHint)
        if (!TextUtils.isEmpty(contentHint)) {
            setContentTextHint(contentHint)
        }
        // -- 颜色
        val contentHintColor = ta.getColor(
            R.styleable.InputItemView_inputContentHintColor,
            ContextCompat.getColor(context, R.color.color_666666)
        )
        setContentHintColor(contentHintColor)

        // 左侧标题
        val leftText = ta.getText(R.styleable.InputItemView_inputLeftText)
        if (!TextUtils.isEmpty(leftText)) {
            setLeftText(leftText)
        }
        // -- 大小
        val leftTextSize = ta.getDimensionPixelOffset(
            R.styleable.InputItemView_inputLeftTextSize,
            sp2px(14f)
        )
        tvLeft?.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize.toFloat())
        // -- 颜色
        val leftTextColor =
            ta.getColor(
                R.styleable.InputItemView_inputLeftTextColor,
                ContextCompat.getColor(context, R.color.color_666666)
            )
        tvLeft?.setTextColor(leftTextColor)

        // 左侧图标
        val leftIcon = ta.getDrawable(R.styleable.InputItemView_inputLeftIcon)
        // A missing icon hides the image view. A present one goes through setLeftIcon, which also
        // makes it visible.
        if (leftIcon != null) {
            setLeftIcon(leftIcon)
        } else {
            ivLeft?.visibility = View.GONE
        }
        // 右边图标
        val rightIcon = ta.getDrawable(R.styleable.InputItemView_inputRightIcon)
        if (rightIcon != null) {
            setRightIcon(rightIcon)
        } else {
            // setRightIcon does not touch visibility, so when an icon is given the right image
            // keeps the visibility set in the layout.
            ivRight?.visibility = View.GONE
        }

        // 分割线的显示
        val lineVisibility = ta.getBoolean(R.styleable.InputItemView_inputLineVisibility, true)
        // Only hides the divider; true leaves the layout's own visibility in place.
        if (!lineVisibility) {
            lineView?.visibility = View.GONE
        }
        // 左边分割线显示
        val leftLineVisibility = ta.getBoolean(R.styleable.InputItemView_inputLeftLineVisibility, false)
        if (leftLineVisibility) {
            vLeftLine?.visibility = View.VISIBLE
        }
        // 最大输入长度, 默认不限制输入长度
        mMaxLength = ta.getInteger(R.styleable.InputItemView_inputMaxLength, -1)
        // A zero from XML is still passed on; only the default -1 skips the limit.
        if (mMaxLength > -1) {
            setMaxLength(mMaxLength)
        }

        val leftLayoutVisibility =
            ta.getBoolean(R.styleable.InputItemView_inputLeftLayoutAlwaysVisibility, true)
        // Hiding the left area also hides the left divider, which overrides
        // inputLeftLineVisibility being true.
        if (leftLayoutVisibility) {
            leftLayout?.visibility = View.VISIBLE
        } else {
            leftLayout?.visibility = View.GONE
            vLeftLine?.visibility = View.GONE
        }
        // 最大输入行数，未设置时为单行
        mMaxLines = ta.getInteger(R.styleable.InputItemView_inputMaxLines, -1)
        // setSingleLine changes the line limit itself, so the explicit max line count is applied
        // after it so that it is not overwritten.
        editText?.setSingleLine(mMaxLines <= -1)
        if (mMaxLines > -1) {
            setMaxLines(mMaxLines)
        }
        // 最小输入行数
        mMinLines = ta.getInteger(R.styleable.InputItemView_inputMinLines, -1)
        if (mMinLines > -1) {
            setMinLines(mMinLines)
        }
        // 输入类型
        setEditTextType(ta.getInteger(R.styleable.InputItemView_inputType, -1))

        isRightLayoutAlwaysVisibility = ta
            .getBoolean(R.styleable.InputItemView_inputRightLayoutAlwaysVisibility, false)
        val rightLayoutVisibility = ta.getBoolean(R.styleable.InputItemView_inputRightLayoutVisibility, true)
        // Always-visible forces the area on. Otherwise a false inputRightLayoutVisibility hides it
        // at start, and true keeps the layout default until the first focus or text event.
        if (isRightLayoutAlwaysVisibility) {
            rightLayout?.visibility = View.VISIBLE
        } else if (!rightLayoutVisibility) {
            rightLayout?.visibility = View.GONE
        }
        ta.recycle()
    }

    /**
     * Sp转像素
     *
     * @param spValue
     * @return
     */
    fun sp2px(spValue: Float): Int {
        // The rounding offset is added here only. For example, 14sp at scaledDensity
        // 3 gives 42 + 0.5 = 42.5, which becomes 42.
        return (sp2pxF(resources, spValue) + 0.5f).toInt()
    }
    /**
     * Sp转像素
     *
     * @param resources
     * @param spValue
     * @return
     */
    private fun sp2pxF(resources: Resources, spValue: Float): Float {
        // scaledDensity includes the user's font scale. For example, 14sp at 2.625 gives 36.75
        // before sp2px rounds it.
        val fontScale = resources.displayMetrics.scaledDensity
        return spValue * fontScale
    }

    private fun setEditTextType(type: Int) {
        editText?.setEditTextType(type)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Runs for this view's own content before the children draw, on every pass. onDrawOver, by
        // contrast, comes from dispatchDraw after the children.
        mOnDecorationListener?.onDraw()
    }

    /**
     * Makes onDrawOver run only once for the life of the view, on the first dispatchDraw that has
     * a listener set. Setting a new listener later does not reset it.
     */
    private var isDrawOver: Boolean = false

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (null != mOnDecorationListener && !isDrawOver) {
            isDrawOver = true
            mOnDecorationListener?.onDrawOver()
        }
    }

    public fun setInputType(type: Int) {
        // Sets the raw Android input type directly. The inputType attribute instead goes through
        // ZAEditText.setEditTextType.
        editText?.inputType = type
    }

    // ------ 暴露方法--------

    /**
     * 替换右侧布局
     *
     * @param view
     */
    fun replaceRightLayout(view: View?) {
        // Null is ignored. The new view starts hidden unless always-visible is set; the focus and
        // text handlers then reveal it. The clear-on-click listener stays on the container, not on
        // the added view.
        if (view != null) {
            rightLayout?.removeAllViews()
            rightLayout?.addView(view)
            if (!isRightLayoutAlwaysVisibility) {
                rightLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * 替换左侧布局
     *
     * @param view
     */
    fun replaceLeftLayout(view: View?) {
        if (view != null) {
            leftLayout?.removeAllViews()
            leftLayout?.addView(view)
        }
    }

    /**
     * 设置左侧的图标
     *
     * @param resid
     */
    fun setLeftIcon(resid: Int) {
        ivLeft?.visibility = View.VISIBLE
        ivLeft?.setImageResource(resid)
    }

    /**
     * 设置左侧的图标
     *
     * @param drawable
     */
    fun setLeftIcon(drawable: Drawable?) {
        ivLeft?.visibility = View.VISIBLE
        ivLeft?.setImageDrawable(drawable)
    }

    fun setLeftIconVisible(visible: Int) {
        ivLeft?.visibility = visible
    }

    /**
     * 设置右侧的图标的资源id
     */
    fun setRightIcon(resid: Int) {
        // Unlike setLeftIcon, this leaves visibility as is. An icon hidden in initAttrs stays
        // hidden until setRightIconVisible is called.
        ivRight?.setImageResource(resid)
    }

    /**
     * 设置右侧的图标
     *
     * @param drawable
     */
    fun setRightIcon(drawable: Drawable?) {
        ivRight?.setImageDrawable(drawable)
    }

    fun setRightIconVisible(visible: Int) {
        ivRight?.visibility = visible
    }

    fun setRightLayoutVisible(visible: Int) {
        rightLayout?.visibility = visible
    }

    /**
     * 设置输入框文字的大小
     *
     * @param sizeSp
     */
    fun setTitleTextSize(sizeSp: Int) {
        // Despite its name, this sets the input field's text size, in sp.
        editText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat())
    }

    /**
     * 内容的显示
     *
     * @param contentTextHint
     */
    fun setContentTextHint(contentTextHint: CharSequence?) {
        editText?.hint = contentTextHint
    }

    /**
     * 设置左侧的text
     */
    fun setLeftText(chars: CharSequence?) {
        tvLeft?.text = chars
    }

    /**
     * 设置左侧的text颜色
     */
    fun setLeftTextColor(labelLeftTextColor: Int) {
        tvLeft?.setTextColor(labelLeftTextColor)
    }

    /**
     * 设置输入框提示文字颜色
     */
    fun setContentHintColor(labelRightTextColor: Int) {
        editText?.setHintTextColor(labelRightTextColor)
    }

    /**
     * 设置输入框提示文字
     */
    fun setContentHint(resid: Int) {
        editText?.hint = resources.getString(resid)
    }

    fun setContentTextColor(labelRightTextColor: Int) {
        // Takes a color resource id and resolves it. setLeftTextColor and setContentHintColor take
        // resolved color ints instead.
        editText?.setTextColor(ContextCompat.getColor(context, labelRightTextColor))
    }

    /**
     * 设置行数
     *
     * @param line 1 为单行，>1 设置多行
     */
    fun setMaxLines(line: Int) {
        // Stores the count and applies it, but does not turn off single-line mode.
        mMaxLines = line
        editText?.setMaxLines(line)
    }

    fun setMinLines(line: Int) {
        mMinLines = line
        editText?.minLines = line
    }

    /**
     * 设置 最大输入长度
     *
     * @param maxlength 最大长度
     */
    fun setMaxLength(maxlength: Int) {
        // Stored so that afterTextChanged and isMaxLength compare against the new limit.
        mMaxLength = maxlength
        editText?.setMaxLength(maxlength)
    }

    /**
     * 设置左侧布局内间距
     *
     * @param left
     * @param right
     */
    fun setLeftLayoutPadding(left: Int, right: Int) {
        leftLayout?.setPadding(left, 0, right, 0)
    }

    /**
     * 设置左侧布局内间距
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    fun setLeftLayoutPadding(left: Int, top: Int, right: Int, bottom: Int) {
        leftLayout?.setPadding(left, top, right, bottom)
    }

    /**
     * 设置左侧文字内间距
     *
     * @param left
     * @param right
     */
    fun setLeftTextPadding(left: Int, right: Int) {
        tvLeft?.setPadding(left, 0, right, 0)
    }

    /**
     * 设置右侧布局内间距
     *
     * @param left
     * @param right
     */
    fun setRightLayoutPadding(left: Int, right: Int) {
        rightLayout?.setPadding(left, 0, right, 0)
    }

    /**
     * 设置右侧布局内间距
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    fun setRightLayoutPadding(left: Int, top: Int, right: Int, bottom: Int) {
        rightLayout?.setPadding(left, top, right, bottom)
    }

    /**
     * 设置中间内容部分的内间距
     *
     * @param left
     * @param right
     */
    fun setMiddleLayoutPadding(left: Int, right: Int) {
        middleLayout?.setPadding(left, 0, right, 0)
    }

    /**
     * Null when editText is null.
     */
    val contentText: CharSequence? get() = editText?.text

    /**
     * 设置显示内容
     *
     * @param content
     */
    fun setContentText(content: CharSequence?) {
        editText?.setText(content)
    }

    fun setOnEditTextChangeListener(onEditTextChangeListener: OnEditTextChangeListener?) {
        this@InputItemView.onEditTextChangeListener = onEditTextChangeListener
    }

    /**
     * 添加焦点
     */
    fun addFocusable() {
        editText?.addFocusable()
    }

    // 暴露属性相关的 设置方法 end

    interface OnEditTextChangeListener {
        fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)

        fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)

        fun afterTextChanged(content: String?)
    }

    interface OnMaxLengthListener {
        fun onMaxLength()
    }

    interface OnDecorationListener {

        fun onDraw()

        fun onDrawOver()
    }

    /**
     * 设置绘制装饰
     */
    fun setOnDecorationListener(onDecorationListener: OnDecorationListener?) {
        mOnDecorationListener = onDecorationListener
    }

    /**
     * 设置长度限制时的监听
     */
    fun setMaxLengthListener(maxLengthListener: OnMaxLengthListener?) {
        mMaxLengthListener = maxLengthListener
    }

    fun setOnEditTextFocusChangeListener(onEditTextFocusChangeListener: OnEditTextFocusChangeListener?) {
        this@InputItemView.onEditTextFocusChangeListener = onEditTextFocusChangeListener
    }

    fun isMaxLength(): Boolean {
        val editStrTrim = editText?.text.toString()
        // True only when the current length equals the limit, so an unset limit of -1 always gives
        // false.
        return mMaxLength == editStrTrim.length
    }

    interface OnEditTextFocusChangeListener {

        fun onFocusChange(v: View?, hasFocus: Boolean)
    }

    /**
     * 清除输入框的文本
     */
    fun clear() {
        // Same effect as clicking the right area: the TextWatcher runs with empty text.
        editText?.setText("")
    }

    fun setLeftTextSize() {
    }

    /**
     * Override point for the string passed to afterTextChanged; by default it returns the text
     * unchanged.
     */
    open fun getRealEditContent(content: String): String {
        return content
    }

    fun setSelection(index: Int) {
        editText?.setSelection(index)
    }

    /**
     * 控件dp转px
     */
    fun dp2px(dp: Float): Int {
        // Uses system display metrics rather than this view's resources. At 480 dpi the scale is
        // 3, so 10dp gives 30 + 0.5 = 30.5, which truncates to 30.
        val scale = Resources.getSystem().displayMetrics.densityDpi.toFloat()
        return (dp * (scale / 160) + 0.5f).toInt()
    }

    /**
     * 控件px转dp
     */
    fun px2dp(px: Float): Int {
        val scale = Resources.getSystem().displayMetrics.densityDpi.toFloat()
        // Inverse of dp2px. At 480 dpi, 45px gives 45 × 160 / 480 = 15, plus 0.5 = 15.5, which
        // truncates to 15.
        return (px * 160 / scale + 0.5f).toInt()
    }
}
