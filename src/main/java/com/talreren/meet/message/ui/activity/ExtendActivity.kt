/*
 * Shows one pending match and loads its relation detail through ExtendPresenter. The
 * getRelationDetailSuc callback fills the avatar, name, remaining-time tip and extend texts, and
 * closes the screen when the time has run out. Every outgoing message (typed text, fixed greeting,
 * image, expression, question) goes through GreetPresenter.greet with objectId. Its greetSuc
 * callback opens the P2P chat screen and finishes this one. A LocalBroadcastManager receiver,
 * registered in init and removed in onDestroy, lets other screens ask for a refetch, a re-render
 * of the cached detail, an album refresh or a close. The QA paths read relationDetailEntity, so
 * they need the detail to have loaded first.
 */
package com.talreren.meet.message.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.talreren.base.frame.activity.BaseOnResultActivity
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.base.widget.recyclerview.xrecylerview.XRecyclerView
import com.talreren.business.ProviderManager
import com.talreren.business.account.AccountManager
import com.talreren.business.profile.entity.RelationDetailEntity
import com.talreren.business.profile.greet.ExtendView
import com.talreren.business.profile.report.ReportListDialogFragment
import com.talreren.business.recommend.entity.RecommendMatchEntity
import com.talreren.business.router.path.ActivityPath
import com.talreren.common.application.BaseApplication
import com.talreren.common.framework.im.entity.chat.qa.QAEntity
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.media_manager.entity.CosSign
import com.talreren.common.media_manager.manager.MediaManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.FontType
import com.talreren.common.utils.FragmentUtils
import com.talreren.common.utils.GenderUtils
import com.talreren.common.utils.ImageUtilsEx
import com.talreren.im.utils.JsonUtils
import com.talreren.media.Reponse
import com.talreren.media.RequestTask
import com.talreren.meet.message.R
import com.talreren.meet.message.ui.chat.entity.ChatEntity
import com.talreren.meet.message.ui.chat.qa.cache.QAGameCache
import com.talreren.meet.message.ui.chat.qa.dialog.GuideQuestionAnswerDialog
import com.talreren.meet.message.ui.chat.qa.dialog.StartNewQuestionDialog
import com.talreren.meet.message.ui.chat.widget.expression.ExpressionEntity
import com.talreren.meet.message.ui.chat.widget.footer.ChatFooterBar
import com.talreren.meet.message.ui.dialog.ExtendDialog
import com.talreren.meet.message.ui.dialog.MoreDialog
import com.talreren.meet.message.ui.manager.MessageCountDownManager
import com.talreren.meet.message.ui.presenter.ExtendPresenter
import com.talreren.meet.message.ui.presenter.GreetPresenter

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.extend_guide_activity.*

import org.jetbrains.anko.textColor

/**
 * 延时页
 */
@Route(path = ActivityPath.EXTEND_ACTIVITY)
class ExtendActivity : BaseOnResultActivity(), ExtendView {
    companion object {

        /**
         * Builds the launch intent with the two ids under the keys that init reads back; when
         * context is null the intent is built but nothing is started.
         */
        @JvmStatic
        fun start(context: Context?, objectId: Long, relationId: Long) {
            val starter = Intent(context, ExtendActivity::class.java)
            starter.putExtra("object_id", objectId)
            starter.putExtra("relation_id", relationId)
            context?.startActivity(starter)
        }
    }

    /**
     * Created in init; its results come back through the ExtendView methods implemented here, such
     * as getRelationDetailSuc.
     */
    lateinit var mPresenter: ExtendPresenter
    /**
     * Ids of the other user and of the relation; both stay 0 when the intent lacks the extras.
     */
    var objectId: Long = 0
    /**
     * Set only by getRelationDetailSuc; reading it earlier, as onClickQA and
     * showStartQuestionDialog do, throws UninitializedPropertyAccessException, so those paths rely
     * on the detail having loaded.
     */
    lateinit var relationDetailEntity: RelationDetailEntity
    var relationId: Long = 0
    /**
     * Nickname from the last loaded detail, handed to the QA guide dialog; empty until the first
     * load.
     */
    var name: String = ""
    /**
     * Built with this activity as its view when the activity is constructed, so greetSuc lands
     * here; every send path calls it with objectId.
     */
    var mGreetPresenter: GreetPresenter = GreetPresenter(this)
    override fun getLayoutId(): Int {
        return R.layout.extend_guide_activity
    }

