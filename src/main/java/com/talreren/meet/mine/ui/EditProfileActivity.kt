/*
 * Hosts the profile editing pages in a bottom sheet and steps the user through unedited items one
 * after another. The view model returns a fragment and reports the found item's position through a
 * callback, and that position is stored as nextPosition so the next search starts one past it.
 * Saving from a page broadcasts the new value under action_update_profile, queues a statistics
 * report for known types, then advances, while skipping only advances. The activity closes with
 * the slide animation once no next position or fragment remains.
 */
package com.talreren.meet.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import androidx.activity.viewModels

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.frame.activity.BaseFragmentActivity
import com.talreren.base.util.DensityUtils
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.FragmentUtils
import com.talreren.common.utils.ext.getDp
import com.talreren.common.widget.picker_view.DictionaryBean
import com.talreren.meet.mine.layout.EditProfileHeader
import com.talreren.meet.mine.viewmodel.EditProfileViewModel
import com.talreren.mine.R

/**
 * 编辑资料 - 容器
 */
@Route(path = "/module_mine/EditProfileActivity")
class EditProfileActivity : BaseFragmentActivity() {
    /**
     * A value of -1 walks every unedited item from the start; any other value opens that one
     * item's page.
     */
    @Autowired
    @JvmField
    var editType: Int = 0

    @Autowired
    @JvmField
    var args: Bundle? = Bundle()

    private val editProfileViewModel: EditProfileViewModel by viewModels()

    /**
     * Position to resume the search from; null means there is no next item, so the next advance
     * closes the activity.
     */
    private var nextPosition: Int? = null

    override fun findViews() {}

