/*
 * Bottom sheet offering three actions on a matched user: view their profile, cancel the match, or
 * cancel and report. initViewData registers the three option ids with their labels and routes
 * clicks back to onClick. onClick caches a statistics report, then opens the profile or a removal
 * or report dialog fragment through the stored FragmentManager. The source given at construction
 * is reported as is and, for the profile, mapped to another code. onDetach drops the manager
 * reference.
 */
package com.talreren.meet.message.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.talreren.business.ProviderManager
import com.talreren.business.account.AccountManager
import com.talreren.business.profile.report.RemoveMatchListDialogFragment
import com.talreren.business.profile.report.ReportListDialogFragment
import com.talreren.business.recommend.entity.RecommendMatchEntity
import com.talreren.business.widget.dialog.MeetWithIdBottomDialog
import com.talreren.common.application.BaseApplication
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.FragmentUtils
import com.talreren.meet.message.R

class MoreDialog(
    var manager: FragmentManager?,
    var mContext: Context,
    var objectId: Long,
    var relationId: Long,
    val source: Int
) : MeetWithIdBottomDialog(), View.OnClickListener {
    var ID_SELECT_MULTI_WATCH_OTHER_PROFILE: Int = 11
    var ID_SELECT_MULTI_CANCEL_MATCH: Int = 12
    var ID_SELECT_MULTI_CANCEL_MATCH_AND_REPORT: Int = 13

    override fun initViewData() {
        // Ids and labels are listed in the same order; onClick matches v.id against these same
        // fields, so changing a value changes both registration and dispatch.
        setButtonIds(arrayOf(
            ID_SELECT_MULTI_WATCH_OTHER_PROFILE,
            ID_SELECT_MULTI_CANCEL_MATCH,
            ID_SELECT_MULTI_CANCEL_MATCH_AND_REPORT
        )).setButtons(arrayOf(
            BaseApplication.getContext().getString(R.string.watch_other_profile)
            ,
            BaseApplication.getContext().getString(R.string.cancel_match)
            ,
            BaseApplication.getContext().getString(R.string.cancel_match_and_report)
        ))
        setClickListener(this)
        super.initViewData()
    }

    // Maps the dialog source to the profile page source
    private fun getProfileSource(): Int {
        // For example, MORE_DIALOG_SOURCE_CHAT (1) fails this check, matches the next and yields
        // 4; any other source, such as 5, falls through to -2.
        if (source == MORE_DIALOG_SOURCE_EXTEND) {
            return 1
        }
        if (source == MORE_DIALOG_SOURCE_CHAT) {
            return 4
        }
        return -2
    }

    override fun onClick(v: View?) {
        // Each branch caches a report with the same key, access point, gender and source,
        // differing only in extInt3 (0, 1 or 2) to mark the chosen option; a null view or an
        // unmatched id does nothing.
        if (v != null && v.id == ID_SELECT_MULTI_WATCH_OTHER_PROFILE) {
            UnifiedStatisticsReporter
                .createReport()
                .setResourceKey("meet_mail_message")
                .setAccessPoint(10)
                .setExtInt1(AccountManager.getInstance().gender)
                .setExtInt2(source)
                .setExtInt3(0)
                .cacheData()
            ProviderManager.openProfile(mContext, getProfileSource(), objectId, object : ProviderManager.OnProfileDialogListener{
                // Opens the report list for this dialog's objectId, not the callback's userId,
                // passing 1 as the second argument where the cancel-and-report option passes 2.
                override fun onHideAndReportClick(userId: Long, dialog: Dialog) {
                    FragmentUtils.showDialogFragment(
                        manager,
                        ReportListDialogFragment(
                            objectId,
                            1
                        ), "report_dialog"
                    )
                }

                // Like and dislike results from the profile are ignored here.
                override fun onDisLikeSuccess(userId: Long, dialog: Dialog) {}

                override fun onLikeSuccess(userId: Long, dialog: Dialog, entity: RecommendMatchEntity) {}

            })
        } else if (v != null && v.id == ID_SELECT_MULTI_CANCEL_MATCH) {
            UnifiedStatisticsReporter
                .createReport()
                .setResourceKey("meet_mail_message")
                .setAccessPoint(10)
                .setExtInt1(AccountManager.getInstance().gender)
                .setExtInt2(source)
                .setExtInt3(1)
                .cacheData()
            FragmentUtils.showDialogFragment(
                manager,
                RemoveMatchListDialogFragment(this.objectId, this.relationId, source),
                "remove_dialog"

            )
        } else if (v != null && v.id == ID_SELECT_MULTI_CANCEL_MATCH_AND_REPORT) {
            UnifiedStatisticsReporter
                .createReport()
                .setResourceKey("meet_mail_message")
                .setAccessPoint(10)
                .setExtInt1(AccountManager.getInstance().gender)
                .setExtInt2(source)
                .setExtInt3(2)
                .cacheData()
            FragmentUtils.showDialogFragment(
                manager,
                ReportListDialogFragment(
                    this.objectId,
                    2
                ), "report_dialog"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the manager so this dialog no longer holds the FragmentManager once detached.
        manager = null
    }


}
