/*
 * Collects the typed answer for the question-and-answer game tied to one object id and returns it
 * to the screen that launched it. The answer field is prefilled from the draft that QAGameCache
 * holds for that id. When the user leaves through the back key or either back control, a non-empty
 * trimmed draft is saved back to the cache. The send control stays dimmed and unclickable while
 * the trimmed text is empty. On send, the activity reports a statistics event and finishes with
 * RESULT_OK, putting the text in the intent under "question_answer_desc". initViewData relies on
 * init having already read objectId.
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ViewsUtil
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.meet.message.R
import com.talreren.meet.message.ui.chat.qa.cache.QAGameCache

/**
 * 问答游戏答案输入
 */
@Route(path = ActivityPath.QUESTION_ANSWER_ACTIVITY)
class QuestionAnswerActivity : BaseActivity(), View.OnClickListener {
    companion object {
        const val INTENT_OBJECT_ID = "objectId"
    }

    /**
     * Key for the cached draft and also sent in the report; it stays 0 when the extra is missing.
     */
    private var objectId: Long = 0
    /**
     * Only chooses the report's extInt4 value, which is 1 when true and 2 otherwise.
     */
    private var firstSend: Boolean = false

    override fun init() {
        intent?.let {
            objectId = it.getLongExtra(INTENT_OBJECT_ID, 0)
            firstSend = it.getBooleanExtra("first_send_message", false)
        }
        immersionBar.statusBarDarkFont(true)
        immersionBar.keyboardEnable(true)
        immersionBar.init()
    }

    override fun findViews() {
        findViewById<EditText>(R.id.edit_question).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.edit_question_group).visibility = View.VISIBLE
        // Starts dimmed to match an empty field; afterTextChanged keeps this state in step with
        // later edits.
        findViewById<TextView>(R.id.send_question).alpha = 0.3f
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_question_answer
    }

    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(findViewById<ImageView>(R.id.back), this)
        ViewsUtil.preventRepeatedClicks(findViewById<TextView>(R.id.back_tv), this)
        ViewsUtil.preventRepeatedClicks(findViewById<TextView>(R.id.send_question), this)
        findViewById<EditText>(R.id.edit_question).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Trimming makes whitespace-only input count as empty, so "   " keeps send
                // disabled.
                val content = (editable ?: "").toString().trim()
                if (TextUtils.isEmpty(content)) {
                    findViewById<TextView>(R.id.send_question).isClickable = false
                    findViewById<TextView>(R.id.send_question).alpha = 0.3f
                } else {
                    findViewById<TextView>(R.id.send_question).isClickable = true
                    findViewById<TextView>(R.id.send_question).alpha = 1F
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        // Consumes the action only when it carries an Enter key event, so Enter never reaches the
        // default editor handling; a null event (an IME action button) returns false and is not
        // consumed.
        findViewById<EditText>(R.id.edit_question).setOnEditorActionListener { _, _, event ->
            return@setOnEditorActionListener event?.let {
                event.keyCode == KeyEvent.KEYCODE_ENTER
            } == true
        }
    }

    override fun initViewData() {
        val question = QAGameCache.getCache().getQuestion(objectId)
        findViewById<EditText>(R.id.edit_question)
            .setText(question)
        // Moves the cursor to the end of the restored draft; the cast holds because an EditText's
        // text is Editable, which extends Spannable.
        Selection.setSelection(
            findViewById<EditText>(R.id.edit_question)
                .text as Spannable,
            findViewById<EditText>(R.id.edit_question).text.toString().length
        )
        findViewById<EditText>(R.id.edit_question).isSelected = true
        findViewById<EditText>(R.id.edit_question)
            .requestFocus()
        // Opens the keyboard after 400 ms rather than immediately, once focus has been requested.
        SoftInputManager.showDelayedSoftInput(this, 400L)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val text =
            findViewById<EditText>(R.id.edit_question)
                .text
                .toString()
                .trim()
        // Tests event.keyCode rather than the keyCode parameter; a field emptied by the user saves
        // nothing and leaves any earlier cached draft in place.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(text)) {
            QAGameCache.getCache().saveQuestion(objectId, text)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The branches compare the clicked id with ids read back from the views, which equal
            // the R.id values of those views.
            findViewById<ImageView>(R.id.back).id, findViewById<TextView>(R.id.back_tv).id -> {
                val text =
                    findViewById<EditText>(R.id.edit_question)
                        .text
                        .toString()
                        .trim()
                if (!TextUtils.isEmpty(text)) {
                    QAGameCache.getCache().saveQuestion(objectId, text)
                }
                // Leaving this way always returns RESULT_CANCELED, even when a draft was saved.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            findViewById<TextView>(R.id.send_question).id -> {
                val text =
                    findViewById<EditText>(R.id.edit_question)
                        .text
                        .toString()
                        .trim()
                // With empty text the click does nothing and the activity stays open, which backs
                // up the disabled state set in afterTextChanged.
                if (!TextUtils.isEmpty(text)) {
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_qa")
                        .setAccessPoint(7)
                        .setExtInt4(if (firstSend) 1 else 2)
                        .setExtString1(objectId.toString())
                        .setExtString2(text)
                        .reportNow()
                    // Reuses the launching intent as result data, so its extras (objectId and
                    // first_send_message) go back along with the answer.
                    intent.putExtra("question_answer_desc", text)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // Hides the keyboard on every exit path, because each path ends here.
        SoftInputManager.hideActivitySoftInput(this)
    }
}