    override fun init() {
        RouterManager.inject(this)
        // Read again from the intent after injection so that args ends up non-null: a missing
        // bundle becomes an empty one, and a missing editType falls back to 0.
        editType = intent?.getIntExtra("editType", 0) ?: 0
        args = intent?.getBundleExtra("edit_args") ?: Bundle()
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_profile

    override fun bindListener() {
        // Handles free-text fields. The string goes out under the same edit_args key that the
        // dictionary handler fills with a Serializable, so receivers must tell the two apart by
        // editType.
        editProfileViewModel.onSave = { type: Int, value: String ->
            BroadcastUtil.sendBroadcast(this, Bundle().apply {
                putInt("editType", type)
                putString("edit_args", value)
            }, "action_update_profile")

            navigateContinuously()
            when (type) {
                // Only types 2, 3 and 4 are reported here, all with access point 22; any other
                // type sends the broadcast and advances without a report.
                2 -> UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_me_me")
                    .setAccessPoint(22)
                    .setExtString1("occupation")
                    .cacheData()
                3 -> UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_me_me")
                    .setAccessPoint(22)
                    .setExtString1("company")
                    .cacheData()
                4 -> UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_me_me")
                    .setAccessPoint(22)
                    .setExtString1("finishSchool")
                    .cacheData()
            }
        }

        editProfileViewModel.onSaveDictionary = { type: Int, value: DictionaryBean ->
            BroadcastUtil.sendBroadcast(this, Bundle().apply {
                putInt("editType", type)
                putSerializable("edit_args", value)
            }, "action_update_profile")

            navigateContinuously()

            when (type) {
                // Access point depends on the type: 0 and 1 use 22, 5 uses 20, and 6 to 9 use 24;
                // any other type, for example 10, gets no report.
                0 -> UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_me_me")
                    .setAccessPoint(22)
                    .setExtString1("heightString")
                    .cacheData()
                1 -> UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_me_me")
                    .setAccessPoint(22)
                    .setExtString1("educationString")
                    .cacheData()
                5 -> UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_me_me")
                    .setAccessPoint(20)
                    .setExtString1("hometownString")
                    .cacheData()
                6 -> UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_me_me")
                    .setAccessPoint(24)
                    .setExtString1("sportString")
                    .cacheData()
                7 -> UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_me_me")
                    .setAccessPoint(24)
                    .setExtString1("animalString")
                    .cacheData()
                8 -> UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_me_me")
                    .setAccessPoint(24)
                    .setExtString1("smokeString")
                    .cacheData()
                9 -> UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_me_me")
                    .setAccessPoint(24)
                    .setExtString1("drinkString")
                    .cacheData()
            }
        }

        editProfileViewModel.onSkip = {
            navigateContinuously()
        }

        findViewById<EditProfileHeader>(R.id.editProfileHeader).onClickListener = {
            finish()
        }
    }

    /**
     * Example: if the last search reported position 3, nextPosition is 4 and the view model is
     * asked from 4; if nextPosition is null, the activity finishes at once.
     */
    private fun navigateContinuously() {
        nextPosition?.run {
            // The callback overwrites nextPosition, so a null position reported back ends the
            // chain on the following advance.
            editProfileViewModel.findProfileWithoutEdit(this) { position ->
                nextPosition = position?.plus(1)
            }?.let { fragment ->
                FragmentUtils.addOrReplaceFragment(supportFragmentManager, fragmentContainerId, fragment)
            } ?: finish()
        } ?: finish()
    }

    /**
     * Works like navigateContinuously but always asks from position 0, ignoring any stored
     * nextPosition.
     */
    private fun navigateContinuouslyFromStart() {
        editProfileViewModel.findProfileWithoutEdit(0) { position ->
            nextPosition = position?.plus(1)
        }?.let { fragment ->
            FragmentUtils.addOrReplaceFragment(supportFragmentManager, fragmentContainerId, fragment)
        } ?: finish()
    }

    override fun initViewData() {
        setTitleBarVisible(false)
        // Height is the screen height minus getDp(72) plus the status bar height, anchored to the
        // bottom; for example 2000 - 216 + 80 = 1864 pixels.
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            DensityUtils.getScreenHeight(context) - getDp(72) + DensityUtils.getStatusBarHeight(
                context
            )
        )
        window.setGravity(Gravity.BOTTOM)
        if (editType == -1) {
            navigateContinuouslyFromStart()
        } else {
            editProfileViewModel.indexProfileItemByType(editType) { position ->
                nextPosition = position?.plus(1)
            }?.let { fragment ->
                fragment.arguments = args
                FragmentUtils.addOrReplaceFragment(supportFragmentManager, fragmentContainerId, fragment)
            }
        }

    }

    override fun getFragmentContainerId(): Int = R.id.edit_containerView

    /**
     * Every close, including the automatic one at the end of the chain, plays the same slide pair
     * that start passes.
     */
    override fun finish() {
        super.finish(R.anim.bottom_sheet_dialog_slide_in, R.anim.bottom_sheet_dialog_slide_out)
    }

    companion object {
        /**
         * 启动编辑资料
         * @param activity Activity
         * @param args Bundle 编辑参数
         */
        fun start(activity: BaseActivity, args: Bundle = Bundle(), type: Int = 0) {
            // The extras use the editType and edit_args keys that init and the ARouter injector
            // read back.
            val intent = Intent(activity, EditProfileActivity::class.java)
            intent.putExtra("editType", type)
            intent.putExtra("edit_args", args)
            activity.startActivity(
                intent,
                R.anim.bottom_sheet_dialog_slide_in,
                R.anim.bottom_sheet_dialog_slide_out
            )
        }

        const val ANIMAL_STRING = "animalString"
        const val COMPANY_REPORT = "company"
        const val CONSTELLATION_STRING = "constellationString"
        const val DRINK_STRING = "drinkString"
        const val EDUCATION_STRING = "educationString"
        const val FINISH_SCHOOL = "finishSchool"
        const val HEIGHT_STRING = "heightString"
        const val HOMETOWN_STRING = "hometownString"
        const val OCCUPATION = "occupation"
        const val SMOKE_STRING = "smokeString"
        const val SPORT_STRING = "sportString"
    }
}
