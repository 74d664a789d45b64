/*
 * Shows a two-column, paged list of people who liked the current user, loading it through the
 * presenter and drawing the results from its callbacks. Every onResume starts a pull-to-refresh,
 * which asks the presenter for the first page. Pulling up asks again with the saved cursor. The
 * results arrive in getLikeListSuccess or getLikeListFailed, which clear or extend the adapter and
 * use changeShowType to switch between a full list, a locked preview with a count, an empty state
 * and a network error. The presenter and adapter are lateinit, so the listeners that use them must
 * not fire before init and initViewData have assigned them.
 */
package com.talreren.recommend.ui.like.view

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.ProviderManager
import com.talreren.business.constants.PageSource
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.widget.refresh.ZAPullListenerImpl
import com.talreren.common.widget.refresh.ZARefreshLayout
import com.talreren.recommend.R
import com.talreren.recommend.ui.like.adapter.LikeAdapter
import com.talreren.recommend.ui.like.entity.LikeEntity
import com.talreren.recommend.ui.like.presenter.ILikePresenter
import com.talreren.recommend.ui.like.presenter.LikePresenter

/**
 * <p/>
 * <p>这是谁喜欢我界面<p/>
 */
@Route(path = "/module_minelike/PeopleWhoLikeMeActivity")
class LikeActivity : BaseActivity(), ILikeView {
    /**
     * Paging position from the last successful response: a positive value is the next page to
     * request, -1 means no further pages, and the starting 0 also blocks load-more.
     */
    private var cursor: Long = 0
    /**
     * Taken from the "page_from" intent extra, defaulting to FROM_MESSAGE, and sent only as ext3
     * of the page-view statistic.
     */
    private var pageFrom: Int = 0
    /**
     * Running sum of every vertical scroll delta, used as an estimate of how far the list has
     * moved from the top.
     */
    private var scroll: Int = 0

    private lateinit var presenter: ILikePresenter
    private lateinit var adapter: LikeAdapter

    /**
     * FROM_* values describe where "page_from" says the page was opened from, while SHOW_* values
     * are the states changeShowType accepts; SHOW and HIDDEN are also copied into adapter.type.
     */
    companion object {
        const val FROM_RECOMMEND: Int = 0
        const val FROM_MESSAGE: Int = 1

        const val SHOW_TYPE_NONE = 0
        const val SHOW_TYPE_SHOW = 1
        const val SHOW_TYPE_HIDDEN = 2
        const val SHOW_NETWORK_ERROR = 3
    }

    override fun getLayoutId(): Int = R.layout.activity_like

    override fun findViews() {}

