/*
 * Screen where the user types an answer to a QA question, reached through an ARouter route. init
 * reads the question ChatEntity, the other party's id and nickname, and two flags from the
 * launching intent. initViewData restores any draft cached in QAGameCache under the object id and
 * question id, puts the cursor at its end, opens the keyboard and reports a view event. Leaving by
 * the back key or the back button caches a non-blank trimmed draft. Confirming returns the
 * question and the trimmed answer with RESULT_OK.
 */
package com.talreren.meet.message.ui.chat.qa.view

import com.alibaba.android.arouter.facade.annotation.Route
import com.talreren.business.router.path.ActivityPath
import android.app.Activity
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ViewsUtil
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.lib.zaui.edittext.ZAEditText
import com.talreren.meet.message.R
import com.talreren.meet.message.ui.chat.entity.ChatEntity
import com.talreren.meet.message.ui.chat.qa.cache.QAGameCache

/**
 * Desc:输入答案界面
 */
@Route(path = ActivityPath.ANSWER_QUESTION_ACTIVITY)
class AnswerQuestionActivity : BaseActivity(), View.OnClickListener {
    /**
     * The question message; its qaEntity text is displayed and its id is part of the draft cache
     * key.
     */
    private var questionEntity: ChatEntity? = null
    /**
     * The other party's id, 0 when the intent lacks it; it keys the draft cache and goes into both
     * reports.
     */
    private var objectId: Long = 0L
    /**
     * When empty, the title uses the answer-your-own-question string instead of the nickname
     * format.
     */
    private var objectName: String = ""
    /**
     * Reported as extInt2, with 1 when true and 2 when false.
     */
    private var autoIn = false
    /**
     * Reported as extInt4 only in the submit report, with 1 when true and 2 when false.
     */
    private var firstSend = false
    override fun init() {
        val intent = intent
        // Without an intent, every field keeps its default.
        if (intent != null) {
            questionEntity =
                intent.getParcelableExtra(
                    "question_entity")
            objectId =
                intent.getLongExtra("object_id", 0L)
            objectName =
                intent.getStringExtra("nickname")
                    ?: ""
            autoIn = intent.getBooleanExtra(
                "auto_in_answer", false)
            firstSend =
                intent.getBooleanExtra("first_send_message", false)
        }

        // 当前界面支持软键盘顶起
        immersionBar.statusBarDarkFont(true)
        immersionBar.keyboardEnable(true)
        // Applies the dark status-bar font and keyboard settings set on the two lines above.
        immersionBar.init()

    }

    override fun findViews() {
        findViewById<LinearLayout>(R.id.send_question_group).visibility = View.VISIBLE
        // Shows empty text when the intent carried no question or no qaEntity.
        findViewById<TextView>(R.id.question_desc).text = questionEntity?.qaEntity?.question ?: ""
        findViewById<TextView>(R.id.question_desc).paint.isFakeBoldText = true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_answer_question
    }

    override fun bindListener() {
        // Both image buttons route clicks to this activity's onClick through
        // ViewsUtil.preventRepeatedClicks.
        ViewsUtil.preventRepeatedClicks(findViewById<ImageView>(R.id.back), this)
        ViewsUtil.preventRepeatedClicks(findViewById<ImageView>(R.id.answer_sure), this)
        findViewById<ZAEditText>(R.id.answer_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // The check is on raw length, so whitespace-only input still enables the button;
                // onClick rejects it after trimming.
                findViewById<ImageView>(R.id.answer_sure).isClickable = (p0?.length ?: 0) > 0
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        findViewById<ZAEditText>(R.id.answer_et).setOnEditorActionListener { v, actionId, event ->
            // 回车键由此消费，不做处理
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                return@setOnEditorActionListener true
            }
            // Editor actions other than Enter get default handling.
            return@setOnEditorActionListener false
        }
    }

    override fun initViewData() {
        // Prefills the draft saved earlier for this object id and question id.
        findViewById<ZAEditText>(R.id.answer_et)?.setText(
            QAGameCache.getCache().getAnswer(objectId, questionEntity?.id))
        (findViewById<ZAEditText>(R.id.answer_et).text as Spannable)?.let {
            val text = findViewById<ZAEditText>(R.id.answer_et).text
            text?.run {
                Selection.setSelection(it, text.toString().length)
            }
        }

        if (TextUtils.isEmpty(objectName)) {
            findViewById<TextView>(R.id.question_title).setText(R.string.answer_your_own_question)
        } else {
            findViewById<TextView>(R.id.question_title).text =
                String.format(getString(R.string.answer_others_question), objectName)
        }
        findViewById<ZAEditText>(R.id.answer_et).isSelected = true
        findViewById<ZAEditText>(R.id.answer_et).requestFocus()
        // The keyboard opens 400 ms later, after the field has requested focus.
        SoftInputManager.showDelayedSoftInput(this, 400)

        // Reports the screen view as access point 8, with the object id and question text.
        UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_mail_qa")
                .setAccessPoint(8)
                .setExtInt2(if (autoIn) 1 else 2)
                .setExtString1(objectId.toString())
                .setExtString2(questionEntity?.qaEntity?.question ?: "")
                .reportNow()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val inputText = findViewById<ZAEditText>(R.id.answer_et)?.text?.trim().toString()
        //点击返回缓存答案
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            // Only non-blank input is cached; an empty field leaves any earlier draft in place.
            if (!TextUtils.isEmpty(inputText)) {
                // 记录上次的答案
                QAGameCache.getCache().saveAnswer(objectId, questionEntity?.id, inputText)
            }
        }
        // The key event is still passed on, so Back closes the screen after caching.
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        // A null view maps to id 0, which matches neither branch.
        val id = v?.id ?: 0
        when {
            id == findViewById<ImageView>(R.id.back).id -> {
                val inputText = findViewById<ZAEditText>(R.id.answer_et)?.text?.trim().toString()
                if (!TextUtils.isEmpty(inputText)) {
                    // 记录上次的答案
                    QAGameCache.getCache().saveAnswer(objectId, questionEntity?.id, inputText)
                }
                // Cancelling returns no data to the caller.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            id == findViewById<ImageView>(R.id.answer_sure).id -> {
                val answer = findViewById<ZAEditText>(R.id.answer_et)?.text?.trim().toString()
                // An answer that is blank after trimming does nothing, and the screen stays open.
                if (!TextUtils.isEmpty(answer)) {
                    // The submit report uses access point 9 and adds the first-send flag.
                    UnifiedStatisticsReporter.createReport()
                            .setResourceKey("meet_mail_qa")
                            .setAccessPoint(9)
                            .setExtInt2(if (autoIn) 1 else 2)
                            .setExtInt4(if (firstSend) 1 else 2)
                            .setExtString1(objectId.toString())
                            .setExtString2(questionEntity?.qaEntity?.question ?: "")
                            .reportNow()
                    // Reuses the launching intent as the result, writing the question entity and
                    // the trimmed answer into it.
                    intent.putExtra("question_entity",
                        questionEntity)
                    intent.putExtra("question_answer_ans",
                        answer)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // Hides the soft keyboard on every exit path, since the back button, the back key and
        // confirm all end in finish.
        SoftInputManager.hideActivitySoftInput(this)
    }

    override fun isImmersionBarEnable(): Boolean = true

}
