/*
 * Builds a profile screen from two view-model loads. Photos fill a six-slot draggable grid through
 * PhotoObserver, and the other profile fields fill the certification, introduction, base, more and
 * life layouts through observer and updateUI. Row clicks open bottom dialogs or
 * EditProfileActivity with the current value bundled, and most also cache a statistics report.
 * Edits come back through dialog callbacks or local broadcasts, and each one ends in
 * refreshMyProfile or refreshMyPhoto. The receiver is registered in onCreate and removed in
 * onDestroy, which also hands the dragged photo order to the view model when it differs from the
 * last loaded order.
 */
package com.talreren.meet.mine.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.heytap.mcssdk.utils.LogUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBGridLayoutManager
import com.talreren.business.ProviderManager
import com.talreren.business.certification.CertificationCallback
import com.talreren.business.media.upload.UploadMediaView
import com.talreren.common.framework.network.ZAResponse
import com.talreren.common.framework.network.api.Resource
import com.talreren.common.framework.network_change.NetworkChangeManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.ext.Otherwise
import com.talreren.common.utils.ext.WithData
import com.talreren.common.widget.picker_view.DictionaryBean
import com.talreren.gradle.plugin.instrument.ShadowDialog
import com.talreren.log.LogUtils
import com.talreren.base.dialog.DialogUtil
import com.talreren.meet.mine.adapter.ItemClickedListener
import com.talreren.meet.mine.adapter.PhotoDragAdapter
import com.talreren.meet.mine.dialog.LocationBottomDialog
import com.talreren.meet.mine.dialog.NamingBottomDialog
import com.talreren.meet.mine.dialog.SelfIntroductionBottomDialog
import com.talreren.meet.mine.entity.ImageAddEntity
import com.talreren.meet.mine.entity.MyPhotoEntity
import com.talreren.meet.mine.entity.MyPhotoEntity.ProfilePhotoEntity
import com.talreren.meet.mine.entity.MyProfileEntity
import com.talreren.meet.mine.entity.QuestionContentEntity
import com.talreren.meet.mine.interf.DialogCallback
import com.talreren.meet.mine.layout.OnMyQuestionsClicked
import com.talreren.meet.mine.ui.DragCallback
import com.talreren.meet.mine.ui.EditProfileActivity
import com.talreren.meet.mine.ui.ItemDragChangeCallback
import com.talreren.meet.mine.utils.MyProfileCacheData
import com.talreren.meet.mine.viewmodel.EditProfileViewModel
import com.talreren.meet.mine.viewmodel.MineViewModel
import com.talreren.meet.mine.viewmodel.MyProfileViewModel
import com.talreren.mine.R
import com.talreren.annotation.BroadcastUtil

import kotlinx.android.synthetic.main.fragment_my_profile.*

class MyProfileFragment : BaseFragment(), IResultListenerView {

    // The activity that was used to register the receiver. It is kept so that
    // unregisterLocalReceiver talks to the same LocalBroadcastManager instance. It stays null if
    // the fragment had no activity at registration, and then unregistering is skipped.
    private var receivercontext: Context? = null
    // Created in onCreate before registration and set back to null after it is unregistered.
    private var receiver: BroadcastReceiver? = null

    // The last profile that loaded successfully, set only by updateUI. Click handlers take their
    // starting values from it, so before the first load they pass null or the -1 and empty-text
    // defaults.
    internal var myProfileEntity: MyProfileEntity? = null

    // Set through setOnActivityResultListener. onActivityResult passes each result on to it when
    // it is non-null.
    private var onActivityResultListener: IResultListenerView.OnActivityResultListener? = null

    // Created in initViewData. bindListener and every photo path use it, so they must run after
    // initViewData or the lateinit access throws.
    internal lateinit var photoDragAdapter: PhotoDragAdapter

    private var introduce: String = ""

    //我的照片
    internal val myProfileViewModel: MyProfileViewModel by viewModels()

    //我的资料
    private val mineViewModel by viewModels<MineViewModel>()

    //编辑依赖
    val editProfileViewModel by activityViewModels<EditProfileViewModel>()

    // The comma-joined ids of the photos in the order last loaded from the server, for example
    // "11,7". switchPhoto compares the dragged order with it so that an unchanged order sends
    // nothing.
    private var initPhotoIds = ""

