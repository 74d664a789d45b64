/*
 * Lets the user replace the account phone number. The phone field is regrouped into 3-4-4 blocks
 * as they type, the send button requests a verification code and then runs a 30-second resend
 * countdown, and the finish button submits the number and code. Both requests go through
 * SettingViewModel, and their LiveData results are observed against this activity's lifecycle.
 * Spaces are stripped before any number is sent, and a successful change shows a toast and logs
 * the account out.
 */
package com.talreren.meet.mine.ui.setting

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.frame.activity.BaseTitleActivity
import com.talreren.base.util.StringUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.account.AccountTool
import com.talreren.common.application.BaseApplication
import com.talreren.common.framework.network.api.Resource
import com.talreren.common.utils.ext.otherwise
import com.talreren.common.utils.ext.yes
import com.talreren.meet.mine.viewmodel.SettingViewModel
import com.talreren.mine.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_change_phone.*
import org.jetbrains.anko.textColor
import java.util.concurrent.TimeUnit

class ChangePhoneActivity : BaseTitleActivity() {

    /**
     * Holds the running resend countdown. It is assigned on each successful code request and
     * disposed in onDestroy.
     */
    private var disposable: Disposable? = null

    private val settingViewModelViewModel: SettingViewModel by viewModels()

    override fun getLayoutId() = R.layout.activity_change_phone

    override fun findViews() {

    }

    override fun init() {

    }

    override fun bindListener() {
        // Regroups the number after every edit; see insertSpace.
        phone_num.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                insertSpace(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // Validates the spaced text but sends only the characters without spaces, so "138 1234
        // 5678" goes out as "13812345678".
        ViewsUtil.preventRepeatedClicks(send_code) {
            val phone = phone_num.text.toString()
            if (!checkPhone(phone)) {
                return@preventRepeatedClicks
            }
            val changePhoneNumber = phone.replace(ADD_STRING, EMPTY_STRING)

            settingViewModelViewModel.sendPhoneCode(changePhoneNumber).observe(this, Observer {
                // Only a successful send starts the countdown. A failed send leaves the button
                // enabled for another try.
                it.isSuccess.yes {
                    //起一个计时器重发逻辑

                    disposable = Flowable.intervalRange(0, MAX_TIME, 0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                send_code.isEnabled = false
                                // intervalRange emits 0 through 29 one second apart, starting
                                // immediately. The label therefore counts 29, 28, ... down to 0
                                // while the button stays disabled.
                                send_code.text = getString(R.string.resend, (MAX_TIME - it - 1).toInt())

                            }
                            .doOnComplete {
                                // Runs after the 30th tick and re-enables the button with the
                                // plain resend label.
                                send_code.isEnabled = true
                                send_code.text = getString(R.string.resend2)
                            }
                            .subscribe()
                }
            })

        }
        // Both checks run before submitting. checkCode only rejects an empty code; the 4-character
        // rule comes from the button's enabled state set below.
        ViewsUtil.preventRepeatedClicks(btn_finish) {
            val phone = phone_num.text.toString()
            if (!checkPhone(phone)) {
                return@preventRepeatedClicks
            }
            val code = edt_code.text.toString()
            if (!checkCode(code)) {
                return@preventRepeatedClicks
            }
            val changePhoneNumber = phone.replace(ADD_STRING, EMPTY_STRING)
            settingViewModelViewModel.changePhone(changePhoneNumber, code).observe(this, Observer<Resource<Boolean>> {
                it.isSuccess.yes {
                    ToastUtils.toast(BaseApplication.getContext(), R.string.change_phone_success)
                    // Logging out follows only a successful change; the failure branch does
                    // nothing.
                    AccountTool.logout(this@ChangePhoneActivity)

                }.otherwise {

                }
            })
        }

        edt_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Enables finishing only when the code is exactly 4 characters long, so "123" or
                // "12345" leave the button disabled.
                btn_finish.isEnabled = !TextUtils.isEmpty(editable.toString()) && editable.toString().length == 4
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

    }

    /**
     * Expects the spaced form produced by insertSpace. The toast flag lets a caller check without
     * a message.
     */
    private fun checkPhone(phone: String, toast: Boolean = true): Boolean {
        // 13 counts the two spaces added by insertSpace, e.g. "138 1234 5678" is 11 digits plus 2
        // spaces.
        if (!StringUtils.isEmpty(phone) && phone.trim().startsWith("1") && (phone.trim().length == 13)) {
            return true
        }

        if (toast) {
            ToastUtils.toast(activity, R.string.input_right_phone)
        }
        return false
    }

    private fun checkCode(code: String): Boolean {
        if (TextUtils.isEmpty(code)) {
            ToastUtils.toast(activity, R.string.input_right_code)
            return false
        }
        return true

    }

    override fun initViewData() {
        setTitle(getString(R.string.change_phone))
        val paint = baseTitleBar.titleTv.paint
        paint.isFakeBoldText = true
        baseTitleBar.titleTv.textColor = ContextCompat.getColor(this, R.color.color_222222)

    }

    /**
     * Rebuilds the field from its characters with spaces removed, in groups of 3, 4 and 4, and
     * cuts off anything beyond 11. For example, "1381234567" (10 characters) becomes "138 1234
     * 567", and 12 characters keep only the first 11.
     */
    private fun insertSpace(text: String?) {
        if (text != null && text.isNotEmpty()) {
            val s = text.replace(ADD_STRING, EMPTY_STRING)
            val length = s.length
            var newText: String?
            newText = when {
                length <= 3 -> {
                    s.substring(0, length)
                }
                length <= 7 -> {
                    "${s.substring(0, 3)} ${s.substring(3, length)}"
                }
                length <= 11 -> {
                    "${s.substring(0, 3)} ${s.substring(3, 7)} ${s.substring(7, length)}"
                }
                else -> {
                    "${s.substring(0, 3)} ${s.substring(3, 7)} ${s.substring(7, 11)}"
                }
            }
            // setText fires afterTextChanged again. This comparison ends that nested call once the
            // text is already formatted. The cursor is then moved to the end.
            if (text != newText) {
                phone_num.setText(newText)
                phone_num.setSelection(newText!!.length)
            }

        }
    }


    companion object {
        fun start(context: BaseActivity) {
            val intent = Intent(context, ChangePhoneActivity::class.java)
            context.startActivity(intent)
        }

        private const val ADD_STRING = " "
        private const val EMPTY_STRING = ""
        /**
         * Countdown length in seconds. It also sizes the label arithmetic in the countdown.
         */
        const val MAX_TIME = 30L

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a countdown that is still running, so its callbacks no longer update this
        // activity's views after it is destroyed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

}
