/*
 * Drives the swipeable recommendation deck: the presenter supplies batches of user ids into
 * mIdsList, and the card adapter and CardViewLayout render them as cards. Card callbacks then turn
 * swipes into like or dislike requests and statistics reports. Profiles loaded by the cards are
 * cached in mCacheData and feed both the swipe requests and rewinds, while mRewindStack records
 * which swiped ids may be brought back. The adapter only exists after the first global layout, so
 * code that touches mAdapter relies on that layout having happened. A local broadcast receiver,
 * registered in initViewData and unregistered in onDestroy, forwards report and like-count events
 * back into the fragment.
 */
package com.talreren.recommend

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.utils.TextUtils
import com.talreren.base.ActivityManager
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.ViewsUtil
import com.talreren.business.ProviderManager
import com.talreren.business.constants.PageSource
import com.talreren.business.media.preview.MediaPreviewActivity
import com.talreren.business.media.preview.entity.MediaInfo
import com.talreren.business.media.preview.entity.ViewConfig
import com.talreren.business.profile.report.ReportListDialogFragment
import com.talreren.business.recommend.entity.RecommendMatchEntity
import com.talreren.business.router.path.FragmentPath
import com.talreren.business.utils.StringFormatUtils
import com.talreren.business.widget.dialog.AutoDismissPopup
import com.talreren.common.base.BaseLazyTabFragment
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.DensityUtils
import com.talreren.common.utils.FragmentUtils
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.common.widget.RoundImageView
import com.talreren.recommend.adapter.RecommendCardAdapter
import com.talreren.recommend.contract.IRecommendContract
import com.talreren.recommend.entity.EachLikeStatusEntity
import com.talreren.recommend.entity.RecommendEntity
import com.talreren.recommend.presenter.RecommendPresenter
import com.talreren.recommend.ui.error.RecommendErrorViewProxy
import com.talreren.recommend.ui.like_each_other.LikeEachOtherActivity
import com.talreren.recommend.util.RecommendAnimUtil
import com.talreren.recommend.util.RecommendCacheUtil
import com.talreren.recommend.util.RecommendDialogUtil
import com.talreren.recommend.util.RecommendGuideUtil
import com.talreren.recommend.view.RecommendItemView
import com.talreren.recommend.widget.card_view.CardViewLayout
import java.util.ArrayList
import java.util.HashMap
import java.util.Stack

@Route(path = FragmentPath.RECOMMEND_FRAGMENT)
class RecommendFragment : BaseLazyTabFragment(), IRecommendContract.IView, RecommendErrorViewProxy.RecommendErrorViewCallback {

    /**
     * Assigned only in initCardView, once the card layout's height is known.
     */
    private lateinit var mAdapter: RecommendCardAdapter
    private var mRecommendErrorViewProxy: RecommendErrorViewProxy = RecommendErrorViewProxy(this, this)
    /**
     * Object ids of swiped cards that can still be rewound, most recent on top; the rewind button
     * is visible exactly while this is non-empty.
     */
    private val mRewindStack = Stack<Long>()
    /**
     * Profiles keyed by user id, filled as cards load; a swipe on an id missing here sends no like
     * or dislike request.
     */
    private val mCacheData = HashMap<Long, RecommendEntity>()

    private val mPresenter by lazy { RecommendPresenter(this) }
    private var guideView: View? = null
    private var cardViewGuideView: View? = null
    /**
     * Value returned by RecommendGuideUtil.checkGuide; 0 means no guide is in progress, and
     * showGuide only runs while it is 0.
     */
    private var guideStatus = 0
    private var swipeUpTipsDialog: AutoDismissPopup? = null
    //滑动引导弹窗是否正在显示
    private var guideDialogIsShow = false
    private var receiverContext: Context? = null
    /**
     * Created in initViewData before registration, which dereferences it with !!; set back to null
     * after unregistering.
     */
    private var receiver: `RecommendFragment$$BroadcastReceiver`? = null

