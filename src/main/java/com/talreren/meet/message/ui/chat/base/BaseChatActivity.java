/*
 * Shared chat screen: a pull-down refresh list of messages above a footer input bar, where
 * subclasses provide the presenter, the message list and the loading. findViews wires the views,
 * the footer and the layout manager; bindListener routes a pull-down to the subclass's onRefresh;
 * initViewData builds the ChatAdapter over getData and needs findViews to have run first. Before a
 * load a subclass can record the first visible position, exposed again through
 * getLastVisibleMessagePosition. The three scroll-to-bottom methods aim at the last item and do
 * nothing while the adapter is missing or empty.
 */
package com.talreren.meet.message.ui.chat.base;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talreren.base.frame.activity.BaseOnResultActivity;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.router.RouterManager;
import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.chat.entity.ChatEntity;
import com.talreren.meet.message.ui.chat.p2p.adapter.ChatAdapter;
import com.talreren.meet.message.ui.chat.p2p.listener.ChatListener;
import com.talreren.meet.message.ui.chat.utils.RecyclerViewScrollHelper;
import com.talreren.meet.message.ui.chat.widget.copy.IItemLongClickStateChangeListener;
import com.talreren.meet.message.ui.chat.widget.footer.ChatFooterBar;
import com.talreren.meet.message.ui.chat.widget.footer.ChatFooterContent;
import com.talreren.meet.message.ui.chat.widget.footer.RSoftInputLayout;

import java.util.ArrayList;

/**
 * 聊天页基类：消息列表（下拉加载更早的消息）、底部输入栏，以及列表滚动与软键盘的处理
 */
public abstract class BaseChatActivity extends BaseOnResultActivity implements IBaseChatContract.IView, ChatListener {

    protected TwinklingRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    protected ChatAdapter mChatAdapter;
    protected ChatFooterBar mChatFooterBar;
    private RecyclerViewScrollHelper mScrollHelper;
    /**
     * 下拉加载更多前第一条可见消息的位置
     */
    private int mLastVisibleMessagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The route's extras are in the fields before the title bar is built.
        RouterManager.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        initPresenter();
    }

    @Override
    public void findViews() {
        mRefreshLayout = find(R.id.refresh_layout);
        mRecyclerView = find(R.id.rv_chat);
        mChatFooterBar = find(R.id.chat_footer_bar);
        mChatFooterBar.bindChatFooterContent(find(R.id.chat_footer_content));
        mChatFooterBar.bindRSoftInputLayout(find(R.id.soft_input_layout));
        setOnActivityResultListener(mChatFooterBar); // the footer's album and camera picks come back to it
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mScrollHelper = new RecyclerViewScrollHelper(mRecyclerView);
    }

    @Override
    public void bindListener() {
        // Loading works only by pulling down; the subclass's onRefresh does the load and
        // requestDataComplete ends the spinner.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                BaseChatActivity.this.onRefresh();
            }
        });
        // Touching the list closes the keyboard and the panels.
        mRecyclerView.setOnTouchListener((v, event) -> {
            mChatFooterBar.resetChatFooter();
            hideSoftInput();
            // Returning false leaves the touch unconsumed, so the list still scrolls and its items
            // still receive clicks.
            return false;
        });
    }

    @Override
    public void initViewData() {
        // getData is read once, when the adapter is built; later changes reach the screen through
        // notifyDataSetChanged.
        mChatAdapter = new ChatAdapter(this, getData());
        mChatAdapter.setChatListener(this);
        mRecyclerView.setAdapter(mChatAdapter);
    }

    protected abstract void initPresenter();

    /**
     * 对方昵称
     */
    protected abstract String getName();

    protected abstract ZAArray<ChatEntity> getData();

    /**
     * 加载消息（首次与下拉加载更早的消息）
     */
    protected abstract void onRefresh();

    protected abstract void sendImageMessage(String filePath);

    protected abstract void sendImageMessages(ArrayList<String> filePaths);

    /**
     * 记下加载前第一条可见消息的位置，加载后据此保持阅读位置
     */
    protected void initLastVisibleMessagePosition() {
        // Falls back to 0 before findViews has created the layout manager;
        // findFirstVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when no item is laid
        // out.
        mLastVisibleMessagePosition = mLayoutManager == null ? 0 : mLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisibleMessagePosition() {
        return mLastVisibleMessagePosition;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mChatAdapter != null) {
            // Skipped until initViewData has built the adapter.
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestDataComplete() {
        // Stops the pull-down refresh animation.
        mRefreshLayout.finishRefreshing();
    }

    @Override
    public void setNotMoreMessage(boolean isFirstPage) {
        // Once this is called, pull-down stays off; nothing in this class turns it back on.
        mRefreshLayout.setEnableRefresh(false);
    }

    @Override
    public void scroll2Bottom() {
        if (mChatAdapter != null && mChatAdapter.getItemCount() > 0) {
            // Example: with 20 items the target is position 19; this differs from
            // smoothScroll2Bottom only in the false passed to the helper.
            mScrollHelper.startMove(mChatAdapter.getItemCount() - 1, false);
        }
    }

    @Override
    public void scroll2BottomWithoutAnimation() {
        if (mChatAdapter != null && mChatAdapter.getItemCount() > 0) {
            // Jumps with no animation and aligns the last item's top with the list's top edge
            // (offset 0).
            mLayoutManager.scrollToPositionWithOffset(mChatAdapter.getItemCount() - 1, 0);
        }
    }

    @Override
    public void smoothScroll2Bottom() {
        if (mChatAdapter != null && mChatAdapter.getItemCount() > 0) {
            mScrollHelper.startMove(mChatAdapter.getItemCount() - 1, true);
        }
    }

    @Override
    public void scroll2Position(int position) {
        // Aligns the given adapter position's top with the list's top edge, with no animation and
        // no bounds check here.
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void updateNotificationSubType(int subType) {
    }

    /**
     * 自动进入回答问答游戏：先收起输入栏
     */
    @Override
    public void autoJump2AnswerQA(ChatMessageEntity chatMessageEntity) {
        mChatFooterBar.resetChatFooter();
        hideSoftInput();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.toast(this, msg);
    }

    @Override
    public void voiceRead(long messageId) {
    }

    @Override
    public void longClick(View view, IItemLongClickStateChangeListener listener, String content) {
    }

    protected void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With nothing focused, the list itself is used as the target view.
            imm.showSoftInput(getCurrentFocus() == null ? mRecyclerView : getCurrentFocus(), 0);
        }
    }

    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The list's window token is the activity window's, so the keyboard is hidden
            // whichever view in it has focus.
            imm.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
        }
    }
}