    //0号位置是否为已有头像
    internal var haveAvatarAtIndex0 = true

    // Built lazily, so the popup helper is only created the first time the add-image slot is
    // clicked.
    private val uploadMediaView: UploadMediaView by lazy {
        UploadMediaView(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_my_profile
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver must exist before registerLocalReceiver runs, because registration is
        // skipped while receiver is null.
        receiver = `MyProfileFragment$$BroadcastReceiver`(this)
        registerLocalReceiver(this)
        // Registered with mActivity and unregistered with the same activity in onDestroy. A
        // reported network type of -1 hides any loading indicator that a pending request left on
        // screen.
        NetworkChangeManager.getInstance().register(mActivity
        ) { networkType ->
            if (networkType == -1) {
                LoadingManager.hideLoading(mActivity)
            }
        }
    }

    override fun init() {
    }

    override fun findViews() {
    }

    override fun initViewData() {
        photoDragAdapter = PhotoDragAdapter(mActivity)

        // Six placeholder entries in a three-column grid give two rows of add-slots before any
        // photo arrives. Later photo loads reach the adapter through addData or through diff
        // updates.
        val data = MutableList(6) { ImageAddEntity() }
        recyclerview.adapter = photoDragAdapter
        photoDragAdapter.addData(data)
        recyclerview.layoutManager = FixOOBGridLayoutManager(mActivity, 3)
        // Only DragImageViewHolder items can be picked up, so placeholder slots cannot be dragged.
        // Moves reach the adapter through its ItemDragChangeCallback role.
        ItemTouchHelper(object : DragCallback(photoDragAdapter as ItemDragChangeCallback) {
            override fun canDrag(viewHolder: RecyclerView.ViewHolder): Boolean {
                return viewHolder is PhotoDragAdapter.DragImageViewHolder
            }
        })
                .attachToRecyclerView(recyclerview)
        //刷新拖拽框
        refreshMyPhoto(true)
        //刷新个人资料
        refreshMyProfile()
    }

    // Shows the loading indicator only when asked and passes the same flag to PhotoObserver. The
    // observer hides the indicator and uses the flag to choose between a full add on the first
    // load and a diff against the current adapter data on later refreshes.
    private fun refreshMyPhoto(showLoading: Boolean = false) {
        if (showLoading) {
            LoadingManager.showLoading(mActivity)
        }
        myProfileViewModel.getPhotos().observe(this, PhotoObserver(showLoading))
    }

    // Builds matching comma lists of photo ids and their grid positions from the current adapter
    // order. When the id list differs from initPhotoIds, it asks the view model to save that
    // order. Example: mData = [photo 11, photo 7, add, add, add, add] gives ids "11,7," and orders
    // "0,1,", which are trimmed to "11,7" and "0,1".
    private fun switchPhoto() {
        val ids = StringBuilder()
        val orders = StringBuilder()
        myProfileViewModel.run {
            // Only ProfilePhotoEntity items are collected. Placeholder slots are skipped but still
            // take up indices, so orders holds grid positions and not a running count.
            photoDragAdapter.mData.forEachIndexed { index, any ->
                if (any is ProfilePhotoEntity) {
                    ids.append(any.id)
                    orders.append(index)
                    // The separator is left out only after the list's final slot. When a
                    // placeholder ends the list, a trailing comma remains and is removed by the
                    // trims below.
                    if (index != photoDragAdapter.mData.size - 1) {
                        ids.append(",")
                        orders.append(",")
                    }
                }
            }
        }
        LogUtil.d("switchPhoto---ids:$ids----orders$orders")
        if (ids.toString().endsWith(",")) {
            ids.deleteCharAt(ids.length - 1)
        }
        if (orders.toString().endsWith(",")) {
            orders.deleteCharAt(orders.length - 1)
        }
        // An unchanged order sends no request. A grid with no photos, compared with an empty
        // initPhotoIds, also stops here.
        if (TextUtils.equals(initPhotoIds, ids.toString())) return
        if (ids.isNotEmpty() && orders.isNotEmpty()) {
            myProfileViewModel.switchPhoto(ids.toString(), orders.toString())
                    .observe(
                            this,
                            Observer {
                                // On success the first when logs the response. A failure yields
                                // Otherwise and is logged in the second when.
                                if (null != it) {
                                    val result = when {
                                        it.isSuccess -> {
                                            LogUtils.d("SwitchPhoto Observer:${it}")
                                            WithData(Unit)
                                        }
                                        else -> Otherwise
                                    }
                                    when (result) {
                                        is WithData -> result.data
                                        is Otherwise -> LogUtils.d("SwitchPhoto Observer:${it}")
                                    }
                                }
                            }
                    )
        }
    }

    // Joins the ids in list order with commas, so ids 11 and 7 give "11,7". A null or empty list
    // gives "". The result is the baseline that switchPhoto compares against.
    private fun getPhotoIds(data: ArrayList<ProfilePhotoEntity>?): String {
        val ids = StringBuilder()
        data?.let {
            it.forEachIndexed { index, any ->
                ids.append(any.id)
                if (index != data.size - 1) {
                    ids.append(",")
                }
            }
        }
        return ids.toString()
    }

    /**
     * 我的资料非照片部分，刷新用
     */
    internal fun refreshMyProfile() {
        // Uses the observer property declared below. Property initializers run when the fragment
        // is constructed, so it is already set when initViewData first calls this.
        mineViewModel.getMyProfile().observe(this, observer)
    }

    // Only a success updates the UI. Failures leave the screen and myProfileEntity as they were.
    private val observer = Observer<Resource<MyProfileEntity>> {
        val result = when {
            it.isSuccess -> {
                updateUI(it.data)
                WithData(Unit)
            }
            else -> Otherwise
        }
        when (result) {
            is WithData -> result.data
            is Otherwise -> Unit
        }
    }

    // A null payload is ignored, so myProfileEntity keeps its previous value. Certification shows
    // as done only when isAuth equals 1.
    private fun updateUI(data: MyProfileEntity?) {
        data?.let {
            myProfileEntity = it
            certificationLayout.setContent(it.isAuth == 1)
            setProfileItemData(it)
            myQuestionsLayout.setData(it.questions)
        }
    }

    // Null strings are shown as empty text. Each "not passed" marker appears when the matching
    // profileAuditStatus field equals 1, and any other value hides it.
    private fun setProfileItemData(myProfileEntity: MyProfileEntity?) {
        myProfileEntity?.let { data ->
            selfIntroductionLayout.apply {
                setIntroduceInfo(data.introduce ?: "")
                setUnPassVisibility(data.profileAuditStatus.introduce == 1)
            }
            baseProfileLayout.apply {
                setNickName(data.nickname ?: "")
                setCity(data.currLocationString ?: "")
                setAge(data.age.toString())
                setSex(data.sexString ?: "")
                setHometown(data.hometownString ?: "")

                setNickNameUnPassVisibility(data.profileAuditStatus.nickname == 1)

                setUserId(data.memberId)
            }
            moreProfileLayout.apply {
                setHeight(data.heightString ?: "")
                setEducation(data.educationString ?: "")
                setConstellation(data.constellationString ?: "")

                setProfession(data.occupation ?: "")
                setCompany(data.company ?: "")
                setSchool(data.finishSchool ?: "")

                setProfessionUnPassVisibility(data.profileAuditStatus.occupation == 1)
                setCompanyUnPassVisibility(data.profileAuditStatus.company == 1)
            }
            lifeLayout.apply {
                // With no lifeStyle the four life rows are not touched and keep whatever text they
                // showed before.
                data.lifeStyle?.let {
                    setMovement(it.sportString ?: "")
                    setPet(it.animalString ?: "")
                    setSmoke(it.smokeString ?: "")
                    setDrink(it.drinkString ?: "")
                }
            }
        }
    }

    // After the base teardown, switchPhoto hands the final grid order to the view model. Only then
    // are the receiver and the network listener removed.
    override fun onDestroy() {
        super.onDestroy()
        switchPhoto()
        unregisterLocalReceiver(this@MyProfileFragment)
        NetworkChangeManager.getInstance().unregister(mActivity)
    }

    override fun bindListener() {
        // The image click and the empty question callbacks below do nothing. Only close, add and
        // delete have effects.
        photoDragAdapter.onItemClickedListener = (object : ItemClickedListener {
            override fun onImageClicked(imageEntity: ProfilePhotoEntity?, position: Int) {
            }

            // The confirmation dialog puts the delete action on the negative button, which
            // dismisses first and then deletes. A photo without an id does nothing. A successful
            // delete reloads photos without the loading indicator, so PhotoObserver patches the
            // grid by diff.
            override fun onCloseClicked(imageEntity: ProfilePhotoEntity?, position: Int) {
                ShadowDialog.show(
                        DialogUtil.buildSysDialog(context)
                                .setTitle(getString(R.string.you_you_sure_delete_photo))
                                .setCancelable(true)
                                .setNegativeButton(R.string.delete) { dialog, _ ->
                                    dialog.dismiss()
                                    imageEntity?.id?.let {
                                        myProfileViewModel.deletePhoto(it).observe(
                                                this@MyProfileFragment,
                                                Observer {
                                                    if (it.isSuccess) refreshMyPhoto()
                                                }
                                        )
                                    }
                                }
                                .setPositiveButton(R.string.cancel) { dialog, _ ->
                                    dialog.dismiss()
                                }
                )
            }

            override fun onAddImageClicked(position: Int) {
                // Opens the upload popup. The receiver's upload actions lead to
                // onPhotoUploadSuccess, which refreshes photos, and to onPhotoUploadFailed.
                uploadMediaView.showAvatarPopup(
                    1,
                    false,
                    true,
                    0
                )

                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(8)
                        .cacheData()
            }
        }
        )

        // If MyProfileCacheData reports the avatar as already certified, nothing happens, not even
        // the report. Otherwise certification starts only when slot 0 holds a photo URL, and
        // without one a tip toast is shown. The report records 1 or 0 for that slot check.
        certificationLayout.certificationListener = setCertificationListener@{
            if (MyProfileCacheData.getInstance().isAvatarAuth()) return@setCertificationListener
            if (haveAvatarAtIndex0) {
                (context as? BaseActivity)?.let {
                    ProviderManager.startCertificate(
                            it,
                            object : CertificationCallback() {
                                override fun compareFromNet(result: ZAResponse.Data?) {
                                    LogUtils.d("startCertificate:$result")
                                    // Reloads the profile so certificationLayout shows the new
                                    // isAuth value.
                                    refreshMyProfile()
                                }
                            }
                    )
                }
            } else {
                ToastUtils.toast(
                        context,
                        R.string.certification_tip
                )
            }

            UnifiedStatisticsReporter
                    .createReport()
                    .setResourceKey("meet_me_me")
                    .setAccessPoint(9)
                    .setExtInt1(if (haveAvatarAtIndex0) 1 else 0)
                    .cacheData()
        }

        myQuestionsLayout.onMyQuestionsClicked = (object : OnMyQuestionsClicked {
            override fun onItemQuestion(
                position: Int,
                questionContentEntity: QuestionContentEntity
            ) {
            }

            override fun onAddQuestion(position: Int) {
            }

            override fun onDeleteQuestion(
                position: Int,
                questionContentEntity: QuestionContentEntity
            ) {
                // Uses the activity-scoped view model. A success reloads the profile so
                // myQuestionsLayout is rebuilt from the new question list.
                editProfileViewModel.deleteQuestion(
                        questionContentEntity.questionId
                ).observe(
                        this@MyProfileFragment,
                        Observer {
                            when {
                                (it.isSuccess) -> {
                                    refreshMyProfile()
                                    WithData(Unit)
                                }
                                else -> Otherwise
                            }
                        }
                )
            }

            override fun onUpdateQuestion(
                position: Int,
                questionContentEntity: QuestionContentEntity
            ) {

            }
        }
        )

        // Only the introduction row reacts. The dialog starts from the last loaded introduce text,
        // or empty text before any load.
        selfIntroductionLayout.onClickListener = {
            when (it.id) {
                R.id.profile_self_introduction -> {
                    SelfIntroductionBottomDialog(mActivity as BaseActivity).apply {
                        sourceContent = (myProfileEntity?.introduce ?: "")
                        ShadowDialog.show(this)
                    }
                }
                else -> {
                }
            }
        }

        baseProfileLayout.onClickListener = {
            when (it.id) {
                R.id.profile_nick_name -> {
                    NamingBottomDialog(mActivity as BaseActivity).apply {
                        setCallBack(
                                object : DialogCallback<String> {
                                    override fun callback(t: String) {
                                        // The new name is written into myProfileEntity at once, so
                                        // the dialog reopens with it even before the reload
                                        // finishes. The "action_update_mine" broadcast is for
                                        // other receivers of that action.
                                        myProfileEntity?.nickname = t
                                        refreshMyProfile()
                                        BroadcastUtil.sendBroadcast(
                                                mActivity,
                                                "action_update_mine"
                                        )
                                    }
                                }
                        )
                        sourceContent = (myProfileEntity?.nickname ?: "")
                        ShadowDialog.show(this)
                    }
                    UnifiedStatisticsReporter
                            .createReport()
                            .setResourceKey("meet_me_me")
                            .setAccessPoint(19)
                            .setExtString1("nickname")
                            .cacheData()
                }
                R.id.profile_city -> {
                    // Prefilled with the current location text and code, and a missing code
                    // becomes -1. A selection only triggers a profile reload.
                    LocationBottomDialog(mActivity as BaseActivity).apply {
                        setCallBack(
                            object : DialogCallback<DictionaryBean> {
                                override fun callback(t: DictionaryBean) {
                                    refreshMyProfile()
                                }
                            }
                        )
                        sourceContent = (
                            DictionaryBean(
                                myProfileEntity?.currLocationString,
                                myProfileEntity?.currLocation ?: -1
                            )
                        )
                        ShadowDialog.show(this)
                    }
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(19)
                        .setExtString1("currLocationString")
                        .cacheData()
                }
                R.id.profile_sex -> {
                    // Sex, age and id are read-only here and only show a toast. Sex and age also
                    // cache a report, while id does not.
                    ToastUtils.toast(mActivity, getString(R.string.un_support_modify))
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(19)
                        .setExtString1("sex")
                        .cacheData()
                }
                R.id.profile_age -> {
                    ToastUtils.toast(mActivity, getString(R.string.un_support_modify))
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(19)
                        .setExtString1("age")
                        .cacheData()
                }
                R.id.profile_id -> {
                    ToastUtils.toast(mActivity, getString(R.string.un_support_modify))
                }
                R.id.profile_hometown -> {
                    // Hometown and the remaining editable rows open EditProfileActivity with the
                    // current value under a field-specific key and a different integer as the
                    // third argument. The edited value is not read back here; the screen changes
                    // when a refresh runs, for example after an action_update_profile broadcast.
                    EditProfileActivity.start(
                        mActivity as BaseActivity,
                        Bundle().apply {
                            putSerializable(
                                "hometown_args",
                                createDictionaryBean(
                                    myProfileEntity?.hometownString,
                                    myProfileEntity?.hometown
                                )
                            )
                        },
                        5
                    )
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(19)
                        .setExtString1("hometownString")
                        .cacheData()
                }
            }
        }

        moreProfileLayout.onClickListener = {

            when (it.id) {
                R.id.profile_height -> {
                    // A null height reaches createDictionaryBean and becomes -1, while education
                    // already applies its own -1 default below.
                    EditProfileActivity.start(
                        mActivity as BaseActivity,
                        Bundle().apply {
                            putSerializable(
                                "height_args",
                                createDictionaryBean(
                                    myProfileEntity?.heightString,
                                    myProfileEntity?.height
                                )
                            )
                        },
                        0
                    )
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(21)
                        .setExtString1("heightString")
                        .cacheData()
                }
                R.id.profile_education -> {
                    EditProfileActivity.start(
                        mActivity as BaseActivity,
                        Bundle().apply {
                            putSerializable(
                                "education_args",
                                createDictionaryBean(
                                    myProfileEntity?.educationString,
                                    myProfileEntity?.education ?: -1
                                )
                            )
                        },
                        1
                    )
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(21)
                        .setExtString1("educationString")
                        .cacheData()
                }
                R.id.profile_constellation -> {
                    // Constellation cannot be edited here; the row shows a tip and caches a
                    // report.
                    ToastUtils.toast(mActivity, getString(R.string.constellation_tip))
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(21)
                        .setExtString1("constellationString")
                        .cacheData()
                }
                R.id.profile_profession -> {
                    // Profession, company and school are free text and go through putString. A
                    // missing value puts a null extra under the key.
                    EditProfileActivity.start(
                        mActivity as BaseActivity,
                        Bundle().apply {
                            putString(
                                "profession_args",
                                myProfileEntity?.occupation
                            )
                        },
                        2
                    )
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(21)
                        .setExtString1("occupation")
                        .cacheData()
                }
                R.id.profile_company -> {
                    EditProfileActivity.start(
                        mActivity as BaseActivity,
                        Bundle().apply { putString("company_args", myProfileEntity?.company) },
                        3
                    )
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(21)
                        .setExtString1("company")
                        .cacheData()
                }
                R.id.profile_school -> {
                    EditProfileActivity.start(
                        mActivity as BaseActivity,
                        Bundle().apply {
                            putString(
                                "school_args",
                                myProfileEntity?.finishSchool
                            )
                        },
                        4
                    )
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(21)
                        .setExtString1("finishSchool")
                        .cacheData()
                }
            }
        }
        lifeLayout.onClickListener = {
            when (it.id) {
                R.id.profile_movement -> {
                    // All four life rows share the "source_args" key. They differ only in the
                    // bundled value and the third argument, 6 to 9.
                    EditProfileActivity.start(
                        mActivity as BaseActivity,
                        Bundle().apply {
                            putSerializable(
                                "source_args",
                                createDictionaryBean(
                                    myProfileEntity?.lifeStyle?.sportString,
                                    myProfileEntity?.lifeStyle?.sport ?: -1
                                )
                            )
                        },
                        6
                    )

                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(23)
                        .setExtString1("sportString")
                        .cacheData()
                }
                R.id.profile_pet -> {
                    EditProfileActivity.start(
                        mActivity as BaseActivity,
                        Bundle().apply {
                            putSerializable(
                                "source_args",
                                createDictionaryBean(
                                    myProfileEntity?.lifeStyle?.animalString,
                                    myProfileEntity?.lifeStyle?.animal ?: -1
                                )
                            )
                        },
                        7
                    )

                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(23)
                        .setExtString1("animalString")
                        .cacheData()
                }
                R.id.profile_smoke -> {
                    EditProfileActivity.start(
                        mActivity as BaseActivity,
                        Bundle().apply {
                            putSerializable(
                                "source_args",
                                createDictionaryBean(
                                    myProfileEntity?.lifeStyle?.smokeString,
                                    myProfileEntity?.lifeStyle?.smoke ?: -1
                                )
                            )
                        },
                        8
                    )

                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(23)
                        .setExtString1("smokeString")
                        .cacheData()
                }
                R.id.profile_drink -> {
                    EditProfileActivity.start(
                        mActivity as BaseActivity,
                        Bundle().apply {
                            putSerializable(
                                "source_args",
                                createDictionaryBean(
                                    myProfileEntity?.lifeStyle?.drinkString,
                                    myProfileEntity?.lifeStyle?.drink ?: -1
                                )
                            )
                        },
                        9
                    )

                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(23)
                        .setExtString1("drinkString")
                        .cacheData()
                }
            }
        }
    }

    // Maps a missing key to -1 so DictionaryBean always receives an Int, while the value passes
    // through unchanged. Example: (null, null) gives DictionaryBean(null, -1).
    fun createDictionaryBean(value: String?, key: Int?): DictionaryBean {
        return DictionaryBean(value, key ?: -1)
    }

    override fun setOnActivityResultListener(onActivityResultListener: IResultListenerView.OnActivityResultListener?) {
        this.onActivityResultListener = onActivityResultListener
    }

    // Every result goes to the registered listener after the base class has handled it. With no
    // listener set, nothing more happens.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResultListener?.onActivityResult(requestCode, resultCode, data)
    }

