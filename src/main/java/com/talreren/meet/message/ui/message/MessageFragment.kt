/*
 * Shows the message tab: a pull-to-refresh list whose refresh asks MessagePresenter for the
 * message list, the relation list and page info. The presenter answers through the
 * IMessageContract.IView callbacks, which push data into MessageAdapter, and refreshFinish ends
 * the refresh. A local broadcast receiver is registered against the host activity in init and
 * removed in onDestroy; it routes named actions to refreshHeader, refreshRemainTime and
 * onRemoveOrRestartSuc. MessageCountDownManager is started and stopped as visibility changes, and
 * MessageManager is started in onStart and ended and released in onDestroy.
 */
package com.talreren.meet.message.ui.message

import android.content.Context
import android.content.IntentFilter
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.DensityUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.business.account.AccountManager
import com.talreren.business.router.path.FragmentPath
import com.talreren.business.widget.LoadingView
import com.talreren.common.application.BaseApplication
import com.talreren.common.base.BaseLazyTabFragment
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.widget.refresh.ZAPullListenerImpl
import com.talreren.common.widget.refresh.ZARefreshLayout
import com.talreren.meet.message.R
import com.talreren.meet.message.im.session.list.MessageManager
import com.talreren.meet.message.ui.adapter.MessageAdapter
import com.talreren.meet.message.ui.chat.widget.expression.ExpressionResourceManager
import com.talreren.meet.message.ui.contract.IMessageContract
import com.talreren.meet.message.ui.entity.MatchYouEntity
import com.talreren.meet.message.ui.entity.MessageItem
import com.talreren.meet.message.ui.entity.MessagePageInfo
import com.talreren.meet.message.ui.manager.MessageCountDownManager
import com.talreren.meet.message.ui.presenter.MessagePresenter
import kotlinx.android.synthetic.main.message_fragment_message_layout.*

@Route(path = FragmentPath.MESSAGE_FRAGMENT)
class MessageFragment : BaseLazyTabFragment(), IMessageContract.IView {
    // Created in initViewData; being lateinit, any use before that, such as a refresh callback or
    // refreshHeader, throws UninitializedPropertyAccessException.
    private lateinit var messagePresenter: MessagePresenter
    // Set to null in unregisterReceiver, so it is non-null only between init and onDestroy.
    private var receiver: `MessageFragment$$BroadcastReceiver`? = null
    private lateinit var messageAdapter: MessageAdapter
    // The activity used for registration, kept so that unregistering uses the same
    // LocalBroadcastManager; null means registration was skipped.
    private var receiverContext: Context? = null
    // Last value from onHiddenChanged; onResume reads it so the countdown does not restart while
    // the tab is hidden.
    private var mHidden: Boolean = false

    init {
        isTitleBarVisible = false
    }

    override fun findViews() {
    }

    override fun onHostResume() {}
    override fun onHostPause() {}

    override fun init() {

        // Caches a statistics record with resource key "meet_mail_message", access point 1 and the
        // account gender.
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_mail_message")
            .setAccessPoint(1)
            .setExtInt1(AccountManager.getInstance().getGender())
            .cacheData()

        // Must be created before registerReceiver, which dereferences it with !!.
        receiver = `MessageFragment$$BroadcastReceiver`(this)
        registerReceiver(this)
        //预刷新表情资源
        ExpressionResourceManager.requestResource()
    }

    override fun onTabClick(isCurPage: Boolean) {
    }


    override fun onStart() {
        super.onStart()
        // Paired with onEnd and release in onDestroy.
        MessageManager.getInstance(this).onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is removed first, so broadcasts no longer reach this fragment while
        // MessageManager is torn down.
        unregisterReceiver(this)
        MessageManager.getInstance(this).onEnd()
        MessageManager.getInstance(this).release()
    }

    override fun getLayoutResId(): Int {
        return R.layout.message_fragment_message_layout
    }

    override fun initViewData() {
        LoadingView.showLoading(parent_layout)
        // The cast assumes the refresh layout sits in a FrameLayout; the top margin pushes it
        // below the status bar, since the title bar is hidden.
        val layoutParams= rv_message_list.layoutParams as android.widget.FrameLayout.LayoutParams

        layoutParams.topMargin = DensityUtils.getStatusBarHeight(context)

        rv_message_list.layoutParams=layoutParams

        messagePresenter = MessagePresenter(this)
        //消息列表
        message_rv.setLayoutManager(FixOOBLinearLayoutManager(context))
        messageAdapter = MessageAdapter(context)
        message_rv.setAdapter(messageAdapter)
        // Starts a refresh; the loading view shown above stays until refreshFinish hides it.
        rv_message_list.startRefresh(false)
    }

