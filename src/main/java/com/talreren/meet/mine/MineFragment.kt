/*
 * Shows the signed-in member's "mine" tab: nickname, avatar, verification and VIP badges, and
 * either a VIP card or an upgrade prompt. Profile data comes from the activity-scoped
 * MineViewModel through getMainProfile; refreshMine observes it and passes successful results to
 * updateUI. A refresh runs on first view setup, on reload, on tab click, and on three local
 * broadcasts relayed by MineFragmentBroadcastReceiver, which is registered in onCreate and
 * unregistered in onDestroy. Click handlers navigate to settings, profile, feedback and payment
 * pages, and each caches a statistics report under resource key meet_me_me with its own access
 * point. The feedback and avatar handlers read the profile from MyProfileCacheData rather than
 * from what updateUI last showed.
 */
package com.talreren.meet.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.ProviderManager
import com.talreren.business.account.AccountManager
import com.talreren.business.constants.PageSource
import com.talreren.business.router.path.FragmentPath
import com.talreren.business.widget.LoadingView
import com.talreren.common.base.BaseLazyTabFragment
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.common.web.h5.BaseHtmlActivity
import com.talreren.log.LogUtils
import com.talreren.meet.mine.entity.MainProfilesEntity
import com.talreren.meet.mine.ui.setting.SettingActivity
import com.talreren.meet.mine.utils.MyProfileCacheData
import com.talreren.meet.mine.viewmodel.MineViewModel
import com.talreren.mine.R

/**
 * 首页-我的-Fragment
 */
@Route(path = FragmentPath.MINE_FRAGMENT)
class MineFragment : BaseLazyTabFragment(), IResultListenerView {
    /**
     * Activity the receiver was registered with, kept so unregisterMineReceiver uses the same
     * LocalBroadcastManager; stays null if the fragment had no activity in onCreate, and then
     * nothing is registered or unregistered.
     */
    private var receiverContext: Context? = null
    /**
     * Set through setOnActivityResultListener; onActivityResult forwards every result to it after
     * the base handling.
     */
    private var onActivityResultListener: IResultListenerView.OnActivityResultListener? = null
    /**
     * Created in onCreate just before registration and cleared in onDestroy after unregistration.
     */
    private var receiver: MineFragmentBroadcastReceiver? = null
    private var imageView: ImageView? = null
    /**
     * Scoped to the host activity through activityViewModels, so fragments of the same activity
     * share this instance.
     */
    private val mineViewModel: MineViewModel by activityViewModels()

    /**
     * Hides the base title bar; this screen positions its own title row below the status bar in
     * initViewData.
     */
    init {
        isTitleBarVisible = false
    }

    /**
     * Refreshes silently, with no loading overlay and no error view, whether or not the tab was
     * already current, then caches an exposure report with access point 1.
     */
    override fun onTabClick(isCurPage: Boolean) {
        //点击tab tab切换时刷新个人信息
        refreshMine()
        //曝光-我
        UnifiedStatisticsReporter.createReport().setResourceKey("meet_me_me")
            .setAccessPoint(1)
            .cacheData()
    }

    /**
     * The receiver must exist before registerMineReceiver, which dereferences it with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        receiver = MineFragmentBroadcastReceiver(this)
        registerMineReceiver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterMineReceiver()
    }

    /**
     * These three methods are called by the broadcast receiver, one per action, and all do the
     * same silent refresh.
     */
    fun updateMine() {
        refreshMine()
    }

    fun certificationSuccess() {
        refreshMine()
    }

    fun vipPaySuccess() {
        refreshMine()
    }

    override fun findViews() {}

    override fun getLayoutResId(): Int = R.layout.fragment_mine_layout


    override fun init() {}

