/*
 * Shows the mutual-match result screen. It reads a RecommendMatchEntity and a target user id from
 * the intent and places two avatars according to the current account's gender. Gender 0 gets a
 * go-to-chat button; any other gender gets an inline greeting box. In the greeting box, an empty
 * input opens a topic bottom sheet whose picked line is appended to the text. Non-empty input is
 * sent through GreetViewModel, and on success the screen routes to the P2P chat and finishes. A
 * tip popup on the send button appears at most once per calendar day, tracked by a timestamp in
 * preferences. The exposure, the buttons and the topic sheet are reported under resource key
 * "meet_rec_rec", each with its own access point.
 */
package com.talreren.recommend.ui.like_each_other

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.talreren.base.frame.activity.BaseTitleActivity
import com.talreren.base.frame.fragment.BaseBottomDialogFragment
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ViewsUtil
import com.talreren.business.ProviderManager
import com.talreren.business.account.AccountManager
import com.talreren.business.profile.greet.GreetViewModel
import com.talreren.business.recommend.entity.RecommendMatchEntity
import com.talreren.business.widget.dialog.AutoDismissPopup
import com.talreren.business.widget.dialog.BaseMeetBottomDialog
import com.talreren.business.widget.dialog.DialogItemEntity
import com.talreren.business.widget.dialog.MeetListBottomDialog
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.DateUtils
import com.talreren.common.utils.DensityUtils
import com.talreren.common.utils.FragmentUtils
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.recommend.R
import kotlinx.android.synthetic.main.activity_like_each_other.*

@Route(path = "/module_recommend/LikeEachOtherActivity")
class LikeEachOtherActivity : BaseTitleActivity() {

    // Filled from the "recommend_match_data" extra in initViewData. If it stays null, title,
    // avatars, layouts and the send listener are never set up, and the relation id sent to
    // ExtendActivity falls back to 0.
    private var recommendMatchEntity: RecommendMatchEntity? = null

    // Created lazily on the first greet call, scoped to this activity.
    private var greetViewModel: GreetViewModel? = null
    // Taken from the "user_id" extra, defaulting to 0. It is the routing target for both chat
    // screens and the ExtString1 value of every report.
    private var objectId: Long = 0
    // Built on the first empty-input send and reused afterwards, so the topics and titles from
    // that first call stay for the life of the screen.
    private var topicDialogFragment: BaseMeetBottomDialog? = null
    // The same list instance handed to the dialog, kept here so selection flags can be cleared
    // before each reopen.
    private var dialogItemList: ArrayList<DialogItemEntity>? = null

    // 发消息提示PopupWindow
    private var sendMessageTipsPopup: AutoDismissPopup? = null

    // The left icon is hidden, so the right close icon is the title bar's only exit. It reports
    // access point 14 before finishing.
    override fun init() {
        baseTitleBar.setTitleBarBackgroundColor(R.color.color_fff0e1)
        baseTitleBar.hideLeftImage()
        baseTitleBar.setRightImage(R.drawable.icon_close_black) {
            // 关闭推荐匹配成功页面
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_rec_rec")
                .setAccessPoint(14)
                .setExtString1(objectId.toString())
                .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                .cacheData()
            finish()
        }
        // Bolds the layout's own title text, which initViewData fills with the entity title.
        titleTextView.paint.isFakeBoldText = true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_like_each_other
    }

    override fun findViews() {

    }

