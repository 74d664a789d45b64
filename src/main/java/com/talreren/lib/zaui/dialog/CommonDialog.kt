/*
 * Builds a configurable dialog from one fixed layout holding a content container, an image, three
 * text views, a horizontal and a vertical divider, top, bottom, left and right buttons and a close
 * icon. The constructors keep the Activity for dp conversion and color-resource lookups, and
 * initView caches every view and routes the button and close clicks to this class. Each setter
 * then edits one cached view and returns this, so calls can be chained, and most content setters
 * also force their view to VISIBLE. Clicks arrive in onClick, which picks the stored listener by
 * view id or dismisses the dialog when a button has none. Button listeners are kept as
 * DetachableClickListener wrappers so clearOnDetach can hand them the dialog.
 */
package com.talreren.lib.zaui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talreren.lib.zaui.R
import com.talreren.lib.zaui.dialog.util.DensityUtils

/**
 * @description 通用Dialog，支持图片、多段文本、分割线和多个按钮的链式配置
 */
class CommonDialog : ZaBaseDialog, View.OnClickListener {

    /**
     * Root container of the dialog body; setSize and setDialogMargin cast its params to
     * RelativeLayout.LayoutParams, so its parent in the layout must be a RelativeLayout.
     */
    private var mContentLayout: LinearLayout? = null
    /**
     * All view fields stay null until initView runs; while a field is null, every setter for it
     * skips its work and just returns this, so configuring before initView has no effect.
     */
    private var mImageView: ImageView? = null
    private var mPrimaryTextView: TextView? = null
    private var mSecondaryTextView: TextView? = null
    private var mThirdTextView: TextView? = null
    /**
     * Found without a cast, so any View type works here, but its margin and height setters still
     * cast its params to LinearLayout.LayoutParams.
     */
    private var mLineView: View? = null
    private var mVerticalViewLine: View? = null
    private var mTopButton: Button? = null
    private var mBottomButton: Button? = null
    private var mLeftButton: Button? = null
    private var mRightButton: Button? = null
    private var mCloseBtn: ImageView? = null
    /**
     * Button and close listeners are held as wrappers built by DetachableClickListener.wrap; a
     * null wrapper makes onClick dismiss the dialog instead of calling anything.
     */
    private var mTopBtnClickListener: DetachableClickListener? = null
    private var mBottomBtnClickListener: DetachableClickListener? = null
    private var mLeftBtnClickListener: DetachableClickListener? = null
    private var mRightBtnClickListener: DetachableClickListener? = null
    private var mCloseBtnClickListener: DetachableClickListener? = null

    /**
     * Image and text listeners are stored unwrapped; a null here makes a click on that view do
     * nothing, and clearOnDetach does not touch them.
     */
    private var mImageClickListener: DialogInterface.OnClickListener? = null
    private var mPrimaryTextViewClickListener: DialogInterface.OnClickListener? = null
    private var mSecondaryTextViewClickListener: DialogInterface.OnClickListener? = null
    private var mThirdTextViewClickListener: DialogInterface.OnClickListener? = null

    /**
     * Assigned from the non-null constructor argument and used as the Context for
     * DensityUtils.dp2px and ContextCompat.getColor.
     */
    private var mActivity: Activity? = null

    /**
     * Both constructors store the Activity in mActivity, which every dp-based and color-resource
     * setter needs.
     */
    constructor(context: Activity):super(context) {
        mActivity = context
    }

    /**
     * themeResId goes straight to ZaBaseDialog; the Activity is still kept the same way.
     */
    constructor(context: Activity, themeResId: Int):super(context, themeResId) {
        mActivity = context
    }

    /**
     * Names the layout whose ids initView resolves; a replacement layout needs the same ids with
     * the same view types and parent layouts.
     */
    override fun getLayoutResId(): Int {
        return R.layout.zaui_dialog_common_layout
    }

    /**
     * Caches every view by id with hard casts, so a missing id or a different view type throws
     * here. Only the four buttons and the close icon are wired to onClick now; the image and text
     * views join only when their click-listener setter is called.
     */
    override fun initView() {
        mContentLayout = findViewById<View>(R.id.view_dialog_content) as LinearLayout
        mImageView = findViewById<View>(R.id.iv_image) as ImageView
        mPrimaryTextView = findViewById<View>(R.id.tv_primary_text) as TextView
        mSecondaryTextView = findViewById<View>(R.id.tv_secondary_text) as TextView
        mLineView = findViewById<View>(R.id.view_line)
        mVerticalViewLine = findViewById<View>(R.id.vertical_view_line)
        mThirdTextView = findViewById<View>(R.id.tv_third_text) as TextView
        mTopButton = findViewById<View>(R.id.btn_top) as Button
        mBottomButton = findViewById<View>(R.id.btn_bottom) as Button
        mLeftButton = findViewById<View>(R.id.btn_left) as Button
        mRightButton = findViewById<View>(R.id.btn_right) as Button
        mCloseBtn = findViewById<View>(R.id.btn_close) as ImageView
        // Routing every button through this class is what lets onClick fall back to dismiss() when
        // no listener was stored.
        mTopButton!!.setOnClickListener(this)
        mBottomButton!!.setOnClickListener(this)
        mLeftButton!!.setOnClickListener(this)
        mRightButton!!.setOnClickListener(this)
        mCloseBtn!!.setOnClickListener(this)
    }

    /**
     * 控制dialog尺寸
     * @param  width 宽
     * @param  height 高
     */
    fun setSize(
        width: Int,
        height: Int
    ): CommonDialog {
        // width and height go into the params unchanged, as pixels or the constants -1
        // (MATCH_PARENT) and -2 (WRAP_CONTENT), unlike the margin setters which pass dp through
        // dp2px. Example: setSize(-1, -2) fills the parent's width and wraps the content's height.
        if (mContentLayout != null) {
            // The cast needs the container's parent to be a RelativeLayout; any other parent type
            // makes it throw ClassCastException.
            var params = mContentLayout!!.getLayoutParams() as RelativeLayout.LayoutParams
            if (null == params) {
                params = RelativeLayout.LayoutParams(-1, -2)
            }
            params.width = width
            params.height = height
            // setLayoutParams requests a new layout, so the size takes effect on the next layout
            // pass.
            mContentLayout!!.setLayoutParams(params)
        }
        return this
    }

