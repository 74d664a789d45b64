/*
 * Shows one recommended profile as a card: it inflates its layout, asks RecommendViewPresenter for
 * the profile (by id, or with an entity already in hand), and the presenter answers through
 * getProfileSuccess or getProfileFail. On success setData fills the cover, name, age, distance,
 * labels, super-like animation and bottom section; on failure the error layout is shown. The cover
 * bitmap is scaled, or face-cropped when its aspect ratio is extreme, to the card size. Scroll
 * callbacks from the inner scroll view drive a vertical seek bar and the super-like button
 * animation, using three cached measurements that setData clears for each new profile. cardAppear
 * and the data can arrive in either order, and a flag holds the appear callback until both are
 * present.
 */
package com.talreren.recommend.view

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.trello.rxlifecycle3.LifecycleProvider
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.CollectionUtils
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.utils.StringFormatUtils
import com.talreren.business.utils.SvgaPlayManager
import com.talreren.common.imageloader.FaceCropManager
import com.talreren.common.utils.FontType
import com.talreren.common.widget.ScrollListenerBottomTopView
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.image.loader.base.ImageLoaderListener
import com.talreren.lib.image.loader.target.BitmapTarget
import com.talreren.recommend.R
import com.talreren.recommend.contract.IRecommendViewContract
import com.talreren.recommend.entity.ProfileLabelEntity
import com.talreren.recommend.entity.RecommendEntity
import com.talreren.recommend.presenter.RecommendViewPresenter
import com.talreren.recommend.ui.error.RecommendErrorViewProxy
import com.talreren.recommend.util.RecommendAnimUtil
import com.talreren.recommend.widget.card_view.WrapCardView

/**
 * Desc: 单个item视图
 *
 */
class RecommendItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : WrapCardView(context, attrs, defStyleAttr), ScrollListenerBottomTopView.OnScrollBottomTopListener,
    IRecommendViewContract.IView, RecommendErrorViewProxy.RecommendErrorViewCallback {
    /**
     * Assigned in initViews from the init block, so it must not be read before the layout is
     * inflated.
     */
    private lateinit var mCoverView: ImageView
    private lateinit var verticalSeekBar: SeekBar
    /**
     * Declared above the init block, so it already exists when initViews assigns its
     * viewStubLayout; show(2) is used on failure and hide() on reLoad.
     */
    private val mRecommendErrorViewProxy = RecommendErrorViewProxy(this, this)
    /**
     * When true, setData leaves the bottom section alone, and callCardAppearWithData fills it once
     * the card appears.
     */
    private var mOnlyShowCover = false
    /**
     * Card height in pixels; a value of zero or less leaves the cover layout height unchanged and
     * makes getMaxHeight fall back to the display height.
     */
    private var mCardViewHeight = 0
    private var mListener: OnCardItemListener? = null
    private var mData: RecommendEntity? = null
    /**
     * Set only by requestData; requestDataWithCache keeps whatever value an earlier call left.
     */
    private var mShouldShowLoading = false
    /**
     * maxHeight, superLikeButtonPercent and superLikeLimit are lazy caches in which 0 means "not
     * computed yet"; resetValue sets them back to 0 for each new profile.
     */
    private var maxHeight: Int = 0
    private var superLikeButtonPercent: Float = 0F
    private var superLikeLimit: Float = 0F
    /**
     * Set only by changeProfileStatus and never cleared here, so once set the super-like button
     * stays hidden and its scroll animation stops.
     */
    private var isProfileDialog = false
    /**
     * 卡片是否应该回调卡片出现
     */
    private var cardAppearShouldCallback = false

    /**
     * Runs after the fields declared above it are initialized, but before mPresenter below it, so
     * nothing reached from initViews may use the presenter.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.item_recommend_card_layout, this, true)
        initViews()
    }

    /**
     * Initialized after the init block because of declaration order; the view passes itself so the
     * presenter can call back the IView methods.
     */
    private val mPresenter: RecommendViewPresenter = RecommendViewPresenter(this)

    private fun initViews() {
        mCoverView = findViewById(R.id.recommend_cover_img_view)
        verticalSeekBar = findViewById(R.id.verticalSeekBar)
        mRecommendErrorViewProxy.viewStubLayout = findViewById(R.id.error_layout)
    }

    /**
     * Stores the options that the presenter callbacks read later, then starts a fetch by id; the
     * result arrives in getProfileSuccess or getProfileFail.
     */
    fun requestData(objectId: Long, shouldShowLoading: Boolean, cardViewHeight: Int,
                    onlyCover: Boolean = false, listener: OnCardItemListener? = null) {
        mCardViewHeight = cardViewHeight
        mOnlyShowCover = onlyCover
        mShouldShowLoading = shouldShowLoading
        mListener = listener
        mPresenter.getUserProfile(objectId)
    }

    /**
     * Same as requestData, but hands the presenter an entity it already has, so the profile can be
     * shown without waiting for a fetch.
     */
    fun requestDataWithCache(
        data: RecommendEntity,
        cardViewHeight: Int,
        onlyCover: Boolean = false,
        listener: OnCardItemListener? = null
    ) {
        mCardViewHeight = cardViewHeight
        mOnlyShowCover = onlyCover
        mListener = listener
        mPresenter.getUserProfile(data.objectId, data)
    }

    /**
     * The loading-finished callback fires only if the caller asked for loading, matching the cover
     * loader's rule; after the animation stops, the error layout is shown.
     */
    override fun getProfileFail() {
        if (mShouldShowLoading) {
            mListener?.onItemViewLoadingFinish()
        }
        hideLoading()
        mRecommendErrorViewProxy.show(2)
    }

    /**
     * Cached results only redraw the card; for fresh results the appear callback runs (only if
     * cardAppear already set the flag) and the listener gets the profile.
     */
    override fun getProfileSuccess(entity: RecommendEntity, isFromCache: Boolean) {
        hideLoading()
        setData(entity, mCardViewHeight, mOnlyShowCover, isFromCache, mListener)
        if (!isProfileDialog && mPresenter.isShowSwipe10) {
            findViewById<ImageView>(R.id.recommend_super_like_btn).visibility = View.VISIBLE
        }
        if (!isFromCache) {
            callCardAppearWithData(entity)
            mListener?.onProfileGetSuccess(entity.objectId, entity)
        }
    }

    /**
     * Rebinds every part of the card for a new profile; resetValue runs last so the next scroll
     * measures the new layout instead of using sizes cached for the previous profile.
     */
    private fun setData(
        data: RecommendEntity,
        cardViewHeight: Int,
        onlyCover: Boolean,
        isFromCache: Boolean,
        listener: OnCardItemListener? = null
    ) {
        mData = data
        showCover(data, cardViewHeight, isFromCache)
        showBasicProfile(data)
        showSuperLike(data)
        showUserLabel(data)
        if (!onlyCover) {
            setBottomData(data)
        }
        bindListener(data, listener)
        resetValue()
    }

    /**
     * Restoring alpha to 1 matters because the super-like click is ignored while the button's
     * alpha is 0.03 or lower.
     */
    private fun resetValue() {
        if (superLikeButtonPercent != 0f) {
            superLikeButtonPercent = 0f
        }
        if (maxHeight != 0) {
            maxHeight = 0
        }
        if (superLikeLimit != 0F) {
            superLikeLimit = 0F
        }
        val superLikeView = findViewById<ImageView>(R.id.recommend_super_like_btn)
        superLikeView.alpha = 1f
    }

    private fun showBasicProfile(data: RecommendEntity) {
        findViewById<TextView>(R.id.nick_name_tv).text = data.nickName
        findViewById<TextView>(R.id.nick_name_tv).paint.isFakeBoldText = true
        // If ages is empty, the comma is hidden and the age text is cleared.
        if (!TextUtils.isEmpty(data.ages)) {
            findViewById<ImageView>(R.id.recommend_comma_view).visibility = View.VISIBLE
            var ageTextView: TextView = findViewById(R.id.age_tv)
            ageTextView.typeface = FontType.getHGZBFont(context)
            findViewById<TextView>(R.id.age_tv).text = data.ages
        } else {
            findViewById<ImageView>(R.id.recommend_comma_view).visibility = View.GONE
            findViewById<TextView>(R.id.age_tv).text = ""
        }
        // An empty distance or employment text hides its view, so a value from a previous profile
        // is never left on screen.
        if (!TextUtils.isEmpty(data.distance)) {
            findViewById<TextView>(R.id.distance_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.distance_tv).text = data.distance
        } else {
            findViewById<TextView>(R.id.distance_tv).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(data.employmentSituation)) {
            findViewById<TextView>(R.id.introduce_tv).visibility = View.VISIBLE
            // The employment text is passed through StringFormatUtils.getMaxString with the limit
            // 9 before display.
            findViewById<TextView>(R.id.introduce_tv)
                .text = StringFormatUtils.getMaxString(data.employmentSituation, 9)
        } else {
            findViewById<TextView>(R.id.introduce_tv).visibility = View.GONE
        }
    }

    /**
     * If the cover has not been laid out yet (width or height 0), the target size falls back to
     * the screen width minus both side paddings and the given card height; for example, 1080 minus
     * 2 × 48 gives 984.
     */
    private fun showCover(data: RecommendEntity, cardViewHeight: Int, isFromCache: Boolean) {
        resizeCardViewCover(cardViewHeight)
        var width: Int = mCoverView.width
        var height: Int = mCoverView.height
        if (width == 0 || height == 0) {
            width = (DensityUtils.getScreenWidth(context)
                    - resources.getDimensionPixelSize(R.dimen.card_view_padding_left_or_right) * 2)
            height = cardViewHeight
        }
        // The loader listener reports loading finished on success and on failure alike, but only
        // for a non-cached load with loading requested, so the caller gets exactly one finish
        // signal per load.
        ZAImageLoader.get().with(context).load(data.visualPhoto)
            .listener(object : ImageLoaderListener {
                override fun onLoadingSuccess() {
                    if (mShouldShowLoading && !isFromCache) {
                        mListener?.onItemViewLoadingFinish()
                    }
                }

                override fun onLoadingFailed(exception: Exception?) {
                    if (mShouldShowLoading && !isFromCache) {
                        mListener?.onItemViewLoadingFinish()
                    }
                }
            }).placeholder(R.drawable.icon_recommend_default_avatar)
            .error(R.drawable.icon_recommend_default_avatar)
            .into(mCoverView, object : BitmapTarget() {
            // A null bitmap is skipped, and the placeholder set on the request stays in place.
            override fun onResourceReady(bitmap: Bitmap?) {
                super.onResourceReady(bitmap)
                bitmap?.let {
                    processFaceCover(it, width, height)
                }
            }

            // On failure the cover is set to the default avatar directly, in addition to the error
            // drawable given to the request.
            override fun onLoadFailed(p0: Exception?) {
                super.onLoadFailed(p0)
                mCoverView.setImageResource(R.drawable.icon_recommend_default_avatar)
            }
        })
    }

    /**
     * Pictures far from the card shape go to face cropping: width ≥ 1.5 × height, or height ≥ 2.5
     * × width. For example, 1200×800 qualifies (1200 ≥ 1200) and 600×1600 qualifies (1600 ≥ 1500),
     * but 800×1600 is only resized (1600 < 2000).
     */
    private fun processFaceCover(bitmap: Bitmap, reqWidth: Int, reqHeight: Int) {
        val width: Int = bitmap.width
        val height: Int = bitmap.height
        if (((1F * width) >= (1.5F * height)) || (height >= (2.5F * width))) {
            // With filter true, a bitmap already inside the requested size is passed to the
            // cropper unchanged; the crop result, or the original on failure, replaces the cover.
            val targetBitmap: Bitmap = this.getResizeBitmap(bitmap, reqWidth, reqHeight, true)
            FaceCropManager.getInstance()
                .cropFacePhoto(targetBitmap, reqWidth, reqHeight, object : FaceCropManager.FaceCropListener {
                    override fun onTransformSuccess(faceBitmap: Bitmap) {
                        mCoverView.setImageBitmap(faceBitmap)
                    }

                    override fun onTransformFail(originalBitmap: Bitmap?) {
                        mCoverView.setImageBitmap(originalBitmap)
                    }
                })
        } else {
            mCoverView.setImageBitmap(getResizeBitmap(bitmap, reqWidth, reqHeight, false))
        }
    }

    /**
     * Scales by the larger of the width and height ratios, so the result covers both requested
     * dimensions and may overflow one of them. For example, 500×1000 requested at 1000×1200 gives
     * ratios 2.0 and 1.2, so it becomes 1000×2000. The filter flag only enables the early return;
     * the scaling itself is always unfiltered.
     */
    private fun getResizeBitmap(bitmap: Bitmap, requireWidth: Int,
                                requireHeight: Int, filter: Boolean): Bitmap {
        if (filter && bitmap.width <= requireWidth && bitmap.height <= requireHeight) {
            return bitmap
        }
        // 缩放比,由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        val scale: Float = (requireWidth * 1F / bitmap.width).coerceAtLeast(requireHeight * 1F / bitmap.height)
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(),
            (bitmap.height * scale).toInt(), false)
    }

    /**
     * Both badges are hidden first so labels from a previous profile do not linger. Type 1 shows
     * the new-user flag and type 2 the photo-verify text; other types are ignored, and repeated
     * types do nothing more.
     */
    private fun showUserLabel(data: RecommendEntity) {
        findViewById<ImageView>(R.id.new_user_flag_view).visibility = View.GONE
        findViewById<TextView>(R.id.photo_verify_view).visibility = View.GONE
        if (!CollectionUtils.isNotEmpty(data.labels)) {
            return
        }
        for (label: ProfileLabelEntity in data.labels) {
            if (label.type == 1) {
                findViewById<ImageView>(R.id.new_user_flag_view).visibility = View.VISIBLE
            } else if (label.type == 2) {
                findViewById<TextView>(R.id.photo_verify_view).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The asset is decoded through SvgaPlayManager, and on success the view is sized to the
     * drawable's reported width and height and plays two loops.
     */
    private fun showSuperLike(data: RecommendEntity) {
        if (data.superLike) {
            val superLikeView = findViewById<SVGAImageView>(R.id.super_like_svga_view)
            superLikeView.visibility = View.VISIBLE
            SvgaPlayManager.instance.showAssetSvga("super_like.svga", object : SvgaPlayManager.DecorateSvgaCallback {
                override fun onSuccess(drawable: SVGADrawable, width: Int, height: Int) {
                    val layoutParam = findViewById<SVGAImageView>(R.id.super_like_svga_view).layoutParams
                    layoutParam.width = width
                    layoutParam.height = height
                    findViewById<SVGAImageView>(R.id.super_like_svga_view).loops = 2
                    findViewById<SVGAImageView>(R.id.super_like_svga_view).layoutParams = layoutParam
                    findViewById<SVGAImageView>(R.id.super_like_svga_view).setImageDrawable(drawable)
                    findViewById<SVGAImageView>(R.id.super_like_svga_view).startAnimation()
                }
            })
        } else {
            findViewById<SVGAImageView>(R.id.super_like_svga_view).visibility = View.GONE
        }
    }

    /**
     * The flag is set first so that, if data has not arrived yet, getProfileSuccess can fire the
     * appear callback later; when data is present it fires now and the super-like animation is
     * replayed.
     */
    fun cardAppear() {
        cardAppearShouldCallback = true
        if (null != mData) {
            if (mData!!.superLike) {
                findViewById<SVGAImageView>(R.id.super_like_svga_view).startAnimation()
            }
        }
        callCardAppearWithData(mData)
        notifySuperLike()
    }

    /**
     * Shows the super-like button here and in the bottom view, unless the card is in
     * profile-dialog mode or the presenter's isShowSwipe10 is false.
     */
    fun notifySuperLike() {
        if (!isProfileDialog && mPresenter.isShowSwipe10) {
            findViewById<ImageView>(R.id.recommend_super_like_btn)?.visibility = View.VISIBLE
            findViewById<RecommendItemBottomView>(R.id.recommend_bottom_layout)?.setSuperLikeButtonVisible()
        }
    }

    /**
     * cardView显示的时候，填充底部数据
     */
    private fun callCardAppearWithData(data: RecommendEntity?) {
        // The flag is cleared before the listener runs, so one cardAppear yields at most one
        // onCardAppearFillData call whichever side arrives last.
        if (!cardAppearShouldCallback || data == null) {
            return
        }
        cardAppearShouldCallback = false
        mListener?.onCardAppearFillData(data.objectId, data)
        // In only-cover mode setData skipped the bottom section, so it is filled here, once the
        // card is actually shown.
        if (mOnlyShowCover) {
            setBottomData(data)
        }
    }

    /**
     * Switches the card to profile-dialog mode for the rest of its life and hides the super-like
     * button now.
     */
    fun changeProfileStatus() {
        isProfileDialog = true
        findViewById<ImageView>(R.id.recommend_super_like_btn).visibility = View.GONE
    }

    fun setBottomButtonIsGone() {
        findViewById<RecommendItemBottomView>(R.id.recommend_bottom_layout).setBottomButtonIsGone()
    }

    /**
     * Scrolls back to the top and zeroes the seek bar for the new profile, then rebinds click
     * handlers that capture this data and listener, replacing the ones for the previous profile.
     */
    private fun bindListener(data: RecommendEntity, listener: OnCardItemListener?) {
        findViewById<ScrollListenerBottomTopView>(R.id.scrollview).manualScrollTo(0, 0)
        verticalSeekBar.progress = 0
        findViewById<ScrollListenerBottomTopView>(R.id.scrollview).setOnScrollBottomTopListener(this)
        ViewsUtil.preventRepeatedClicks(findViewById<ImageView>(R.id.recommend_super_like_btn), object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                val imageView: ImageView = findViewById(R.id.recommend_super_like_btn)
                // A button that the scroll animation has faded to an alpha of 0.03 or lower
                // ignores taps; source 3 is passed through unchanged.
                if (imageView.alpha > 0.03F) {
                    listener?.onSuperLikeClick(data, 3)
                }
            }
        })
        ViewsUtil.preventRepeatedClicks(mCoverView, object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.onImageClick(data.visualPhoto, data)
            }
        })
        findViewById<RecommendItemBottomView>(R.id.recommend_bottom_layout).setListener(listener)
    }

    /**
     * 设置底部数据
     */
    private fun setBottomData(data: RecommendEntity) {
        // The bottom view is rebuilt only when it holds a different objectId, so a repeat call for
        // the same profile (from setData and then the appear callback) does not reload it; a null
        // objectId always rebuilds.
        val tagObjectId: Long = findViewById<RecommendItemBottomView>(R.id.recommend_bottom_layout).getObjectId()
        if (data.objectId == null || tagObjectId != data.objectId) {
            findViewById<RecommendItemBottomView>(R.id.recommend_bottom_layout).setRecommendData(data)
        }
    }

    /**
     * 重新设置封面大小
     */
    private fun resizeCardViewCover(cardViewHeight: Int) {
        // A height of zero or less keeps the cover height already in the layout.
        if (cardViewHeight > 0) {
            val layoutParams: ViewGroup.LayoutParams = findViewById<ConstraintLayout>(R.id.cover_layout).layoutParams
            layoutParams.height = cardViewHeight
        }
    }

    override fun onScroll(scrollY: Int) {}

    /**
     * At the bottom the seek bar is full and the super-like button is hidden outright.
     */
    override fun onScrollToBottom() {
        verticalSeekBar.progress = 100
        verticalSeekBar.max = 100
        findViewById<ImageView>(R.id.recommend_super_like_btn).visibility = View.GONE
    }

    /**
     * Computes the scroll percentage used by the super-like animation: the bottom section height
     * plus the scroll padding, minus the button's top margin (200dp if that is negative), taken as
     * a fraction of the scroll range. For example, 300 over a range of 1200 gives 100 × (1 − 0.25)
     * = 75.
     */
    private fun getSuperLikeButtonPercent(): Float {
        if (superLikeButtonPercent == 0F) {
            var bottomHeightValue: Float = (findViewById<RecommendItemBottomView>(R.id.recommend_bottom_layout)
                .getBottomHeightLayout() * 1.0F) + resources.getDimension(R.dimen.card_view_scroll_view_padding_bottom)
            bottomHeightValue -= resources.getDimension(R.dimen.super_like_button_margin_top)
            if (bottomHeightValue < 0) {
                bottomHeightValue = DensityUtils.dp2pxF(context, 200F)
            }
            val superLikeAnimRadius = 100f * (1F - bottomHeightValue / (findViewById<LinearLayout>
                (R.id.scrollview_container).bottom - mCardViewHeight))
            superLikeButtonPercent = superLikeAnimRadius
        }
        return superLikeButtonPercent
    }

    /**
     * Scroll range: the container's bottom minus the card height, or minus the display height less
     * 81dp when the card height is unknown. For example, 3000 − 1800 gives 1200.
     */
    private fun getMaxHeight(): Int {
        if (maxHeight == 0) {
            val scrollViewLastPosition: Int
            scrollViewLastPosition = if (mCardViewHeight > 0) {
                findViewById<LinearLayout>(R.id.scrollview_container).bottom - (mCardViewHeight)
            } else {
                findViewById<LinearLayout>(R.id.scrollview_container).bottom -
                        (DensityUtils.getDisplayHeight(context) - DensityUtils.dp2px(context, 81F))
            }
            maxHeight = scrollViewLastPosition
        }
        return maxHeight
    }

    private fun getSuperLikeLimitValue(): Float {
        // Like maxHeight and superLikeButtonPercent, this value is cleared by resetValue and
        // computed again on the next scroll.
        if (superLikeLimit == 0F) {
            // For example, a card height of 1800 and a container bottom of 3000 give 1800 / 3000 ×
            // 25 = 15.
            val superLikeLimitValue = (1F * mCardViewHeight / findViewById<LinearLayout>
                (R.id.scrollview_container).bottom) * 25
            superLikeLimit = superLikeLimitValue
        }
        return superLikeLimit
    }

    /**
     * Converts the scroll offset to a percentage of getMaxHeight; for example, scrollY 600 over a
     * range of 1200 gives 50. The seek bar shows it truncated to an Int, and the super-like
     * animation receives it together with the cached limit and button percentages.
     */
    override fun onScrollChange(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val percent: Float = (scrollY * 100.0f) / getMaxHeight()
        if (!isProfileDialog && mPresenter.isShowSwipe10) {
            RecommendAnimUtil.playSuperLikeAnim(findViewById(R.id.recommend_super_like_btn),
                percent, getSuperLikeLimitValue(), getSuperLikeButtonPercent())
        }
        verticalSeekBar.progress = (percent.toInt())
        verticalSeekBar.max = 100
    }

    /**
     * Resets only the seek bar; the super-like button hidden at the bottom comes back through the
     * scroll animation or notifySuperLike.
     */
    override fun onScrollToTop() {
        verticalSeekBar.progress = 0
    }

    override fun showNetErrorView() {
    }

    /**
     * Returns the context as a LifecycleProvider when it is a BaseActivity, and null for any other
     * context.
     */
    override fun getLifecycleProvider(): LifecycleProvider<*>? {
        return (if (context is BaseActivity) {
            context
        } else null) as LifecycleProvider<*>?
    }

    /**
     * Fetches again through the presenter, so the result still arrives in getProfileSuccess or
     * getProfileFail; the loading animation restarts and the error layout is hidden.
     */
    override fun reLoad() {
        mPresenter.reload()
        RecommendAnimUtil.playLoadingAnim(findViewById<CardView>(R.id.cardView), true)
        mRecommendErrorViewProxy.hide()
    }

    private fun hideLoading() {
        RecommendAnimUtil.stopLoading(findViewById<CardView>(R.id.cardView))
    }

    /**
     * This class calls onImageClick, onSuperLikeClick, onCardAppearFillData,
     * onItemViewLoadingFinish and onProfileGetSuccess itself; the same listener object is also
     * handed to RecommendItemBottomView through setListener.
     */
    interface OnCardItemListener {
        /**
         * 点击图片
         */
        fun onImageClick(url: String, entity: RecommendEntity)

        /**
         * 点击超级喜欢
         *
         * @param source 触发源
         */
        fun onSuperLikeClick(entity: RecommendEntity, source: Int)

        /**
         * 卡片加载出来，要求填充底部数据
         */
        fun onCardAppearFillData(userId: Long, data: RecommendEntity)

        /**
         * 点击名片里的tag
         */
        fun onTagClick(content: String, entity: RecommendEntity)

        /**
         * cardView加载结束
         */
        fun onItemViewLoadingFinish()

        /**
         * 卡片视图获取数据成功
         */
        fun onProfileGetSuccess(userId: Long, data: RecommendEntity)

        /**
         * 点击喜欢
         */
        fun onLikeClick(entity: RecommendEntity)

        /**
         * 点击不喜欢
         */
        fun onDisLikeClick(entity: RecommendEntity)

        /**
         * 点击隐藏并举报
         */
        fun onHideAndReportClick(entity: RecommendEntity)

        /**
         * 信息
         */
        fun onInfoClick(entity: RecommendEntity)

        /**
         * 答案
         */
        fun onOptionClick(questionId: Int)
    }
}
