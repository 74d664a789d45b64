/*
 * Backs the message tab's RecyclerView, which mixes synthetic rows with one row per chat.
 * mDataList may start with a header row (itemType -1), which shows a horizontal strip of matched
 * people. Next comes a title row (-2), or a placeholder row (-3) when there are no chats, and then
 * the chat rows (0). setDataList, setMessagePageInfo and addHeaderItem keep this order, and
 * getItemViewType maps each itemType to a view holder. onBindViewHolder fills each holder and
 * wires its clicks to statistics reports and navigation. updateItem and clearReadItem patch chat
 * rows in place, with help from the private text and timestamp helpers; all timestamps here are
 * Unix seconds.
 */
package com.talreren.meet.message.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.StringUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.base.util.ZAArray;
import com.talreren.business.ProviderManager;
import com.talreren.business.account.AccountManager;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.entity.chat.qa.QAEntity;
import com.talreren.common.framework.router.RouterManager;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.common.utils.DateUtils;
import com.talreren.common.utils.GenderUtils;
import com.talreren.log.LogUtils;
import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.activity.ExtendActivity;
import com.talreren.meet.message.ui.entity.MatchYouEntity;
import com.talreren.meet.message.ui.entity.MessageItem;
import com.talreren.meet.message.ui.entity.MessagePageInfo;
import com.talreren.meet.message.ui.widget.HorizontalItemDecoration;
import com.talreren.meet.message.ui.widget.HorizontalOverScrollView;
import com.talreren.meet.message.ui.widget.TimerAvatarIv;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The header row stores itemType -1, the same number as ITEM_TYPE_MESSAGE_INVALID, but
     * getItemViewType turns it into ITEM_TYPE_MESSAGE_MATCH. The INVALID view type is produced
     * only by the -3 placeholder row and by unknown item types.
     */
    public static final int ITEM_TYPE_MESSAGE_INVALID = -1;
    public static final int ITEM_TYPE_MESSAGE_MATCH = 1;
    public static final int ITEM_TYPE_MESSAGE_NORMAL = 0;
    public static final int ITEM_TYPE_MESSAGE_TITLE = 2;
    /**
     * Decides whether addHeaderItem inserts the header row. setMessagePageInfo recomputes it, and
     * setHeaderData can only switch it on.
     */
    private boolean isShowHeader = true;
    /**
     * Row order is [header?, title or placeholder, chats...]. setDataList replaces this reference
     * with the caller's list.
     */
    private ArrayList<MessageItem> mDataList = new ZAArray<>();
    /**
     * Assigned by setHorizontalRecycleView, so each new MatchViewHolder replaces it and the latest
     * holder wins.
     */
    private MatchPeopleAdapter mMatchPeopleAdapter;
    private Context mContext;
    private MatchYouEntity matchYouEntity;
    private OnListener onListener;
    /**
     * Assigned from inside the MatchViewHolder constructor. It must be set before
     * setHorizontalRecycleView attaches the load-more listener to it.
     */
    private HorizontalOverScrollView horizontalOverScrollView;
    /**
     * Stays null until setMessagePageInfo is called, so the match-row binding checks it before
     * use.
     */
    private MessagePageInfo messagePageInfo;

    public MessageAdapter(Context context) {
        mContext = context;
    }

    /**
     * 设置消息信息
     *
     * @param list 聊天人员
     */
    public void setDataList(ArrayList<MessageItem> list) {
        // Checks the old list for a header before replacing it, so the header survives a data
        // refresh. Example with a header and three chats: [header, title, c1, c2, c3], five rows.
        if (isHeaderItemExists()) {
            if (list.size() > 0) {
                //精简头部后添加分页消息
                MessageItem messageItem = new MessageItem();
                // The title row maps to ITEM_TYPE_MESSAGE_TITLE. Its objectId repeats the type, so
                // lookups by objectId skip it when given ordinary ids.
                messageItem.itemType = -2;
                messageItem.objectId = -2;
                list.add(0, messageItem);
            } else {
                //精简头部后没有数据情况下展示默认文案
                MessageItem messageItem = new MessageItem();
                // -3 has no case in getItemViewType, so it falls to INVALID and is drawn by
                // DefaultViewHolder as the empty-page text.
                messageItem.itemType = -3;
                messageItem.objectId = -3;
                list.add(0, messageItem);
            }
            // Moves the existing header row in front of the newly inserted title or placeholder,
            // so the header stays at index 0.
            list.add(0, mDataList.get(0));
            // The adapter keeps the caller's list object, which was modified in place by the
            // inserts above.
            this.mDataList = list;
            notifyDataSetChanged();
        } else {
            // No header: the list becomes [title, chats...], or just [placeholder] when empty.
            if (list.size() > 0) {
                //精简头部后添加分页消息
                MessageItem messageItem = new MessageItem();
                messageItem.itemType = -2;
                messageItem.objectId = -2;
                list.add(0, messageItem);
            } else {
                //精简头部后没有数据情况下展示默认文案
                MessageItem messageItem = new MessageItem();
                messageItem.itemType = -3;
                messageItem.objectId = -3;
                list.add(0, messageItem);
            }
            this.mDataList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a page of chats after the existing rows. No title row is added, so it is meant for
     * pages after the first.
     */
    public void addDataList(ArrayList<MessageItem> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setMessagePageInfo(MessagePageInfo messagePageInfo) {
        this.messagePageInfo = messagePageInfo;
        // The header is wanted only when at least one of the two match counts is positive.
        isShowHeader = messagePageInfo.getRelationMatch() > 0 || messagePageInfo.getWantedMatch() > 0;
        // Brings the header row in line with the new flag. addHeaderItem removes any stale header
        // first, so no duplicate can appear.
        if (isHeaderItemExists()) {
            if (!isShowHeader) {
                mDataList.remove(0);
            }
        } else {
            if (isShowHeader) {
                addHeaderItem();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Detects the header only by index 0 carrying itemType -1. It is false for a null or empty
     * list.
     */
    private boolean isHeaderItemExists() {
        return mDataList != null && mDataList.size() > 0 &&
                mDataList.get(0) != null && mDataList.get(0).itemType == ITEM_TYPE_MESSAGE_INVALID;
    }

    /**
     * Removes any header, then reinserts one if isShowHeader is set, so at most one header row
     * ever exists. With the flag off, the call only removes the header.
     */
    public void addHeaderItem() {
        if (isHeaderItemExists()) {
            mDataList.remove(0);
        }

        if (isShowHeader) {
            MessageItem messageItem = new MessageItem();
            messageItem.itemType = ITEM_TYPE_MESSAGE_INVALID;
            messageItem.objectId = ITEM_TYPE_MESSAGE_INVALID;
            // Both branches put the header at index 0. add(0, x) on an empty list matches add(x).
            if (mDataList.size() > 0) {
                mDataList.add(0, messageItem);
            } else {
                mDataList.add(messageItem);

            }
        }
        notifyDataSetChanged();

    }

    /**
     * 匹配你的数据来源类
     *
     * @param matchYouEntity
     */
    public void setHeaderData(MatchYouEntity matchYouEntity) {
        // Only stores the entity. It neither inserts the header row nor refreshes the list; the
        // strip appears once addHeaderItem or setMessagePageInfo inserts the header and the match
        // row is bound.
        this.matchYouEntity = matchYouEntity;
        if (matchYouEntity.getList().size() > 0) {
            isShowHeader = true;
        }
    }

    public void addHeaderData(MatchYouEntity matchYouEntity) {
        // Appends to the entity stored by setHeaderData, so that method must have run first. The
        // new page's hasNext replaces the stored one, which drives the "more" indicator.
        this.matchYouEntity.getList().addAll(matchYouEntity.getList());
        this.matchYouEntity.setHasNext(matchYouEntity.getHasNext());
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Each view type inflates its own layout. Anything not listed, including INVALID, gets the
        // default layout.
        switch (viewType) {
            case ITEM_TYPE_MESSAGE_MATCH: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_match_with_you, parent, false);
                viewHolder = new MatchViewHolder(view);
                break;
            }

            case ITEM_TYPE_MESSAGE_NORMAL: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_message_normal, parent, false);
                viewHolder = new NormalViewHolder(view);
                break;
            }
            case ITEM_TYPE_MESSAGE_TITLE: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.message_title_view, parent, false);
                viewHolder = new NormalTitleViewHolder(view);
                break;
            }
            default: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_message_default, parent, false);
                viewHolder = new DefaultViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is looked up again from mDataList rather than from the holder. The instanceof
        // checks below guard against a holder of the wrong kind.
        int type = getItemViewType(position);
        switch (type) {
            case ITEM_TYPE_MESSAGE_INVALID:
                if (holder instanceof DefaultViewHolder) {
                    // Placeholder styling: with a header on screen, the action buttons are hidden
                    // and the image loses its top margin.
                    if (isHeaderItemExists()) {
                        //精简头部显示时头部页面显示变化
                        ((DefaultViewHolder) holder).goSlide.setVisibility(View.GONE);
                        ((DefaultViewHolder) holder).goImproveData.setVisibility(View.GONE);
                        ((DefaultViewHolder) holder).defaultTv1.setText(R.string.no_msg_yet);
                        ((DefaultViewHolder) holder).defaultTv2.setText(R.string.female_need_response_male_in_24_hours);
                        // The cast assumes the image sits directly inside a LinearLayout in
                        // layout_message_default.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((DefaultViewHolder) holder).defaultIv.getLayoutParams();
                        layoutParams.topMargin = 0;
                        ((DefaultViewHolder) holder).defaultIv.setLayoutParams(layoutParams);
                    } else {
                        ((DefaultViewHolder) holder).goSlide.setVisibility(View.VISIBLE);
                        ((DefaultViewHolder) holder).goImproveData.setVisibility(View.VISIBLE);
                        ((DefaultViewHolder) holder).defaultTv1.setText(R.string.find_your_match);
                        ((DefaultViewHolder) holder).defaultTv2.setText(R.string.right_slide_match);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((DefaultViewHolder) holder).defaultIv.getLayoutParams();
                        // Without a header the image is pushed down 68dp, converted to pixels for
                        // the current screen density.
                        layoutParams.topMargin = DensityUtils.dp2px(BaseApplication.getContext(), 68f);
                        ((DefaultViewHolder) holder).defaultIv.setLayoutParams(layoutParams);
                    }

                    // Listeners are set again on every bind, so a recycled holder always reports
                    // against the current state.
                    ViewsUtil.preventRepeatedClicks(((DefaultViewHolder) holder).goSlide, v -> {
                        UnifiedStatisticsReporter.createReport()
                                .setResourceKey("meet_mail_message")
                                .setAccessPoint(28)
                                .setExtInt1(AccountManager.getInstance().getGender())
                                .cacheData();
                        // Switches the host to tab index 0 after caching report 28.
                        ProviderManager.switchTab(mContext, 0);
                    });
                    ViewsUtil.preventRepeatedClicks(((DefaultViewHolder) holder).goImproveData, v -> {
                        UnifiedStatisticsReporter.createReport()
                                .setResourceKey("meet_mail_message")
                                .setAccessPoint(29)
                                .setExtInt1(AccountManager.getInstance().getGender())
                                .cacheData();
                        // Opens the profile screen with source 2 after caching report 29.
                        RouterManager.getARouter("/module_mine/MyProfileActivity").withInt("source", 2).navigation();
                    });
                }
                break;
            case ITEM_TYPE_MESSAGE_NORMAL:
                if (holder instanceof NormalViewHolder) {
                    // The item and position are captured here. The click lambda below uses these
                    // values from bind time.
                    final MessageItem messageItem = mDataList.get(position);
                    NormalViewHolder viewHolder = (NormalViewHolder) holder;

                    viewHolder.nickNameTv.setText(messageItem.nickname);
                    viewHolder.textTv.setText(messageItem.content);
                    // endTime is in seconds, so the clock is divided by 1000 before comparing. The
                    // countdown tip is hidden once the chat has expired or when status is
                    // RELATION_STATUS_3.
                    if (messageItem.endTime < System.currentTimeMillis() / 1000 || messageItem.status == MessageItem.RELATION_STATUS_3) {
                        viewHolder.tipsTv.setVisibility(View.GONE);
                    } else {
                        viewHolder.tipsTv.setVisibility(View.VISIBLE);
                        // handleTipsText returns markup, which Html.fromHtml turns into styled
                        // text.
                        viewHolder.tipsTv.setText(Html.fromHtml(handleTipsText(messageItem.endTime)));
                    }
                    // Shows the extra label only in the cases accepted by showTimeToYou.
                    if (showTimeToYou(messageItem)) {
                        viewHolder.timeToYouTv.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.timeToYouTv.setVisibility(View.GONE);
                    }
                    // An expired chat that is not RELATION_STATUS_3 is greyed out, and its last
                    // message is replaced by the time-out text.
                    if (messageItem.endTime < System.currentTimeMillis() / 1000 &&
                            messageItem.status != MessageItem.RELATION_STATUS_3) {
                        viewHolder.nickNameTv.setTextColor(0xffB8B8B8);
                        viewHolder.textTv.setTextColor(0xffB8B8B8);
                        viewHolder.textTv.setText(handleTimeOutTipsText(messageItem.endTime));
                    } else {
                        viewHolder.nickNameTv.setTextColor(0xff222222);
                        viewHolder.textTv.setTextColor(0xff6B6B6B);
                    }
                    // RELATION_STATUS_3 rows draw the avatar without the remaining-time ring. All
                    // other rows draw it.
                    if (messageItem.status == MessageItem.RELATION_STATUS_3) {
                        viewHolder.avatarIv.setNeedShowRemainTimeRound(false);
                    } else {
                        viewHolder.avatarIv.setNeedShowRemainTimeRound(true);
                    }
                    viewHolder.avatarIv.setAvatar(messageItem.avatar);
                    viewHolder.avatarIv.setNeedShowRemainTime(false);
                    viewHolder.avatarIv.setNeedShowExtend(false);
                    // The avatar gets the end time, whether an extension exists (extend > 0) and
                    // the total time, so it can draw its timer.
                    viewHolder.avatarIv.setTime(messageItem.endTime, messageItem.extend > 0, messageItem.totalTime);
                    viewHolder.avatarIv.setUnreadStatus(messageItem.endTime, messageItem.unreadCount > 0);
                    // Expired chats open the profile; live ones open the chat. Both paths cache
                    // access point 30, and ExtInt2 tells them apart (0 expired, 1
                    // RELATION_STATUS_2, 2 otherwise).
                    ViewsUtil.preventRepeatedClicks(viewHolder.itemView, v -> {
                        if (messageItem.endTime < System.currentTimeMillis() / 1000 &&
                                messageItem.status != MessageItem.RELATION_STATUS_3) {
                            UnifiedStatisticsReporter.createReport()
                                    .setResourceKey("meet_mail_message")
                                    .setAccessPoint(30)
                                    .setExtInt1(AccountManager.getInstance().getGender())
                                    .setExtInt2(0)
                                    .setExtString1(
                                            ((System.currentTimeMillis() / 1000 - messageItem.endTime) / 60 / 60 / 24 + ""))
                                    .setExtString2(messageItem.objectId + "")
                                    .setExtString3(isHeaderItemExists() ? position - 2 + "" : position - 1 + "")
                                    .cacheData();
                            // Source 3 is passed along with the relation id and restart flag, so
                            // the profile can restart the expired relation.
                            ProviderManager.openProfile(mContext, 3, messageItem.objectId, messageItem.relationId, messageItem.restart);
                        } else {
                            // For RELATION_STATUS_2, ExtString1 carries the seconds left before
                            // expiry. The other branch sends no time value.
                            if (messageItem.status == MessageItem.RELATION_STATUS_2) {
                                //精简头部页面点击添加埋点
                                UnifiedStatisticsReporter.createReport()
                                        .setResourceKey("meet_mail_message")
                                        .setAccessPoint(30)
                                        .setExtInt1(AccountManager.getInstance().getGender())
                                        .setExtInt2(1)
                                        .setExtString1("" + (messageItem.endTime - System.currentTimeMillis() / 1000))
                                        .setExtString2(messageItem.objectId + "")
                                        .setExtString3(isHeaderItemExists() ? position - 2 + "" : position - 1 + "")
                                        .cacheData();
                            } else {
                                //精简头部页面点击添加埋点
                                UnifiedStatisticsReporter.createReport()
                                        .setResourceKey("meet_mail_message")
                                        .setAccessPoint(30)
                                        .setExtInt1(AccountManager.getInstance().getGender())
                                        .setExtInt2(2)
                                        .setExtString2(messageItem.objectId + "")
                                        .setExtString3(isHeaderItemExists() ? position - 2 + "" : position - 1 + "")
                                        .cacheData();
                            }
                            // Live chats go straight to the one-to-one chat screen for this
                            // objectId.
                            RouterManager.getARouter("/module_messagemessage/P2PChatActivity")
                                    .withLong("user_id", messageItem.objectId)
                                    .navigation();
                        }
                    });
                }
                break;
            case ITEM_TYPE_MESSAGE_MATCH:
                if (holder instanceof MatchViewHolder) {
                    // Without match data the row stays unfilled. setHeaderData must have supplied
                    // it first.
                    if (matchYouEntity == null) return;
                    // mMatchPeopleAdapter and horizontalOverScrollView are created in the
                    // MatchViewHolder constructor, so they exist once this holder is bound.
                    // The page info may not have arrived yet; setMessagePageInfo binds again.
                    mMatchPeopleAdapter.setData(this.matchYouEntity.getList());
                    mMatchPeopleAdapter.setHeaderData(messagePageInfo);
                    // The inner adapter gets its own header item only when the page info has liked
                    // photos.
                    if (messagePageInfo != null && messagePageInfo.getLikePhotos().size() > 0) {
                        mMatchPeopleAdapter.addHeaderItem();
                    }
                    horizontalOverScrollView.setVisibility(View.VISIBLE);
                    // The trailing "more" control appears only while the server reports another
                    // page. Pulling it fires onMatchLoadMore.
                    if (matchYouEntity != null && matchYouEntity.getHasNext()) {
                        horizontalOverScrollView.setMoreVisibility(true);
                    } else {
                        horizontalOverScrollView.setMoreVisibility(false);
                    }

                    // The title includes the match count when the count is positive; otherwise a
                    // plain title is used.
                    if (messagePageInfo != null && messagePageInfo.getRelationMatch() > 0) {
                        ((MatchViewHolder) holder).matchWithYouTv
                                .setText(
                                        mContext.getString(R.string.match_with_you_num, messagePageInfo.getRelationMatch()));
                    } else {
                        ((MatchViewHolder) holder).matchWithYouTv.setText(mContext.getString(R.string.match_with_you));
                    }

                }
                break;

        }
    }


    /**
     * 根据已失效时长生成失效提示文案
     */
    private String handleTimeOutTipsText(long endTime) {
        // Builds the "expired" text. Within today it uses minutes or hours, yesterday gets a fixed
        // phrase, and older expiries use a day count.
        String timeOutText;
        // Seconds elapsed since expiry. It is non-negative here because the caller passes only
        // expired items.
        long timeOutWillDiffTime = System.currentTimeMillis() / 1000 - endTime;
        // endTime is in seconds, while DateUtils works in milliseconds, hence the multiplication
        // by 1000.
        if (DateUtils.isToday(endTime * 1000)) {
            //今天失效
            if (timeOutWillDiffTime < 60 * 60) {
                //1小时内
                timeOutText = mContext.getString(R.string.time_out_in_minutes, timeOutWillDiffTime / 60);
            } else {
                // Hours are truncated. Example: 5400 s elapsed shows 1 hour, and 1800 s would
                // instead take the minutes branch and show 30.
                timeOutText = mContext.getString(R.string.time_out_in_hours, timeOutWillDiffTime / 60 / 60);
            }
        } else {
            // For older expiries the day count is truncated and then increased by 1. Example:
            // 200000 s elapsed gives 2 + 1 = 3 days.
            if (DateUtils.isYesterday(endTime * 1000)) {
                //昨天失效
                timeOutText = mContext.getString(R.string.time_out_in_yesterday);
            } else {
                //多天失效
                timeOutText = mContext.getString(R.string.time_out_in_days, timeOutWillDiffTime / 60 / 60 / 24 + 1);
            }
        }
        return timeOutText;
    }

    private String handleTipsText(long endTime) {
        String tipText;
        // Seconds left before expiry. The bind step only calls this for non-expired items, so the
        // value is zero or more, and under 60 s it shows 0 minutes.
        long timeOutWillDiffTime = endTime - System.currentTimeMillis() / 1000;
        // The same minute and hour split is used for both genders; only the wording differs.
        if (GenderUtils.isMale(AccountManager.getInstance().getGender())) {
            if (timeOutWillDiffTime < 60 * 60) {
                //1小时内
                tipText = mContext.getString(R.string.will_be_invalid_in_minutes_man, timeOutWillDiffTime / 60);
            } else {
                // Hours are truncated: 7199 s left shows 1 hour.
                tipText = mContext.getString(R.string.will_be_invalid_in_hours_man, timeOutWillDiffTime / 60 / 60);
            }
        } else {
            if (timeOutWillDiffTime < 60 * 60) {
                //1小时内
                tipText = mContext.getString(R.string.will_be_invalid_in_minutes_woman, timeOutWillDiffTime / 60);
            } else {
                tipText = mContext.getString(R.string.will_be_invalid_in_hours_woman, timeOutWillDiffTime / 60 / 60);
            }
        }
        return tipText;
    }

    /**
     * 获取index Type
     *
     * @param position 位置
     * @return index
     */
    @Override
    public int getItemViewType(int position) {
        // A negative position or one beyond the list size maps to INVALID instead of being looked
        // up.
        if (position < 0 || position > mDataList.size()) {
            return ITEM_TYPE_MESSAGE_INVALID;
        }
        int type;
        // Maps stored item types to view types: -2 to title, -1 to the match header, 0 to a chat.
        // Everything else, such as the -3 placeholder, maps to INVALID.
        switch (mDataList.get(position).itemType) {
            case -2:
                type = ITEM_TYPE_MESSAGE_TITLE;
                break;
            case -1:
                type = ITEM_TYPE_MESSAGE_MATCH;
                break;
            case 0:
                type = ITEM_TYPE_MESSAGE_NORMAL;
                break;
            default:
                type = ITEM_TYPE_MESSAGE_INVALID;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Synthetic rows are counted as well, so this is larger than the number of chats.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 处理 满足用户交友需求 让你在配对中优先展示的数据
     */

    private void setHorizontalRecycleView(RecyclerView view) {
        // Builds a fresh inner adapter for the horizontal strip of matched people. The field then
        // points at the strip inside the newest match holder.
        mMatchPeopleAdapter = new MatchPeopleAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Adds 14dp of spacing between the horizontally scrolled match cards.
        view.addItemDecoration(new HorizontalItemDecoration(DensityUtils.dp2px(mContext, 14)));
        view.setAdapter(mMatchPeopleAdapter);
        view.setLayoutManager(linearLayoutManager);
        // An expired match opens the profile with source 0. A live match with RELATION_STATUS_1
        // opens ExtendActivity. Any other live status ignores the click. Both handled paths cache
        // access point 3.
        mMatchPeopleAdapter.setOnListener((entity, pos) -> {
            if (entity.getEndTime() < System.currentTimeMillis() / 1000) {
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_message")
                        .setAccessPoint(3)
                        .setExtInt1(AccountManager.getInstance().getGender())
                        .setExtInt2(0)
                        .setExtString2("" + entity.getObjectId())
                        .setExtString3(pos + "")
                        .cacheData();
                ProviderManager.openProfile(mContext, 0, entity.getObjectId(), entity.getRelationId(), entity.getRestart());
            } else if (entity.getStatus() == MessageItem.RELATION_STATUS_1) {
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_message")
                        .setAccessPoint(3)
                        .setExtInt1(AccountManager.getInstance().getGender())
                        .setExtInt2(1)
                        .setExtString1(entity.getEndTime() - System.currentTimeMillis() / 1000 + "")
                        .setExtString2(entity.getObjectId() + "")
                        .setExtString3(pos + "")
                        .cacheData();
                ExtendActivity.start(mContext, entity.getObjectId(), entity.getRelationId());
            }
        });

        // The over-scroll "more" action is passed to the outer listener, which loads the next page
        // and feeds it to addHeaderData.
        horizontalOverScrollView.setMoreActionListener(() -> {
            if (onListener != null) {
                onListener.onMatchLoadMore();
            }
        });

    }


    /**
     * The listener may stay null; every call site checks for null first.
     */
    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    /**
     * 获取所有的message Item Count
     *
     * @return count
     */
    public int getMessageItemCount() {
        // Counts every row, synthetic ones included, and returns 0 when the list is null.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Clears the unread count of the first row whose objectId matches id. The list is refreshed
     * even when no row matches.
     */
    public void clearReadItem(long id) {
        int count = getMessageItemCount();
        for (int i = 0; i < count; i++) {
            if (mDataList.get(i).objectId == id) {
                mDataList.get(i).unreadCount = 0;
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 用最新消息更新对应会话并移到消息列表顶部
     */
    public void updateItem(long id, ChatMessageEntity contentEntity) {
        // Looks up the chat by objectId, updates it from the incoming message, and moves it just
        // below the synthetic rows so the newest conversation shows first.
        boolean contain = false;
        int count = getMessageItemCount();
        // This placeholder is replaced by the removed row when a match is found, and is unused
        // otherwise.
        MessageItem item = new MessageItem();
        for (int i = 0; i < count; i++) {
            if (mDataList.get(i).objectId == id) {
                item = mDataList.remove(i);
                contain = true;
                // The unread count is taken from the incoming message rather than added to the
                // stored count.
                item.unreadCount = contentEntity.unread;
                LogUtils.i("unreadCount2", "" + item.unreadCount);
                item.content = tranContentByMailType(contentEntity);
                // Recomputed from the new message, so showTimeToYou reflects who spoke last.
                item.lastSendUser = handleLastSendUser(contentEntity, item.status);
                break;
            }
        }
        // A message for a chat not in the list is not added here. The listener is asked to reload
        // instead.
        if (!contain) {
            if (onListener != null) {
                onListener.dontContainThisItem();
            }
        } else {
            // If removing the row emptied the list, the row is dropped rather than reinserted.
            if (mDataList.size() >= 1) {
                // Computed after the removal, so the header check still sees index 0. The row
                // lands after [header, title], or after [title] when there is no header.
                mDataList.add(getTopMessagePosition(), item);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Index of the first chat row: 2 past the header and title, 1 past the title alone.
     */
    private int getTopMessagePosition() {
        if (isHeaderItemExists()) {
            return 2;
        }
        return 1;
    }

    /**
     * Turns the incoming message into preview text. Types 4 and 3 get fixed labels, type 6 is read
     * as a question-and-answer payload, and any other type keeps the raw content.
     */
    private String tranContentByMailType(ChatMessageEntity contentEntity) {
        String content = contentEntity.content;
        if (contentEntity.mailType == 4) {
            content = "[表情]";
        } else if (contentEntity.mailType == 3) {
            content = "[图片]";
        } else if (contentEntity.mailType == 6) {
            // For type 6, content holds the question-and-answer object as JSON.
            QAEntity qaEntity = new Gson().fromJson(contentEntity.content, QAEntity.class);
            List<Long> list = new ArrayList<>();
            list.add(contentEntity.uid);
            list.add(AccountManager.getInstance().getMemberID());
            // Checks whether both the sender and the current member have answered. If the member
            // has not, the preview asks them to answer. If only the other side is missing, the
            // preview shows the member's own answer. When both have answered, it shows the
            // sender's answer.
            if (!qaEntity.allAnswer(list)) {
                //没有回答完毕
                if (StringUtils.isEmpty(qaEntity.getAnswers().get(AccountManager.getInstance().getMemberID()))) {
                    //自己没有回答完毕
                    content = "回答问题";
                } else {
                    if (StringUtils.isEmpty(qaEntity.getAnswers().get(contentEntity.uid))) {
                        //对方没有回答完毕
                        content = qaEntity.getAnswers().get(AccountManager.getInstance().getMemberID());
                    }
                }
            } else {
                //回答完毕
                content = qaEntity.getAnswers().get(contentEntity.uid);
            }
        }
        return content;
    }

    /**
     * True only when nothing is unread and the last sender was LAST_SEND_USER_STATUS_2.
     * RELATION_STATUS_3 always qualifies; any other status qualifies only before endTime.
     */
    private boolean showTimeToYou(MessageItem messageItem) {
        if (messageItem.unreadCount == 0 &&
                messageItem.lastSendUser == MessageItem.LAST_SEND_USER_STATUS_2) {
            if (messageItem.status == MessageItem.RELATION_STATUS_3) {
                //成功关系不展示隐藏状态
                return true;
            } else {
                if (messageItem.endTime > System.currentTimeMillis() / 1000) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides who counts as the last sender, using the same values that showTimeToYou checks. The
     * starting 0 is overwritten on every path.
     */
    private int handleLastSendUser(ChatMessageEntity contentEntity, int status) {
        int isHandSendSelf = 0;
        if (contentEntity.mailType == 6) {
            // For type-6 messages under RELATION_STATUS_2, the answer depends only on the member's
            // gender: male members get STATUS_2 and others get STATUS_1.
            if (status == MessageItem.RELATION_STATUS_2) {
                //进入女生主动互动状态逻辑为 问答必定为男性发送
                if (GenderUtils.isMale(AccountManager.getInstance().getGender())) {
                    isHandSendSelf = MessageItem.LAST_SEND_USER_STATUS_2;
                } else {
                    isHandSendSelf = MessageItem.LAST_SEND_USER_STATUS_1;
                }
            } else {
                // Otherwise the question-and-answer state decides: STATUS_2 while the member still
                // has to answer or once both have answered, and STATUS_1 while only the other side
                // is missing.
                QAEntity qaEntity = new Gson().fromJson(contentEntity.content, QAEntity.class);
                List<Long> list = new ArrayList<>();
                list.add(contentEntity.uid);
                list.add(AccountManager.getInstance().getMemberID());
                if (!qaEntity.allAnswer(list)) {
                    //没有回答完毕
                    if (StringUtils.isEmpty(qaEntity.getAnswers().get(AccountManager.getInstance().getMemberID()))) {
                        //自己没有回答完毕
                        isHandSendSelf = MessageItem.LAST_SEND_USER_STATUS_2;
                    } else {
                        isHandSendSelf = MessageItem.LAST_SEND_USER_STATUS_1;
                    }
                } else {
                    //回答完毕
                    isHandSendSelf = MessageItem.LAST_SEND_USER_STATUS_2;
                }
            }
        } else {
            // Ordinary messages compare the sender uid with the logged-in member: STATUS_1 when
            // the member sent it, STATUS_2 otherwise.
            if (contentEntity.uid == AccountManager.getInstance().getMemberID()) {
                isHandSendSelf = MessageItem.LAST_SEND_USER_STATUS_1;
            } else {
                isHandSendSelf = MessageItem.LAST_SEND_USER_STATUS_2;
            }
        }
        return isHandSendSelf;
    }

    /**
     * dontContainThisItem is fired by updateItem when no row matches the id. onMatchLoadMore is
     * fired by the match strip's "more" action.
     */
    public interface OnListener {
        /**
         * 如果后台返回了正确的消息item 则在更新列表的时候没有对应成员
         * 此时建议再次拉取后台数据更新
         */
        void dontContainThisItem();

        /**
         * 加载更多配对人员
         */
        void onMatchLoadMore();
    }

    /**
     * Holds one chat row. The avatar is created in code rather than taken from the layout.
     */
    private class NormalViewHolder extends RecyclerView.ViewHolder {
        FrameLayout avatarIvContainer;
        TimerAvatarIv avatarIv;
        TextView nickNameTv, textTv, tipsTv, timeToYouTv;

        private NormalViewHolder(View itemView) {
            super(itemView);
            nickNameTv = itemView.findViewById(R.id.nickname_tv);
            textTv = itemView.findViewById(R.id.text_tv);
            tipsTv = itemView.findViewById(R.id.tips_tv);
            timeToYouTv = itemView.findViewById(R.id.time_to_you_tv);
            avatarIvContainer = itemView.findViewById(R.id.avatar_iv_container);
            // Clears any views inflated into the container, so the TimerAvatarIv added below is
            // its only child.
            avatarIvContainer.removeAllViews();
            avatarIv = new TimerAvatarIv(mContext);
            avatarIvContainer.addView(avatarIv);
        }
    }

    /**
     * Holds the header row. Building it also rewires the adapter-level strip adapter and
     * over-scroll view.
     */
    private class MatchViewHolder extends RecyclerView.ViewHolder {
        RecyclerView mRecyclerView;
        TextView matchWithYouTv;

        private MatchViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.people_match_with_you_rv);
            matchWithYouTv = itemView.findViewById(R.id.match_with_you);
            mRecyclerView.setNestedScrollingEnabled(false);
            // Has to run before setHorizontalRecycleView, which attaches its load-more listener to
            // this view.
            horizontalOverScrollView = itemView.findViewById(R.id.horizontal_over_scroll_view);
            setHorizontalRecycleView(mRecyclerView);
        }
    }

    /**
     * Draws both the empty-list placeholder and any unknown row. onBindViewHolder toggles its
     * buttons and texts depending on whether a header is present.
     */
    private class DefaultViewHolder extends RecyclerView.ViewHolder {
        TextView goSlide;
        TextView goImproveData;
        TextView defaultTv1;
        TextView defaultTv2;
        ImageView defaultIv;

        private DefaultViewHolder(View itemView) {
            super(itemView);
            goSlide = itemView.findViewById(R.id.go_slide);
            goImproveData = itemView.findViewById(R.id.go_improve_data);
            defaultTv1 = itemView.findViewById(R.id.msg_page_default_tv_1);
            defaultTv2 = itemView.findViewById(R.id.msg_page_default_tv_2);
            defaultIv = itemView.findViewById(R.id.msg_page_default_iv);
        }
    }

    /**
     * The title row's layout has no data to bind, so nothing is looked up.
     */
    private class NormalTitleViewHolder extends RecyclerView.ViewHolder {

        private NormalTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

}