    /**
     * @param  resId Dialog背景内容区，支持shape背景
     */
    fun setBackgroundResource(resId: Int): CommonDialog {
        // resId may be a drawable, shape or color resource. All background setters write the same
        // container background, so the last one called wins.
        if (mContentLayout != null) {
            mContentLayout!!.setBackgroundResource(resId)
        }
        return this
    }

    /**
     * @param  bitmap Dialog背景内容区，支持bitmap背景
     */
    fun setBackground(bitmap: Bitmap?): CommonDialog {
        // Building the BitmapDrawable with the activity's Resources gives it the screen density,
        // so the bitmap scales like resource images instead of drawing at its raw pixel size.
        if (mContentLayout != null && this.mActivity != null) {
            this.mContentLayout!!.setBackground(
                BitmapDrawable(this.mActivity!!.getResources(), bitmap)
            )
        }
        return this
    }

    /**
     * @param  color 支持 #RRGGBB、#AARRGGBB 格式及颜色名
     */
    fun setBackgroundColor(color: String?): CommonDialog {
        if (mContentLayout != null && mActivity != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so a
            // bad value fails the chain here rather than being ignored.
            mContentLayout!!.setBackgroundColor(Color.parseColor(color))
        }
        return this
    }

    /**
     * @param  colorId Dialog背景内容区，支持六位色值和八位色值，不支持shape背景，不支持drawable背景
     */
    fun setBackgroundColor(colorId: Int): CommonDialog {
        if (mContentLayout != null && mActivity != null) {
            // colorId must be a color resource id such as R.color.name; ContextCompat.getColor
            // resolves it through the activity and throws Resources.NotFoundException for a value
            // that is not a resource id, such as a literal ARGB int.
            mContentLayout!!.setBackgroundColor(ContextCompat.getColor(this.mActivity!!, colorId))
        }
        return this
    }


