/*
 * Profile-editing header that reads its title text, title image and three visibility flags from
 * XML attributes, then applies them to the inflated views. init runs initAttrs before
 * initViewData; in the other order, the views would get the field defaults instead of the XML
 * values. The avatar is loaded once, at construction, from the cached main profile's default
 * photo. A tap on the close icon is forwarded to onClickListener.
 */
package com.talreren.meet.mine.layout

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.talreren.base.util.ViewsUtil
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.meet.mine.utils.MyProfileCacheData
import com.talreren.mine.R

class EditProfileHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    OnClickConstraintLayout(context, attrs, defStyleAttr) {

    private var headerTitleVisible = true
    private var headerTitleImageVisible = true
    private var avatarVisible = true
    /**
     * Assigned in initViewData during init, so it is ready once the constructor returns and lets
     * callers change the title afterwards.
     */
    lateinit var headerTitle: TextView
    private var headerTitleText: CharSequence? = ""
    private var headerImage: BitmapDrawable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_profile_header, this)
        findViewById<TextView>(R.id.edit_profile_header_title).apply {
            paint.isFakeBoldText = true
        }
        initAttrs(attrs)
        initViewData()
    }

    private fun initViewData() {
        headerTitle = findViewById<TextView>(R.id.edit_profile_header_title)
        findViewById<TextView>(R.id.edit_profile_header_title).apply {
            visibility = if (headerTitleVisible) VISIBLE else GONE
        }
        findViewById<ConstraintLayout>(R.id.cl_header_type).apply {
            visibility = if (headerTitleImageVisible) VISIBLE else GONE
        }
        findViewById<Group>(R.id.group_avatar).apply {
            visibility = if (avatarVisible) VISIBLE else GONE
        }
        findViewById<TextView>(R.id.edit_profile_header_title).apply {
            // getText yields null when headerTitleText is absent from the XML, which leaves the
            // title empty.
            text = headerTitleText
        }
        findViewById<TextView>(R.id.edit_profile_header_title).apply {
            paint.isFakeBoldText = true
        }
        // Nothing is set when no headerImage was given or when it isn't a BitmapDrawable, because
        // the as? cast in initAttrs then yields null.
        headerImage?.let {
            findViewById<ImageView>(R.id.img_header_type).apply {
                background = it
            }
        }
        findViewById<ImageView>(R.id.mine_edit_avatar).apply {
            // The photo is read from MyProfileCacheData only here, so later changes to the cache
            // aren't picked up by this code.
            ImageLoaderUtil.loadCircleImage(
                this,
                MyProfileCacheData.getInstance().mainProfilesEntity?.defaultPhoto
            )
            visibility = VISIBLE
        }
        findViewById<ImageView>(R.id.edit_close).apply {
            ViewsUtil.preventRepeatedClicks(this) {
                onClickListener?.invoke(it)
            }
        }
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // With no attributes, as when the view is built from code, every field keeps its default:
        // title, image area and avatar shown, with an empty title.
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.EditProfileHeader)
            headerTitleImageVisible = typedArray.getBoolean(
                R.styleable.EditProfileHeader_headerTitleImageVisible,
                true
            )
            headerTitleVisible =
                typedArray.getBoolean(R.styleable.EditProfileHeader_headerTitleVisible, true)
            avatarVisible =
                typedArray.getBoolean(R.styleable.EditProfileHeader_headerAvatarVisible, true)
            headerTitleText =
                typedArray.getText(R.styleable.EditProfileHeader_headerTitleText)
            headerImage =
                typedArray.getDrawable(R.styleable.EditProfileHeader_headerImage) as? BitmapDrawable
            // recycle hands the TypedArray back for reuse, so it must come after the last read
            // from it.
            typedArray.recycle()
        }
    }
}