    // Applies one photo load. showLoading is fixed for each observer: true, used on the first
    // load, adds the sorted photos in full, and false diffs them against the current adapter data.
    inner class PhotoObserver(var showLoading: Boolean = false) : Observer<Resource<MyPhotoEntity>> {
        override fun onChanged(resource: Resource<MyPhotoEntity>?) {
            // The indicator is hidden before the result is checked, so a failed or null load still
            // clears what refreshMyPhoto opened.
            if (showLoading) {
                LoadingManager.hideLoading(mActivity)
            }
            resource?.let {
                when {
                    it.isSuccess -> {
                        it.data?.let {
                            // The switchPhoto baseline is taken from the server's photo list, not
                            // from the adapter, so drags made since this load count as changes.
                            initPhotoIds = getPhotoIds(it.photos)
                            // True only when a photo with index 0 has a non-empty photoUrl.
                            // Example: photos [{index 1, url "a"}] find no match, the null URL
                            // counts as empty, and the flag becomes false, so tapping
                            // certification shows a tip instead.
                            haveAvatarAtIndex0 = !it.photos?.firstOrNull { it.index == 0 }
                                    ?.photoUrl.isNullOrEmpty()

                            if (showLoading) {
                                photoDragAdapter.addData(
                                        myProfileViewModel.sortPhotos(it)
                                )
                            } else {
                                // The callback receives the new data set and an optional diff
                                // result. The adapter gets the data set with false as the second
                                // argument, and the diff then dispatches item updates. With no
                                // diff, the sorted photos are added instead.
                                myProfileViewModel.calculatePhotoDiff(
                                        photoDragAdapter.mData,
                                        it
                                ) { dataSet, diffres ->
                                    LogUtils.d("calculatePhotoDiff photoObserver ${Thread.currentThread().name}")
                                    photoDragAdapter.addData(dataSet, false)
                                    if (null != diffres) {
                                        diffres.dispatchUpdatesTo(photoDragAdapter)
                                    } else {
                                        photoDragAdapter.addData(
                                                sortPhotos(it)
                                        )
                                    }
                                }
                            }

                            // The server's tip text is shown when present, and the default drag
                            // tip otherwise.
                            drag_tip.text = it.tip ?: getString(R.string.drag_tip)
                        }

                        resource.data?.let { result ->
                            WithData(result)
                        }
                    }
                    else -> {
                        Otherwise
                    }
                }
            }
        }
    }


