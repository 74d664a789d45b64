/*
 * Runs a one-to-one video session in two phases: a waiting phase showing the other user's avatar,
 * nickname, ready status and a ready countdown, and a chatting phase showing a count-up timer over
 * the video windows. A non-empty channel key in the launching intent starts the session directly
 * in chatting; otherwise IM notifications drive it, where code 104 switches to chatting with a
 * token, 105 refreshes the other side's ready state and 106 ends the page. The video engine is set
 * up through LiveProxy in initViewData and torn down by destroy, which the hasClosed flag limits
 * to a single run. bindListener and initViewData read the intent fields set in init and the views
 * bound in findViews, so those two must run first.
 */
package com.talreren.live.p2p_video;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.RomUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.base.util.ZAArray;
import com.talreren.business.account.AccountManager;
import com.talreren.business.constants.LiveVideoConstants;
import com.talreren.common.framework.im.ZAIM;
import com.talreren.common.framework.im.entity.heartbeat.IMHeartBeatEntity;
import com.talreren.common.framework.im.entity.notification.IMNotificationEntity;
import com.talreren.common.framework.im.listener.OnReceiveNotificationListener;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.common.utils.AppUtils;
import com.talreren.common.utils.ImageLoaderUtil;
import com.talreren.common.utils.NavigationUtils;
import com.talreren.common.utils.ZAUIDialogUtil;
import com.talreren.common.widget.CountDownMsTextView;
import com.talreren.common.widget.CountDownTextView;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.utils.JsonUtils;
import com.talreren.live.R;
import com.talreren.live.live_base.AgoraVideoProfile;
import com.talreren.live.live_base.BaseUnit;
import com.talreren.live.live_base.BaseVideoViewListener;
import com.talreren.live.live_base.LiveParams;
import com.talreren.live.live_base.Seat;
import com.talreren.live_common.live_base.LiveProxy;

/**
 * Subclasses supply videoStart, which runs when the 3-2-1 countdown ends. The LiveP2pVideoView
 * callbacks are empty here.
 */
public abstract class P2PVideoBaseActivity extends BaseActivity implements OnReceiveNotificationListener, LiveP2pVideoView{

    private TextView mBottomTips2;
    private LinearLayout mBottomInfo;

    // 内容栈根布局
    private ViewGroup mRootContent;

    /** 视频窗口容器 */
    protected P2PVideoLayout mSurfaceContainer;

    protected long anchorId;
    protected String mAppID;
    /**
     * Compared with mOtherId to pick the counterpart sent in heartbeats, leave and end requests.
     * When the other user is the anchor, the counterpart is the local member; otherwise it is
     * mOtherId.
     */
    protected long mAnchorID;
    protected String mChannel;
    protected String mChannelKey;
    private String mAgoraRTMPUrl;
    private PhoneCallBroadcastReceiver mReceiver;
    /**
     * Set when onStop mutes local video because the app went to the background, and cleared when
     * onResume unmutes it.
     */
    protected boolean isMute;
    /**
     * True while a started heartbeat is running; destroy sends the matching stop heartbeat only
     * when this is set.
     */
    protected boolean isSendHeart = false;
    protected LiveP2pVideoPresenter mPresenter;

    // 对方用户ID
    protected long mOtherId;

    /**
     * Ready state code from the intent or a 105 notification; readyStateUpdate maps it to an icon,
     * and backTip reports it as extInt3.
     */
    protected int mOtherReadyState;
    protected String mOtherReadyInfo;
    protected String mOtherAvatar;
    protected String mOtherNickname;
    /** 等待总时长 */
    protected long mWaitingTime;

    // Waiting
    protected ViewGroup mInfoLayout;
    protected ImageView mIvAvatar;
    protected TextView mTvNickname;
    protected TextView mTvOtherReadyStatus;
    protected CountDownTextView mReadyTimeCounter;
    protected TextView mBtnGetReady;
    protected ImageView mIvCloseRoom;

