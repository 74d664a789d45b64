/*
 * Runs a five-step registration wizard inside one activity. Each step shows a fragment in the step
 * container. When the user commits a value, the activity passes it with its step number to
 * RegisterPresenter. The presenter replies through the RegisterView callbacks, which either
 * advance to the step it names or handle the final photo result. Step and source are read from the
 * intent extras in init, before initViewData uses them. Each step fragment is created lazily once
 * and reused, so its listener is set again every time that step is shown.
 */
package com.talreren.register

import android.app.Activity
import android.content.Intent
import android.view.View
import com.igexin.sdk.PushManager
import com.talreren.base.frame.activity.BaseFragmentActivity
import com.talreren.base.util.ToastUtils
import com.talreren.common.media_manager.entity.UploadPhotoEntity
import com.talreren.common.utils.FragmentUtils
import com.talreren.meet.login.R
import com.talreren.register.fragment.RegisterStepAreaFragment
import com.talreren.register.fragment.RegisterStepBirthdayFragment
import com.talreren.register.fragment.RegisterStepGenderFragment
import com.talreren.register.fragment.RegisterStepNicknameFragment
import com.talreren.register.fragment.RegisterStepPhotoUploadFragment
import com.talreren.register.presenter.RegisterPresenter
import com.talreren.register.view.RegisterView
import kotlinx.android.synthetic.main.activity_register.progress_bar
import java.io.Serializable

class RegisterActivity : BaseFragmentActivity(), RegisterView {

    companion object {
        @JvmStatic
        fun start(activity: Activity?, step: Int? = 1, source: Int? = 0) {
            val intent = Intent(activity, RegisterActivity::class.java)
            // Both values are boxed as Integer extras. A null step is read back by getIntExtra as
            // 0, which makes initViewData close the activity.
            intent.putExtra("register_step", step as Serializable?)
            intent.putExtra("register_source", source as Serializable?)
            // A null activity throws here instead of being ignored.
            activity!!.startActivity(intent)
        }
    }

    private val registerPresenter: RegisterPresenter by lazy { RegisterPresenter(this) }
    private var mSource: Int = 0
    /**
     * Holds the step currently on screen; 0 means no valid step was supplied.
     */
    private var currentStep: Int = 0
    private val registerStepNicknameFragment: RegisterStepNicknameFragment by lazy { RegisterStepNicknameFragment() }
    private val registerStepGenderFragment: RegisterStepGenderFragment by lazy { RegisterStepGenderFragment() }
    private val registerStepBirthdayFragment: RegisterStepBirthdayFragment by lazy { RegisterStepBirthdayFragment() }
    private val registerStepAreaFragment: RegisterStepAreaFragment by lazy { RegisterStepAreaFragment() }
    private val registerStepPhotoUploadFragment: RegisterStepPhotoUploadFragment by lazy { RegisterStepPhotoUploadFragment() }

    override fun init() {
        //隐藏 TitleBar
        setTitleBarVisible(false)
        // A missing extra yields 0 for both values.
        currentStep = intent.getIntExtra("register_step", 0)
        mSource = intent.getIntExtra("register_source", 0)
    }