    override fun init() {
        presenter = LikePresenter(this)

        // Closing goes through the overridden finish(), so it uses the slide-out animation.
        ViewsUtil.preventRepeatedClicks(findViewById<ImageView>(R.id.like_close), View.OnClickListener {
            finish()
        })

        immersionBar.statusBarDarkFont(true)
        immersionBar.init()

        intent?.let {
            pageFrom = it.getIntExtra("page_from", FROM_MESSAGE)
        }

        // Paired with unregister in onDestroy, so the registration lasts for the life of the
        // activity.
        BroadcastUtil.register(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the first page whenever the screen comes back, for example after returning from
        // the profile or pay pages.
        findViewById<ZARefreshLayout>(R.id.like_refresh).startRefresh()
    }

    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(findViewById<TextView>(R.id.complete_material), View.OnClickListener {
            UnifiedStatisticsReporter
                    .createReport()
                    .setResourceKey("meet_like_like")
                    .setAccessPoint(4)
                    .setExtInt1(if (ProviderManager.isVip()) 1 else 0)
                    .reportNow()
            RouterManager
                    .getARouter("/module_mine/MyProfileActivity")
                    .withInt("source", 3)
                    .navigation(context)
        })

        ViewsUtil.preventRepeatedClicks(findViewById<TextView>(R.id.upgrade_vip), View.OnClickListener {
            UnifiedStatisticsReporter
                    .createReport()
                    .setResourceKey("meet_like_like")
                    .setAccessPoint(2)
                    .setExtInt1(if (ProviderManager.isVip()) 1 else 0)
                    .reportNow()
            // Passes the count from the last response, held in adapter.amount, so the pay page
            // receives it.
            PageSource.setSource(5)
            RouterManager
                    .getARouter("/apppay/PayVipActivity")
                    .withInt("like_amount", adapter.amount)
                    .navigation(context)
        })

        findViewById<ZARefreshLayout>(R.id.like_refresh).setZARefreshListener(object : ZAPullListenerImpl() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                presenter.getLikeList()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Only a positive cursor from the server has another page. With 0 or -1 the toast
                // is shown and the spinner stopped by hand, because no presenter callback will
                // stop it.
                if (cursor > 0) {
                    presenter.getLikeList(cursor)
                } else {
                    ToastUtils.toast(context, "已经没有更多了")
                    findViewById<ZARefreshLayout>(R.id.like_refresh).finishLoadmore()
                }
            }
        })

        findViewById<RecyclerView>(R.id.like_rec).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: deltas of 30 and then 40 give a scroll of 70, so the gradient is
                // visible at alpha 0.7; past 100 the alpha is held at 1, and at 0 or below the
                // gradient is hidden.
                scroll += dy
                if (scroll > 0) {
                    findViewById<ImageView>(R.id.white_gradient).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.white_gradient).visibility = View.GONE
                }
                findViewById<ImageView>(R.id.white_gradient).alpha = if (scroll / 100.0 > 1) 1F else (scroll / 100.0).toFloat()
            }
        })
    }

    override fun initViewData() {
        // Two staggered columns, laid out vertically.
        findViewById<RecyclerView>(R.id.like_rec).layoutManager =
                StaggeredGridLayoutManager(
                        2,
                        StaggeredGridLayoutManager.VERTICAL
                )
        adapter = LikeAdapter(context, supportFragmentManager, this)
        findViewById<RecyclerView>(R.id.like_rec).adapter = adapter

        // Reported once as the page view, with ext2 set from the adapter's item count at this
        // moment.
        UnifiedStatisticsReporter
                .createReport()
                .setResourceKey("meet_like_like")
                .setAccessPoint(1)
                .setExtInt1(if (ProviderManager.isVip()) 1 else 0)
                .setExtInt2(if (adapter.itemCount <= 0) 0 else 1)
                .setExtInt3(pageFrom)
                .reportNow()
    }

    override fun getLikeListSuccess(data: LikeEntity, loadType: Int) {
        // loadType 1 is a refresh, so the old items are cleared before the new ones are added; any
        // other value ends a load-more and keeps the existing items.
        when (loadType) {
            1 -> {
                findViewById<ZARefreshLayout>(R.id.like_refresh).finishRefreshing()
                adapter.clearList()
            }
            else -> findViewById<ZARefreshLayout>(R.id.like_refresh).finishLoadmore()
        }

        // Example: a response cursor of 1234 is kept for the next load-more, while a null or 0
        // cursor becomes -1 so load-more shows "no more".
        cursor = if ((data.cursor ?: 0L) > 0L) {
            data.cursor ?: 0L
        } else {
            -1L
        }

        // The content path runs when there are items or a non-zero like count; otherwise the empty
        // state is shown.
        if ((data.list?.size ?: 0) != 0 || (data.amount ?: 0) != 0) {
            // In practice this is true only when the list is null, the case where a count arrived
            // without items.
            if (data.list == null && (data.list?.size ?: 0) == 0) {
                showNetErrorView()
            } else if (data.vip == true) {
                changeShowType(SHOW_TYPE_SHOW)
                adapter.addList(data.list!!)
            } else if (data.vip != true) {
                changeShowType(SHOW_TYPE_HIDDEN)
                adapter.setList(data.list!!)
                val msg = getString(R.string.upgrade_vip_to_see_num_of_people_who_like_you) + data.amount + getString(
                        R.string.people
                )
                val lockWhoLikeYouDescSpannable = SpannableString(msg)
                // Colours only the number. Example: a 10-character prefix and an amount of 23 give
                // a span from 10 to 12.
                lockWhoLikeYouDescSpannable.setSpan(
                        ForegroundColorSpan(
                                resources.getColor(
                                        R.color.color_ff864d
                                )
                        ),
                        getString(R.string.upgrade_vip_to_see_num_of_people_who_like_you).length,
                        getString(R.string.upgrade_vip_to_see_num_of_people_who_like_you).length + "${data.amount}".length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.lock_who_like_you_desc).text = lockWhoLikeYouDescSpannable
            }
        } else {
            changeShowType(SHOW_TYPE_NONE)
        }

        // Stored on every success, including the empty case, so the upgrade button always passes
        // the latest count.
        adapter.amount = data.amount ?: 0
    }

    override fun getLikeListFailed() {
        // Both are stopped because the failure may come from either a refresh or a load-more.
        findViewById<ZARefreshLayout>(R.id.like_refresh).finishRefreshing()
        findViewById<ZARefreshLayout>(R.id.like_refresh).finishLoadmore()
        changeShowType(SHOW_NETWORK_ERROR)
    }

    /**
     * Switches to the empty-state layout.
     */
    override fun hasRemoveAll() {
        changeShowType(SHOW_TYPE_NONE)
    }

    override fun hasRemove() {
        // Tells other listeners of "like_count_changed" that the like count has changed.
        BroadcastUtil.sendBroadcast(context, "like_count_changed")
    }

    /**
     * Toggles the header, list and empty-state views for one state. SHOW enables pulling, HIDDEN
     * disables it, and values outside the four constants change nothing.
     */
    private fun changeShowType(mShowType: Int) {
        when (mShowType) {
            SHOW_TYPE_NONE -> {
                findViewById<ImageView>(R.id.avatar).visibility = View.GONE
                findViewById<TextView>(R.id.like_title).visibility = View.GONE
                findViewById<LinearLayout>(R.id.dislike_title).visibility = View.GONE
                findViewById<ZARefreshLayout>(R.id.like_refresh).visibility = View.GONE
                findViewById<LinearLayout>(R.id.default_none_like).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.avatar).visibility = View.GONE
                findViewById<ImageView>(R.id.white_gradient).visibility = View.GONE
            }
            SHOW_TYPE_SHOW -> {
                findViewById<ZARefreshLayout>(R.id.like_refresh).setEnableRefresh(true)
                findViewById<ZARefreshLayout>(R.id.like_refresh).setEnableLoadmore(true)
                findViewById<ImageView>(R.id.avatar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.like_title).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.dislike_title).visibility = View.GONE
                findViewById<ZARefreshLayout>(R.id.like_refresh).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.default_none_like).visibility = View.GONE
                adapter.type = SHOW_TYPE_SHOW
                findViewById<ImageView>(R.id.avatar).setBackgroundResource(R.drawable.ic_people_who_like_you)
                findViewById<ImageView>(R.id.avatar).visibility = View.VISIBLE
            }
            SHOW_TYPE_HIDDEN -> {
                findViewById<ZARefreshLayout>(R.id.like_refresh).setEnableRefresh(false)
                findViewById<ZARefreshLayout>(R.id.like_refresh).setEnableLoadmore(false)
                findViewById<ImageView>(R.id.avatar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.like_title).visibility = View.GONE
                findViewById<LinearLayout>(R.id.dislike_title).visibility = View.VISIBLE
                findViewById<ZARefreshLayout>(R.id.like_refresh).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.default_none_like).visibility = View.GONE
                adapter.type = SHOW_TYPE_HIDDEN
                findViewById<ImageView>(R.id.avatar).setBackgroundResource(R.drawable.ic_unlock_people_who_like_you)
                findViewById<ImageView>(R.id.avatar).visibility = View.VISIBLE
            }
            // Uses the base class's error view, whose reload path leads back to onReload.
            SHOW_NETWORK_ERROR -> {
                showNetErrorView()
                findViewById<ImageView>(R.id.white_gradient).visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastUtil.unregister(this)
    }

    /**
     * Every finish(), including the close button's, uses these enter and exit animations.
     */
    override fun finish() {
        finish(R.anim.parent_anim_none, R.anim.slide_bottom_out)
    }

    /**
     * Requests the first page again after a reload from the error view.
     */
    override fun onReload() {
        super.onReload()
        presenter.getLikeList()
    }
}
