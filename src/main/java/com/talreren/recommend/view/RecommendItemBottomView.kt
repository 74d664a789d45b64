/*
 * Builds the scrolling body of a recommend card as one vertical list of child views, created fresh
 * from a RecommendEntity on each bind. setRecommendData clears the old children, then adds an
 * about-me block, photos and question-and-answer blocks in turn, and ends with the like, dislike,
 * super-like and report bar. Click handlers read mListener only when a click happens, so the
 * listener can be set before or after binding. The button fields stay null until the first bind,
 * so the visibility setters do nothing before then.
 */
package com.talreren.recommend.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talreren.base.util.CollectionUtils
import com.talreren.base.util.StringUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.account.AccountManager
import com.talreren.business.utils.StringFormatUtils
import com.talreren.business.widget.label_layout.LabelAdapter
import com.talreren.business.widget.label_layout.LabelLayout
import com.talreren.common.utils.DensityUtils
import com.talreren.common.utils.FontType
import com.talreren.common.widget.ReadMoreTextView
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.image.loader.target.BitmapTarget
import com.talreren.recommend.R
import com.talreren.recommend.entity.ProfileInfoEntity
import com.talreren.recommend.entity.ProfilePointEntity
import com.talreren.recommend.entity.RecommendEntity

import android.graphics.Bitmap

