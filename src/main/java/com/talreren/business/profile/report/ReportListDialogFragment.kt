/*
 * Shows a bottom sheet of report categories fetched for the given source, and opens ReportActivity
 * for the one tapped. The reported id, source and swipe flag are kept in the fragment arguments
 * and read through getters each time. initViewData starts the list request and logs an open event
 * at once. A successful result with data fills in the items, titles and click listener, and only
 * then calls the base initViewData. Any result that is not a success dismisses the sheet.
 */
package com.talreren.business.profile.report

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.talreren.business.ProviderManager
import com.talreren.business.account.AccountManager
import com.talreren.business.profile.report.viewmodel.ReportViewModel
import com.talreren.business.widget.dialog.DialogItemEntity
import com.talreren.business.widget.dialog.MeetListBottomDialog
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter

class ReportListDialogFragment() : MeetListBottomDialog() {

    // The values are kept in the arguments, so the sheet the system re-creates with the no-arg
    // constructor after a rotation or a process restore still has them.
    constructor(objectId: Long, sourceFrom: Int, shouldAutoSwipeLeft: Boolean = false) : this() {
        arguments = Bundle().apply {
            putLong("object_id", objectId)
            putInt("source_from", sourceFrom)
            putBoolean("should_auto_swipe_left", shouldAutoSwipeLeft)
        }
    }

    /**
     * requireArguments throws if the sheet was made with the no-arg constructor and given no
     * arguments; a missing key reads as 0 or false.
     */
    val objectId: Long get() = requireArguments().getLong("object_id")
    val sourceFrom: Int get() = requireArguments().getInt("source_from")
    val shouldAutoSwipeLeft: Boolean get() = requireArguments().getBoolean("should_auto_swipe_left")

    private val viewModel: ReportViewModel by viewModels()

    override fun initViewData() {
        viewModel.getReportListData(sourceFrom).observe(this, Observer { resource ->
            if (resource.isSuccess) {
                // A success with null data leaves the sheet empty and skips super.initViewData.
                resource.data?.let {
                    // Builds one unselected item per report type, in the order the server sends
                    // them.
                    addList(arrayListOf<DialogItemEntity>().apply {
                        it.reportTypes.forEach { repoDataEntity ->
                            add(DialogItemEntity(repoDataEntity.type, repoDataEntity.content, false))
                        }
                    }).setItemClickListener(DialogListItemClickListener { item, fragment ->
                        RouterManager.getARouter("/business/ReportActivity").apply {
                            // Keys match ReportActivity's @Autowired names; a null item sends
                            // category 0.
                            withLong("user_id", objectId)
                            withInt("source", sourceFrom)
                            withInt("report_content_id", item?.id ?: 0)
                            withBoolean("should_auto_swipe_left", shouldAutoSwipeLeft)
                        }.navigation()

                        AccountManager.getInstance().run {
                            // Logs 1 when sourceFrom is REPORT_SOURCE_FROM_MESSAGE and 0
                            // otherwise, plus 1 for VIP users and 2 for others.
                            UnifiedStatisticsReporter.createReport().setResourceKey("meet_mail_message").setAccessPoint(12)
                                    .setExtInt1(gender)
                                    .setExtInt2(if (sourceFrom == 2) 1 else 0)
                                    .setExtInt3(item?.id)
                                    .setExtInt4(
                                            if (ProviderManager.isVip()) 1 else 2
                                    )
                                    .cacheData()
                        }
                        UnifiedStatisticsReporter.createReport()
                                .setResourceKey("meet_rec_rec")
                                .setAccessPoint(20)
                                .setExtString1(item?.id?.toString())
                                .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                                .cacheData()
                        // Allowing state loss avoids an exception if the tap lands after the host
                        // has saved its state.
                        fragment.dismissAllowingStateLoss()
                    }).setPrimaryTitle(it.title)
                            .setSecondaryTitle(it.addContent)
                    // The base setup runs only after the list and both titles are in place.
                    super.initViewData()
                }
            } else {
                dismissAllowingStateLoss()
            }
        })

        // Logs the open event right away, before the list request returns, with the reported id as
        // text.
        UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_rec_rec")
                .setAccessPoint(19)
                .setExtString1(objectId.toString())
                .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                .cacheData()
    }
}
