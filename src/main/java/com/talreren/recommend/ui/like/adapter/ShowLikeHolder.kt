/*
 * Binds one row of the liked-users list: the avatar is always loaded at 170×243 dp, and the show
 * flag decides whether the nickname, age, flags, distance and city are filled in and which views
 * are visible. Clicks anywhere on the row go to the caller's listener through the repeated-click
 * guard.
 */
package com.talreren.recommend.ui.like.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talreren.base.util.ViewsUtil
import com.talreren.business.widget.flag.FlagLayout
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.common.utils.PhotoUrlUtils
import com.talreren.common.utils.ext.Otherwise
import com.talreren.common.utils.ext.getDp
import com.talreren.common.utils.ext.WithData
import com.talreren.recommend.R
import com.talreren.recommend.ui.like.entity.LikeUserEntity

import kotlinx.android.extensions.LayoutContainer

/**
 * 我赞过的人
 */
class ShowLikeHolder(override val containerView: View?) : RecyclerView.ViewHolder(containerView!!), LayoutContainer {
    /**
     * When show is false the text views are not cleared, so a recycled row keeps the previous
     * row's texts. The visibility block at the end hides most of them, but not the city.
     */
    fun bind(entity: LikeUserEntity, show: Boolean, listener: View.OnClickListener) {

        // The avatar is loaded in both cases; the profile texts only when shown
        val ext = if (show) {
            ImageLoaderUtil.loadImage(itemView.findViewById<ImageView>(R.id.avatar), PhotoUrlUtils.format(entity.photo, getDp(170), getDp(243)),
                    R.drawable.default_avatar)
            itemView.findViewById<TextView>(R.id.nick_name).text = entity.nickname.toString()
            // The age is prefixed with a full-width comma so it reads on after the nickname; for
            // example, age 25 gives "，25岁".
            itemView.findViewById<TextView>(R.id.age).text = "，${entity.age}岁"
            itemView.findViewById<FlagLayout>(R.id.user_flag).setData(entity.flagList).show()
            itemView.findViewById<TextView>(R.id.distance).text = entity.distance
            itemView.findViewById<TextView>(R.id.city).text = entity.city
            WithData(Unit)
        } else {
            Otherwise
        }
        // Only the Otherwise branch does work here: it loads the avatar for the hidden case. The
        // WithData branch just yields its data.
        when (ext) {
            is Otherwise -> ImageLoaderUtil.loadImage(itemView.findViewById<ImageView>(R.id.avatar), PhotoUrlUtils.format(entity.photo, getDp(170), getDp(243)),
                    R.drawable.default_avatar)
            is WithData -> ext.data
        }

        // The whole row is the click target. containerView is known to be non-null because the
        // constructor already asserts it with !!.
        ViewsUtil.preventRepeatedClicks(containerView) {
            listener.onClick(it)
        }

        val distanceIcon = itemView.findViewById<ImageView>(R.id.distance_icon)
        // The distance icon's visibility is copied to the distance, like mask, age, nickname and
        // flag views, so these six toggle together. The avatar and the city are never toggled.
        distanceIcon.visibility = if (show) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.distance).visibility = distanceIcon.visibility
        itemView.findViewById<ImageView>(R.id.like_mask).visibility = distanceIcon.visibility
        itemView.findViewById<TextView>(R.id.age).visibility = distanceIcon.visibility
        itemView.findViewById<TextView>(R.id.nick_name).visibility = distanceIcon.visibility
        itemView.findViewById<FlagLayout>(R.id.user_flag).visibility = distanceIcon.visibility
    }
}