    override fun onBackPressed() {
        // 让用户不能退出注册页面
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun getFragmentContainerId(): Int {
        return R.id.layout_register_step
    }

    override fun initViewData() {
        // Photos are requested before any step is shown, and the result always goes to the
        // photo-upload fragment, whichever step is active.
        registerPresenter.getPhotos()

        if (currentStep > 0) {
            startNextFragment(currentStep)
        } else {
            finish()
        }
    }

    override fun bindListener() {
    }

    override fun findViews() {
    }

    private fun startNextFragment(step: Int) {
        // Steps 1 to 4 move the bar to the step number, so step 3 sets progress 3; step 5 and
        // anything higher hide the bar.
        if (step < 5) {
            this.progress_bar.progress = step
        } else {
            this.progress_bar.visibility = View.INVISIBLE
        }
        // Each branch sets the fragment's listener before showing it, so commits reach the
        // presenter tagged with the matching step. An unknown step changes only the progress bar.
        when (step) {
            1 -> {
                registerStepNicknameFragment.mCommitListener = (object : RegisterStepNicknameFragment.CommitListener {
                    override fun onCommitName(name: String) {
                        registerPresenter.registerBaseInfo(1, name)
                    }

                })
                FragmentUtils.addOrReplaceFragment(supportFragmentManager, getFragmentContainerId(),
                    registerStepNicknameFragment)
            }
            2 -> {
                registerStepGenderFragment.mCommitListener = (object : RegisterStepGenderFragment.CommitListener {
                    override fun onCommitGender(gender: Int) {
                        registerPresenter.registerBaseInfo(2, null, gender, null, null, null)
                    }

                })
                FragmentUtils.addOrReplaceFragment(supportFragmentManager, getFragmentContainerId(),
                    registerStepGenderFragment)
            }
            3 -> {
                registerStepBirthdayFragment.mCommitListener = (object : RegisterStepBirthdayFragment.CommitListener {
                    override fun onCommitBirthday(birthday: Long) {
                        registerPresenter.registerBaseInfo(3, null, null, birthday, null, null)
                    }
                })
                FragmentUtils.addOrReplaceFragment(supportFragmentManager, getFragmentContainerId(),
                    registerStepBirthdayFragment)
            }
            4 -> {
                registerStepAreaFragment.mCommitListener = (object : RegisterStepAreaFragment.CommitListener {

                    override fun onCommitArea(area: Long) {
                        registerPresenter.registerBaseInfo(4, null, null, null, area, null)
                    }

                    override fun onGetLocation(longitude: String, latitude: String) {
                        // Location is reported together with the push client id of this device.
                        registerPresenter.reportMemberAction(longitude, latitude, PushManager.getInstance().getClientid(context))
                    }

                })
                FragmentUtils.addOrReplaceFragment(supportFragmentManager, getFragmentContainerId(),
                    registerStepAreaFragment)
            }
            5 -> {
                registerStepPhotoUploadFragment.mCommitListener = (object : RegisterStepPhotoUploadFragment.CommitListener {
                    override fun onCommitPhoto(picId: String) {
                        registerPresenter.registerBaseInfo(5, null, null, null, null, picId)
                    }
                })
                FragmentUtils.addOrReplaceFragment(supportFragmentManager, getFragmentContainerId(),
                    registerStepPhotoUploadFragment)
            }
            else -> {
            }
        }
    }

    override fun onStepCommitSuccess(nextStep: Int) {
        // A next step of 10 follows the photo step. Source 1 closes the wizard; any other source
        // stays on the upload fragment, reports success to it and reloads the photo list.
        if (nextStep == 10) {
            if (mSource == 1) {
                finish()
            } else {
                registerStepPhotoUploadFragment.onAvatarUploadSuccess()
                registerPresenter.getPhotos()
            }
        } else {
            // A next step of 0 or less keeps the current fragment on screen.
            if (nextStep > 0) {
                currentStep = nextStep
                startNextFragment(currentStep)
            }
        }
    }

    override fun onStepCommitFail(errorCode: String?, errorMessage: String?) {
        // Every failure, from any step, shows the server message and also reports an avatar
        // failure to the photo fragment, which creates that fragment if it has not been used yet.
        ToastUtils.toast(context, errorMessage)
        registerStepPhotoUploadFragment.onAvatarUploadFail()

    }

    override fun onGetPhotoSuccess(photos: ArrayList<UploadPhotoEntity.PhotoEntity>?) {
        // A null list is ignored, so the fragment keeps the photos it already has.
        if (photos != null) {
            registerStepPhotoUploadFragment.onGetPhotoSuccess(photos)
        }

    }
}