    /**
     * Ties the footer bar to the soft-input layout and the content panel it toggles, and hides the
     * footer's own QA button; the QA flow is still reached from qa_btn and onStartQAGame.
     */
    override fun findViews() {
        chat_footer_bar.bindRSoftInputLayout(layout_r_soft_input)
        chat_footer_bar.bindChatFooterContent(chat_footer_content)
        chat_footer_bar.source = 0
        chat_footer_bar.hideQABtn()
    }

    /**
     * Both keyboard helpers act only when the footer bar exposes an edit text; hiding uses that
     * view's window token, showing passes the view itself.
     */
    fun hideSoftInput() {
        if (context != null && chat_footer_bar.getEditText() != null) {
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(chat_footer_bar.getEditText()!!.windowToken, 0)
        }
    }

    fun showSoftInput() {
        if (context != null && chat_footer_bar.getEditText() != null) {
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.showSoftInput(chat_footer_bar.getEditText(), 0)
        }
    }

    override fun init() {
        // The keyboard starts hidden and the window resizes when it opens, which keeps the footer
        // bar above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setTitleBarVisible(false)
        // Registered before the first fetch, so broadcasts sent while the request runs are already
        // received; onDestroy removes it.
        registerBroadcast(this)
        val intent = intent
        if (intent != null) {
            objectId = intent.getLongExtra("object_id", 0)
            relationId = intent.getLongExtra("relation_id", 0)
        }
        mPresenter = ExtendPresenter(this)
        // First load; the result arrives in getRelationDetailSuc.
        mPresenter.getRelationDetail(objectId, relationId)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcast(this)
    }

    /**
     * Retries with the same ids; a successful load hides the failure layout again in
     * getRelationDetailSuc.
     */
    override fun onReload() {
       mPresenter.getRelationDetail(objectId, relationId)
    }

    override fun onResume() {
        super.onResume()
        // The shared countdown runs only while this screen is in the foreground; onPause stops it.
        MessageCountDownManager.start()
    }

    override fun onPause() {
        super.onPause()
        MessageCountDownManager.stop()
    }

    override fun onBackPressed() {
        // The report is cached after the default back handling; the title-bar back arrow records
        // the same access point before finish.
        super.onBackPressed()
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_mail_message")
            .setAccessPoint(8)
            .setExtInt1(AccountManager.getInstance().getGender())
            .cacheData()
    }

    /**
     * Each click listener first records a statistics report carrying objectId, then acts.
     */
    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(extend_btn, object : View.OnClickListener {
            override fun onClick(v: View?) {
                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_mail_message")
                    .setAccessPoint(16)
                    .setExtInt1(AccountManager.getInstance().getGender())
                    .setExtString1(objectId.toString())
                    .cacheData()
                ExtendDialog(this@ExtendActivity, objectId, relationId).show(supportFragmentManager, "ExtendActivity")
            }
        })

        ViewsUtil.preventRepeatedClicks(sayhi_btn, object : View.OnClickListener {
            override fun onClick(v: View?) {
                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_mail_message")
                    .setAccessPoint(19)
                    .setExtInt1(AccountManager.getInstance().getGender())
                    .setExtString1(objectId.toString())
                    .cacheData()
                // Sends a fixed greeting text with the same type code as typed text, so a
                // successful send leads through greetSuc to the chat screen.
                mGreetPresenter.greet(objectId, "\uD83D\uDC4B", 1, 2)
            }
        })

        ViewsUtil.preventRepeatedClicks(qa_btn, object : View.OnClickListener{
            override fun onClick(v: View?) {
                onClickQA()
            }
        })

        // Avatar, nickname row and tip text all open the profile through go2Profile.
        ViewsUtil.preventRepeatedClicks(avatar_iv, object : View.OnClickListener {
            override fun onClick(v: View?) {
                go2Profile()
            }
        })

        ViewsUtil.preventRepeatedClicks(nickname_age, object : View.OnClickListener {
            override fun onClick(v: View?) {
                go2Profile()
            }
        })

