/*
 * Builds a profile row from item_profile_list, with a title, a content text, an unPass icon and an
 * arrow. The constructors inflate the layout into this ConstraintLayout. They then read the
 * ProfileListItem XML attributes into private fields and copy those fields onto the child views.
 * After that, callers change the row through the exposed child views or through setContent,
 * setUnPassVisibility and setEnable, which act on the views directly and leave the fields
 * untouched.
 */
package com.talreren.meet.mine.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talreren.mine.R

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

/**
 * <pre>
 * desc   : 完善资料个人信息View
 * </pre>
 */
class ProfileListItem : ConstraintLayout {

    /**
     * These fields hold attribute values only between initAttrs and initViewData, and the defaults
     * here stand when no AttributeSet is given.
     */
    private var titleText: CharSequence = ""
    private var titleTextSize : Int = 0
    /**
     * Only the value 1 turns on fake bold in initViewData; any other value leaves the layout's
     * text weight.
     */
    private var titleTextBold : Int = 0
    private var titleTextColor : Int = Color.BLACK
    private var contentText: CharSequence = ""
    private var contentTextSize : Int = 0
    private var contentTextBold : Int = 0
    private var contentTextColor : Int = Color.BLACK
    private var itemBackgroundColor: Int = Color.WHITE
    private var arrowVisible = true
    private var tipVisible = false
    /**
     * These are set in initViewData, so reading them before the constructor finishes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var unPassImageView: ImageView
        private set
    lateinit var arrowImageView: ImageView
        private set
    lateinit var profileTitle: TextView
        private set
    lateinit var profileContent: TextView
        private set

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        // Inflation must come first because initViewData looks the children up with findViewById,
        // and initAttrs must run before initViewData because initViewData reads the fields it
        // fills.
        LayoutInflater.from(context).inflate(R.layout.item_profile_list, this)
        initAttrs(attrs)
        initViewData()
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // With a null AttributeSet, as from the one-argument constructor, every field keeps its
        // declared default.
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.ProfileListItem)

            titleText = ta.getText(R.styleable.ProfileListItem_profileTitleText) ?: ""
            // The fallback 0 leaves the inflated text size in place.
            titleTextSize = ta.getDimensionPixelSize(R.styleable.ProfileListItem_profileTitleTextSize, 0)
            titleTextBold = ta.getInt(R.styleable.ProfileListItem_profileTitleTextBold, 0)
            titleTextColor = ta.getColor(R.styleable.ProfileListItem_profileTitleTextColor, Color.BLACK)

            contentTextSize = ta.getDimensionPixelSize(R.styleable.ProfileListItem_profileContentTextSize, 0)
            contentTextBold = ta.getInt(R.styleable.ProfileListItem_profileContentBold, 0)
            contentTextColor = ta.getColor(R.styleable.ProfileListItem_profileContentTextColor, Color.BLACK)

            itemBackgroundColor = ta.getColor(R.styleable.ProfileListItem_profileItemBackgroundColor, Color.BLACK)
            arrowVisible = ta.getBoolean(R.styleable.ProfileListItem_profileArrowVisible, true)
            tipVisible = ta.getBoolean(R.styleable.ProfileListItem_profileTipVisible, false)
            // The TypedArray is recycled once all values are copied out, and ta must not be read
            // after this point.
            ta.recycle()
        }
    }


    private fun initViewData() {
        // 为了点击效果，必需给父容器设置一下点击事件
        isClickable = true
        backgroundDrawable = context.getDrawable(R.drawable.ripple_item_white)
        // A listener that a caller sets later replaces this empty one.
        setOnClickListener {
        }

        profileTitle = findViewById(R.id.profile_title)
        profileContent = findViewById(R.id.profile_content)
        unPassImageView = findViewById(R.id.unPass)
        arrowImageView = findViewById(R.id.list_item_arrow)

        findViewById<TextView>(R.id.profile_title).text = titleText
        findViewById<TextView>(R.id.profile_title).textColor = titleTextColor
        // The size is applied in raw pixels because getDimensionPixelSize already converted it;
        // for example, 16sp at density 3 arrives as 48 and is set as 48px.
        if (titleTextSize > 0) {
            findViewById<TextView>(R.id.profile_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
        }
        if (titleTextBold == 1) {
            findViewById<TextView>(R.id.profile_title).paint.isFakeBoldText = true
        }

        findViewById<TextView>(R.id.profile_content).text = contentText
        findViewById<TextView>(R.id.profile_content).textColor = contentTextColor
        if (contentTextSize > 0) {
            findViewById<TextView>(R.id.profile_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize.toFloat())
        }
        if (contentTextBold == 1) {
            findViewById<TextView>(R.id.profile_content).paint.isFakeBoldText = true
        }
        // tipVisible true shows the unPass icon, while GONE also frees its space in the
        // ConstraintLayout.
        findViewById<ImageView>(R.id.unPass).visibility = if (tipVisible) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.list_item_arrow).visibility = if (arrowVisible) View.VISIBLE else View.GONE
    }

    fun setContent(content: String) {
        findViewById<TextView>(R.id.profile_content).text = content
    }

    /**
     * 设置是否通过审核图标
     */
    fun setUnPassVisibility(pass: Boolean){
        // The flag is inverted: pass true hides the icon and false shows it.
        findViewById<ImageView>(R.id.unPass).visibility = if (pass) View.GONE else View.VISIBLE
    }

    fun setEnable(pass: Boolean = true) {
        // This only toggles this row's own enabled state; the child views keep theirs.
        isEnabled = pass
    }
}
