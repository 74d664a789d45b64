/*
 * Runs a one-to-one chat screen as the view side of P2PChatPresenter. Actions from the footer bar,
 * dialogs and title bar go to the presenter, which calls back into update methods that refresh the
 * title, reply countdown and video-date state. init registers a local broadcast receiver, starts
 * the presenter and loads messages, and onDestroy undoes these steps, so the two must stay paired.
 * The presenter must exist before init, because init, getData and most callbacks use it without a
 * null check. Question-and-answer games go through a reused dialog and an answer screen, whose
 * results come back through onActivityResult.
 */
package com.talreren.meet.message.ui.chat.p2p.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.base.util.ZAArray;
import com.talreren.base.widget.BaseTitleBar;
import com.talreren.business.ProviderManager;
import com.talreren.business.account.AccountManager;
import com.talreren.business.profile.report.ReportListDialogFragment;
import com.talreren.business.recommend.entity.RecommendMatchEntity;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.talreren.business.router.path.ActivityPath;
import com.talreren.common.framework.router.RouterManager;
import com.talreren.common.iprovider.ILiveProvider;
import com.talreren.common.media_manager.manager.MediaManager;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.common.utils.FragmentUtils;
import com.talreren.common.utils.GenderUtils;
import com.talreren.gradle.plugin.instrument.ShadowDialog;
import com.talreren.meet.message.R;
import com.talreren.meet.message.constants.NotificationSubType;
import com.talreren.meet.message.im.IMDataTransformUtils;
import com.talreren.meet.message.im.session.list.MessageManager;
import com.talreren.meet.message.ui.chat.base.BaseChatActivity;
import com.talreren.meet.message.ui.chat.entity.ChatEntity;
import com.talreren.meet.message.ui.chat.entity.ChatInfoEntity;
import com.talreren.meet.message.ui.chat.p2p.contract.IP2PChatContract;
import com.talreren.meet.message.ui.chat.p2p.presenter.P2PChatPresenter;
import com.talreren.meet.message.ui.chat.qa.cache.QAGameCache;
import com.talreren.meet.message.ui.chat.qa.dialog.GuideQuestionAnswerDialog;
import com.talreren.meet.message.ui.chat.qa.dialog.StartNewQuestionDialog;
import com.talreren.meet.message.ui.chat.widget.expression.ExpressionEntity;
import com.talreren.meet.message.ui.chat.widget.expression.ExpressionResourceManager;
import com.talreren.meet.message.ui.chat.widget.footer.ChatFooterBar;
import com.talreren.meet.message.ui.dialog.MoreDialog;
import com.talreren.meet.message.ui.video.VideoChatStatusView;
import com.talreren.meet.message.ui.video.entity.VideoChatInfoEntity;
import com.talreren.meet.message.ui.video.entity.VideoJoinEntity;
import com.talreren.meet.message.ui.widget.AppointmentTimeChooseDialog;

import java.util.ArrayList;

@Route(path = ActivityPath.P2P_CHAT_ACTIVITY)
public class P2PChatActivity extends BaseChatActivity implements IP2PChatContract.IView {
    /**
     * Set from the Intent's user_id, nickname and source extras by the injector. The presenter
     * captures mUserID and source when it is constructed, so later changes to these fields do not
     * reach it.
     */
    public long mUserID = 0L;
    public String nickName;
    public int source;

    /**
     * Replaced from each ChatInfoEntity in updateChatInfo and passed to the QA dialog and the
     * statistics reports; 3 is only the starting value.
     */
    private int relationStatus = 3;
    /**
     * Makes the page-exposure report in updateChatInfo fire once per activity instance, even
     * though chat info can arrive many times.
     */
    private boolean hasStatisticPageExpose = false;
    private P2PChatPresenter mP2PChatPresenter;