        ViewsUtil.preventRepeatedClicks(tips_tv, object : View.OnClickListener {
            override fun onClick(v: View?) {
                go2Profile()
            }
        })

        // Footer actions map onto the same send helpers as the buttons: typed text goes straight
        // to greet with code 1, images through the upload in sendImageMessage, expressions through
        // sendExpression.
        chat_footer_bar.actionListener = object : ChatFooterBar.ActionListener{
            override fun onStartQAGame() {
                onClickQA()
            }

            override fun onSendText(text: String) {
                mGreetPresenter.greet(objectId, text, 1, 2)
            }

            override fun onSendImage(imagePath: String) {
                sendImageMessage(imagePath)
            }

            override fun onSendExpression(entity: ExpressionEntity) {
                sendExpression(entity)
            }

            // Left empty; no list is scrolled on this screen.
            override fun onScroll2Bottom(smooth: Boolean?) {
            }

            // The footer reports the wanted keyboard state and this activity applies it through
            // the input method manager.
            override fun onKeyboardChange(isShow: Boolean) {
                if (isShow) {
                    showSoftInput()
                } else {
                    hideSoftInput()
                }
            }

            override fun onSetSoftInputMode(mode: Int) {
                // Lets the footer replace the mode set in init; the null-safe call skips it when
                // there is no window.
                window?.setSoftInputMode(mode)
            }
        }
    }

    /**
     * Records the profile visit, then opens the profile for objectId. Only the hide-and-report
     * action is handled, showing the report list for the same user; like and dislike results are
     * ignored.
     */
    private fun go2Profile() {
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_mail_message")
            .setAccessPoint(15)
            .setExtInt1(AccountManager.getInstance().getGender())
            .setExtString1(objectId.toString())
            .cacheData()
        ProviderManager.openProfile(context, 2, objectId, object : ProviderManager.OnProfileDialogListener{
            override fun onDisLikeSuccess(recommendUserId: Long, dialog: Dialog) {
            }

            override fun onHideAndReportClick(recommendUserId: Long, dialog: Dialog) {
                FragmentUtils.showDialogFragment(supportFragmentManager,
                    ReportListDialogFragment(objectId, 1),
                    "report_dialog")
            }

            override fun onLikeSuccess(recommendUserId: Long, dialog: Dialog, entity: RecommendMatchEntity) {
            }
        })
    }

    /**
     * When QAGameCache.checkGuide() is true, the guide dialog is shown and access point 1 is
     * reported right away. Dismissing the guide reports access point 2 and then opens the question
     * dialog. Otherwise the question dialog opens at once. Both paths read
     * relationDetailEntity.status.
     */
    private fun onClickQA() {
        if (QAGameCache.checkGuide()) {
            GuideQuestionAnswerDialog(context, name,
                object : GuideQuestionAnswerDialog.DismissListener {
                    override fun onDismiss() {
                        UnifiedStatisticsReporter.createReport()
                            .setResourceKey("meet_mail_qa")
                            .setAccessPoint(2)
                            .setExtString1(objectId.toString())
                            .setExtInt2(1)
                            .setExtInt3(relationDetailEntity.status)
                            .reportNow()
                        showStartQuestionDialog()
                    }
                }).show()
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_mail_qa")
                .setAccessPoint(1)
                .setExtString1(objectId.toString())
                .setExtInt2(1)
                .setExtInt3(relationDetailEntity.status)
                .reportNow()
        } else {
            showStartQuestionDialog()
        }
    }

    private fun showStartQuestionDialog() {
        // The chosen question goes out through sendQa; objectId and the relation status are passed
        // to the dialog.
        val dialog = StartNewQuestionDialog(context, objectId, true, relationDetailEntity.status, 1,
            object : StartNewQuestionDialog.SendQuestionCallback {
                override fun sendQuestion(question: String) {
                    sendQa(question)
                }
            })
        dialog.show()
    }

    private fun go2P2PChatActivity() {
        // Opens the chat with this user by route path with no transition animation, then finishes
        // so back does not return here.
        RouterManager.getARouter("/module_messagemessage/P2PChatActivity")
            .withLong("user_id", objectId)
            .withTransition(0, 0)
            .navigation(this)
        finish()
    }

    /**
     * Sets the footer hint and registers the footer bar as the result listener. The back arrow
     * reports access point 8 and finishes. The more button reports access point 9 and opens
     * MoreDialog for both ids, without header and with a cancel button.
     */
    override fun initViewData() {
        chat_footer_bar.setHintText(getString(R.string.he_is_waiting_for_your_msg))
        setOnActivityResultListener(chat_footer_bar)
        base_title_bar.setLeftImage(R.drawable.back_icon_black, object : View.OnClickListener {
            override fun onClick(v: View?) {
                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_mail_message")
                    .setAccessPoint(8)
                    .setExtInt1(AccountManager.getInstance().getGender())
                    .cacheData()
                finish()
            }
        })
        base_title_bar.setTitleBarBackgroundColor(R.color.transparent)
        base_title_bar.hideShadow()
        base_title_bar.setRightImage(R.drawable.ic_more_black, object : View.OnClickListener {
            override fun onClick(v: View?) {
                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_mail_message")
                    .setAccessPoint(9)
                    .setExtInt1(AccountManager.getInstance().getGender())
                    .cacheData()
                FragmentUtils.showDialogFragment(
                    supportFragmentManager,
                    MoreDialog(supportFragmentManager, this@ExtendActivity, objectId, relationId, 0)
                        .hideHeader()
                        .showCancelBtn(),
                    "ExtendActivity"
                )
            }
        })
    }

    /**
     * Re-renders the cached detail without a request, so the remaining-time tip is recomputed
     * against the current clock; refreshHeader and extended fetch it again instead.
     */
    fun refresh() {
        getRelationDetailSuc()
    }
    fun refreshHeader() {
        mPresenter.getRelationDetail(objectId, relationId)
    }
    fun extended(data: Bundle) {
        // Only a broadcast for this user triggers a refetch; getLong returns 0 when the key is
        // missing, which matches only when objectId is also 0.
        if (data.getLong("object_id") == objectId) {
            mPresenter.getRelationDetail(objectId, relationId)
        }
    }

    /**
     * Closes the screen after the relation was removed or restarted elsewhere.
     */
    fun onRemoveOrRestartSuc() {
        finish()
    }
    private fun getRelationDetailSuc() {
        // Does nothing until a first successful load has set relationDetailEntity, so a refresh
        // broadcast before that is dropped.
        if (this::relationDetailEntity.isInitialized) {
            getRelationDetailSuc(relationDetailEntity)
        }
    }

    /**
     * Stores the entity and fills the header. It then derives the remaining seconds as endTime
     * minus the current epoch seconds, with endTime read as epoch seconds.
     */
    override fun getRelationDetailSuc(entity: RelationDetailEntity) {
        hideFailureLayout()
        relationDetailEntity = entity
        avatar_iv.setAvatar(entity.avatar)
        avatar_iv.setTime(entity.endTime, entity.extend > 0, entity.totalTime)
        name = entity.nickname
        nickname_tv.text = name
        age_tv.text = entity.age.toString()
        age_tv.typeface = FontType.getHGZBFont(context)
        val designateTime = entity.endTime
        val currentTime = System.currentTimeMillis() / 1000
        val remainTime = designateTime - currentTime
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_mail_message")
            .setAccessPoint(7)
            .setExtInt1(AccountManager.getInstance().getGender())
            .setExtString1(remainTime.toString())
            .setExtString2(objectId.toString())
            .cacheData()
        // Over an hour shows whole hours with a grey tip. Up to an hour shows whole minutes in red
        // and turns the extend button red. Zero or less toasts and closes. Example: 7300 s gives
        // 7300/60/60 = 2 hours, and 1800 s gives 30 minutes. Both sex branches use the same
        // thresholds and differ only in strings.
        if (GenderUtils.isMale(entity.sex)) {
            if (remainTime > 3600) {
                tips_tv.text = getString(R.string.she_can_response_hours, remainTime / 60 / 60)
                tips_tv.textColor = Color.parseColor("#6B6B6B")
            } else if (remainTime > 0) {
                tips_tv.text = getString(R.string.she_can_response_minutes, remainTime / 60)
                tips_tv.textColor = Color.parseColor("#FF655D")
                extend_btn.setBackgroundResource(R.drawable.bg_shape_red)
            } else {
                // finish does not return from this method, so the remaining views are still filled
                // before the screen closes.
                timeInvalid()
            }
        } else {
            if (remainTime > 3600) {
                tips_tv.text = getString(R.string.you_can_response_hours, remainTime / 60 / 60)
                tips_tv.textColor = Color.parseColor("#6B6B6B")
            } else if (remainTime > 0) {
                tips_tv.text = getString(R.string.you_can_response_minutes, remainTime / 60)
                tips_tv.textColor = Color.parseColor("#FF655D")
                extend_btn.setBackgroundResource(R.drawable.bg_shape_red)
            } else {
                timeInvalid()
            }
        }
        // extend == 0 offers the extend button; otherwise the button gives way to the icon and the
        // texts depend on sex and extendUser. The nickname is shortened by
        // handleVisibleNicknameInMiddleLayout in every string here except extend_this_match.
        if (entity.extend == 0) {
            if (GenderUtils.isMale(entity.sex)) {
                extend_info_1.text = getString(R.string.give_more_time, handleVisibleNicknameInMiddleLayout(entity.nickname))
            } else {
                extend_info_1.text = getString(R.string.need_more_time)
            }
            extend_info_2.text = getString(R.string.extend_24_hours)
            extend_btn.visibility = View.VISIBLE
            icon_extend.visibility = View.GONE
        } else {
            extend_btn.visibility = View.GONE
            icon_extend.visibility = View.VISIBLE
            if (GenderUtils.isMale(entity.sex)) {
                if(entity.extendUser) {
                    extend_info_1.text = getString(R.string.extend_sb_match, handleVisibleNicknameInMiddleLayout(entity.nickname))
                    extend_info_2.text = getString(R.string.wait_for_sending_msg)
                } else {
                    extend_info_1.text = getString(R.string.extend_this_match, entity.nickname)
                    extend_info_2.text = getString(R.string.maybe_she_need_more)
                }
            } else {
                if (entity.extendUser) {
                    extend_info_1.text = getString(R.string.extend_sb_match, handleVisibleNicknameInMiddleLayout(entity.nickname))
                    extend_info_2.text = getString(R.string.think_of_saying_what)
                } else {
                    extend_info_1.text = getString(R.string.extend_this_match, entity.nickname)
                    extend_info_2.text = getString(R.string.he_care_of_matching)
                }
            }
        }
        // The male branch shows the bottom hints and uses the full nickname in need_send_msg; the
        // other branch shows the footer bar and action buttons. Neither branch hides what the
        // other shows, so the rest comes from the layout's starting state.
        if (GenderUtils.isMale(entity.sex)) {
            extend_bottom_info1.visibility = View.VISIBLE
            extend_bottom_info2.visibility = View.VISIBLE
            lady_first.visibility = View.VISIBLE
            extend_bottom_info2.text = getString(R.string.need_send_msg, entity.nickname)
        } else {
            chat_footer_bar.visibility = View.VISIBLE
            action_btns.visibility = View.VISIBLE
        }
    }

    /**
     * A successful send of any kind leaves this screen for the chat screen.
     */
    override fun greetSuc() {
        go2P2PChatActivity()
    }

    private fun handleVisibleNicknameInMiddleLayout(inputNickName: String): String {
        var nickName = inputNickName
        // Keeps at most six UTF-16 chars and appends two dots: "abcdefghij" becomes "abcdef..",
        // while a name of six or fewer is returned unchanged.
        if (nickName.length > 6) {
            nickName = "${nickName.substring(0, 6)}.."
        }
        return nickName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 0 is handled; a non-empty question_answer_desc extra is
        // sent as a QA message, the same way a question from StartNewQuestionDialog is.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 0) {
            data?.getStringExtra("question_answer_desc")?.also {
                if (!TextUtils.isEmpty(it)) {
                    sendQa(it)
                }
            }
        }
    }

    private fun timeInvalid() {
        // Called when the remaining time is zero or less; the toast uses the application context.
        ToastUtils.toast(BaseApplication.getContext(), R.string.do_not_response_change_invalid)
        finish()
    }

    // 发送图片消息
    fun sendImageMessage(paths: String) {
        // The image size is set from the file's bounds before upload. The upload runs through the
        // MediaManager singleton, and its success callback sends the JSON of the image content
        // with code 3.
        val messageSend = ChatEntity()
        // 预先设置图片宽高
        val option = ImageUtilsEx.getOptionsByPath(paths)
        if (option.outWidth > 0 && option.outHeight > 0) {
            val degrees = ImageUtilsEx.getDegreeByPath(paths)
            // A rotation of 90 or 270 degrees swaps the sides: a 4000x3000 file rotated 90 is
            // stored as width 3000, height 4000. When the bounds cannot be read (width or height
            // 0), the size is left unset.
            if (degrees == 90 || degrees == 270) { // 需要交换宽高
                messageSend.mChatImageContentEntity.width = option.outHeight
                messageSend.mChatImageContentEntity.height = option.outWidth
            } else {
                messageSend.mChatImageContentEntity.width = option.outWidth
                messageSend.mChatImageContentEntity.height = option.outHeight
            }
        }
        MediaManager.getInstance().setContext(BaseApplication.getContext())
        // The listener is set on the shared MediaManager instance. Errors are posted through
        // runOnUiThread, so the toast shows on the main thread whichever thread calls back.
        MediaManager.getInstance().setIMediaUploadTaskListener(object : MediaManager.IMediaUploadListener {
            override fun onError(requestTask: RequestTask, errorCode: Int, errorMsg: String) {
                runOnUiThread { Toast.makeText(BaseApplication.getContext(), errorMsg, Toast.LENGTH_SHORT).show() }
            }
            override fun onBusinessError(requestTask: RequestTask, errorCode: Int, errorMsg: String) {
                runOnUiThread { Toast.makeText(BaseApplication.getContext(), errorMsg, Toast.LENGTH_SHORT).show() }
            }
            override fun onSuccess(requestTask: RequestTask, reponse: Reponse, cosSign: CosSign) {
                // The url is domain + directory + first uploaded name, switched from http to
                // https, or empty when there are no names. When the response has no access_url,
                // the image url stays null. Only the first name is read, matching the single path
                // uploaded below.
                val cosUrl =
                    if (MediaManager.getInstance().cosNameList.size > 0)
                        cosSign.domain + cosSign.directory + MediaManager.getInstance().cosNameList[0]
                    else ""
                messageSend.mChatImageContentEntity.url =
                    if (reponse.access_url == null) null
                    else cosUrl.replace("http://", "https://")
                messageSend.content = JsonUtils.toJson(messageSend.mChatImageContentEntity)
                mGreetPresenter.greet(objectId, messageSend.content, 3, 2)
            }
        })
        val pathList = ArrayList<String>()
        pathList.add(paths)
        // Starts the upload of the one path; the result arrives in the listener set above.
        MediaManager.getInstance().uploadAndCompressImages(2, pathList)
    }

    // 发送表情
    private fun sendExpression(entity: ExpressionEntity) {
        // Copies the picked expression's url, id and name into a fresh ChatEntity and sends their
        // JSON with code 4.
        val messageSend = ChatEntity()
        val expression = messageSend.mExpressionEntity
        expression.emojiUrl = entity.emojiUrl
        expression.emojiId = entity.emojiId
        expression.name = entity.name

        messageSend.content = JsonUtils.toJson(messageSend.mExpressionEntity)
        mGreetPresenter.greet(objectId, messageSend.content, 4, 2)
    }
    private fun sendQa(question: String?) {
        // Wraps the question in a QAEntity serialized with Gson and sends it with code 6; reached
        // from the question dialog and from onActivityResult.
        val entity = QAEntity()
        entity.question = question
        val payload = Gson().toJson(entity)
        mGreetPresenter.greet(objectId, payload, 6, 2)
    }

    fun systemAlbumChange() {
        // Passes album changes to the footer bar; triggered by the foreground and saved-image
        // broadcasts.
        if (chat_footer_bar != null) {
            chat_footer_bar.systemAlbumChange()
        }
    }

    private fun hideSoftByEditIds(): IntArray? {
        // Only edt_message counts as the input whose focus triggers hiding; isTouchView also
        // treats its view as a zone that keeps the keyboard.
        return intArrayOf(R.id.edt_message)
    }

    /**
     * 触摸这些视图时不收起键盘
     *
     * @return View[]
     */
    private fun hideSoftFilterViews(): Array<View?>? {
        return chat_footer_bar.getHideSoftFilterViews()
    }

    // 按下时若焦点在输入框且未触摸底部栏视图，则收起键盘与底部栏
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is inspected, and super is always called, so touches still reach their
        // views. A touch on the footer's filter views or the input keeps the keyboard. Otherwise,
        // focus on edt_message or an XRecyclerView hides the keyboard and resets the footer.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (isTouchView(hideSoftFilterViews(), ev) || hideSoftByEditIds() == null) {
                return super.dispatchTouchEvent(ev)
            }
            if (hideSoftByEditIds()!!.isEmpty()) {
                return super.dispatchTouchEvent(ev)
            }
            val v = currentFocus
            val ids = hideSoftByEditIds()
            if (ids != null && isFocusEditText(v, *ids)) {
                hideFooterLayout()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun hideFooterLayout() {
        // Hides the keyboard and collapses the footer's panels together.
        hideSoftInput()
        chat_footer_bar.resetChatFooter()
    }

    /**
     * True for an EditText whose id is in ids, or for any focused XRecyclerView regardless of ids;
     * null focus gives false.
     */
    private fun isFocusEditText(v: View?, vararg ids: Int): Boolean {
        if (v is EditText) {
            val length = ids.size
            for (i in 0 until length) {
                if (v.id == ids[i]) {
                    return true
                }
            }
        }else if(v is XRecyclerView) {
            return true;
        }
        return false
    }

    /**
     * Collects the footer filter views plus the edit-id views and tests the touch against each
     * view's on-screen rectangle, edges excluded. Example: a view at (0, 1800) sized 1080x150
     * contains a touch at (500, 1900) but not one at y = 1800.
     */
    private fun isTouchView(views: Array<View?>?, ev: MotionEvent): Boolean {
        if (views == null || views.isNullOrEmpty()) return false
        val filterViews = ArrayList<View?>()
        for (iv in views) {
            filterViews.add(iv)
        }
        for (iv in hideSoftByEditIds()!!) {
            // 过滤掉EditText的id
            val view = findViewById<View>(iv)
            filterViews.add(view)
        }
        val l = IntArray(2)
        for (view in filterViews) {
            view?.getLocationOnScreen(l)
            val left = l[0]
            val top = l[1]
            if (ev.x > left) {
                val right = left + view!!.width
                val bottom = top + view.height
                val isInView = ev.x < right && (ev.y > top && ev.y < bottom)
                if (isInView) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Receiver and the context it was registered with, kept so unregisterBroadcast uses the same
     * LocalBroadcastManager instance.
     */
    private var _mReceiver_ExtendActivity: `ExtendActivity$$BroadcastReceiver`? = null
    private var _mReceiverContext_ExtendActivity: Context? = null
    /**
     * Registers for seven local actions, each dispatched by the receiver to a method of this
     * activity; local broadcasts come only from this process.
     */
    private fun registerBroadcast(mContext: Activity) {
        _mReceiverContext_ExtendActivity = mContext
        val receiver = `ExtendActivity$$BroadcastReceiver`(this)
        _mReceiver_ExtendActivity = receiver
        val receiverContext = _mReceiverContext_ExtendActivity ?: return

        val intentFilter = IntentFilter()
        intentFilter.addAction("refresh_message_header")
        intentFilter.addAction("restart_success")
        intentFilter.addAction("app_go_to_foreground")
        intentFilter.addAction("refresh_remain_time")
        intentFilter.addAction("remove_success")
        intentFilter.addAction("match_extend")
        intentFilter.addAction("save_chat_image_to_album_success")
        LocalBroadcastManager.getInstance(receiverContext).registerReceiver(receiver, intentFilter)
    }

    /**
     * Unregisters only when both were stored, then drops the receiver; the stored context is kept.
     */
    private fun unregisterBroadcast(mContext: Any) {
        val receiverContext = _mReceiverContext_ExtendActivity
        val receiver = _mReceiver_ExtendActivity
        if (receiverContext != null && receiver != null) {
            LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(receiver)
        }
        _mReceiver_ExtendActivity = null
    }
}