    override fun bindListener() {

        // true asks for first-page data, so a refresh replaces the messages and header rather than
        // appending.
        rv_message_list.setZARefreshListener(object : ZAPullListenerImpl() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                messagePresenter.getMessageList(true)
                messagePresenter.getRelationList(true)
                messagePresenter.getPageInfo()
            }

            // No paging at the bottom: more relation items come through onMatchLoadMore, and the
            // message list is only ever reloaded whole.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {

            }
        })
        messageAdapter.setOnListener(object : MessageAdapter.OnListener {
            // When the adapter cannot find an item, the whole message list is reloaded from the
            // first page.
            override fun dontContainThisItem() {
                messagePresenter.getMessageList(true)
            }

            override fun onMatchLoadMore() {
                // false makes getRelationListSuc append through addHeaderData instead of
                // replacing.
                messagePresenter.getRelationList(false)//拉取匹配相关列表数据（获取更多）
            }

        })
    }

    override fun onReload() {
        rv_message_list.startRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Stored before branching so the next onResume sees the current state.
        mHidden = hidden
        if (hidden) {
            //隐藏了 停止定时
            MessageCountDownManager.stop()
        } else {
            //显示了
            MessageCountDownManager.start()
        }
    }



    override fun onResume() {
        super.onResume()
        // Both checks are needed: resuming while another tab is shown or the fragment is hidden
        // leaves the countdown stopped.
        if (userVisibleHint && !mHidden) {
            //显示了
            MessageCountDownManager.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops only once the base class reports initial data loaded.
        if (hasInitData) {
            //停止定时器
            MessageCountDownManager.stop()
        }
    }

    //刷新计时器时间
    fun refreshRemainTime() {
        // Redraws every row so each shows its current remaining time.
        messageAdapter.notifyDataSetChanged()
    }

    /**
     * 刷新页头数据
     */
    fun refreshHeader() {
        // Reloads only the header, meaning the relation list from its first page and the page
        // info; the message list is left as it is.
        messagePresenter.getRelationList(true)
        messagePresenter.getPageInfo()
    }

    /**
     * 匹配过期或者重新开启成功
     */
    fun onRemoveOrRestartSuc() {
        // Runs a full refresh, then tells the app through the "refresh_msg_count" broadcast to
        // refresh the message count.
        rv_message_list.startRefresh(false)
        BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "refresh_msg_count")
    }


    override fun getRelationListSuc(isRefresh: Boolean, matchYouEntity: MatchYouEntity) {//获取相关匹配列表

        // The list is passed to the presenter's setEndTime before the adapter receives it.
        messagePresenter.setEndTime(matchYouEntity.list)
        if (isRefresh) {
            // A refresh replaces the header data and re-adds the header row; a load-more only
            // appends.
            messageAdapter.setHeaderData(matchYouEntity)
            messageAdapter.addHeaderItem()
        } else {
            messageAdapter.addHeaderData(matchYouEntity)
        }
    }

    override fun getMessageListSuc(isRefresh: Boolean, list: ArrayList<MessageItem>) {
        // Any successful load hides the failure layout; a refresh replaces the rows, a load-more
        // appends them.
        hideFailureLayout()
        if (isRefresh) {
            messageAdapter.setDataList(list)
        } else {
            messageAdapter.addDataList(list)
        }
    }

    override fun getPageInfoSuc(messagePageInfo: MessagePageInfo) {
        messageAdapter.setMessagePageInfo(messagePageInfo)
    }

    override fun updateMessageRead(sessionId: Long) {
        messageAdapter.clearReadItem(sessionId)
    }

    override fun updateItem(sessionId: Long, chatMessageEntity: ChatMessageEntity) {
        messageAdapter.updateItem(sessionId, chatMessageEntity)
    }


    // Called when a load completes; ends both the pull spinner and the loading view.
    override fun refreshFinish() {
        rv_message_list.finishRefreshing()
        LoadingView.hideLoading(parent_layout)
    }

    private fun registerReceiver(fragment: Fragment) {
        // If the fragment has no activity yet, nothing is registered and receiverContext stays
        // null, so unregisterReceiver also skips.
        receiverContext = fragment.activity
        if (receiverContext == null) {
            return
        }
        // Eight actions, each dispatched by MessageFragment$$BroadcastReceiver.
        val intentFilter = IntentFilter()
        intentFilter.addAction("match_expiry")
        intentFilter.addAction("refresh_message_header")
        intentFilter.addAction("restart_success")
        intentFilter.addAction("refresh_remain_time")
        intentFilter.addAction("remove_success")
        intentFilter.addAction("pay_vip_success")
        intentFilter.addAction("like_count_changed")
        intentFilter.addAction("qa_game_update")
        LocalBroadcastManager.getInstance(receiverContext!!).registerReceiver(receiver!!, intentFilter)
    }

    private fun unregisterReceiver(fragment: Any) {
        if (receiverContext != null) {
            // Uses the same context as registration.
            LocalBroadcastManager.getInstance(receiverContext!!).unregisterReceiver(receiver!!)
        }
        receiver = null
    }


}