    override fun onHostResume() {
        // Returning to the host puts a half-dragged top card back in its resting position.
        val cardViewLayout = findViewById<CardViewLayout>(R.id.card_view_layout)
        cardViewLayout?.resetTopCardViewPosition()
    }

    override fun onHostPause() {
    }

    override fun onTabClick(isCurPage: Boolean) {
    }

    override fun findViews() {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible re-centres the top card; becoming hidden closes the swipe-up popup so
        // it does not linger over another tab.
        if (isVisibleToUser) {
            val cardViewLayout = findViewById<CardViewLayout>(R.id.card_view_layout)
            cardViewLayout?.resetTopCardViewPosition()
        } else {
            dismissSwipeUpDialog()
        }
    }

    override fun init() {
        setTitleBarVisible(false)
        // true asks for a first batch, which getRecommendIdsSuccess treats as a full reset of ids,
        // cache and cards.
        mPresenter.getRecommendIds(true)
        mPresenter.getRedPointStatus()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recommend_layout
    }

    override fun initViewData() {
        //初始化cardView的root_view的大小
        findViewById<CardViewLayout>(R.id.card_view_layout).setScale(RecommendAnimUtil.getCardBasicScale())
        // The card height is only known after layout, so the adapter is built here rather than
        // directly in initViewData.
        findViewById<CardViewLayout>(R.id.card_view_layout).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the adapter get built once, even though global
                // layout fires repeatedly.
                findViewById<CardViewLayout>(R.id.card_view_layout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Usable card height is the layout height minus the bottom margin and the top
                // padding, e.g. 1600 - 48 - 32 = 1520 px.
                val cardViewSize = findViewById<CardViewLayout>(R.id.card_view_layout).height - resources.getDimensionPixelSize(R.dimen.card_view_margin_bottom) - resources.getDimensionPixelSize(R.dimen.card_view_padding_top)
                initCardView(cardViewSize)
            }
        })
        RecommendAnimUtil.resetLikeAndDislikeAnim(findViewById(R.id.anim_like_icon_view), findViewById(R.id.anim_dislike_icon_view))

        // Must precede registerLocalReceiver, which registers this instance with !!.
        receiver = `RecommendFragment$$BroadcastReceiver`(this)
        registerLocalReceiver(this)
    }

    private fun initCardView(height: Int) {
        // The adapter gets mIdsList itself, so later additions to the list appear after
        // notifyDataSetChanged.
        mAdapter = RecommendCardAdapter(mIdsList, height)
        findViewById<CardViewLayout>(R.id.card_view_layout).setAdapter(mAdapter)
        mAdapter.setCardListener(object : RecommendItemView.OnCardItemListener {
            override fun onLikeClick(data: RecommendEntity) {
                // Marks the swipe as button-driven; requestSwipeApi reports 1 for a button swipe
                // and 2 for a gesture.
                data.setOperaIsFromButton(true)
                findViewById<CardViewLayout>(R.id.card_view_layout).swipeRight()
            }

            override fun onDisLikeClick(data: RecommendEntity) {
                data.setOperaIsFromButton(true)
                findViewById<CardViewLayout>(R.id.card_view_layout).swipeLeft()
            }

            override fun onSuperLikeClick(data: RecommendEntity, source: Int) {
                // The presenter answers through superLikeSuccess, superLikeNotEnough or
                // gotoVipPage.
                mPresenter.superLikeUser(data.objectId, source, data)
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                        .setAccessPoint(4)
                        .setExtString1(data.objectId.toString())
                        .setExtString2(data.statisticsString)
                        .setExtInt1(source)
                        .setExtInt2(if (data.superLike) 1 else 2)
                        .setExtInt3(mIdsList.indexOf(data.objectId) + 1)
                        .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                        .cacheData()
            }

            override fun onHideAndReportClick(data: RecommendEntity) {
                FragmentUtils.showDialogFragment(getChildFragmentManager(), ReportListDialogFragment(data.objectId, 1, true), "report_dialog")
            }

            override fun onImageClick(url: String, data: RecommendEntity) {
                // An empty url is paired with the default avatar drawable.
                MediaPreviewActivity.start(context, data.objectId, if (TextUtils.isEmpty(url)) MediaInfo(url, R.drawable.icon_recommend_default_avatar) else MediaInfo(url), ViewConfig(false))
            }

            override fun onInfoClick(data: RecommendEntity) {
                // Acts only when the user has no introduction; otherwise the tap does nothing.
                if (!ProviderManager.hasIntroduction()) {
                    ProviderManager.openSelfIntroductionDialog(activity as BaseActivity)
                    UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                            .setAccessPoint(9)
                            .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                            .cacheData()
                }
            }

            override fun onTagClick(content: String, data: RecommendEntity) {
                if (!ProviderManager.hasBothEditProfile()) {
                    RouterManager.getARouter("/module_mine/EditProfileActivity")
                            .withInt("editType", -1)
                            .withTransition(R.anim.bottom_sheet_dialog_slide_in, R.anim.bottom_sheet_dialog_slide_out)
                            .navigation(context)
                    UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                            .setAccessPoint(10)
                            .setExtString1(content)
                            .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                            .cacheData()
                }
            }

            override fun onOptionClick(questionId: Int) {
                val hasEditedCount = ProviderManager.getOpinionHasEditedCount()
                // The editor opens only while fewer than three opinions are edited, and the
                // current count is passed as "num".
                if (hasEditedCount < 3) {
                    RouterManager.getARouter("/module_mine/profile/MoreQuestionActivity")
                            .withParcelable("edit_args", Bundle().apply {
                                putInt("num", hasEditedCount)
                            })
                            .withTransition(R.anim.bottom_sheet_dialog_slide_in, R.anim.bottom_sheet_dialog_slide_out)
                            .navigation(context)
                    UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                            .setAccessPoint(11)
                            .setExtString1(questionId.toString())
                            .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                            .cacheData()
                }
            }

            override fun onProfileGetSuccess(userId: Long, data: RecommendEntity) {
                // This cache is what requestSwipeApi and prepareData read later.
                mCacheData[userId] = data
            }

            override fun onCardAppearFillData(userId: Long, data: RecommendEntity) {
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                        .setAccessPoint(1)
                        .setExtString1(userId.toString())
                        .setExtString2(data.statisticsString)
                        .setExtInt2(if (data.superLike) 1 else 2)
                        .setExtInt3(mIdsList.indexOf(userId) + 1)
                        .setReportTypeExposure()
                        .setPageActionIn()
                        .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                        .reportNow()
                RecommendCacheUtil.saveCacheData(userId)
            }

            override fun onItemViewLoadingFinish() {
                onLoadingFinish()
            }

        })
        // Assigned after the adapter exists so the error view is ready before any load failure
        // shows it.
        mRecommendErrorViewProxy.viewStubLayout = findViewById(R.id.viewStubErrorLayout)
    }

    override fun bindListener() {
        //binding cardView listener
        findViewById<CardViewLayout>(R.id.card_view_layout).setOnCardViewListener(object : CardViewLayout.OnCardViewListener {
            override fun onCardDragging(pos: Int, radio: Float, isActionUpAndBeyondBorder: Boolean) {
                // When the finger lifts past the border the icons play the fly-out animation;
                // otherwise they follow the drag ratio.
                if (isActionUpAndBeyondBorder) {
                    RecommendAnimUtil.startLikeOrDisLikeMoveAnim(findViewById(R.id.anim_like_icon_view), findViewById(R.id.anim_dislike_icon_view), radio)
                } else {
                    RecommendAnimUtil.startLikeOrDisLikeAnim(findViewById(R.id.anim_like_icon_view), findViewById(R.id.anim_dislike_icon_view), radio)
                }

                // The card underneath scales up with the drag ratio.
                findViewById<CardViewLayout>(R.id.card_view_layout).getSecondView()?.let {
                    RecommendAnimUtil.startCardViewScaleAnim(it, radio)
                }
            }

            override fun onCardSwiped(pos: Int, direction: CardViewLayout.Direction, isAutomation: Boolean, data: Any?, view: View?) {
                val isLeft = direction == CardViewLayout.Direction.Left
                RecommendAnimUtil.resetLikeAndDislikeAnim(findViewById(R.id.anim_like_icon_view), findViewById(R.id.anim_dislike_icon_view))
                // A dislike is pushed onto the rewind stack at once, so the rewind button can
                // bring the card back.
                if (isLeft) {
                    mRewindStack.push(mIdsList[pos])
                    setRewindBtnIsShow()
                }
                // While a guide dialog is shown, the request waits for its buttons; a like is then
                // also pushed, so cancelling can rewind it and confirming can pop it.
                if (!showSwipeGuideDialog(isLeft, pos)) {
                    requestSwipeApi(isLeft, pos)
                } else {
                    if (!isLeft) {
                        mRewindStack.push(mIdsList[pos])
                    }
                }
                // Runs for every swipe and only acts when the swiped card was the last one.
                onCardSwipeEmpty(pos)
            }

            override fun onCardCancel(pos: Int) {
                RecommendAnimUtil.resetLikeAndDislikeAnim(findViewById(R.id.anim_like_icon_view), findViewById(R.id.anim_dislike_icon_view))
            }

            override fun onCardAutomaticSwiping() {

            }

            override fun onCardAppear(view: View, pos: Int, isFromRewind: Boolean) {
                // Prepares the view that a later rewind will show.
                prepareData(pos)
                if (view is RecommendItemView) {
                    view.cardAppear()
                }
                // The guide is skipped for the first card, for cards returning through rewind and
                // while a swipe guide dialog is open.
                if (!isFromRewind && pos != 0 && !guideDialogIsShow) {
                    showGuide()
                }
            }

            override fun onCardRewoundStart(view: View, pos: Int) {
                // Popping when the rewind starts keeps the stack in step with the deck, and the
                // button hides when nothing is left.
                if (view is RecommendItemView && !mRewindStack.isEmpty()) {
                    mRewindStack.pop()
                    setRewindBtnIsShow()
                }
            }

            override fun onCardRewound(view: View, pos: Int) {
                findViewById<CardViewLayout>(R.id.card_view_layout).resetRewindViewSize()
                findViewById<CardViewLayout>(R.id.card_view_layout).removeRemainItemView()
            }

            override fun arriveSwipeOutBoundary() {

            }

            override fun onCardTouch() {
                // Touching a card ends the guide when the util accepts the current guide status.
                if (RecommendGuideUtil.setGuideStatus(guideStatus)) {
                    removeGuideView()
                }
            }
        })


        //binding button listener
        ViewsUtil.preventRepeatedClicks(findViewById<RoundImageView>(R.id.each_like_btn), object : View.OnClickListener {
            override fun onClick(view: View?) {
                RouterManager.getARouter("/module_minelike/PeopleWhoLikeMeActivity")
                        .withInt("page_from", 0)
                        .withTransition(R.anim.slide_bottom_in, R.anim.parent_anim_none)
                        .navigation(context)
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                        .setAccessPoint(8)
                        .setExtInt1(mPresenter.redPointCount)
                        .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                        .cacheData()
            }
        })

        //binding rewind_btn listener
        ViewsUtil.preventRepeatedClicks(findViewById<ImageView>(R.id.rewind_btn), object : View.OnClickListener {
            override fun onClick(p0: View?) {
                rewindUser(true)
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                        .setAccessPoint(6)
                        .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                        .cacheData()
            }
        })

    }

    /**
     * Shows the rewind button while the stack has ids; the exposure report goes out only on the
     * change from GONE to VISIBLE, not on every push.
     */
    private fun setRewindBtnIsShow() {
        if (mRewindStack.isEmpty()) {
            findViewById<ImageView>(R.id.rewind_btn).visibility = View.GONE
        } else {
            val visibility = findViewById<ImageView>(R.id.rewind_btn).visibility
            if (visibility == View.GONE) {
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                        .setAccessPoint(5)
                        .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                        .cacheData()
            }
            findViewById<ImageView>(R.id.rewind_btn).visibility = View.VISIBLE
        }
    }

    /**
     * 回退栈不为空时, 为即将回退的卡片预先绑定数据
     */
    private fun prepareData(pos: Int) {
        if (mRewindStack.isEmpty()) return
        // Distance from the current position back to the card on top of the stack, e.g. pos 5 with
        // that id at index 3 gives 2.
        val realCount = pos - (mIdsList.indexOf(mRewindStack.peek()))
        // Nothing is bound when the layout has no view for that distance.
        val itemView = findViewById<CardViewLayout>(R.id.card_view_layout).prepareRewindView(realCount) ?: return
        val data = mCacheData[mRewindStack.peek()]
        mAdapter.bindView(itemView, realCount, mRewindStack.peek(), true, data)
    }

    override fun notifySuperLikeButton() {
        val topView = findViewById<CardViewLayout>(R.id.card_view_layout).getTopView()
        // The entity's super-like state is read by the card view itself; only the top card is
        // refreshed.
        if (topView != null && topView is RecommendItemView) {
            topView.notifySuperLike()
        }
    }

    private fun requestSwipeApi(isLeft: Boolean, pos: Int) {
        // Without a cached profile neither the request nor the reports are sent.
        val recommendEntity = mCacheData[mIdsList[pos]] ?: return
        // A dislike always sends operaCard(false); a like sends operaCard(true) only when the card
        // was not already super-liked by this user, because superLikeSuccess has already recorded
        // that action.
        if (isLeft) {
            operaCard(mIdsList[pos], false, recommendEntity.superLike)
            UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                    .setAccessPoint(2)
                    .setExtString1(recommendEntity.objectId.toString())
                    .setExtString2(recommendEntity.statisticsString)
                    .setExtInt1(if (recommendEntity.operaIsFromButton()) 1 else 2)
                    .setExtInt2(if (recommendEntity.superLike) 1 else 2)
                    .setExtInt3(mIdsList.indexOf(recommendEntity.objectId) + 1)
                    .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                    .cacheData()
        } else if (!recommendEntity.isMySuperLike) {
            operaCard(mIdsList[pos], true, recommendEntity.superLike)
            UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                    .setAccessPoint(3)
                    .setExtString1(recommendEntity.objectId.toString())
                    .setExtString2(recommendEntity.statisticsString)
                    .setExtInt1(if (recommendEntity.operaIsFromButton()) 1 else 2)
                    .setExtInt2(if (recommendEntity.superLike) 1 else 2)
                    .setExtInt3(mIdsList.indexOf(recommendEntity.objectId) + 1)
                    .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                    .cacheData()
        }
        // An exposure-out report follows every swipe that had a cached profile, like or dislike,
        // paired with the exposure-in sent in onCardAppearFillData.
        UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                .setAccessPoint(1)
                .setExtString1(recommendEntity.objectId.toString())
                .setExtString2(recommendEntity.statisticsString)
                .setExtInt2(if (recommendEntity.superLike) 1 else 2)
                .setExtInt3(mIdsList.indexOf(recommendEntity.objectId) + 1)
                .setReportTypeExposure()
                .setPageActionOut()
                .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                .reportNow()
    }

    private fun onCardSwipeEmpty(pos: Int) {
        // Only the last card triggers the next batch, e.g. with 20 ids, swiping position 19
        // fetches more, which are appended from index 20.
        if (pos == mIdsList.size - 1) {
            mPresenter.getRecommendIds(false)//取新的一批推荐ids
            prepareData(pos)
        }
    }

    private fun operaCard(objectId: Long, isLike: Boolean, isSuperLike: Boolean) {
        mPresenter.operaCardView(objectId, isLike, isSuperLike)
    }

    private fun rewindUser(isRequestApi: Boolean, isLeft: Boolean = true) {
        // true asks the server to undo the dislike of the current card, and the visual rewind
        // waits for turnBackUserSuccess; false rewinds the deck directly.
        if (isRequestApi) {
            mPresenter.turnBackDislikeUser(mIdsList[findViewById<CardViewLayout>(R.id.card_view_layout).getCurrentIndex()])
        } else {
            findViewById<CardViewLayout>(R.id.card_view_layout).rewind(isLeft)
        }
    }

    override fun turnBackUserSuccess() {

        // The server accepted the undo, so the deck now rewinds locally with the default left
        // direction.
        rewindUser(false)
    }

    override fun matchSuccess(matchEntity: RecommendMatchEntity) {
        // Avoids stacking a second match screen when one is already open.
        if (ActivityManager.getInstance().contains(LikeEachOtherActivity::class.java)) {
            return
        }
        RouterManager
                .getARouter("/module_recommend/LikeEachOtherActivity")
                .withLong("user_id", matchEntity.matchId)
                .withSerializable("recommend_match_data", matchEntity)
                .navigation(context)
    }

    override fun matchMiss(matchId: Long) {
        // A missed match points the user at the rewind button.
        showRewindGuideDialogTips()
    }

    override fun superLikeSuccess(data: RecommendEntity) {
        // Setting this flag before swiping makes requestSwipeApi skip the ordinary like request
        // for this card.
        data.setIsMySuperLike(true)
        findViewById<CardViewLayout>(R.id.card_view_layout).swipeRight()
    }

    override fun superLikeNotEnough(source: Int) {
        // Records where the purchase came from before opening the super-like payment page.
        PageSource.setSource(source)
        RouterManager.getARouter("/apppay/PaySuperLikeActivity").navigation(context)
    }

    override fun gotoVipPage() {
        PageSource.setSource(2)
        RouterManager.getARouter("/apppay/PayVipActivity").navigation(context)
    }

    override fun onLoadingStart() {
        // Touches are blocked while loading so no swipe runs against a half-filled deck.
        findViewById<CardViewLayout>(R.id.card_view_layout).setForbiddenTouch(true)
        RecommendAnimUtil.playLoadingAnim(findViewById(R.id.recommend_root_view), false)
    }

    override fun onLoadingFinish() {
        // The guide is offered when the first request has brought ids.
        if (mIdsList.size > 0 && mPresenter.isFirstReq) {
            showGuide()
        }
        findViewById<CardViewLayout>(R.id.card_view_layout).setForbiddenTouch(false)
        RecommendAnimUtil.stopLoading(findViewById(R.id.recommend_root_view))
    }

    /**
     * Declared here but initialized with the other properties at construction, so it exists before
     * initCardView hands it to the adapter.
     */
    private val mIdsList = ArrayList<Long>()

    override fun getRecommendIdsSuccess(redIds: List<Long>, isFirst: Boolean) {
        // A first batch discards cached profiles, ids and card views; a later batch keeps them and
        // tells the adapter where the new ids start.
        if (isFirst) {
            mCacheData.clear()
            mIdsList.clear()
            findViewById<CardViewLayout>(R.id.card_view_layout).reset()
        } else {
            mAdapter.setFirstLoadingPos(mIdsList.size)
        }
        mIdsList.addAll(redIds)
        mAdapter.notifyDataSetChanged()
    }

    override fun showCountDownLayout(nextTxt: String, leftTime: Long) {
        // Error view mode 1 shows a countdown until more recommendations are available.
        mRecommendErrorViewProxy.show(1, nextTxt, leftTime)
    }

    override fun getRecommendIdsFail() {
        // Error view mode 2 is the load-failure state, whose retry calls reLoad.
        mRecommendErrorViewProxy.show(2)
    }

    override fun getRedPointInfoSuccess(data: EachLikeStatusEntity) {
        // With a non-zero count the badge is shown; the button shows the match photo, sharp when
        // rightToSee and blurred otherwise, or the default icon without a photo.
        if (data.redPointCount > 0) {
            findViewById<TextView>(R.id.each_like_red_point_tv).text = StringFormatUtils.numberMessageCount2FormatStr(data.redPointCount)
            findViewById<TextView>(R.id.each_like_red_point_tv).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(data.matchPhotoUrl)) {
                setIsEachLikeIcon(false)
                if (data.rightToSee) {
                    ImageLoaderUtil.loadCircleAvatar(findViewById<RoundImageView>(R.id.each_like_btn), data.matchPhotoUrl)
                } else {
                    ImageLoaderUtil.loadBlurImage(findViewById<RoundImageView>(R.id.each_like_btn), data.matchPhotoUrl, 10, R.drawable.default_circle_avatar)
                }
            } else {
                setIsEachLikeIcon(true)
            }
            RecommendAnimUtil.startEachLikeRedPointAnim(findViewById<TextView>(R.id.each_like_red_point_tv))
        } else {
            // Resets the button to the plain icon and hides the badge.
            setIsEachLikeIcon(true)
            findViewById<RoundImageView>(R.id.each_like_btn).setImageResource(R.drawable.icon_recommend_like)
            findViewById<TextView>(R.id.each_like_red_point_tv).visibility = View.GONE
        }
        UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                .setAccessPoint(7)
                .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                .cacheData()
    }

    private fun setIsEachLikeIcon(isEachLikeIcon: Boolean) {
        val params = findViewById<RoundImageView>(R.id.each_like_btn).layoutParams
        // 24 dp for the default icon and 30 dp for a photo; width follows height to keep it
        // square.
        params.height = DensityUtils.dp2px(if (isEachLikeIcon) 24F else 30F)
        params.width = params.height
    }

    private fun showGuide() {
        if (RecommendGuideUtil.shouldShowGuide() && guideStatus == 0) {
            // A ViewStub can only be inflated once, so the inflated view is kept and reused.
            if (guideView == null) {
                guideView = findViewById<ViewStub>(R.id.arrow_up_guide_view_stub_layout).inflate()
            }
            guideView?.visibility = View.VISIBLE
            guideStatus = RecommendGuideUtil.checkGuide(findViewById<CardViewLayout>(R.id.card_view_layout), guideView!!)
            // Status 1 adds the swipe-up tips popup.
            if (guideStatus == 1) {
                showSwipeUpTipsDialog()
            }
            // Status 3 inflates the swipe guide stub inside the current top card, only once.
            if (cardViewGuideView == null && guideStatus == 3) {
                cardViewGuideView = findViewById<CardViewLayout>(R.id.card_view_layout).getTopView()?.findViewById<ViewStub>(R.id.recommend_swipe_guide_layout)?.inflate()
            }
        }
    }

    private fun showSwipeUpTipsDialog() {
        // Prevents a second popup while one is still showing.
        if (swipeUpTipsDialog != null && swipeUpTipsDialog?.isShowing!!) {
            return
        }
        swipeUpTipsDialog = RecommendGuideUtil.showSwipeUpTipsDialog(requireContext(), findViewById<Space>(R.id.space_view))
    }

    private fun showRewindGuideDialogTips() {
        RecommendGuideUtil.showRewindGuideTipsDialog(requireContext(), findViewById<ImageView>(R.id.rewind_btn))
    }

    private fun removeGuideView() {
        // Resetting the status at once lets showGuide run again; the views are hidden after a 200
        // ms delay.
        guideStatus = 0
        findViewById<CardViewLayout>(R.id.card_view_layout).postDelayed(object : Runnable {
            override fun run() {
                dismissSwipeUpDialog()
                guideView?.visibility = View.GONE
                guideView?.findViewById<View>(R.id.guide_left_and_right_arrow_view)?.visibility = View.GONE
                cardViewGuideView?.visibility = View.GONE
            }

        }, 200L)

    }

    private fun dismissSwipeUpDialog() {
        swipeUpTipsDialog?.dismiss()
    }

    override fun reLoad() {
        // Retry after an error asks for a batch without the first-load reset.
        mPresenter.getRecommendIds(false)
        mRecommendErrorViewProxy.hide()
    }

    /**
     * 满足条件时显示滑动引导弹窗, 返回是否已显示
     */
    private fun showSwipeGuideDialog(isActionLeft: Boolean, pos: Int): Boolean {
        // Reset on every swipe so a stale true does not block showGuide in onCardAppear.
        guideDialogIsShow = false
        if (RecommendDialogUtil.shouldShowGuideDialog(isActionLeft)) {
            guideDialogIsShow = true
            RecommendDialogUtil.showTipsDialog(isActionLeft, requireContext(), object : RecommendDialogUtil.OnGuideDialogListener {
                override fun onSureClick() {
                    guideDialogIsShow = false
                    if (isActionLeft) {
                        UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                                .setAccessPoint(31)
                                .setExtInt1(1)
                                .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                                .cacheData()
                    } else {
                        // A confirmed like must not stay rewindable, so its id pushed in
                        // onCardSwiped is popped and the rewind view is rebound to the next id.
                        if (!mRewindStack.isEmpty() && mRewindStack.peek() == mIdsList[pos]) {
                            mRewindStack.pop()
                            prepareData(pos)
                        }
                        UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                                .setAccessPoint(29)
                                .setExtInt1(1)
                                .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                                .cacheData()
                    }
                    // The like or dislike request waits for this confirmation.
                    requestSwipeApi(isActionLeft, pos)
                }

                override fun onCancelClick() {
                    guideDialogIsShow = false
                    // Cancel undoes the swipe on screen in the direction it was made, without a
                    // server call.
                    rewindUser(false, isActionLeft)
                    if (isActionLeft) {
                        UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                                .setAccessPoint(31)
                                .setExtInt1(2)
                                .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                                .cacheData()
                    } else {
                        UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                                .setAccessPoint(29)
                                .setExtInt1(2)
                                .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                                .cacheData()
                    }
                }
            })
            if (isActionLeft) {
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                        .setAccessPoint(30)
                        .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                        .cacheData()
            } else {
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_rec_rec")
                        .setAccessPoint(28)
                        .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                        .cacheData()
            }
            // true tells onCardSwiped that the request is deferred to the dialog.
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterLocalReceiver(this)
    }

    private fun registerLocalReceiver(fragment: Fragment) {
        // The hosting activity is kept as the context so unregistering uses the same
        // LocalBroadcastManager.
        receiverContext = fragment.activity
        if (receiverContext == null) {
            return
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("remove_success")
        intentFilter.addAction("like_count_changed")
        LocalBroadcastManager.getInstance(receiverContext!!).registerReceiver(receiver!!, intentFilter)
    }

    private fun unregisterLocalReceiver(classObj: Any) {
        // Only unregisters when both a context and a receiver were set; clearing the receiver
        // afterwards makes a second call do nothing.
        receiverContext?.let {
            receiver?.let { registered ->
                LocalBroadcastManager.getInstance(it).unregisterReceiver(registered)
            }
        }
        receiver = null
    }

    fun reportSuccess(bundle: Bundle?) {
        bundle?.let {
            // When the report flag is set, the reported card is swiped left like a dislike, going
            // through onCardSwiped.
            val swipeLeft = it.getBoolean("should_auto_swipe_left")
            if (swipeLeft) {
                findViewById<CardViewLayout>(R.id.card_view_layout).swipeLeft();
            }
        }
    }

    fun refreshRedPoint() {
        mPresenter.getRedPointStatus()
    }
}