    private ImageView mImgVideoCall;
    private VideoChatStatusView mVideoChatStatusView;
    private TextView mTvTitle;
    /**
     * Kept so that inviteVideoChatSuccess can dismiss the dialog that started the invite; a new
     * one is built on each click of the video button.
     */
    private AppointmentTimeChooseDialog appointmentTimeChooseDialog;
    /**
     * Stays null until the tips first need to be visible, at which point it is inflated from its
     * ViewStub.
     */
    private View layoutUnReplyTips;
    /**
     * Created on first use, then reused with its settings refreshed before each show.
     */
    private StartNewQuestionDialog startNewQuestionDialog;
    /**
     * Request codes for the question-edit and answer screens, matched in onActivityResult.
     */
    public static final int JUMP_GAME_UN_CREATE_EDIT = 0;
    public static final int JUMP_GAME_CREATE_ANSWER = 1;

    /**
     * Saved at registration so that unregistering uses the same LocalBroadcastManager instance.
     */
    private Context _mReceiverContext_P2PChatActivity;
    private P2PChatActivity$$BroadcastReceiver _mReceiver_P2PChatActivity;

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_p2p_chat;
    }

    @Override
    public void init() {
        super.init();
        ExpressionResourceManager.checkData();
        // 注册广播接收器
        _mReceiver_P2PChatActivity = new P2PChatActivity$$BroadcastReceiver(this);
        _register_P2PChatActivity(this);
        mP2PChatPresenter.onStart();

        //拉取会话消息
        onRefresh();
    }

    @Override
    protected void initPresenter() {
        // Captures mUserID and source as they are at this moment, so the Intent extras must
        // already be injected; otherwise the presenter receives 0 and the default source.
        mP2PChatPresenter = new P2PChatPresenter(P2PChatActivity.this, mUserID, source);
    }

    @Override
    protected String getName() {
        return nickName;
    }

    @Override
    protected ZAArray<ChatEntity> getData() {
        return mP2PChatPresenter.getData();
    }

    @Override
    protected void onRefresh() {
        // 先初始化下拉加载更多时参考的位置
        initLastVisibleMessagePosition();
        mP2PChatPresenter.requestData();
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // The result arrives later through updateChatInfo.
        refreshUserInfo();
    }

    /**
     * Video-date status is fetched again each time the screen returns to the foreground, and the
     * answer comes back through updateVideoChatInfo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 请求视频邀请状态
        requestVideoChatInfo();
    }

    private void requestVideoChatInfo() {
        // Does nothing if no presenter has been created yet.
        if (mP2PChatPresenter != null) {
            mP2PChatPresenter.requestVideoChatInfo();
        }
    }

    private void refreshUserInfo() {
        if (mP2PChatPresenter != null) {
            mP2PChatPresenter.requestChatInfo();
        }
    }

    @Override
    public void bindListener() {
        super.bindListener();
        // 设置消息列表底部操作菜单的回调接口
        mChatFooterBar.setActionListener(new ChatFooterBar.ActionListener() {
            @Override
            public void onStartQAGame() {
                // 是否引导弹窗
                if (QAGameCache.checkGuide()) {
                    // When a guide is due, the guide dialog's confirm action caches a click report
                    // and then opens the question dialog with from set to 2. Otherwise the
                    // question dialog opens directly with the same value.
                    ShadowDialog.show(new GuideQuestionAnswerDialog(getContext(), nickName, () -> {
                        // 统计点击立即开题
                        UnifiedStatisticsReporter.createReport()
                                .setResourceKey("meet_mail_qa")
                                .setAccessPoint(2)
                                .setExtString1(String.valueOf(mUserID))
                                .setExtInt2(2)
                                .setExtInt3(relationStatus).reportNow();
                        showQADialog(2);
                    }));
                    // 数据统计 -1
                    UnifiedStatisticsReporter.createReport()
                            .setResourceKey("meet_mail_qa")
                            .setAccessPoint(1)
                            .setExtString1(String.valueOf(mUserID))
                            .setExtInt2(2)
                            .setExtInt3(relationStatus).reportNow();
                } else {
                    showQADialog(2);
                }
                // Runs in both branches, whether or not a dialog was opened.
                scroll2Bottom();
            }

            @Override
            public void onSendText(String content) {
                // Each send path passes the content to the presenter and then jumps to the newest
                // message.
                mP2PChatPresenter.sendTextMessage(content);
                scroll2Bottom();
            }

            @Override
            public void onSendImage(String imagePath) {
                mP2PChatPresenter.sendImageMessage(imagePath);
                scroll2Bottom();
            }

            @Override
            public void onSendExpression(ExpressionEntity entity) {
                mP2PChatPresenter.sendExpression(entity);
                scroll2Bottom();
            }

            @Override
            public void onKeyboardChange(boolean show) {
                if (show) {
                    showSoftInput();
                    scroll2Bottom();
                } else {
                    hideSoftInput();
                }
            }

            @Override
            public void onScroll2Bottom(Boolean smooth) {
                // A null Boolean counts as false, so only an explicit true gets the smooth
                // animation.
                if (smooth != null && smooth) {
                    smoothScroll2Bottom();
                } else {
                    scroll2Bottom();
                }
            }

            @Override
            public void onSetSoftInputMode(int mode) {
                getWindow().setSoftInputMode(mode);
            }
        });
    }

    @Override
    protected void sendImageMessage(String filePath) {
        mP2PChatPresenter.sendImageMessage(filePath);
    }

    @Override
    protected void sendImageMessages(ArrayList<String> filePaths) {
        mP2PChatPresenter.sendImageMessages(filePaths);
    }

    /**
     * Text, voice, image and expression resends all use the same presenter call; only QA messages
     * are handled differently.
     */
    @Override
    public void resendTextMessage(ChatEntity entity) {
        mP2PChatPresenter.resendMessage(entity);
    }

    @Override
    public void resendVoiceMessage(ChatEntity entity) {
        mP2PChatPresenter.resendMessage(entity);
    }

    @Override
    public void resendImageMessage(ChatEntity entity) {
        mP2PChatPresenter.resendMessage(entity);
    }

    @Override
    public void resendExpressionMessage(ChatEntity entity) {
        mP2PChatPresenter.resendMessage(entity);
    }

    @Override
    public void resendQAGameMessage(ChatEntity entity) {
        // Without a QA payload there is nothing to resend.
        if (entity == null || entity.qaEntity == null) {
            return;
        }
        // With no answers map, the message is resent whole through the plain resend path.
        if (entity.qaEntity.getAnswers() == null) {
            mP2PChatPresenter.resendMessage(entity);
            return;
        }
        // Looks up the current member's own answer, which is null if the map has no entry for that
        // member.
        String answer = entity.qaEntity.getAnswers().get(AccountManager.getInstance().getMemberID());
        // When ansStatus is 2 and sendState is 0, the stored answer is submitted again through
        // answerQAGameMessage. Any other combination resends the original message.
        if (entity.ansStatus == 2 && entity.sendState == 0) {
            mP2PChatPresenter.answerQAGameMessage(entity, answer);
        } else {
            mP2PChatPresenter.resendMessage(entity);
        }
    }

    @Override
    public void showQADialog(int from) {
        // The first call builds the dialog with sendQuestionCallback. Later calls update the
        // partner ID, relation status, source and first-send flag on the same instance and show it
        // again, so the callback given at creation stays in place.
        if (startNewQuestionDialog == null) {
            startNewQuestionDialog = new StartNewQuestionDialog(getContext(), mUserID, mP2PChatPresenter.isMyFirstSend(), relationStatus, from, sendQuestionCallback);
            startNewQuestionDialog.show();
        } else {
            startNewQuestionDialog.setObjectId(mUserID);
            startNewQuestionDialog.setRelationStatus(relationStatus);
            startNewQuestionDialog.setFrom(from);
            startNewQuestionDialog.setFirstSend(mP2PChatPresenter.isMyFirstSend());
            startNewQuestionDialog.show(true);
        }
    }

    /**
     * Set when the instance is constructed, so it exists before any showQADialog call. The
     * question is dropped if the presenter is absent.
     */
    StartNewQuestionDialog.SendQuestionCallback sendQuestionCallback = content -> {
        if (mP2PChatPresenter != null) {
            mP2PChatPresenter.sendQAGameMessage(content);
        }
    };

    @Override
    public void showQADialogAnswer(ChatEntity entity) {
        // The nickname extra is empty when the question's uid is the current member's, and holds
        // the partner's name otherwise.
        String name = entity.uid == AccountManager.getInstance().getMemberID() ? "" : nickName;
        // The answer screen's result returns through onActivityResult under
        // JUMP_GAME_CREATE_ANSWER.
        RouterManager.getARouter("/module_messageqa/AnswerQuestionActivity")
                .withParcelable("question_entity", entity)
                .withLong("object_id", mUserID)
                .withString("nickname", name)
                .withBoolean("first_send_message", mP2PChatPresenter.isMyFirstSend())
                .navigation(P2PChatActivity.this, JUMP_GAME_CREATE_ANSWER);
    }

    @Override
    public void gotoOthersProfilePage(long memberID, int source) {
        // Non-positive IDs return before the profile opens and before the click report is cached.
        if (memberID <= 0) {
            return;
        }
        // Like and dislike results are ignored. Only hide-and-report reacts, opening the report
        // list for the chat partner's mUserID.
        ProviderManager.openProfile(getContext(), 5, memberID, new ProviderManager.OnProfileDialogListener() {
            @Override
            public void onDisLikeSuccess(long memberId, Dialog profileDialog) {

            }

            @Override
            public void onLikeSuccess(long memberId, Dialog profileDialog, RecommendMatchEntity recommendMatchEntity) {

            }

            @Override
            public void onHideAndReportClick(long memberId, Dialog profileDialog) {
                FragmentUtils.showDialogFragment(getSupportFragmentManager(), new ReportListDialogFragment(mUserID, 1, false), "report_dialog");
            }
        });
        // 消息页点击头像数据统计 -34
        UnifiedStatisticsReporter.createReport().setResourceKey("meet_mail_message")
                .setAccessPoint(34)
                .setVip(ProviderManager.isVip())
                .setExtInt1(AccountManager.getInstance().getGender())
                .cacheData();
    }

    @Override
    protected void onDestroy() {
        // Undoes what init set up: it ends the presenter, unregisters the receiver, releases the
        // footer and clears the media upload listener.
        super.onDestroy();
        mP2PChatPresenter.onEnd();
        // 反注册广播
        _unregister_P2PChatActivity(this);

        if (mChatFooterBar != null) {
            mChatFooterBar.release();
        }
        MediaManager.getInstance().setIMediaUploadTaskListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止正在播放的语音item
        if (mChatAdapter != null) {
            // Stops voice playback whenever the screen leaves the foreground.
            mChatAdapter.stopVoicePlayingItem();
        }
    }

    /**
     * 获取用户id
     */
    public long getUserID() {
        return mUserID;
    }

    public void MailTimeChangeEvent(Bundle bundle) {
        // A missing time_stamp key reads as 0, and that value is passed to the presenter
        // unchanged.
        long endTime = bundle.getLong("time_stamp");
        mP2PChatPresenter.handleTimeStamp(endTime);
    }

    @Override
    public void updateChatInfo(@Nullable ChatInfoEntity entity) {
        // A null entity leaves all state unchanged.
        if (entity == null) {
            return;
        }
        // 根据剩余时间计算结束时间，没有剩余时间则为0
        if (entity.getRemainTime() != null) {
            // Turns the remaining seconds into an absolute end time in epoch seconds; for example,
            // 7200 remaining at time 1,000,000 gives 1,007,200. A missing remaining time gives an
            // end time of 0.
            entity.setEndTime(entity.getRemainTime() + (System.currentTimeMillis() / 1000));
        } else {
            entity.setEndTime(0L);
        }
        // The server's nickname replaces the Intent value, so the title and later dialogs use it.
        nickName = entity.getObjectNickname();
        mTvTitle.setText(nickName);
        if (mChatAdapter != null) {
            // The adapter receives the entity, with its computed end time, before the list is
            // redrawn.
            mChatAdapter.setChatInfo(entity);
            mChatAdapter.notifyDataSetChanged();
        }

        // Saved for the QA dialog and the statistics reports.
        relationStatus = entity.getRelationStatus();
        // 关系双向,且没有发起视频邀请，显示视频邀请按钮
        if (entity.isRelation3() && (mVideoChatStatusView == null || mVideoChatStatusView.getVisibility() != View.VISIBLE)) {
            mImgVideoCall.setVisibility(View.VISIBLE);
        }

        if (!hasStatisticPageExpose) {
            hasStatisticPageExpose = true;
            // 消息详情页曝光 数据统计 -31
            UnifiedStatisticsReporter report = UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_mail_message")
                    .setAccessPoint(31)
                    .setVip(ProviderManager.isVip())
                    .setExtInt1(AccountManager.getInstance().getGender())
                    .setExtString2(String.valueOf(mUserID));
            // The remaining time is attached only in the relation-2 state, which is the one that
            // has a reply countdown.
            if (entity.isRelation2() && entity.getRemainTime() != null) {
                report.setExtString1(entity.getRemainTime().toString());
            }
            report.cacheData();
        }
        // Refreshes the reply-countdown tips from the presenter's state after every chat-info
        // update.
        MailTimeChangeEvent();
    }

    /**
     * 如果没有未回复布局，解析布局
     * 如果未回复布局存在，控制布局的显示与隐藏
     *
     * @param visible 是否显示未回复布局
     */
    private void setLayoutUnReplyTipsVisibility(boolean visible) {
        // Hiding tips that were never inflated returns early, so the stub is inflated only when
        // the tips first need to be visible. After that, only the visibility is toggled.
        if (layoutUnReplyTips == null) {
            if (!visible) {
                return;
            }
            ViewStub viewStub = findViewById(R.id.layout_un_reply_tips);
            layoutUnReplyTips = viewStub.inflate();
        }
        layoutUnReplyTips.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 回复问题之后的回调
            case JUMP_GAME_CREATE_ANSWER:
                // A cancelled answer screen is ignored.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // 获取问答消息实体和当前回复的答案
                ChatEntity entity = data.getParcelableExtra("question_entity");
                String text = data.getStringExtra("question_answer_ans");
                // 必须两者都不为空才进行回复
                if (!TextUtils.isEmpty(text) && entity != null && entity.qaEntity != null && entity.qaEntity.getAnswers() != null) {
                    mP2PChatPresenter.answerQAGameMessage(entity, text);
                }
                break;

            // 发起问题之后的回调
            case JUMP_GAME_UN_CREATE_EDIT:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // Closes the question dialog, if it is showing, before sending the question
                // returned by the edit screen. A null text sends nothing, but an empty text is
                // still sent.
                if (startNewQuestionDialog != null && startNewQuestionDialog.isShowing()) {
                    startNewQuestionDialog.dismiss();
                }

                String questionText = data.getStringExtra("question_answer_desc");
                if (questionText != null) {
                    mP2PChatPresenter.sendQAGameMessage(questionText);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void autoJump2AnswerQA(ChatMessageEntity messageEntity) {
        super.autoJump2AnswerQA(messageEntity);
        // Converts the IM message into the ChatEntity the answer screen expects. The
        // auto_in_answer extra is the only one that differs from showQADialogAnswer.
        final ChatEntity entity = IMDataTransformUtils.transformP2PData(messageEntity);
        String name = messageEntity.uid == AccountManager.getInstance().getMemberID() ? "" : nickName;
        RouterManager.getARouter("/module_messageqa/AnswerQuestionActivity")
                .withParcelable("question_entity", entity)
                .withLong("object_id", mUserID)
                .withString("nickname", name)
                .withBoolean("auto_in_answer", true)
                .withBoolean("first_send_message", mP2PChatPresenter.isMyFirstSend())
                .navigation(P2PChatActivity.this, JUMP_GAME_CREATE_ANSWER);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Inflated without a parent and given to the title bar as its middle layout. The menu
        // button, title and video button are all looked up inside it.
        View titleBarMiddleLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_p2p_chat_activity_title_bar_middle,
                null);
        // 获取标题栏
        BaseTitleBar titleBar = getBaseTitleBar();
        // 设置标题栏中间布局
        titleBar.addMiddleLayout(titleBarMiddleLayout);
        // 隐藏标题栏右侧布局
        titleBar.hideRightLayout();
        View morePopup = titleBarMiddleLayout.findViewById(R.id.image_menu_more);
        ViewsUtil.preventRepeatedClicks(morePopup, v -> {
            // Opens MoreDialog with the partner ID and the presenter's current relation ID, then
            // caches a click report.
            FragmentUtils.showDialogFragment(getSupportFragmentManager(), new MoreDialog(getSupportFragmentManager(), this, mUserID, mP2PChatPresenter.getRelationId(), 1).hideHeader().showCancelBtn(), "menu_more");
            // 点击更多 数据统计-33
            UnifiedStatisticsReporter.createReport().setResourceKey("meet_mail_message")
                    .setAccessPoint(33)
                    .setVip(ProviderManager.isVip())
                    .setExtInt1(AccountManager.getInstance().getGender())
                    .cacheData();
        });
        mTvTitle = titleBarMiddleLayout.findViewById(R.id.tv_title);
        // getName returns the Intent nickname at this point; updateChatInfo replaces the text once
        // chat info arrives.
        mTvTitle.setText(getName());
        mTvTitle.getPaint().setFakeBoldText(true);
        mImgVideoCall = titleBarMiddleLayout.findViewById(R.id.img_video_call);

        ViewsUtil.preventRepeatedClicks(mImgVideoCall, v -> {
            // A new time dialog is built on each click. The chosen day, hour and minute go to
            // inviteVideoChat, and success comes back through inviteVideoChatSuccess.
            if (getActivity() != null) {
                appointmentTimeChooseDialog = new AppointmentTimeChooseDialog(getActivity());
                appointmentTimeChooseDialog.defaultSetting();
                appointmentTimeChooseDialog.setListener((day, hour, minute) -> mP2PChatPresenter.inviteVideoChat(day, hour, minute));
                appointmentTimeChooseDialog.show();
                // 邀请视频聊天 数据统计 -1
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_videodating")
                        .setAccessPoint(1).cacheData();
                // 消息详情页 视频聊天 数据统计 -2
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_videodating")
                        .setAccessPoint(2)
                        .cacheData();
            }
        });
        // 标题布局靠右
        RelativeLayout titleLayout = titleBar.getTitleLayout();
        // Removes the centering rule and pins the title layout to the right edge with no right
        // margin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = 0;
        titleLayout.setLayoutParams(params);
    }

    @Override
    public void updateNotificationSubType(int subType) {
        // Only the video-status subtype does any work, fetching video-date info again; all other
        // subtypes are ignored.
        switch (subType) {
            case NotificationSubType.TYPE_REFRESH_VIDEO_STATUS:
                requestVideoChatInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void inviteVideoChatSuccess() {
        // Closes the time dialog, fetches the status again so the new invite appears, then shows a
        // toast.
        if (appointmentTimeChooseDialog != null) {
            appointmentTimeChooseDialog.dismiss();
        }
        requestVideoChatInfo();
        ToastUtils.toast(this, R.string.p2p_video_invite_success);
    }

    @Override
    public void matchExpiry() {
        // Notifies other listeners that the match expired before this screen finishes.
        BroadcastUtil.sendBroadcast(this, "match_expiry");
        finishAndToast(R.string.do_not_response_change_invalid);
    }

    @Override
    public void relationshipBeRemoved() {
        finishAndToast(R.string.relationship_be_removed);
    }

    @Override
    public void updateVideoChatInfo(final VideoChatInfoEntity videoChatInfoEntity) {
        // 关系双向时，没有视频邀约才显示视频按钮
        if (videoChatInfoEntity.isRelation3()) {
            // Touched only for relation 3: the button is shown when there is no dating info and
            // hidden when there is.
            mImgVideoCall.setVisibility(videoChatInfoEntity.getDatingInfo() == null ? View.VISIBLE : View.GONE);
        }

        // 隐藏视频邀约状态
        if (videoChatInfoEntity.getDatingInfo() == null) {
            // With no dating info, the status view is hidden if it was ever inflated, and nothing
            // else runs.
            if (mVideoChatStatusView != null) {
                mVideoChatStatusView.setVisibility(View.GONE);
            }
            return;
        }
        // Inflated from its stub the first time it is needed and reused afterwards.
        if (mVideoChatStatusView == null) {
            ViewStub viewStub = findViewById(R.id.video_tips_view_stub);
            mVideoChatStatusView = (VideoChatStatusView) viewStub.inflate();
        }

        // 数据统计 -5
        UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_mail_videodating")
                .setAccessPoint(5)
                .setExtString3(videoChatInfoEntity.getDatingInfo().getShowInfo())
                .cacheData();
        mVideoChatStatusView.setVisibility(View.VISIBLE);
        // The listener reads the videoChatInfoEntity passed to this call.
        mVideoChatStatusView.setVideoStatus(getUserID(), videoChatInfoEntity, new VideoChatStatusView.OnVideoStatusListener() {
            @Override
            public void onAcceptInvite() {
                // 接受邀请时，刷新页面
                requestVideoChatInfo();
            }

            @Override
            public void gotoVideoChat(final VideoJoinEntity entity) {
                ILiveProvider liveProvider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
                // If the current member is the date's host, they join through anchorJoinDating
                // with the guest ID as counterpart. Otherwise they join through viceJoinDating
                // with the host ID. Ready state, ready info and waiting time come from the join
                // entity.
                if (AccountManager.getInstance().getMemberID() == videoChatInfoEntity.getDatingInfo()
                        .getHostId()) {
                    liveProvider.anchorJoinDating(P2PChatActivity.this,
                            videoChatInfoEntity.getDatingInfo().getAppId(),
                            AccountManager.getInstance().getMemberID(),
                            videoChatInfoEntity.getDatingInfo().getChannelName(),
                            videoChatInfoEntity.getDatingInfo().getToken(),
                            videoChatInfoEntity.getDatingInfo().getGuestId(),
                            nickName,
                            mP2PChatPresenter.getObjectAvatar(),
                            entity.getReadyState(),
                            entity.getReadyInfo(),
                            entity.getWaitingTime());
                } else {
                    liveProvider.viceJoinDating(P2PChatActivity.this,
                            videoChatInfoEntity.getDatingInfo().getAppId(),
                            getUserID(),
                            videoChatInfoEntity.getDatingInfo().getChannelName(),
                            videoChatInfoEntity.getDatingInfo().getToken(),
                            videoChatInfoEntity.getDatingInfo().getHostId(),
                            nickName,
                            mP2PChatPresenter.getObjectAvatar(),
                            entity.getReadyState(),
                            entity.getReadyInfo(),
                            entity.getWaitingTime());
                }
                // 进入视频直播间，数据统计 -7
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_videodating")
                        .setAccessPoint(7)
                        .setExtInt3(0)
                        .cacheData();
            }

            @Override
            public void gotoVideoChatAgain(String invitedId) {
                ILiveProvider liveProvider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
                // Uses the same host-or-guest split as gotoVideoChat, but passes the fixed ready
                // values -1, "" and 0L instead of values from a join entity. The report's third
                // ext value is 1 here and 0 in gotoVideoChat.
                if (AccountManager.getInstance().getMemberID() == videoChatInfoEntity.getDatingInfo()
                        .getHostId()) {
                    liveProvider.anchorJoinDating(P2PChatActivity.this,
                            videoChatInfoEntity.getDatingInfo().getAppId(),
                            AccountManager.getInstance().getMemberID(),
                            videoChatInfoEntity.getDatingInfo().getChannelName(),
                            videoChatInfoEntity.getDatingInfo().getToken(),
                            videoChatInfoEntity.getDatingInfo().getGuestId(),
                            nickName,
                            mP2PChatPresenter.getObjectAvatar(),
                            -1, "", 0L);
                } else {
                    liveProvider.viceJoinDating(P2PChatActivity.this,
                            videoChatInfoEntity.getDatingInfo().getAppId(),
                            getUserID(),
                            videoChatInfoEntity.getDatingInfo().getChannelName(),
                            videoChatInfoEntity.getDatingInfo().getToken(),
                            videoChatInfoEntity.getDatingInfo().getHostId(),
                            nickName,
                            mP2PChatPresenter.getObjectAvatar(),
                            -1, "", 0L);
                }
                // 进入视频直播间，数据统计 -7
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_videodating")
                        .setAccessPoint(7)
                        .setExtInt3(1)
                        .cacheData();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The presenter is released after the base class handles the back press; onDestroy still
        // calls onEnd afterwards.
        if (mP2PChatPresenter != null) {
            mP2PChatPresenter.release();
        }
    }

    /**
     * 设置信件剩余处理时间
     */
    public void MailTimeChangeEvent() {
        // Broadcasts and chat-info callbacks can arrive while the activity is closing; returning
        // here keeps the views from being touched at that point.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Seconds left until the presenter's end time, which becomes zero or negative once that
        // time has passed.
        long remainTime = mP2PChatPresenter.getEndTime() - (System.currentTimeMillis() / 1000);

        // The tips show only in relation 2 while time remains; for example, an end time 5400 s
        // ahead shows them, and one already passed hides them.
        boolean unResponseMail = mP2PChatPresenter.getIsRelation2() && remainTime > 0;
        // 设置未回复布局的显示与隐藏
        setLayoutUnReplyTipsVisibility(unResponseMail);
        if (unResponseMail) {
            // 倒计时提示
            if (GenderUtils.isMale(AccountManager.getInstance().getGender())) {
                if (remainTime < 3600) {
                    // These lookups work because setLayoutUnReplyTipsVisibility(true) has just
                    // inflated the tips layout.
                    TextView tvTitle = findViewById(R.id.tv_tips_title);
                    tvTitle.setText(getString(R.string.you_have_minute_response_time,
                            remainTime / 60));
                } else {
                    TextView tvTitle = findViewById(R.id.tv_tips_title);
                    tvTitle.setText(getString(R.string.you_have_hour_response_time,
                            remainTime / 60 / 60));
                }
                TextView tvContent = findViewById(R.id.tv_tips_content);
                tvContent.setText(R.string.time_to_you_response);
            } else {
                if (remainTime < 3600) {
                    TextView tvTitle = findViewById(R.id.tv_tips_title);
                    tvTitle.setText(getString(R.string.he_have_minute_response_time,
                            remainTime / 60));
                } else {
                    TextView tvTitle = findViewById(R.id.tv_tips_title);
                    tvTitle.setText(getString(R.string.he_have_hour_response_time,
                            remainTime / 60 / 60));
                }
                TextView tvContent = findViewById(R.id.tv_tips_content);
                tvContent.setText(R.string.time_to_him_response);
            }
        } else {
            // Time has run out locally in relation 2 while the presenter still reports a positive
            // remaining time, so the match is treated as expired and the screen closes.
            if (mP2PChatPresenter.getIsRelation2() && mP2PChatPresenter.getRemainTime() > 0) {
                matchExpiry();
            }
        }
    }

    public void removeSuc(Bundle extras) {
        // Acts only on a removal for this chat's partner, and a missing object_id reads as 0. The
        // local session is deleted before the screen finishes.
        if (extras != null && getUserID() == extras.getLong("object_id")) {
            MessageManager.getInstance(this).deleteSession(getUserID());
            finish();
        }
    }

    public void systemAlbumChange() {
        // Ignored until the footer bar exists.
        if (mChatFooterBar != null) {
            mChatFooterBar.systemAlbumChange();
        }
    }

    private void _register_P2PChatActivity(Activity activity) {
        _mReceiverContext_P2PChatActivity = activity;
        if (_mReceiverContext_P2PChatActivity == null) {
            return;
        }
        // These five actions must match the ones the receiver dispatches on.
        IntentFilter filter = new IntentFilter();
        filter.addAction("app_go_to_foreground");
        filter.addAction("refresh_remain_time");
        filter.addAction("remove_success");
        filter.addAction("save_chat_image_to_album_success");
        filter.addAction("mail_time_change_event");
        LocalBroadcastManager.getInstance(_mReceiverContext_P2PChatActivity).registerReceiver(_mReceiver_P2PChatActivity, filter);
    }

    private void _unregister_P2PChatActivity(Object target) {
        Context context = _mReceiverContext_P2PChatActivity;
        if (context != null) {
            // Unregisters through the context saved at registration, then drops the receiver
            // reference.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(_mReceiver_P2PChatActivity);
        }
        _mReceiver_P2PChatActivity = null;
    }

}
