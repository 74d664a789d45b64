package com.talreren.meet.main

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.igexin.sdk.PushManager
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.activity.BaseFragmentActivity
import com.talreren.business.router.path.FragmentPath
import com.talreren.common.base.BaseLazyTabFragment
import com.talreren.common.framework.router.RouterManager
import com.talreren.lib.zaui.tablayout.ZTabLayout
import com.talreren.lib.zaui.tablayout.tab.OnTabSelectListener
import com.talreren.lib.zaui.tablayout.tab.TabItem
import com.talreren.meet.R
import com.talreren.meet.main.Contract.IMainContract
import com.talreren.meet.main.presenter.MainPresenter

/**
 * The home screen: the recommend, message and mine tabs over a footer tab bar. Each tab's fragment
 * is looked up by its route; a route that gives no fragment leaves its page empty.
 */
@Route(path = "/app/main/MainActivity")
class MainActivity : BaseFragmentActivity(), IMainContract.IView {

    companion object {
        /** Footer position of the message tab, which carries the unread count. */
        private const val TAB_MESSAGE = 1
    }

    private val mainPresenter by lazy {
        MainPresenter(this)
    }

    private val tabFragments = ArrayList<Fragment>()
    private lateinit var viewPager: NoScrollViewPager
    private lateinit var tabLayout: ZTabLayout

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun init() {
        setTitleBarVisible(false)
    }

    override fun findViews() {
        viewPager = findViewById(R.id.vp_main)
        tabLayout = findViewById(R.id.tab_main)
    }

    override fun bindListener() {
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                (tabFragments[position] as? BaseLazyTabFragment)?.onTabClick(false)
            }

            override fun onTabReselect(position: Int) {
                (tabFragments[position] as? BaseLazyTabFragment)?.onTabClick(true)
            }

            override fun onTabDoubleTap(position: Int) {
            }
        })
    }

    override fun initViewData() {
        for (path in arrayOf(FragmentPath.RECOMMEND_FRAGMENT, FragmentPath.MESSAGE_FRAGMENT, FragmentPath.MINE_FRAGMENT)) {
            tabFragments.add(routeFragment(path) ?: Fragment())
        }
        viewPager.offscreenPageLimit = tabFragments.size - 1
        // The tab fragments load lazily on setUserVisibleHint, which this behaviour keeps calling.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getItem(position: Int): Fragment = tabFragments[position]

            override fun getCount(): Int = tabFragments.size

            // The tabs also expect to be hidden and shown (the message tab runs its countdown while shown):
            // once the pager has added its pages, only the current one stays shown.
            override fun finishUpdate(container: ViewGroup) {
                super.finishUpdate(container)
                val current = tabFragments[viewPager.currentItem]
                val transaction = supportFragmentManager.beginTransaction()
                for (fragment in tabFragments.filter { it.isAdded && it.isHidden == (it == current) }) {
                    if (fragment == current) transaction.show(fragment) else transaction.hide(fragment)
                }
                if (!transaction.isEmpty) transaction.commitNowAllowingStateLoss()
            }
        }
        tabLayout.setNoIndicator()
        tabLayout.setViewPager(viewPager, arrayListOf(
            TabItem(this, R.drawable.icon_main_tab_recommend_selected, R.drawable.icon_main_tab_recommend_unselected),
            TabItem(this, R.drawable.icon_main_tab_message_selected, R.drawable.icon_main_tab_message_unselected),
            TabItem(this, R.drawable.icon_main_tab_mine_selected, R.drawable.icon_main_tab_mine_unselected)))
        switchTab(intent.getIntExtra("tab_position", 0))

        BroadcastUtil.register(this)
        mainPresenter.getFootTabStatusInfo()
        mainPresenter.reportMemberAction(null, null, PushManager.getInstance().getClientid(this))
    }

    /**
     * The fragment routed at [path], or null when the route is not there (no lookup that would
     * warn about a missing route).
     */
    private fun routeFragment(path: String): Fragment? {
        if (RouterManager.getClass(path) == null) {
            return null
        }
        return RouterManager.getARouter(path).navigation() as? Fragment
    }

    /**
     * Shows the tab at [tab] (0 recommend, 1 message, 2 mine).
     */
    fun switchTab(tab: Int) {
        if (tab in tabFragments.indices) {
            viewPager.currentItem = tab
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        switchTab(intent?.getIntExtra("tab_position", viewPager.currentItem) ?: viewPager.currentItem)
    }

    override fun onResume() {
        super.onResume()
        shownTab()?.onHostResume()
    }

    override fun onPause() {
        super.onPause()
        shownTab()?.onHostPause()
    }

    /**
     * The current tab's fragment once its view exists (the pager creates it after the first resume).
     */
    private fun shownTab(): BaseLazyTabFragment? {
        return tabFragments.getOrNull(viewPager.currentItem)?.takeIf { it.view != null } as? BaseLazyTabFragment
    }

    override fun getFootTabStatusInfoSuc(msgCountEntity: MsgCountEntity?) {
        showMessageCount(msgCountEntity?.msgCount ?: 0)
    }

    /**
     * refresh_msg_count: the unread count changed on the server.
     */
    fun refreshMsgCount() {
        mainPresenter.getFootTabStatusInfo()
    }

    /**
     * The unread message count on the message tab; none hides it.
     */
    fun showMessageCount(count: Int) {
        if (count > 0) {
            tabLayout.showRedDot(TAB_MESSAGE, count)
        } else {
            tabLayout.hideRedDot(TAB_MESSAGE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastUtil.unregister(this)
    }
}