    // Chatting
    protected ViewGroup mChattingInfo;
    protected ImageView mIvCloseRoomChatting;
    protected CountDownMsTextView mTimeCounterChatting;
    protected TextView m321View;
    /**
     * Set once by destroy; it blocks a second teardown, any later notification handling and the
     * back-key dialog.
     */
    private boolean hasClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before super.onCreate, ahead of anything the base class does
        // with the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_p2p_video_layout;
    }

    @Override
    public void init() {
        // Missing long and int extras default to 0 and missing strings to null; a null or empty
        // channel_key selects the waiting phase in bindListener and initViewData.
        mAppID = getIntent().getStringExtra("live_app_id");
        mAnchorID = getIntent().getLongExtra("live_anchor_id", 0);
        mChannel = getIntent().getStringExtra("channel");
        mChannelKey = getIntent().getStringExtra("channel_key");
        mOtherId = getIntent().getLongExtra("other_id", 0);
        mOtherAvatar = getIntent().getStringExtra("other_avatar");
        mOtherNickname = getIntent().getStringExtra("other_nickname");
        mOtherReadyState = getIntent().getIntExtra("other_ready_state", 0);
        mOtherReadyInfo = getIntent().getStringExtra("other_ready_info");
        mWaitingTime = getIntent().getLongExtra("waiting_time", 0);
        // Paired with unregisterNotificationListener in destroy; onReceiveNotification also checks
        // hasClosed for callbacks that arrive late.
        ZAIM.registerNotificationListener(this);
        mPresenter = new LiveP2pVideoPresenter(this);
        // 注册来电广播
        mReceiver = new PhoneCallBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Registered dynamically at maximum priority; destroy unregisters it and nulls the field
        // so it is never unregistered twice.
        registerReceiver(mReceiver, intentFilter);

        // Stats report for entering the page (access point 8).
        UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_mail_videodating")
                .setAccessPoint(8)
                .cacheData();
    }

    @Override
    public void findViews() {
        mRootContent = (ViewGroup) find(R.id.p2p_video_layout_content);
        mSurfaceContainer = (P2PVideoLayout) find(R.id.surface_container);
        mInfoLayout = (ViewGroup) find(R.id.p2p_info_layout);
        mIvAvatar = (ImageView) find(R.id.iv_other_side_pic);
        mTvNickname = (TextView) find(R.id.tv_nickname);
        mTvOtherReadyStatus = (TextView) find(R.id.tv_other_side_status);
        mBtnGetReady = (TextView) find(R.id.get_ready_btn);
        mIvCloseRoom = (ImageView) find(R.id.btn_close);
        mReadyTimeCounter = (CountDownTextView) find(R.id.tv_ready_countdown);
        m321View = (TextView) find(R.id.tv_p2p_ready_countdown);

        mIvCloseRoomChatting = (ImageView) find(R.id.btn_close_chatting);
        mTimeCounterChatting = (CountDownMsTextView) find(R.id.tv_countdown_chatting);
        // Increase mode makes the chatting counter count elapsed time up rather than down.
        mTimeCounterChatting.setNumIsIncrease(true);
        mChattingInfo = (ViewGroup) find(R.id.p2p_chatting_info);

        mBottomTips2 = (TextView) find(R.id.bottom_tips_2);
        mBottomInfo = (LinearLayout) find(R.id.ll_bottom_info);
    }

    @Override
    public void bindListener() {
        // A key already present means the session is matched: the waiting layout is dropped and
        // the elapsed timer starts from 0. Otherwise the ready countdown runs from mWaitingTime,
        // and when it expires the page closes with a timeout toast.
        if (!TextUtils.isEmpty(mChannelKey)) {
            mRootContent.removeView(mInfoLayout);
            mChattingInfo.setVisibility(View.VISIBLE);
            CountDownMsTextView.FullFormat format = new CountDownMsTextView.FullFormat();
            mTimeCounterChatting.setTextFormat(format);
            mTimeCounterChatting.setLeftTime(0);
            mTimeCounterChatting.startCountDown();
        } else {
            mReadyTimeCounter.setCountDownText(getResources().getString(R.string.ready_count_down_front), "");
            mReadyTimeCounter.setShowFormatTime(true);
            mReadyTimeCounter.setFullMinuteFormat(true);
            mReadyTimeCounter.startCountDown(mWaitingTime);
            mTvNickname.setText(mOtherNickname);
            readyStateUpdate();

            mReadyTimeCounter.setOnCountDownFinishListener(new CountDownTextView.OnCountDownFinishListener() {
                @Override
                public void onFinish() {
                    // finishPage runs destroy first; finish() does not tear the activity down at
                    // once, so the toast can still use it as context.
                    finishPage();
                    ToastUtils.toast(P2PVideoBaseActivity.this, R.string.ready_timeout);
                }
            });
        }

        // Both close buttons go to backTip, which picks the leave or end dialog from the chatting
        // layout's visibility.
        ViewsUtil.preventRepeatedClicks(mIvCloseRoom, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backTip();
            }
        });

        ViewsUtil.preventRepeatedClicks(mIvCloseRoomChatting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backTip();
            }
        });
    }

    /**
     * Maps the ready code to an icon: 1 gives the join icon, 3 the ready icon, and 0, 2 and 4 the
     * none icon. setCompoundDrawables needs explicit bounds, which are set to a square from the
     * minimum width (a minimum width of 48 gives 48 by 48), followed by 4dp padding and the
     * server's status text.
     */
    private void readyStateUpdate() {
        Drawable drawable = null;
        // 根据对方准备状态选择图标
        switch (mOtherReadyState) {
            case 0:
            case 2:
            case 4:
                drawable = getResources().getDrawable(R.drawable.ready_state_none);
                break;
            case 1:
                drawable = getResources().getDrawable(R.drawable.ready_state_join);
                break;
            case 3:
                drawable = getResources().getDrawable(R.drawable.ready_state_ready);
                break;
        }
        //设置边界
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
        mTvOtherReadyStatus.setCompoundDrawables(drawable, null, null, null);
        mTvOtherReadyStatus.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 4));
        mTvOtherReadyStatus.setText(mOtherReadyInfo);
    }

    @Override
    public void initViewData() {
        // The engine calls back once it is initialized. The callback installs the view listener
        // and builds the seat list: in waiting, only the local window at position 0; in chatting,
        // the local window at 0, the other user's window at -1, and the start of the heartbeat. It
        // then hands the seats to the container.
        LiveProxy.getInstance().initLiveEngine(getLiveParams(), true, new LiveProxy.ICallback() {
            @Override
            public void callback() {
                LiveProxy.getInstance().setListener(setVideoViewListener());
                ZAArray<Seat> seats = new ZAArray<>();
                if (TextUtils.isEmpty(mChannelKey)) {
                    BaseUnit localUnit = new BaseUnit();
                    localUnit.uid = (int) AccountManager.getInstance().getMemberID();
                    mSurfaceContainer.scaleWindow(localUnit, 0);
                    seats.add(localUnit);
                } else {
                    // 添加本人窗口
                    BaseUnit localUnit = new BaseUnit();
                    localUnit.uid = (int) AccountManager.getInstance().getMemberID();
                    mSurfaceContainer.scaleWindow(localUnit, 0);
                    seats.add(localUnit);
                    // 添加对方窗口
                    BaseUnit baseUnit = new BaseUnit();
                    baseUnit.uid = (int) mOtherId;
                    mSurfaceContainer.scaleWindow(baseUnit, -1);
                    seats.add(baseUnit);
                    // 开始发送心跳
                    isSendHeart = true;
                    // The payload pairs the anchor with the counterpart. For example, anchor 10,
                    // other 10 and local member 20 give (10, 20), while anchor 10 and other 30
                    // give (10, 30). destroy sends the same payload with false to stop.
                    P2pSceneExt p2pSceneExt = new P2pSceneExt(mAnchorID, mAnchorID == mOtherId ? AccountManager.getInstance().getMemberID() : mOtherId);
                    ZAIM.sendHeartBeat(new ZAIMMessage(new IMHeartBeatEntity(1, JsonUtils.toJson(p2pSceneExt))), true);
                }

                // Anchor and room come from a freshly built getLiveParams, which reads the current
                // mChannel and mAnchorID, not from the params LiveProxy holds.
                mSurfaceContainer.initView(getLiveParams().roomParams.anchorId, getLiveParams().roomParams.room, 1, -1.0F, seats);
                mSurfaceContainer.upDateSeats(seats, -1, false, false);
            }
        }, 0);

        // show data
        ImageLoaderUtil.loadCircleAvatar(mIvAvatar, mOtherAvatar);
        mTvNickname.setText(mOtherNickname);

        reCalculateNavigation();
    }

    /**
     * Lifts the bottom tip above system navigation. virtualBarHeight is real height minus display
     * height minus the navigation bar height; for example, 2340 - 2160 - 130 gives 50. The
     * branches are tried in order and only the first match applies. If none matches, the layout
     * margin is left unchanged.
     */
    private void reCalculateNavigation() {
        int virtualBarHeight = NavigationUtils.getRealHeight(P2PVideoBaseActivity.this) - NavigationUtils.getDisplayHeight(P2PVideoBaseActivity.this) - NavigationUtils.getNavigationBarHeight(P2PVideoBaseActivity.this);
        // Matches any MIUI model whose name contains "MI 8". The margin is the larger of
        // virtualBarHeight and 8dp, plus the bar height. For example, with virtualBarHeight 0, 8dp
        // as 24px and a bar of 130, it is 154.
        if (RomUtils.getRom().getType() == RomUtils.RomType.MIUI && !TextUtils.isEmpty(Build.MODEL) && Build.MODEL.contains("MI 8")) {
            // MI 8手机，底部间距至少8dp，再加上导航栏高度
            LinearLayout.LayoutParams bottomLl = (LinearLayout.LayoutParams) mBottomTips2.getLayoutParams();
            // Layout params can be null before the view is attached; the margin is then left as
            // is.
            if (bottomLl != null) {
                int defMargin = com.talreren.common.utils.DensityUtils.dp2px(8.0F);
                bottomLl.bottomMargin = (virtualBarHeight <= defMargin ? defMargin : virtualBarHeight) + NavigationUtils.getNavigationBarHeight(P2PVideoBaseActivity.this);
                mBottomTips2.setLayoutParams(bottomLl);
            }
        } else if(virtualBarHeight > 0 ) { // 有虚拟按键的设备
            // 底部间距至少8dp
            LinearLayout.LayoutParams bottomLl = (LinearLayout.LayoutParams) mBottomTips2.getLayoutParams();
            if (bottomLl != null) {
                int defMargin = com.talreren.common.utils.DensityUtils.dp2px(8.0F);
                // Floors the margin at 8dp, so a 50px gap stays 50 while a 10px gap becomes 24px
                // at 3x density.
                bottomLl.bottomMargin = virtualBarHeight <= defMargin ? defMargin : virtualBarHeight;
                mBottomTips2.setLayoutParams(bottomLl);
            }
        } else  if (RomUtils.getRom().getType() == RomUtils.RomType.VIVO && !NavigationUtils.hasNavigationBar(P2PVideoBaseActivity.this)) {
            // vivo的设备，虚拟按键的隐藏模式，修正底部提示位置
            LinearLayout.LayoutParams bottomLl = (LinearLayout.LayoutParams) mBottomTips2.getLayoutParams();
            if (bottomLl != null) {
                bottomLl.bottomMargin = NavigationUtils.getNavigationBarHeight(P2PVideoBaseActivity.this);
                mBottomTips2.setLayoutParams(bottomLl);
            }
        } else if (RomUtils.getRom().getType() == RomUtils.RomType.MIUI) {
            String model = Build.MODEL;
            // Every other MIUI model except exactly "MI 6X", including one with an empty model
            // string, gets the bar height as margin.
            if (TextUtils.isEmpty(model) || !TextUtils.equals(model, "MI 6X")) {
                LinearLayout.LayoutParams bottomLl = (LinearLayout.LayoutParams) mBottomTips2.getLayoutParams();
                if (bottomLl != null) {
                    bottomLl.bottomMargin = NavigationUtils.getNavigationBarHeight(P2PVideoBaseActivity.this);
                    mBottomTips2.setLayoutParams(bottomLl);
                }
            }

        }
    }

    /**
     * Builds a new params object on each call, with role 1, the channel, member, app id and key
     * from the intent. It uses a fixed 720x1280, 15 fps, 1800 bitrate profile, of which only the
     * four numbers are copied into videoParams, and an aspect ratio of -1.
     */
    protected LiveParams getLiveParams() {
        LiveParams connParam = LiveParams.createParams();
        connParam.roomParams.role = 1;
        connParam.roomParams.room = mChannel;
        connParam.roomParams.memberId = AccountManager.getInstance().getMemberID();
        connParam.roomParams.agoraAppId = mAppID;
        connParam.roomParams.channelKey = mChannelKey;

        AgoraVideoProfile videoProfile = new AgoraVideoProfile();
        videoProfile.profileId = 0;
        videoProfile.bitrate = 1800;
        videoProfile.fps = 15;
        videoProfile.width = 720;
        videoProfile.height = 1280;
        connParam.videoParams.bitrate = videoProfile.bitrate;
        connParam.videoParams.fps = videoProfile.fps;
        connParam.videoParams.height = videoProfile.height;
        connParam.videoParams.width = videoProfile.width;

        connParam.roomParams.anchorId = mAnchorID;
        connParam.roomParams.agoraRTMPUrl = mAgoraRTMPUrl;
        connParam.roomParams.aspectRatio = -1.0F;
        return connParam;
    }

    /**
     * Delegates to getVideoViewListener, so a subclass can override either hook.
     */
    protected BaseVideoViewListener setVideoViewListener() {
        return getVideoViewListener();
    }

    protected BaseVideoViewListener getVideoViewListener() {
        return new BaseVideoViewListener() {
            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
                BaseUnit baseUnit = new BaseUnit();
                baseUnit.uid = uid;

                mSurfaceContainer.scaleWindow(baseUnit, -1);
                mSurfaceContainer.getSeats().add(baseUnit);
                mSurfaceContainer.doRenderRemoteUi(uid);
            }

            @Override
            public void onUserOffline(int uid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toast(P2PVideoBaseActivity.this, R.string.p2p_video_offline);
                    }
                });
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unmutes only video this class muted in onStop, and only once AppUtils reports the app is
        // no longer in the background.
        if (isMute && !AppUtils.isAppToBackground()) {
            isMute = false;
            LiveProxy.getInstance().muteLocalVideoStream(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Local video is muted only when AppUtils.isAppToBackground reports true; a plain stop
        // without that leaves the stream running.
        if (AppUtils.isAppToBackground()) {
            isMute = true;
            LiveProxy.getInstance().muteLocalVideoStream(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy reaches destroy only if finishPage has not already run it.
        if (!hasClosed) {
            destroy();
        }
    }

    @Override
    public void destroy() {
        // Teardown order: phone receiver, IM listener, stop heartbeat if one was started, clear
        // the engine listener before releasing the engine, then reset the global ROLE to 0.
        if (hasClosed) {
            return;
        }
        hasClosed = true;
        if (mReceiver != null) {
            unregisterReceiver(mReceiver); // 卸载监听广播
            mReceiver = null;
        }
        ZAIM.unregisterNotificationListener(this);
        if (isSendHeart) {
            // 停止心跳
            isSendHeart = false;
            P2pSceneExt p2pSceneExt = new P2pSceneExt(mAnchorID, mAnchorID == mOtherId ? AccountManager.getInstance().getMemberID() : mOtherId);
            ZAIM.sendHeartBeat(new ZAIMMessage(new IMHeartBeatEntity(1, JsonUtils.toJson(p2pSceneExt))), false);
        }
        LiveProxy.getInstance().setListener(null);
        LiveProxy.getInstance().release();

        LiveVideoConstants.ROLE = 0;
    }

    /**
     * Builds the extension text by concatenation, with anchorId inserted unquoted. For example,
     * role 1 and "10" give {"lt":1, "aid":10, "pf":17}.
     */
    private String genIMExt(int role, String anchorId) {
        return "{\"lt\":" + role + ", \"aid\":" + anchorId + ", \"pf\":17}";
    }

    protected void backTip() {
        // The dialog is chosen from the chatting layout's visibility, not from mChannelKey. GONE
        // shows the leave-while-waiting dialog; otherwise the end-chat dialog appears.
        if (mChattingInfo.getVisibility() == View.GONE) {
            // Stats for opening the waiting exit dialog (access point 9), with the ready state and
            // the ready counter's current millis.
            UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_mail_videodating")
                    .setAccessPoint(9)
                    .setExtInt3(mOtherReadyState)
                    .setExtInt4(0)
                    .setExtString3(String.valueOf(mReadyTimeCounter.getCurrentCountMillis()))
                    .cacheData();
            ZAUIDialogUtil.buildTwoButtonDialog(getActivity())
                    .setPrimaryText(R.string.exit_p2p_ready)
                    .setPrimaryTextColor(R.color.color_030303)
                    .setSecondaryText(R.string.exit_p2p_ready_content)
                    .setSecondaryTextColor(R.color.color_030303)
                    .setLeftBtnText(R.string.cancel)
                    .setSecondaryTextMargin(10, 0, 10, 0)
                    .setRightBtnText(R.string.sure)
                    .setLeftBtnClickListener(new DialogInterface.OnClickListener() {
                        // Cancel keeps the session and reports access point 10 with extInt3 0.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UnifiedStatisticsReporter.createReport()
                                    .setResourceKey("meet_mail_videodating")
                                    .setAccessPoint(10)
                                    .setExtInt3(0)
                                    .setExtString3(String.valueOf(mReadyTimeCounter.getCurrentCountMillis()))
                                    .cacheData();
                        }
                    })
                    .setRightBtnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm sends leave with the anchor/counterpart pair, reports access
                            // point 10 with extInt3 1, then closes the page.
                            mPresenter.leave(mAnchorID, mOtherId == mAnchorID ? AccountManager.getInstance().getMemberID() : mOtherId);
                            UnifiedStatisticsReporter.createReport()
                                    .setResourceKey("meet_mail_videodating")
                                    .setAccessPoint(10)
                                    .setExtInt3(1)
                                    .setExtString3(String.valueOf(mReadyTimeCounter.getCurrentCountMillis()))
                                    .cacheData();
                            finishPage();
                            dialog.dismiss();
                        }
                    })
                    .setLeftBtnTextBold()
                    .setRightBtnTextBold()
                    .setLeftBtnTextColor(R.color.color_007aff)
                    .setRightBtnTextColor(R.color.color_007aff)
                    .setBackgroundResource(R.drawable.p2p_exit_dialog_bg)
                    .setCloseBtnVisibility(View.GONE)
                    .setCancelableDialog(false)
                    .show();
        } else {
            // Stats for opening the end-chat dialog (access point 13), with the chatting counter's
            // milliseconds.
            UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_mail_videodating")
                    .setAccessPoint(13)
                    .setExtString3(String.valueOf(mTimeCounterChatting.getCurrentMilliSecond()))
                    .cacheData();
            ZAUIDialogUtil.buildTwoButtonDialog(getActivity())
                    .setPrimaryText(R.string.exit_p2p_title)
                    .setPrimaryTextColor(R.color.color_030303)
                    .setSecondaryText(R.string.exit_p2p_content)
                    .setSecondaryTextColor(R.color.color_030303)
                    .setLeftBtnText(R.string.cancel)
                    .setRightBtnText(R.string.sure)
                    .setLeftBtnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UnifiedStatisticsReporter.createReport()
                                    .setResourceKey("meet_mail_videodating")
                                    .setAccessPoint(14)
                                    .setExtInt3(0)
                                    .setExtString3(String.valueOf(mTimeCounterChatting.getCurrentMilliSecond()))
                                    .cacheData();
                        }
                    })
                    .setRightBtnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // finishPage runs destroy before end is sent, so the stop heartbeat
                            // goes out first. Access point 14 records the choice: extInt3 0 for
                            // cancel and 1 for confirm.
                            finishPage();
                            mPresenter.end(mAnchorID, mAnchorID == mOtherId ? AccountManager.getInstance().getMemberID() : mOtherId);
                            dialog.dismiss();
                            UnifiedStatisticsReporter.createReport()
                                    .setResourceKey("meet_mail_videodating")
                                    .setAccessPoint(14)
                                    .setExtInt3(1)
                                    .setExtString3(String.valueOf(mTimeCounterChatting.getCurrentMilliSecond()))
                                    .cacheData();
                        }
                    })
                    .setLeftBtnTextBold()
                    .setRightBtnTextBold()
                    .setLeftBtnTextColor(R.color.color_007aff)
                    .setRightBtnTextColor(R.color.color_007aff)
                    .setBackgroundResource(R.drawable.p2p_exit_dialog_bg)
                    .setCloseBtnVisibility(View.GONE)
                    .setCancelableDialog(false)
                    .show();
        }
    }

    /**
     * Always returns true, so onKeyDown consumes every back press. Once the page is closed, back
     * does nothing here.
     */
    public boolean onBackPress() {
        if (!hasClosed) {
            backTip();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void finishPage() {
        destroy();

        // Guards finish against a page that is already finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    protected boolean isImmersion() {
        return false;
    }

    @Override
    protected boolean isImmersionBarEnable() {
        return true;
    }

    @Override
    public void onReceiveNotification(final IMNotificationEntity entity) {
        // 防止销毁之后的回调执行，确保在这之后不再回调
        if (hasClosed) {
            return;
        }
        switch (entity.code) {
            // 进行匹配成功
            case 104:
                // A match needs the engine's params and a non-empty token; otherwise it is
                // ignored. The token and role 1 are written into the object LiveProxy.getParams
                // returns, before the UI work is posted.
                final P2pVideoConfig contentConfig = entity.getContentEntity(P2pVideoConfig.class);
                final LiveParams liveParams = LiveProxy.getInstance().getParams();
                if (liveParams == null || contentConfig == null || TextUtils.isEmpty(contentConfig.getToken())) {
                    return;
                }
                liveParams.roomParams.channelKey = contentConfig.getToken();
                liveParams.roomParams.role = 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The ready countdown is stopped and the waiting layout removed, so a
                        // pending timeout cannot close the matched session.
                        mReadyTimeCounter.stop();
                        mRootContent.removeView(mInfoLayout);
                        mChannelKey = contentConfig.getToken();
                        CountDownMsTextView.FullFormat format = new CountDownMsTextView.FullFormat();
                        mTimeCounterChatting.setTextFormat(format);
                        // Chat time arrives in seconds and is cast before multiplying; 90 becomes
                        // 90000 ms.
                        mTimeCounterChatting.setLeftTime((int) contentConfig.getChatTime() * 1000);
                        mTimeCounterChatting.startCountDown();

                        // 聊天时长为0时先播放3秒倒计时
                        if (contentConfig.getChatTime() == 0) {
                            countDown(3);
                        }
                        UnifiedStatisticsReporter.createReport()
                                .setResourceKey("meet_mail_videodating")
                                .setAccessPoint(11)
                                .cacheData();
                    }
                });
                break;
            // 进行准备操作
            case 105:
                // A 105 with no content is ignored. Otherwise the state, text and waiting time are
                // replaced, and the countdown restarts only for a positive waiting time, so 0
                // leaves the current countdown as it is.
                final ReadyInfo readyInfo = entity.getContentEntity(ReadyInfo.class);
                if (readyInfo == null) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mOtherReadyState = readyInfo.getReadyState();
                        mOtherReadyInfo = readyInfo.getReadyInfo();
                        mWaitingTime = readyInfo.getWaitingTime();
                        readyStateUpdate();
                        // 等待时间为0不进行倒计时
                        if (mWaitingTime > 0) {
                            mReadyTimeCounter.startCountDown(mWaitingTime);
                        }
                    }
                });
                break;
            // 进行取消操作
            case 106:
                // The page closes even when the content is null or has no toast text.
                final EndInfo endInfo = entity.getContentEntity(EndInfo.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (endInfo != null && !TextUtils.isEmpty(endInfo.getToast())) {
                            ToastUtils.toast(P2PVideoBaseActivity.this, endInfo.getToast());
                        }
                        finishPage();
                    }
                });
                break;
        }
    }

    /**
     * Presenter result callbacks; this class does nothing on them.
     */
    @Override
    public void onGetReady() {

    }

    @Override
    public void onLeave() {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoEnd() {

    }

    /**
     * Shows count and, when its animation ends, recurses with count - 1. For 3, it shows "3", then
     * "2", then "1". After "1" it hides the digit, shows the chatting layout, configures and joins
     * the channel, starts the heartbeat and calls videoStart. A new Animation is loaded for each
     * digit.
     */
    private void countDown(final int count) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_live_video_count_down);
        m321View.setVisibility(View.VISIBLE);
        m321View.setText(String.valueOf(count));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束
                if (count > 2) {
                    countDown(count - 1);
                } else if (count > 1) {
                    countDown(count - 1);
                } else if (count == 1) {
                    m321View.setVisibility(View.GONE);
                    mChattingInfo.setVisibility(View.VISIBLE);
                    LiveProxy.getInstance().configEngineEx();
                    LiveProxy.getInstance().joinChannel();
                    // 开始发送心跳
                    isSendHeart = true;
                    P2pSceneExt p2pSceneExt = new P2pSceneExt(mAnchorID, mAnchorID == mOtherId ? AccountManager.getInstance().getMemberID() : mOtherId);
                    ZAIM.sendHeartBeat(new ZAIMMessage(new IMHeartBeatEntity(1, JsonUtils.toJson(p2pSceneExt))), true);
                    videoStart();
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                // 动画重复
            }
        });
        // Without fill-after, the view drops the animation's end state before the next digit
        // animates.
        animation.setFillAfter(false);
        m321View.startAnimation(animation);
    }

    /**
     * Called once, after the countdown has joined the channel and started the heartbeat.
     */
    protected abstract void videoStart();
    protected abstract boolean callJoinChannel();
}