    //region Receiver

    private fun registerLocalReceiver(fragment: Fragment) {
        // Uses the fragment's activity as the broadcast context. The filter lists the same four
        // actions that MyProfileFragment$$BroadcastReceiver forwards. If the activity, the filter
        // or the receiver is null, nothing is registered.
        receivercontext = fragment.activity
        val context = receivercontext
        val filter = context?.let {
            IntentFilter().apply {
                addAction("upload_img_2_server_result")
                addAction("upload_media_fail")
                addAction("action_update_profile")
                addAction("action_answer_question_success")
            }
        }
        filter?.let {
            context?.let {
                receiver?.let { receiver ->
                    LocalBroadcastManager.getInstance(it).registerReceiver(receiver, filter)
                }
            }
        }
    }

    /** 注销广播监听器 */
    private fun unregisterLocalReceiver(owner: Any) {
        // Goes through the activity stored at registration rather than the current one. The
        // manager is only reached when that context was present.
        receivercontext?.let {
            LocalBroadcastManager.getInstance(it)
                .unregisterReceiver(receiver as BroadcastReceiver)
        }
        // Cleared after unregistering, so the fragment holds no receiver once it is torn down.
        receiver = null
    }

    fun onPhotoUploadSuccess(bundle: Bundle?) {
        LogUtils.d("onPhotoUploadSuccess:" + bundle?.toString())
        // Hides the loading indicator and reloads photos without opening a new one, so
        // PhotoObserver diffs the uploaded photo into the grid.
        LoadingManager.hideLoading(mActivity)
        refreshMyPhoto()
    }

    fun onPhotoUploadFailed(bundle: Bundle?) {
        // Only hides the loading indicator, and the grid stays as it was.
        LogUtils.d("onPhotoUploadSuccess:" + bundle?.toString())
        LoadingManager.hideLoading(mActivity)
    }

    fun updateProfile(bundle: Bundle?) {
        // The bundle is not read. The whole profile is reloaded, and answerQuestionSuccess below
        // does the same.
        refreshMyProfile()
    }

    fun answerQuestionSuccess(bundle: Bundle?) {
        //更新我的问题
        refreshMyProfile()
    }

    //endregion
}