/**
* item 中间或者底部的视图
*/
class RecommendItemBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var mDislikeView: View? = null
    private var mSuperLikeView: View? = null
    private var mLikeView: View? = null

    private var mReportView: TextView? = null

    private var mBottomLayout: View? = null


    /**
     * Id of the entity bound most recently; read back through getObjectId.
     */
    private var mObjectId: Long = 0

    private var mListener: RecommendItemView.OnCardItemListener? = null

    init {
        orientation = VERTICAL
    }

    /**
     * Every bind starts from an empty layout, so calling this again replaces the content instead
     * of appending to it.
     */
    fun setRecommendData(data: RecommendEntity) {
        mObjectId = data.objectId
        removeAllViews()
        // 填充简介
        setDescription(data)
        // 填充图片与问答
        setPicture(data, 1, DensityUtils.dp2px(32F))
        // setPoint runs first, as part of building the argument, so answer 0 comes before photo 2.
        // Photo 2 gets the 32dp gap only when that answer exists. Example: one answer and five
        // photos gives about-me, photo 1, answer 0, photo 2 (32dp), photo 3, photo 4 (no gap), no
        // photo 5, then the button bar. Photo index 0 is never placed by this method.
        setPicture(data, 2, if (setPoint(data, 0)) DensityUtils.dp2px(32F) else 0)
        setPicture(data, 3)
        setPicture(data, 4, if (setPoint(data, 1)) DensityUtils.dp2px(32F) else 0)
        setPicture(data, 5)
        setPoint(data, 2)
        // 增加底部按钮布局
        addBottomOperationLayout(data)
    }


    fun getObjectId(): Long {
        return mObjectId
    }

    fun setListener(listener: RecommendItemView.OnCardItemListener?) {
        mListener = listener
    }

    /**
     * Adds one photo block for photoList[pos], or nothing when the list is null or too short. A
     * marginTop of 0 leaves the layout's own margin unchanged.
     */
    private fun setPicture(data: RecommendEntity, pos: Int, marginTop: Int = 0) {
        val photoList = data.photoList
        if (photoList != null && pos < photoList.size) {
            val item = LayoutInflater.from(context).inflate(
                R.layout.item_recommend_bottom_picture_layout, this, false
            )
            val imageView: ImageView = item.findViewById(R.id.profile_img_view)
            if (marginTop > 0) {
                val lp = imageView.layoutParams as LayoutParams
                lp.topMargin = marginTop
            }

            // Target width is the screen width less the card padding on both sides. Example: a
            // 1080px screen with 30px padding gives 1020px.
            val width = DensityUtils.getScreenWidth(context) - resources
                .getDimensionPixelSize(R.dimen.card_view_padding_left_or_right) * 2
            ZAImageLoader.get().with(context).load(photoList[pos])
                .into(imageView, object : BitmapTarget() {
                    override fun onResourceReady(bitmap: Bitmap?) {
                        super.onResourceReady(bitmap)
                        if (bitmap != null) {
                            // Height-to-width ratio of the loaded bitmap.
                            val ratioH = bitmap.height * 1.0F / bitmap.width
                            // 高宽比小于10时按可用宽度缩放
                            if (ratioH < 10) {
                                val dstWidth = width
                                // Example: a 500x750 bitmap has a ratio of 1.5, so with a width of
                                // 1020 it is scaled to 1020x1530. Bitmaps 10 or more times taller
                                // than wide are set unscaled.
                                val dstHeight = (ratioH * width).toInt()
                                val currentBitmap =
                                    Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false)
                                imageView.setImageBitmap(currentBitmap)
                            } else {
                                imageView.setImageBitmap(bitmap)
                            }
                        }
                    }
                })
            ViewsUtil.preventRepeatedClicks(imageView, object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The photo entry is cast to String here, so the list items must be strings
                    // for the click to work.
                    mListener?.onImageClick(photoList[pos] as String, data)
                }
            })
            addView(item)
        }
    }

    /**
     * Adds the question-and-answer block for myPoint[pos]. The returned flag is what
     * setRecommendData uses to decide whether the next photo gets a top gap.
     */
    private fun setPoint(data: RecommendEntity, pos: Int): Boolean {
        val myPointList: List<ProfilePointEntity>? = data.myPoint
        if (myPointList != null && pos < myPointList.size) {
            val point = myPointList[pos]
            val item = LayoutInflater.from(context).inflate(
                R.layout.item_recommend_bottom_question_and_answer_layout, this, false
            )
            val questionTxv = item.findViewById<TextView>(R.id.question_tv)
            val answerTxv = item.findViewById<ReadMoreTextView>(R.id.answer_tv)
            answerTxv.typeface = FontType.getIconFont(context)
            questionTxv.text = point.questionName
            answerTxv.text = point.response

            ViewsUtil.preventRepeatedClicks(item, object : View.OnClickListener{
                override fun onClick(v: View?) {
                    mListener?.onOptionClick(point.questionId)
                }
            })
            addView(item)
            return true
        }
        return false
    }

    private fun setDescription(data: RecommendEntity) {
        val aboutMe: String? = data.aboutMe
        // The block is added when there is either an about-me text or at least one info tag.
        // Whichever part is missing is hidden inside it.
        if (!TextUtils.isEmpty(aboutMe) || CollectionUtils.isNotEmpty(data.myInformation)) {
            val item = LayoutInflater.from(context)
                .inflate(R.layout.item_recommend_bottom_about_me_layout, this, false)
            val aboutMeTxv = item.findViewById<View>(R.id.about_me_title_tv)
            val aboutMeDetailTxv = item.findViewById<ReadMoreTextView>(R.id.about_me_detail_tv)
            val infoTagLayout: LabelLayout = item.findViewById(R.id.info_label_layout)

            if (!TextUtils.isEmpty(aboutMe)) {
                aboutMeTxv.visibility = View.VISIBLE
                aboutMeDetailTxv.visibility = View.VISIBLE
                aboutMeDetailTxv.typeface = FontType.getIconFont(context)
                // Long text folds after 10 lines behind a clickable "watch all" tip.
                aboutMeDetailTxv.showMaxLine = 10
                aboutMeDetailTxv.tipClickable = true
                aboutMeDetailTxv.tipSize = 13
                aboutMeDetailTxv.tipColor = Color.parseColor("#B8B8B8")
                aboutMeDetailTxv.setFoldText(resources.getString(R.string.watch_all))
                aboutMeDetailTxv.text = aboutMe
                ViewsUtil.preventRepeatedClicks(aboutMeDetailTxv ,object : OnClickListener{
                    override fun onClick(v: View?) {
                        mListener?.onInfoClick(data)
                    }
                })
            } else {
                aboutMeTxv.visibility = View.GONE
                aboutMeDetailTxv.visibility = View.GONE
            }

            if (CollectionUtils.isNotEmpty(data.myInformation)) {
                val adapter: LabelAdapter<ProfileInfoEntity> =
                    object : LabelAdapter<ProfileInfoEntity>() {
                        override fun getView(
                            parent: LabelLayout?,
                            position: Int,
                            profileItem: ProfileInfoEntity
                        ): View {
                            val textView = LayoutInflater.from(context).inflate(
                                R.layout.recommend_item_tag_textview,
                                parent,
                                false
                            ) as TextView
                            // Tag text is cut with getMaxString at 10. The click still sends the
                            // full desc, or an empty string when desc is null.
                            textView.text = StringFormatUtils.getMaxString(profileItem.desc, 10)
                            textView.setCompoundDrawablesWithIntrinsicBounds(profileItem.getIconRes(), 0, 0, 0)
                            ViewsUtil.preventRepeatedClicks(textView, object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    mListener?.onTagClick(profileItem.desc ?: "", data)
                                }
                            })
                            return textView
                        }
                    }
                adapter.setDataList(data.myInformation)
                infoTagLayout.adapter = adapter
            }
            addView(item)
        }
    }

    /**
     * Hides only the three rating buttons; the report text is left as it is.
     */
    fun setBottomButtonIsGone() {
        mSuperLikeView?.visibility = View.GONE
        mDislikeView?.visibility = View.GONE
        mLikeView?.visibility = View.GONE
    }

    fun setSuperLikeButtonVisible() {
        mSuperLikeView?.visibility = View.VISIBLE
    }
    //  底部按钮布局
    private fun addBottomOperationLayout(entity: RecommendEntity) {
        // Inflated on every bind, so the button fields below always point at the newest bar and
        // the old one is removed by removeAllViews.
        val bottomOperationView =
            LayoutInflater.from(context).inflate(
                R.layout.item_recommend_bottom_operation_layout,
                this,
                false
            )
        mBottomLayout = bottomOperationView.findViewById<View>(R.id.bottom_button_layout)
        mDislikeView = bottomOperationView.findViewById<View>(R.id.card_dislike_btn)
        mSuperLikeView = bottomOperationView.findViewById<View>(R.id.super_like_btn)
        mLikeView = bottomOperationView.findViewById<View>(R.id.card_like_btn)
        mReportView = bottomOperationView.findViewById<TextView>(R.id.hide_and_report_tv)
        // 点击监听
        ViewsUtil.preventRepeatedClicks(mSuperLikeView, object : View.OnClickListener{
            override fun onClick(v: View?) {
                 mListener?.onSuperLikeClick(entity, 4)
            }
        })
        ViewsUtil.preventRepeatedClicks(mDislikeView,object : View.OnClickListener{
            override fun onClick(v: View?) {
                mListener?.onDisLikeClick(entity)

            }
        })
        ViewsUtil.preventRepeatedClicks(mLikeView,object : View.OnClickListener{
            override fun onClick(v: View?) {
                mListener?.onLikeClick(entity)
            }
        })
        ViewsUtil.preventRepeatedClicks(mReportView,object : View.OnClickListener{
            override fun onClick(v: View?) {
                mListener?.onHideAndReportClick(entity)
            }
        })

        // The super-like button is only made visible here when the account's swipe10 flag is set.
        // Otherwise it keeps the layout's own visibility until setSuperLikeButtonVisible is
        // called.
        if (AccountManager.getInstance().behaviorStatus.swipe10) {
            mSuperLikeView?.visibility = View.VISIBLE
        }
        // 设置ID值
        if (!TextUtils.isEmpty(entity.cseeId)) {
            val idTv = bottomOperationView.findViewById<TextView>(R.id.id_tv)
            idTv.text = entity.cseeId
        }
        addView(bottomOperationView)
    }

    /**
     * Returns 0 before the first bind. It can also return 0 before the bar has been measured and
     * laid out, since it reads the current height.
     */
    fun getBottomHeightLayout(): Int {
        return if (mBottomLayout != null) {
            mBottomLayout!!.height
        } else {
            0
        }
    }

    /**
     * An empty text hides the hide-and-report view; any other text shows it with that text. Before
     * the first bind nothing happens.
     */
    fun setBottomText(text: String) {
        if (StringUtils.isEmpty(text)) {
            mReportView?.visibility = View.GONE
        } else {
            mReportView?.visibility = View.VISIBLE
            mReportView?.text = text
        }
    }
}