    @SuppressLint("SetTextI18n")
    override fun initViewData() {
        // Pushes the title row down by the status bar height; assigning the same params object
        // back makes the view lay out again with the new margin.
        val titleRoot = requireView().findViewById<ConstraintLayout>(R.id.title_root)
        val mlp = titleRoot.layoutParams as ViewGroup.MarginLayoutParams
        mlp.topMargin = DensityUtils.getStatusBarHeight(mActivity)
        requireView().findViewById<ConstraintLayout>(R.id.title_root).layoutParams = mlp

        //设置按钮
        ViewsUtil.preventRepeatedClicks(requireView().findViewById<ImageView>(R.id.setting),
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    SettingActivity.start(mActivity)
                }
            })
        // The first load shows the loading overlay and, on failure, the network error view.
        refreshMine(true)
    }

    /**
     * 更新个人信息
     */
    private fun refreshMine(showError: Boolean = false) {
        // showError also controls the loading overlay; only initViewData and onReload pass true.
        if (showError) LoadingView.showLoading(requireView().findViewById(R.id.mine_root))
        // The fragment is the lifecycle owner, so the observer is removed when the fragment is
        // destroyed.
        mineViewModel.getMainProfile().observe(this, Observer { result ->
            if (showError) LoadingView.hideLoading(requireView().findViewById(R.id.mine_root))
            LogUtils.d("MineViewModel", result.toString())
            // On failure with showError false, the result is only logged and the current UI stays
            // as it was.
            when {
                result.isSuccess() -> {
                    updateUI(result.data)
                }
                else -> if (showError) {
                    showNetErrorView()
                }
            }
        })
    }

    override fun onReload() {
        super.onReload()
        refreshMine(true)
    }

    @SuppressLint("SetTextI18n")
    private fun updateUI(data: MainProfilesEntity?) {
        // Null data leaves every profile field unchanged, but cl_vip below is still made visible.
        data?.let {
            requireView().findViewById<TextView>(R.id.nick_name).text = it.nickname

            // Flags are compared with 1, so any other value hides the badge; likewise the photo
            // check label below shows only for photoAuditStatus -1.
            requireView().findViewById<ImageView>(R.id.certification).visibility =
                if (it.isAuth == 1) View.VISIBLE else View.GONE

            requireView().findViewById<ImageView>(R.id.vip_privilege).visibility =
                if (it.isVip == 1) View.VISIBLE else View.GONE

            //照片审核状态
            requireView().findViewById<TextView>(R.id.photo_check).visibility =
                if (it.photoAuditStatus == -1) View.VISIBLE else View.GONE


            ImageLoaderUtil.loadCircleImage(
                requireView().findViewById<ImageView>(R.id.avatar),
                it.defaultPhoto
            )
            // The VIP and non-VIP branches toggle the two groups in opposite ways and load a fixed
            // banner drawable, used as both placeholder and image, with corner radius 8.
            if (it.isVip == 1) {
                requireView().findViewById<Group>(R.id.no_vip_group).visibility = View.GONE
                requireView().findViewById<Group>(R.id.vip_group).visibility = View.VISIBLE
                ImageLoaderUtil.loadCommonRounderImage(
                    requireView().findViewById<ImageView>(R.id.img_is_vip),
                    R.drawable.bg_vip,
                    R.drawable.bg_vip,
                    8
                )
                // Only the first entry with vipType 2 fills the name and expiry; if there is none,
                // both texts keep their previous values. A null name or date becomes an empty
                // string.
                it.vipTypeList?.find { vip -> vip.vipType == 2 }?.let { vipEntity ->
                    requireView().findViewById<TextView>(R.id.vip_take_effect).text =
                        vipEntity.vipName ?: ""
                    requireView().findViewById<TextView>(R.id.vip_expired).text =
                        getString(R.string.vip_expired, vipEntity.expireDate ?: "")
                }
            } else {
                requireView().findViewById<Group>(R.id.no_vip_group).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.vip_group).visibility = View.GONE
                ImageLoaderUtil.loadCommonRounderImage(
                    requireView().findViewById<ImageView>(R.id.img_no_vip),
                    R.drawable.update_to_vip,
                    R.drawable.update_to_vip,
                    8
                )
                // A null likeNum counts as 0. For example, likeNum 3 shows the label, while 0
                // hides it, though its text is still set from likeNumString.
                requireView().findViewById<TextView>(R.id.like_you_num).visibility =
                    if ((it.likeNum ?: 0) > 0) View.VISIBLE else View.GONE
                requireView().findViewById<TextView>(R.id.like_you_num).text = it.likeNumString
            }
        }
        // Runs even when data is null.
        requireView().findViewById<ConstraintLayout>(R.id.cl_vip).visibility = View.VISIBLE


    }

    override fun bindListener() {
        // Opens MyProfileActivity with source 0 and caches access point 3.
        ViewsUtil.preventRepeatedClicks(
            requireView().findViewById<TextView>(R.id.complete_info),
            View.OnClickListener {
                //事件-立即完善
                RouterManager.getARouter("/module_mine/MyProfileActivity")
                    .withInt("source", 0).navigation()
                //曝光-立即完善
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_me_me")
                    .setAccessPoint(3)
                    .cacheData()
            })
        ViewsUtil.preventRepeatedClicks(
            requireView().findViewById<TextView>(R.id.preview_info),
            object : View.OnClickListener {
                // Opens the current member's profile through ProviderManager. This is skipped when
                // context is null, but the report is still cached.
                override fun onClick(view: View) {
                    //事件-查看并预览资料
                    context?.let {
                        ProviderManager.openProfile(
                            it, -4,
                            AccountManager.getInstance().memberID, 0, 0
                        )
                    }
                    //曝光-查看并预览资料
                    UnifiedStatisticsReporter.createReport().setResourceKey("meet_me_me")
                        .setAccessPoint(6)
                        .cacheData()
                }
            })

        //跳转H5
        ViewsUtil.preventRepeatedClicks(
            requireView().findViewById<ConstraintLayout>(R.id.cl_chat),
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The URL comes from MyProfileCacheData, not from the data given to updateUI,
                    // and is null when the cache has no profile.
                    BaseHtmlActivity.start(
                        mActivity,
                        MyProfileCacheData.getInstance().mainProfilesEntity?.feedbackUrl
                    )
                    //曝光-意见反馈
                    UnifiedStatisticsReporter.createReport().setResourceKey("meet_me_me")
                        .setAccessPoint(5)
                        .cacheData()
                }
            })

        //点击头像
        ViewsUtil.preventRepeatedClicks(
            requireView().findViewById<ImageView>(R.id.avatar),
            View.OnClickListener {
                //事件-点击头像
                RouterManager.getARouter("/module_mine/MyProfileActivity")
                    .withInt("source", 0).navigation()
                //曝光-点击头像
                val defaultPhotoUrl =
                    MyProfileCacheData.getInstance().mainProfilesEntity?.defaultPhoto
                // The extension value is 0 when there is no avatar URL, 2 when the audit status is
                // 1, and 1 otherwise. For example, an avatar with status -1 gives 1.
                val photoAuditStatus =
                    MyProfileCacheData.getInstance().mainProfilesEntity?.photoAuditStatus
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_me_me")
                    .setAccessPoint(2)
                    .setExtInt1(
                        when {
                            defaultPhotoUrl.isNullOrEmpty() -> {
                                0
                            }
                            photoAuditStatus == 1 -> {
                                2
                            }
                            else -> {
                                1
                            }
                        }
                    )
                    .cacheData()
            })

        //去开通
        ViewsUtil.preventRepeatedClicks(
            requireView().findViewById<ImageView>(R.id.img_no_vip),
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    //事件-点击去开通(支付中心)
                    PageSource.setSource(6)
                    // PageSource is set to 6 before navigating to the payment page.
                    RouterManager.getARouter("/apppay/PayVipActivity").navigation(context)
                    //曝光-点击去开通
                    UnifiedStatisticsReporter.createReport().setResourceKey("meet_me_me")
                        .setAccessPoint(4)
                        .cacheData()
                }
            })
    }

    override fun onHostResume() {}

    override fun onHostPause() {}

    override fun setOnActivityResultListener(onActivityResultListener: IResultListenerView.OnActivityResultListener?) {
        this.onActivityResultListener = onActivityResultListener
    }

    /**
     * Base handling runs first, then the result goes to the registered listener, if there is one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultListener?.onActivityResult(requestCode, resultCode, data)
    }

    private fun registerMineReceiver(fragment: Fragment) {
        // Uses the host activity, and returns early when the fragment is not attached, leaving
        // receiverContext null.
        receiverContext = fragment.activity
        val context = receiverContext ?: return
        val intentFilter = IntentFilter()
        // These action strings must match the ones MineFragmentBroadcastReceiver compares against.
        intentFilter.addAction("action_update_mine")
        intentFilter.addAction("certification_success")
        intentFilter.addAction("pay_vip_success")
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver!!, intentFilter)
    }

    private fun unregisterMineReceiver() {
        // Unregisters only if registration found a context; the receiver is cleared either way.
        receiverContext?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver!!)
        }
        receiver = null
    }

}