    /**
     * Each margin is given in dp and converted to whole pixels separately through
     * DensityUtils.dp2px with the activity.
     */
    fun setDialogMargin(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mContentLayout != null && mActivity != null) {
            // Edits the existing params in place and reapplies them, so width, height and
            // positioning rules set earlier, for example by setSize, are kept.
            val params = mContentLayout!!.getLayoutParams() as RelativeLayout.LayoutParams
            params.setMargins(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
            this.mContentLayout!!.setLayoutParams(params)
        }
        return this
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE. The image content setters call this with
     * VISIBLE, so to keep the image hidden call this after them in the chain.
     */
    fun setImageVisibility(visibility: Int): CommonDialog {
        if (mImageView != null) {
            mImageView!!.setVisibility(visibility)
        }
        return this
    }

    /**
     * Showing the view first means a layout that starts with the image GONE needs no separate
     * visibility call.
     */
    fun setImage(resId: Int): CommonDialog {
        if (mImageView != null) {
            setImageVisibility(View.VISIBLE)
            mImageView!!.setImageResource(resId)
        }
        return this
    }

    fun setImage(bitmap: Bitmap?): CommonDialog {
        if (mImageView != null) {
            setImageVisibility(View.VISIBLE)
            mImageView!!.setImageBitmap(bitmap)
        }
        return this
    }

    /**
     * The image is made visible even when engine is null; then nothing is loaded and the view
     * keeps whatever drawable it already had. The dialog's own context, not mActivity, is passed
     * to ImageEngine.onDisplayImage with the url.
     */
    fun setImageUrlAndEngine(
        imageUrl: String?,
        engine: ImageEngine?
    ): CommonDialog {
        // Copying the mutable field into a local lets Kotlin smart-cast it to non-null for the
        // engine call.
        val imageView: ImageView? = mImageView
        if (imageView != null) {
            setImageVisibility(View.VISIBLE)
            engine?.onDisplayImage(context, imageView, imageUrl)
        }
        return this
    }

    fun setImageMargin(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mImageView != null && mActivity != null) {
            // The image must sit directly inside a LinearLayout for this cast; the existing params
            // are edited, so width, height and weight from the layout stay as they were.
            var params = mImageView!!.getLayoutParams() as LinearLayout.LayoutParams
            if (null == params) {
                params = LinearLayout.LayoutParams(-1, -2)
            }
            params.setMargins(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
            mImageView!!.setLayoutParams(params)
        }
        return this
    }

    /**
     * Padding is also given in dp; it insets the drawable inside the view, whereas the margins
     * move the view within its parent.
     */
    fun setImagePadding(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mImageView != null && mActivity != null) {
            mImageView!!.setPadding(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
        }
        return this
    }

    /**
     * 图片点击响应
     */
    fun setImageClickListener(listener: DialogInterface.OnClickListener?): CommonDialog {
        // Registers this class as the image's click handler only when this method is called, which
        // also makes the view clickable. Passing null later keeps it clickable, but onClick finds
        // no listener and does nothing.
        if (mImageView != null) {
            mImageView!!.setOnClickListener(this)
            mImageClickListener = listener
        }
        return this
    }

    fun setPrimaryTextVisibility(visibility: Int): CommonDialog {
        if (mPrimaryTextView != null) {
            mPrimaryTextView!!.setVisibility(visibility)
        }
        return this
    }

    /**
     * A null text leaves the view empty, since TextView treats null as empty text, yet the view is
     * still made visible.
     */
    fun setPrimaryText(text: CharSequence?): CommonDialog {
        if (mPrimaryTextView != null) {
            setPrimaryTextVisibility(View.VISIBLE)
            mPrimaryTextView!!.setText(text)
        }
        return this
    }

    /**
     * resId is a string resource id; any Int argument picks this overload, so a number meant to be
     * shown as text must be turned into a string first.
     */
    fun setPrimaryText(resId: Int): CommonDialog {
        if (mPrimaryTextView != null) {
            setPrimaryTextVisibility(View.VISIBLE)
            mPrimaryTextView!!.setText(resId)
        }
        return this
    }

    /**
     * gravity takes android.view.Gravity flags, for example Gravity.CENTER; it aligns the text
     * inside the view and does not change visibility.
     */
    fun setPrimaryTextGravity(gravity: Int): CommonDialog {
        if (mPrimaryTextView != null) {
            mPrimaryTextView!!.setGravity(gravity)
        }
        return this
    }

    /**
     * @param  color 支持 #RRGGBB、#AARRGGBB 格式及颜色名
     */
    fun setPrimaryTextColor(color: String?): CommonDialog {
        // Unlike the Int overload this needs no mActivity; a malformed string throws
        // IllegalArgumentException from Color.parseColor.
        if (mPrimaryTextView != null) {
            mPrimaryTextView!!.setTextColor(Color.parseColor(color))
        }
        return this
    }

    /**
     * @param  colorId 支持六位的和八位的
     */
    fun setPrimaryTextColor(colorId: Int): CommonDialog {
        // colorId is a color resource id resolved through the activity, not a literal color value;
        // a literal color goes through the String overload.
        if (mPrimaryTextView != null && mActivity != null) {
            mPrimaryTextView!!.setTextColor(ContextCompat.getColor(this.mActivity!!, colorId))
        }
        return this
    }

    /**
     * TextView.setTextSize(float) reads size in sp, so it follows the user's font scale; for
     * example 16f means 16sp.
     */
    fun setPrimaryTextSize(size: Float): CommonDialog {
        if (mPrimaryTextView != null) {
            mPrimaryTextView!!.setTextSize(size)
        }
        return this
    }

    fun setPrimaryTextMargin(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mPrimaryTextView != null && mActivity != null) {
            // The text view must be a direct child of a LinearLayout; only its margins change, the
            // other params are kept.
            val params =
                mPrimaryTextView!!.getLayoutParams() as LinearLayout.LayoutParams
            params.setMargins(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
            mPrimaryTextView!!.setLayoutParams(params)
        }
        return this
    }

    fun setPrimaryTextPadding(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mPrimaryTextView != null && mActivity != null) {
            // Padding insets the text inside the view and enlarges its touch area without changing
            // its margins.
            mPrimaryTextView!!.setPadding(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
        }
        return this
    }

    /**
     * 内容点击响应
     */
    fun setPrimaryTextClickListener(listener: DialogInterface.OnClickListener?): CommonDialog {
        // Same steps as setImageClickListener: this class becomes the view's handler, and onClick
        // calls the listener with this dialog and 0 as which.
        if (mPrimaryTextView != null) {
            mPrimaryTextView!!.setOnClickListener(this)
            mPrimaryTextViewClickListener = listener
        }
        return this
    }

    /**
     * Fake bold thickens the strokes on the view's Paint without switching to a bold typeface; no
     * setter in this class turns it off again.
     */
    fun setPrimaryTextBold(): CommonDialog {
        if (mPrimaryTextView != null) {
            mPrimaryTextView!!.getPaint().setFakeBoldText(true)
        }
        return this
    }

    /**
     * setCompoundDrawables draws each Drawable at its current bounds, so callers must call
     * setBounds on it first or it will not show; a null leaves that side empty.
     */
    fun setPrimaryTextDrawable(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ): CommonDialog {
        if (mPrimaryTextView != null) {
            mPrimaryTextView!!.setCompoundDrawables(left, top, right, bottom)
        }
        return this
    }

    /**
     * padding is in raw pixels here, not dp, unlike the margin and padding setters that go through
     * dp2px.
     */
    fun setPrimaryTextDrawablePadding(padding: Int): CommonDialog {
        if (mPrimaryTextView != null) {
            mPrimaryTextView!!.setCompoundDrawablePadding(padding)
        }
        return this
    }

    /**
     * The secondary and third text setters follow the primary ones: content setters force VISIBLE,
     * margin and padding setters convert dp, and style setters leave visibility alone.
     */
    fun setSecondaryTextVisibility(visibility: Int): CommonDialog {
        if (mSecondaryTextView != null) {
            mSecondaryTextView!!.setVisibility(visibility)
        }
        return this
    }

    fun setSecondaryText(text: CharSequence?): CommonDialog {
        if (mSecondaryTextView != null) {
            setSecondaryTextVisibility(View.VISIBLE)
            mSecondaryTextView!!.setText(text)
        }
        return this
    }

    /**
     * Spanned is itself a CharSequence; this overload is picked for Spanned-typed arguments and
     * behaves like the CharSequence one, so the spans' styling is shown.
     */
    fun setSecondaryText(text: Spanned?): CommonDialog {
        if (mSecondaryTextView != null) {
            setSecondaryTextVisibility(View.VISIBLE)
            mSecondaryTextView!!.setText(text)
        }
        return this
    }

    /**
     * resId is a string resource id, as in setPrimaryText(Int).
     */
    fun setSecondaryText(resId: Int): CommonDialog {
        if (mSecondaryTextView != null) {
            setSecondaryTextVisibility(View.VISIBLE)
            mSecondaryTextView!!.setText(resId)
        }
        return this
    }

    fun setSecondaryTextGravity(gravity: Int): CommonDialog {
        if (mSecondaryTextView != null) {
            mSecondaryTextView!!.setGravity(gravity)
        }
        return this
    }

    /**
     * @param  color 支持 #RRGGBB、#AARRGGBB 格式及颜色名
     */
    fun setSecondaryTextColor(color: String?): CommonDialog {
        if (mSecondaryTextView != null) {
            mSecondaryTextView!!.setTextColor(Color.parseColor(color))
        }
        return this
    }

    /**
     * @param  colorId 支持六位的和八位的
     */
    fun setSecondaryTextColor(colorId: Int): CommonDialog {
        // colorId is a color resource id here too, resolved through the activity.
        if (mSecondaryTextView != null && mActivity != null) {
            mSecondaryTextView!!.setTextColor(ContextCompat.getColor(this.mActivity!!, colorId))
        }
        return this
    }

    fun setSecondaryTextSize(size: Float): CommonDialog {
        if (mSecondaryTextView != null) {
            mSecondaryTextView!!.setTextSize(size)
        }
        return this
    }

    /**
     * This is the only text view with a Typeface setter; the others offer only fake bold, and both
     * can be combined.
     */
    fun setSecondaryTextStyle(typeface: Typeface?): CommonDialog {
        if (mSecondaryTextView != null) {
            mSecondaryTextView!!.setTypeface(typeface)
        }
        return this
    }

    fun setSecondaryTextMargin(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mSecondaryTextView != null && mActivity != null) {
            // Same LinearLayout parent requirement as the primary text margins; other params are
            // kept.
            val params =
                mSecondaryTextView!!.getLayoutParams() as LinearLayout.LayoutParams
            params.setMargins(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
            mSecondaryTextView!!.setLayoutParams(params)
        }
        return this
    }

    fun setSecondaryTextPadding(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mSecondaryTextView != null && mActivity != null) {
            mSecondaryTextView!!.setPadding(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
        }
        return this
    }

    /**
     * 内容点击响应
     */
    fun setSecondaryTextOnClickListener(listener: DialogInterface.OnClickListener?): CommonDialog {
        // Named with On, unlike setPrimaryTextClickListener, but it takes the same steps and
        // routes clicks through onClick.
        if (mSecondaryTextView != null) {
            mSecondaryTextView!!.setOnClickListener(this)
            mSecondaryTextViewClickListener = listener
        }
        return this
    }

    fun setSecondaryTextBold(): CommonDialog {
        if (mSecondaryTextView != null) {
            mSecondaryTextView!!.getPaint().setFakeBoldText(true)
        }
        return this
    }

    fun setSecondaryTextDrawable(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ): CommonDialog {
        if (mSecondaryTextView != null) {
            mSecondaryTextView!!.setCompoundDrawables(left, top, right, bottom)
        }
        return this
    }

    /**
     * Raw pixels, as with the primary text drawable padding.
     */
    fun setSecondaryTextDrawablePadding(padding: Int): CommonDialog {
        if (mSecondaryTextView != null) {
            mSecondaryTextView!!.setCompoundDrawablePadding(padding)
        }
        return this
    }

    /**
     * Controls the horizontal divider; its two background setters show it first.
     */
    fun setViewLineVisibility(visibility: Int): CommonDialog {
        if (mLineView != null) {
            mLineView!!.setVisibility(visibility)
        }
        return this
    }

    /**
     * @param  resId 支持设置shape，图片、颜色
     */
    fun setViewLineBackground(resId: Int): CommonDialog {
        // resId can be a color, drawable or shape resource; setViewLineBackgroundColor accepts
        // only a color resource id.
        if (mLineView != null) {
            setViewLineVisibility(View.VISIBLE)
            mLineView!!.setBackgroundResource(resId)
        }
        return this
    }

    /**
     * Despite the name, resId is a color resource resolved by ContextCompat.getColor, and the
     * result is painted as a solid color.
     */
    fun setViewLineBackgroundColor(resId: Int): CommonDialog {
        if (mLineView != null && mActivity != null) {
            setViewLineVisibility(View.VISIBLE)
            mLineView!!.setBackgroundColor(ContextCompat.getColor(this.mActivity!!, resId))
        }
        return this
    }

    fun setViewLineMargin(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mLineView != null && mActivity != null) {
            // Requires a LinearLayout parent; the existing params are edited, so the divider keeps
            // its height.
            var params = mLineView!!.getLayoutParams() as LinearLayout.LayoutParams
            if (null == params) {
                params = LinearLayout.LayoutParams(-1, DensityUtils.dp2px(this.mActivity!!, 1f))
            }
            params.setMargins(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
            mLineView!!.setLayoutParams(params)
        }
        return this
    }

    /**
     * Padding does not shrink a View's background, which fills its whole bounds, so a divider
     * drawn only by its background looks the same after this.
     */
    fun setViewLinePadding(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mLineView != null && mActivity != null) {
            mLineView!!.setPadding(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
        }
        return this
    }

    /**
     * @param  height 单位dp
     */
    fun setViewLineHeight(height: Float): CommonDialog {
        // Zero or negative heights are ignored and the divider stays as it was. Width is forced to
        // -1 (MATCH_PARENT) on every call, overriding any width from the layout, and the dp height
        // goes through dp2px.
        if (mLineView != null && mActivity != null && height > 0f) {
            // The nullable cast lets a view without params reach the fallback below instead of
            // throwing.
            var params = mLineView!!.getLayoutParams() as LinearLayout.LayoutParams?
            if (null == params) {
                params = LinearLayout.LayoutParams(-1, DensityUtils.dp2px(this.mActivity!!, height))
            }
            params.width = -1
            params.height = DensityUtils.dp2px(this.mActivity!!, height)
            mLineView!!.setLayoutParams(params)
        }
        return this
    }


    /**
     * Controls the vertical divider; its background setters show it first, as the horizontal ones
     * do.
     */
    fun setVerticalViewLineVisibility(visibility: Int): CommonDialog {
        if (mVerticalViewLine != null) {
            mVerticalViewLine!!.setVisibility(visibility)
        }
        return this
    }

    /**
     * @param  resId 支持设置shape，图片、颜色
     */
    fun setVerticalViewLineBackground(resId: Int): CommonDialog {
        // resId can be a color, drawable or shape resource, as for the horizontal divider.
        if (mVerticalViewLine != null) {
            setVerticalViewLineVisibility(View.VISIBLE)
            mVerticalViewLine!!.setBackgroundResource(resId)
        }
        return this
    }

    /**
     * resId is a color resource id, as in setViewLineBackgroundColor.
     */
    fun setVerticalViewLineBackgroundColor(resId: Int): CommonDialog {
        if (mVerticalViewLine != null && mActivity != null) {
            setVerticalViewLineVisibility(View.VISIBLE)
            mVerticalViewLine!!.setBackgroundColor(ContextCompat.getColor(this.mActivity!!, resId))
        }
        return this
    }

    fun setVerticalViewLineMargin(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mVerticalViewLine != null && mActivity != null) {
            var layoutParams =
                mVerticalViewLine!!.getLayoutParams() as LinearLayout.LayoutParams?
            if (null == layoutParams) {
                layoutParams = LinearLayout.LayoutParams(-1, DensityUtils.dp2px(mActivity!!, 1f))
            }
            layoutParams.setMargins(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
            mVerticalViewLine!!.setLayoutParams(layoutParams)
        }
        return this
    }

    fun setVerticalViewLinePadding(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mVerticalViewLine != null && mActivity != null) {
            mVerticalViewLine!!.setPadding(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
        }
        return this
    }

    /**
     * @param  width 单位dp
     */
    fun setVerticalViewLineWidth(width: Float): CommonDialog {
        // Mirrors setViewLineHeight: widths of zero or below are ignored, the dp width goes
        // through dp2px, and the height is forced to -1 so the line spans its parent.
        if (mVerticalViewLine != null && mActivity != null && width > 0f) {
            var params = mVerticalViewLine!!.getLayoutParams() as LinearLayout.LayoutParams?
            if (null == params) {
                params = LinearLayout.LayoutParams(DensityUtils.dp2px(this.mActivity!!, width), -1)
            }
            params.width = DensityUtils.dp2px(this.mActivity!!, width)
            params.height = -1
            mVerticalViewLine!!.setLayoutParams(params)
        }
        return this
    }

    /**
     * Third text view; it has no Spanned overload or Typeface setter, but a Spanned still shows
     * through the CharSequence overload.
     */
    fun setThirdTextVisibility(visibility: Int): CommonDialog {
        if (mThirdTextView != null) {
            mThirdTextView!!.setVisibility(visibility)
        }
        return this
    }

    fun setThirdText(text: CharSequence?): CommonDialog {
        if (mThirdTextView != null) {
            setThirdTextVisibility(View.VISIBLE)
            mThirdTextView!!.setText(text)
        }
        return this
    }

    /**
     * resId is a string resource id, as in the other text overloads.
     */
    fun setThirdText(resId: Int): CommonDialog {
        if (mThirdTextView != null) {
            setThirdTextVisibility(View.VISIBLE)
            mThirdTextView!!.setText(resId)
        }
        return this
    }

    fun setThirdTextGravity(gravity: Int): CommonDialog {
        if (mThirdTextView != null) {
            mThirdTextView!!.setGravity(gravity)
        }
        return this
    }

    /**
     * @param  color 支持 #RRGGBB、#AARRGGBB 格式及颜色名
     */
    fun setThirdTextColor(color: String?): CommonDialog {
        if (mThirdTextView != null) {
            mThirdTextView!!.setTextColor(Color.parseColor(color))
        }
        return this
    }

    /**
     * @param  colorId 支持六位的和八位的
     */
    fun setThirdTextColor(colorId: Int): CommonDialog {
        // colorId is a color resource id resolved through the activity.
        if (mThirdTextView != null && mActivity != null) {
            mThirdTextView!!.setTextColor(ContextCompat.getColor(this.mActivity!!, colorId))
        }
        return this
    }

    fun setThirdTextSize(size: Float): CommonDialog {
        if (mThirdTextView != null) {
            mThirdTextView!!.setTextSize(size)
        }
        return this
    }

    fun setThirdTextMargin(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mThirdTextView != null && mActivity != null) {
            // Same LinearLayout parent requirement as the other text margins.
            val params = mThirdTextView!!.getLayoutParams() as LinearLayout.LayoutParams
            params.setMargins(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
            mThirdTextView!!.setLayoutParams(params)
        }
        return this
    }

    fun setThirdTextPadding(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mThirdTextView != null && mActivity != null) {
            mThirdTextView!!.setPadding(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
        }
        return this
    }

    /**
     * 内容点击响应
     */
    fun setThirdTextOnClickListener(listener: DialogInterface.OnClickListener?): CommonDialog {
        // Same steps as the other text click setters: the view becomes clickable and onClick calls
        // the listener with this dialog and 0.
        if (mThirdTextView != null) {
            mThirdTextView!!.setOnClickListener(this)
            mThirdTextViewClickListener = listener
        }
        return this
    }

    fun setThirdTextBold(): CommonDialog {
        if (mThirdTextView != null) {
            mThirdTextView!!.getPaint().setFakeBoldText(true)
        }
        return this
    }

    fun setThirdTextDrawable(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ): CommonDialog {
        if (mThirdTextView != null) {
            mThirdTextView!!.setCompoundDrawables(left, top, right, bottom)
        }
        return this
    }

    fun setThirdTextDrawablePadding(padding: Int): CommonDialog {
        if (mThirdTextView != null) {
            mThirdTextView!!.setCompoundDrawablePadding(padding)
        }
        return this
    }

    /**
     * For the top button, the background, text, text color and text size setters force VISIBLE;
     * the margin, padding and drawable setters do not.
     */
    fun setTopBtnVisibility(visibility: Int): CommonDialog {
        if (mTopButton != null) {
            mTopButton!!.setVisibility(visibility)
        }
        return this
    }

    /**
     * @param  resId 支持设置shape，图片、颜色
     */
    fun setTopBtnBackground(resId: Int): CommonDialog {
        // resId can be a color, drawable or shape resource.
        if (mTopButton != null) {
            setTopBtnVisibility(View.VISIBLE)
            mTopButton!!.setBackgroundResource(resId)
        }
        return this
    }

    /**
     * resId is a color resource id painted as a solid color, which replaces any drawable
     * background set before.
     */
    fun setTopBtnBackgroundColor(resId: Int): CommonDialog {
        if (mTopButton != null && mActivity != null) {
            setTopBtnVisibility(View.VISIBLE)
            mTopButton!!.setBackgroundColor(ContextCompat.getColor(this.mActivity!!, resId))
        }
        return this
    }

    fun setTopBtnText(text: CharSequence?): CommonDialog {
        if (mTopButton != null) {
            setTopBtnVisibility(View.VISIBLE)
            mTopButton!!.setText(text)
        }
        return this
    }

    fun setTopBtnText(resId: Int): CommonDialog {
        if (mTopButton != null) {
            setTopBtnVisibility(View.VISIBLE)
            mTopButton!!.setText(resId)
        }
        return this
    }

    /**
     * The button is shown before the string is parsed, so on a bad color it is already visible
     * when IllegalArgumentException is thrown.
     */
    fun setTopBtnTextColor(color: String?): CommonDialog {
        if (mTopButton != null) {
            setTopBtnVisibility(View.VISIBLE)
            mTopButton!!.setTextColor(Color.parseColor(color))
        }
        return this
    }

    fun setTopBtnTextColor(resId: Int): CommonDialog {
        if (mTopButton != null && mActivity != null) {
            setTopBtnVisibility(View.VISIBLE)
            mTopButton!!.setTextColor(ContextCompat.getColor(this.mActivity!!, resId))
        }
        return this
    }

    /**
     * size is in sp, as for the text views.
     */
    fun setTopBtnTextSize(size: Float): CommonDialog {
        if (mTopButton != null) {
            setTopBtnVisibility(View.VISIBLE)
            mTopButton!!.setTextSize(size)
        }
        return this
    }

    fun setTopBtnMargin(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mTopButton != null && mActivity != null) {
            // The top button must be a direct child of a LinearLayout; its other params are kept.
            val params = mTopButton!!.getLayoutParams() as LinearLayout.LayoutParams
            params.setMargins(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
            mTopButton!!.setLayoutParams(params)
        }
        return this
    }

    fun setTopBtnPadding(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mTopButton != null && mActivity != null) {
            mTopButton!!.setPadding(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
        }
        return this
    }

    fun setTopBtnTextDrawable(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ): CommonDialog {
        // The drawables need bounds set beforehand, as with the text views.
        if (mTopButton != null) {
            mTopButton!!.setCompoundDrawables(left, top, right, bottom)
        }
        return this
    }

    fun setTopBtnTextDrawablePadding(padding: Int): CommonDialog {
        if (mTopButton != null) {
            mTopButton!!.setCompoundDrawablePadding(padding)
        }
        return this
    }

    /**
     * A null listener is ignored, so an earlier one stays stored, and none of these setters
     * restores the default dismiss once one is set. A stored listener replaces that dismiss, so it
     * must close the dialog itself if the dialog should close.
     */
    fun setTopBtnClickListener(listener: DialogInterface.OnClickListener?): CommonDialog {
        if (listener != null) {
            mTopBtnClickListener = DetachableClickListener.wrap(listener)
        }
        return this
    }

    /**
     * Controls the bottom button, whose setters follow the top button's rules.
     */
    fun setBottomBtnVisibility(visibility: Int): CommonDialog {
        if (mBottomButton != null) {
            mBottomButton!!.setVisibility(visibility)
        }
        return this
    }

    /**
     * @param  resId 支持设置shape，图片、颜色
     */
    fun setBottomBtnBackground(resId: Int): CommonDialog {
        if (mBottomButton != null) {
            setBottomBtnVisibility(View.VISIBLE)
            mBottomButton!!.setBackgroundResource(resId)
        }
        return this
    }

    fun setBottomBtnBackgroundColor(resId: Int): CommonDialog {
        if (mBottomButton != null && mActivity != null) {
            setBottomBtnVisibility(View.VISIBLE)
            mBottomButton!!.setBackgroundColor(ContextCompat.getColor(this.mActivity!!, resId))
        }
        return this
    }

    /**
     * Accepts any Drawable, or null to remove the background; the bottom, left and right buttons
     * have this overload, the top one does not.
     */
    fun setBottomBtnBackground(drawable: Drawable?): CommonDialog {
        if (mBottomButton != null) {
            setBottomBtnVisibility(View.VISIBLE)
            mBottomButton!!.setBackground(drawable)
        }
        return this
    }

    fun setBottomBtnText(text: CharSequence?): CommonDialog {
        if (mBottomButton != null) {
            setBottomBtnVisibility(View.VISIBLE)
            mBottomButton!!.setText(text)
        }
        return this
    }

    fun setBottomBtnText(resId: Int): CommonDialog {
        if (mBottomButton != null) {
            setBottomBtnVisibility(View.VISIBLE)
            mBottomButton!!.setText(resId)
        }
        return this
    }

    /**
     * As for the top button, the button is shown before Color.parseColor can throw.
     */
    fun setBottomBtnTextColor(color: String?): CommonDialog {
        if (mBottomButton != null) {
            setBottomBtnVisibility(View.VISIBLE)
            mBottomButton!!.setTextColor(Color.parseColor(color))
        }
        return this
    }

    fun setBottomBtnTextColor(resId: Int): CommonDialog {
        if (mBottomButton != null && mActivity != null) {
            setBottomBtnVisibility(View.VISIBLE)
            mBottomButton!!.setTextColor(ContextCompat.getColor(this.mActivity!!, resId))
        }
        return this
    }

    fun setBottomBtnTextSize(size: Float): CommonDialog {
        if (mBottomButton != null) {
            setBottomBtnVisibility(View.VISIBLE)
            mBottomButton!!.setTextSize(size)
        }
        return this
    }

    fun setBottomBtnTextDrawable(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ): CommonDialog {
        if (mBottomButton != null) {
            mBottomButton!!.setCompoundDrawables(left, top, right, bottom)
        }
        return this
    }

    fun setBottomBtnTextDrawablePadding(padding: Int): CommonDialog {
        if (mBottomButton != null) {
            mBottomButton!!.setCompoundDrawablePadding(padding)
        }
        return this
    }

    fun setBottomBtnMargin(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mBottomButton != null && mActivity != null) {
            // The bottom button must be a direct child of a LinearLayout.
            val params = mBottomButton!!.getLayoutParams() as LinearLayout.LayoutParams
            params.setMargins(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
            mBottomButton!!.setLayoutParams(params)
        }
        return this
    }

    fun setBottomBtnPadding(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mBottomButton != null && mActivity != null) {
            mBottomButton!!.setPadding(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
        }
        return this
    }

    /**
     * Same rules as setTopBtnClickListener: null is ignored and a stored listener replaces the
     * default dismiss.
     */
    fun setBottomBtnClickListener(listener: DialogInterface.OnClickListener?): CommonDialog {
        if (listener != null) {
            mBottomBtnClickListener = DetachableClickListener.wrap(listener)
        }
        return this
    }

    /**
     * Controls the left button, whose content setters force VISIBLE like the top button's.
     */
    fun setLeftBtnVisibility(visibility: Int): CommonDialog {
        if (mLeftButton != null) {
            mLeftButton!!.setVisibility(visibility)
        }
        return this
    }

    /**
     * @param  resId 支持设置shape，图片、颜色
     */
    fun setLeftBtnBackground(resId: Int): CommonDialog {
        if (mLeftButton != null) {
            setLeftBtnVisibility(View.VISIBLE)
            mLeftButton!!.setBackgroundResource(resId)
        }
        return this
    }

    fun setLeftBtnBackground(drawable: Drawable?): CommonDialog {
        if (mLeftButton != null) {
            setLeftBtnVisibility(View.VISIBLE)
            mLeftButton!!.setBackground(drawable)
        }
        return this
    }

    fun setLeftBtnBackgroundColor(resId: Int): CommonDialog {
        if (mLeftButton != null && mActivity != null) {
            setLeftBtnVisibility(View.VISIBLE)
            mLeftButton!!.setBackgroundColor(ContextCompat.getColor(this.mActivity!!, resId))
        }
        return this
    }

    fun setLeftBtnText(text: CharSequence?): CommonDialog {
        if (mLeftButton != null) {
            setLeftBtnVisibility(View.VISIBLE)
            mLeftButton!!.setText(text)
        }
        return this
    }

    fun setLeftBtnText(resId: Int): CommonDialog {
        if (mLeftButton != null) {
            setLeftBtnVisibility(View.VISIBLE)
            mLeftButton!!.setText(resId)
        }
        return this
    }

    fun setLeftBtnTextColor(color: String?): CommonDialog {
        if (mLeftButton != null) {
            setLeftBtnVisibility(View.VISIBLE)
            mLeftButton!!.setTextColor(Color.parseColor(color))
        }
        return this
    }

    /**
     * Does not change visibility, unlike the left button's text and color setters.
     */
    fun setLeftBtnTextBold(): CommonDialog {
        if (mLeftButton != null) {
            mLeftButton!!.getPaint().setFakeBoldText(true)
        }
        return this
    }

    fun setLeftBtnTextColor(resId: Int): CommonDialog {
        if (mLeftButton != null && mActivity != null) {
            setLeftBtnVisibility(View.VISIBLE)
            mLeftButton!!.setTextColor(ContextCompat.getColor(this.mActivity!!, resId))
        }
        return this
    }

    fun setLeftBtnTextSize(size: Float): CommonDialog {
        if (mLeftButton != null) {
            setLeftBtnVisibility(View.VISIBLE)
            mLeftButton!!.setTextSize(size)
        }
        return this
    }

    fun setLeftBtnTextDrawable(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ): CommonDialog {
        if (mLeftButton != null) {
            mLeftButton!!.setCompoundDrawables(left, top, right, bottom)
        }
        return this
    }

    fun setLeftBtnTextDrawablePadding(padding: Int): CommonDialog {
        if (mLeftButton != null) {
            mLeftButton!!.setCompoundDrawablePadding(padding)
        }
        return this
    }

    fun setLeftBtnMargin(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mLeftButton != null && mActivity != null) {
            val params = mLeftButton!!.getLayoutParams() as LinearLayout.LayoutParams
            params.setMargins(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
            // Weight 1 is set whenever the margins change. In a horizontal LinearLayout with the
            // right button also at weight 1 after setRightBtnMargin, spare width is split equally;
            // for example 300px spare gives each button 150px on top of its own width.
            params.weight = 1f
            mLeftButton!!.setLayoutParams(params)
        }
        return this
    }

    fun setLeftBtnPadding(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mLeftButton != null && mActivity != null) {
            mLeftButton!!.setPadding(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
        }
        return this
    }

    /**
     * Same rules as setTopBtnClickListener for the left button.
     */
    fun setLeftBtnClickListener(listener: DialogInterface.OnClickListener?): CommonDialog {
        if (listener != null) {
            mLeftBtnClickListener = DetachableClickListener.wrap(listener)
        }
        return this
    }

    /**
     * Controls the right button, whose setters mirror the left button's.
     */
    fun setRightBtnVisibility(visibility: Int): CommonDialog {
        if (mRightButton != null) {
            mRightButton!!.setVisibility(visibility)
        }
        return this
    }

    /**
     * resId can be a color, drawable or shape resource, as for the left button.
     */
    fun setRightBtnBackground(resId: Int): CommonDialog {
        if (mRightButton != null) {
            setRightBtnVisibility(View.VISIBLE)
            mRightButton!!.setBackgroundResource(resId)
        }
        return this
    }

    fun setRightBtnBackground(drawable: Drawable?): CommonDialog {
        if (mRightButton != null) {
            setRightBtnVisibility(View.VISIBLE)
            mRightButton!!.setBackground(drawable)
        }
        return this
    }

    fun setRightBtnBackgroundColor(resId: Int): CommonDialog {
        if (mRightButton != null && mActivity != null) {
            setRightBtnVisibility(View.VISIBLE)
            mRightButton!!.setBackgroundColor(ContextCompat.getColor(this.mActivity!!, resId))
        }
        return this
    }

    fun setRightBtnText(text: CharSequence?): CommonDialog {
        if (mRightButton != null) {
            setRightBtnVisibility(View.VISIBLE)
            mRightButton!!.setText(text)
        }
        return this
    }

    fun setRightBtnText(resId: Int): CommonDialog {
        if (mRightButton != null) {
            setRightBtnVisibility(View.VISIBLE)
            mRightButton!!.setText(resId)
        }
        return this
    }

    fun setRightBtnTextColor(color: String?): CommonDialog {
        if (mRightButton != null) {
            setRightBtnVisibility(View.VISIBLE)
            mRightButton!!.setTextColor(Color.parseColor(color))
        }
        return this
    }

    fun setRightBtnTextColor(resId: Int): CommonDialog {
        if (mRightButton != null && mActivity != null) {
            setRightBtnVisibility(View.VISIBLE)
            mRightButton!!.setTextColor(ContextCompat.getColor(this.mActivity!!, resId))
        }
        return this
    }

    /**
     * Does not change visibility, like setLeftBtnTextBold.
     */
    fun setRightBtnTextBold(): CommonDialog {
        if (mRightButton != null) {
            mRightButton!!.getPaint().setFakeBoldText(true)
        }
        return this
    }

    fun setRightBtnTextSize(size: Float): CommonDialog {
        if (mRightButton != null) {
            setRightBtnVisibility(View.VISIBLE)
            mRightButton!!.setTextSize(size)
        }
        return this
    }

    fun setRightBtnTextDrawable(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ): CommonDialog {
        if (mRightButton != null) {
            mRightButton!!.setCompoundDrawables(left, top, right, bottom)
        }
        return this
    }

    fun setRightBtnTextDrawablePadding(padding: Int): CommonDialog {
        if (mRightButton != null) {
            mRightButton!!.setCompoundDrawablePadding(padding)
        }
        return this
    }

    fun setRightBtnMargin(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mRightButton != null && mActivity != null) {
            val params = mRightButton!!.getLayoutParams() as LinearLayout.LayoutParams
            params.setMargins(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
            // Mirrors setLeftBtnMargin: weight 1 is applied together with the margins.
            params.weight = 1f
            mRightButton!!.setLayoutParams(params)
        }
        return this
    }

    fun setRightBtnPadding(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mRightButton != null && mActivity != null) {
            mRightButton!!.setPadding(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
        }
        return this
    }

    /**
     * Same rules as setTopBtnClickListener for the right button.
     */
    fun setRightBtnClickListener(listener: DialogInterface.OnClickListener?): CommonDialog {
        if (listener != null) {
            mRightBtnClickListener = DetachableClickListener.wrap(listener)
        }
        return this
    }

    /**
     * The close icon is an ImageView; both image setters show it first.
     */
    fun setCloseBtnVisibility(visibility: Int): CommonDialog {
        if (mCloseBtn != null) {
            mCloseBtn!!.setVisibility(visibility)
        }
        return this
    }

    fun setCloseBtnImage(resId: Int): CommonDialog {
        if (mCloseBtn != null) {
            setCloseBtnVisibility(View.VISIBLE)
            mCloseBtn!!.setImageResource(resId)
        }
        return this
    }

    fun setCloseBtnImage(bitmap: Bitmap?): CommonDialog {
        if (mCloseBtn != null) {
            setCloseBtnVisibility(View.VISIBLE)
            mCloseBtn!!.setImageBitmap(bitmap)
        }
        return this
    }

    /**
     * A null listener is ignored; a stored one replaces the default dismiss for the close icon.
     */
    fun setCloseBtnClickListener(listener: DialogInterface.OnClickListener?): CommonDialog {
        if (listener != null) {
            mCloseBtnClickListener = DetachableClickListener.wrap(listener)
        }
        return this
    }

    fun setCloseBtnMargin(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): CommonDialog {
        if (mCloseBtn != null && mActivity != null) {
            // Unlike the other buttons, the close icon's parent must be a RelativeLayout for this
            // cast.
            val params = mCloseBtn!!.getLayoutParams() as RelativeLayout.LayoutParams
            params.setMargins(
                DensityUtils.dp2px(this.mActivity!!, left),
                DensityUtils.dp2px(this.mActivity!!, top),
                DensityUtils.dp2px(this.mActivity!!, right),
                DensityUtils.dp2px(this.mActivity!!, bottom)
            )
            mCloseBtn!!.setLayoutParams(params)
        }
        return this
    }

    /**
     * Dialog's own setter returns Unit; this wrapper returns the dialog so it can sit inside a
     * setter chain, as the next three do.
     */
    fun setCanceledTouchOutside(isTouchOutsideCancel: Boolean): CommonDialog {
        super.setCanceledOnTouchOutside(isTouchOutsideCancel)
        return this
    }

    /**
     * With false, neither the back key nor an outside touch cancels the dialog, as
     * Dialog.setCancelable defines.
     */
    fun setCancelableDialog(isCancel: Boolean): CommonDialog {
        super.setCancelable(isCancel)
        return this
    }

    /**
     * styleResId is a style resource holding window animations, forwarded to the base class's
     * setWindowAnimations.
     */
    fun setDialogWindowAnimations(styleResId: Int): CommonDialog {
        super.setWindowAnimations(styleResId)
        return this
    }

    /**
     * Forwards the listener to ZaBaseDialog.setZADialogListener; which events reach it is decided
     * there.
     */
    fun setDialogListener(listener: ZaBaseDialog.ZaDialogListener): CommonDialog {
        super.setZADialogListener(listener)
        return this
    }

    /**
     * Dispatches by view id. Image and text clicks call their listener if one is stored and
     * otherwise do nothing; button and close clicks call their wrapper, or dismiss when none is
     * stored. Every listener gets this dialog and 0 as which, so a listener shared by two buttons
     * cannot tell which one was pressed.
     */
    override fun onClick(v: View) {
        val viewId: Int = v.getId()
        if (viewId == R.id.iv_image) {
            if (mImageClickListener != null) {
                mImageClickListener!!.onClick(this, 0)
            }
        } else if (viewId == R.id.tv_primary_text) {
            if (mPrimaryTextViewClickListener != null) {
                mPrimaryTextViewClickListener!!.onClick(this, 0)
            }
        } else if (viewId == R.id.tv_secondary_text) {
            if (mSecondaryTextViewClickListener != null) {
                mSecondaryTextViewClickListener!!.onClick(this, 0)
            }
        } else if (viewId == R.id.tv_third_text) {
            if (mThirdTextViewClickListener != null) {
                mThirdTextViewClickListener!!.onClick(this, 0)
            }
        } else if (viewId == R.id.btn_top) {
            // With a listener stored, the dialog stays open unless that listener dismisses it.
            if (mTopBtnClickListener != null) {
                mTopBtnClickListener!!.onClick(this, 0)
            } else {
                dismiss()
            }
        } else if (viewId == R.id.btn_bottom) {
            if (mBottomBtnClickListener != null) {
                mBottomBtnClickListener!!.onClick(this, 0)
            } else {
                dismiss()
            }
        } else if (viewId == R.id.btn_left) {
            if (mLeftBtnClickListener != null) {
                mLeftBtnClickListener!!.onClick(this, 0)
            } else {
                dismiss()
            }
        } else if (viewId == R.id.btn_right) {
            if (mRightBtnClickListener != null) {
                mRightBtnClickListener!!.onClick(this, 0)
            } else {
                dismiss()
            }
        } else if (viewId == R.id.btn_close) {
            if (mCloseBtnClickListener != null) {
                mCloseBtnClickListener!!.onClick(this, 0)
            } else {
                dismiss()
            }
        }
    }


    /**
     * Overrides a ZaBaseDialog hook and passes this dialog to clearOnDetach on the stored top,
     * bottom, left and right wrappers, skipping unset ones; what each wrapper then does is up to
     * DetachableClickListener.
     */
    override fun clearOnDetach() {
        if (mTopBtnClickListener != null) {
            mTopBtnClickListener!!.clearOnDetach(this)
        }
        if (mBottomBtnClickListener != null) {
            mBottomBtnClickListener!!.clearOnDetach(this)
        }
        if (mLeftBtnClickListener != null) {
            mLeftBtnClickListener!!.clearOnDetach(this)
        }
        if (mRightBtnClickListener != null) {
            mRightBtnClickListener!!.clearOnDetach(this)
        }
    }
}