    // The continue button ends the screen like the close icon but reports access point 16 instead
    // of 14.
    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(continueMatch) {
            // 继续匹配
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_rec_rec")
                .setAccessPoint(16)
                .setExtString1(objectId.toString())
                .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                .cacheData()
            finish()
        }
        ViewsUtil.preventRepeatedClicks(go2ChatTextView) {
            // Opens ExtendActivity with the object and relation ids and reports access point 15.
            // Unlike the other buttons it leaves this screen open.
            RouterManager.getARouter("/module_messagemessage/ExtendActivity")
                .withLong("object_id", objectId)
                .withLong("relation_id", recommendMatchEntity?.relationId ?: 0L).navigation()
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_rec_rec")
                .setAccessPoint(15)
                .setExtString1(objectId.toString())
                .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                .cacheData()
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Trims before checking, so input of only spaces such as "  " keeps the topic icon.
            // Any real text switches to the send icon and closes the tip popup.
            override fun afterTextChanged(s: Editable?) {
                if (s?.toString()?.trim()?.isNotEmpty() == true) {
                    sendButton.setImageResource(R.drawable.icon_recommend_send)
                    sendMessageTipsPopup?.dismiss()
                } else {
                    sendButton.setImageResource(R.drawable.icon_recommend_topic)
                }
            }
        })
    }

    // Reads extras first, because every later step and report depends on objectId and the entity.
    // The exposure report with access point 12 is sent even when no entity arrived; its ExtInt1 is
    // 1 for gender 0 and 2 otherwise.
    override fun initViewData() {
        intent?.let {
            recommendMatchEntity =
                it.getSerializableExtra("recommend_match_data") as RecommendMatchEntity?
            objectId = it.getLongExtra("user_id", 0)
        }
        recommendMatchEntity?.let {
            titleTextView.text = it.title
            description.text = it.content
            // Gender 1 puts the member photo left and the match photo right; gender 0 reverses
            // that. Any other gender value falls into both else branches, so both sides load
            // matchPhotoUrl.
            val leftURL = if (AccountManager.getInstance().gender == 1) {
                it.memberPhotoUrl
            } else {
                it.matchPhotoUrl
            }
            val rightURL = if (AccountManager.getInstance().gender == 0) {
                it.memberPhotoUrl
            } else {
                it.matchPhotoUrl
            }
            ImageLoaderUtil.loadCircleAvatar(avatarLeft, leftURL)
            ImageLoaderUtil.loadCircleAvatar(avatarRight, rightURL)
            // Only gender 0 gets the go-to-chat layout; every other value gets the message box,
            // the tip check and the send listener.
            if (AccountManager.getInstance().gender == 0) {
                go2ChatLayout.visibility = View.VISIBLE
                sendMessageLayout.visibility = View.GONE
            } else {
                go2ChatLayout.visibility = View.GONE
                sendMessageLayout.visibility = View.VISIBLE
                // The stored value is the time the tip last showed. Its default of 0 is never the
                // same day as now, so the first visit always shows the tip.
                if (!DateUtils.isSameDay(
                        PreferenceUtil.getLong(
                            this,
                            "show_like_each_other_send_message_tips",
                            0
                        ), System.currentTimeMillis()
                    )
                ) {
                    // 展示发消息文案提示弹窗，每天一次
                    showSendMessagePopup()
                }
                // Set here rather than in bindListener because the topic sheet needs the entity's
                // attract fields captured by this closure.
                ViewsUtil.preventRepeatedClicks(sendButton) { _ ->
                    val text = editText.text.toString()
                    // For blank input the keyboard is hidden first so it does not cover the bottom
                    // sheet. The tip is also dismissed because the user has now acted on the
                    // button.
                    if (text.trim().isEmpty()) {
                        // 空字符串时，展示话题弹窗
                        SoftInputManager.hideActivitySoftInput(getActivity())
                        showTopicDialog(
                            it.attractCopywriters,
                            it.attractTitle,
                            it.attractSuggestion
                        )
                        sendMessageTipsPopup?.dismiss()
                    } else {
                        greet(editText.text.toString().trim())
                    }
                }
                // Focuses the box and opens the keyboard after a 200 ms delay so the user can type
                // right away.
                editText.requestFocus()
                SoftInputManager.showDelayedSoftInput(this, 200)
            }
        }
        // 推荐匹配成功弹窗曝光
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_rec_rec")
            .setAccessPoint(12)
            .setExtString1(objectId.toString())
            .setExtInt1(if (AccountManager.getInstance().gender == 0) 1 else 2)
            .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
            .cacheData()
    }

    // Builds the tip popup with a 47-unit arrow offset from the end edge. Tapping the popup closes
    // it.
    private fun showSendMessagePopup() {
        sendMessageTipsPopup = AutoDismissPopup
            .with(this)
            .setMessage(R.string.like_each_other_send_message_tips)
            .setTextPadding(12, 16)
            .setSpace(3)
            .setBackgroundColor(
                ContextCompat.getColor(this, R.color.color_ff8000),
                ContextCompat.getColor(this, R.color.color_ff8000)
            )
            .setTextColor(Color.WHITE)
            .setRadius(22)
            .setArrowMargin(Gravity.END, 47)
            .setClickListener {
                sendMessageTipsPopup?.dismiss()
            }
            .build()

        // Showing is posted to the send button's queue so the anchor is laid out before the popup
        // measures against it.
        sendButton.post {
            sendMessageTipsPopup!!.show(sendButton)
        }

        // The timestamp is saved as soon as the popup is scheduled, so the day counts as shown
        // even if the user leaves before it appears.
        PreferenceUtil.saveValue(
            this,
            "show_like_each_other_send_message_tips",
            System.currentTimeMillis()
        )
    }

    // Lazily builds and then reopens the topic sheet. Each opening reports access point 17.
    fun showTopicDialog(
        attractCopywriters: ArrayList<String>?,
        attractTitle: String?,
        attractSuggestion: String?
    ) {
        // The arguments are only read on this first build; later calls ignore them.
        if (topicDialogFragment == null) {
            dialogItemList = arrayListOf()
            attractCopywriters?.forEach {
                // Each topic string becomes an item with id 0, so items are told apart by their
                // content.
                dialogItemList?.add(DialogItemEntity(0, it))
            }
            topicDialogFragment = MeetListBottomDialog().setItemBackground(R.drawable.topic_dialog_item_selector)
                    .setItemTextColor(R.color.topic_dialog_item_text_selector)
                    .addList(dialogItemList!!)
                    .setItemTextBold()
                    .setDividerParams(
                        ContextCompat.getColor(this, R.color.white),
                        DensityUtils.dp2px(12F)
                    )
                    .setListLayoutPadding(
                        DensityUtils.dp2px(18F),
                        DensityUtils.dp2px(20F),
                        DensityUtils.dp2px(16F),
                        DensityUtils.dp2px(16F)
                    )
                    .setItemClickListener(object : MeetListBottomDialog.DialogListItemClickListener {
                        override fun onItemClick(
                            itemEntity: DialogItemEntity?,
                            fragment: BaseBottomDialogFragment
                        ) {
                            // Appending keeps any text already typed; for example, "hi " plus a
                            // topic gives "hi " followed by the topic. The pick is reported as
                            // access point 18 with the chosen text.
                            fragment.dismissAllowingStateLoss()
                            editText.append(itemEntity?.content ?: "")
                            UnifiedStatisticsReporter.createReport()
                                .setResourceKey("meet_rec_rec")
                                .setAccessPoint(18)
                                .setExtString1(objectId.toString())
                                .setExtString2(itemEntity?.content)
                                .setExtInt1(if (AccountManager.getInstance().gender == 0) 1 else 2)
                                .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                                .cacheData()
                        }
                    })
                    .setPrimaryTitle(attractTitle!!)
                    .setSecondaryTitle(attractSuggestion!!)
                    .setDismissListener {
                        // Closing the sheet by any path gives focus and the delayed keyboard back
                        // to the input.
                        editText.requestFocus()
                        SoftInputManager.showDelayedSoftInput(this, 200)
                    }
        }
        // Clears the earlier pick so a reopened sheet shows no item highlighted.
        dialogItemList?.forEach {
            it._isSelected = false
        }
        // The "topic_dialog" tag is the fragment tag used when the sheet is shown.
        FragmentUtils.showDialogFragment(supportFragmentManager, topicDialogFragment, "topic_dialog")
        // 推荐匹配成功发消息弹窗，选择话题问询曝光
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_rec_rec")
            .setAccessPoint(17)
            .setExtString1(objectId.toString())
            .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
            .cacheData()
    }

    // Sends the greeting through the view model and watches its result. Access point 13 is
    // reported as soon as the request is made, before any outcome.
    fun greet(content: String) {
        if (greetViewModel == null) {
            greetViewModel = ViewModelProviders.of(this).get(GreetViewModel::class.java)
        }
        // A loading state shows the overlay. Success hides it and routes to P2PChatActivity. Any
        // other state only hides the overlay, leaving the text in place for another try.
        greetViewModel?.greet(objectId, content, 1, 1)?.observe(this) {
            when {
                it.isLoading -> LoadingManager.showLoading(this)
                it.isSuccess -> {
                    LoadingManager.hideLoading(this)
                    RouterManager.getARouter("/module_messagemessage/P2PChatActivity")
                        .withLong("user_id", objectId)
                        .navigation(this, object : NavigationCallback {
                            override fun onFound(postcard: Postcard?) {}
                            override fun onLost(postcard: Postcard?) {}
                            // The screen closes only once the chat screen is reached; a lost or
                            // interrupted route leaves it open.
                            override fun onArrival(postcard: Postcard?) {
                                finish()
                            }

                            override fun onInterrupt(postcard: Postcard?) {}

                        })
                }
                else -> LoadingManager.hideLoading(this)
            }
        }
        // 推荐匹配成功发消息弹窗，发送消息
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_rec_rec")
            .setAccessPoint(13)
            .setExtString1(objectId.toString())
            .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
            .cacheData()
    }

    // Hides the keyboard when the screen leaves the foreground, for example when a chat screen
    // opens on top.
    override fun onStop() {
        super.onStop()
        SoftInputManager.hideSoftInputWithEditText(this, mBaseView)
    }

    // Every exit path (close, continue, and arrival in chat) goes through here, so the keyboard is
    // hidden however the screen ends.
    override fun finish() {
        super.finish()
        SoftInputManager.hideActivitySoftInput(getActivity())
    }
}
