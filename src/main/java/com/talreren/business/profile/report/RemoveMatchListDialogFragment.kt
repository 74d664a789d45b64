/*
 * Shows a bottom sheet of reasons for removing a member from the match list, loaded from
 * ReportViewModel. When the reason list arrives, it fills the sheet and wires item clicks. A click
 * records a statistics event, then asks the view model to remove the relation. On success it shows
 * the server message, broadcasts the removal with the member id and closes the sheet.
 */
package com.talreren.business.profile.report

import android.os.Bundle

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.fragment.BaseBottomDialogFragment
import com.talreren.base.util.ToastUtils
import com.talreren.business.R
import com.talreren.business.account.AccountManager
import com.talreren.business.profile.report.viewmodel.ReportViewModel
import com.talreren.business.widget.dialog.DialogItemEntity
import com.talreren.business.widget.dialog.MeetListBottomDialog
import com.talreren.common.application.BaseApplication
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.ext.yes

class RemoveMatchListDialogFragment() : MeetListBottomDialog() {

    // The values are kept in the arguments, so the sheet the system re-creates with the no-arg
    // constructor after a rotation or a process restore still has them.
    constructor(objectId: Long, relationId: Long, source: Int) : this() {
        arguments = Bundle().apply {
            putLong("object_id", objectId)
            putLong("relation_id", relationId)
            putInt("source", source)
        }
    }

    /**
     * Each getter reads the arguments again on every access; requireArguments throws if the
     * fragment was made without a bundle.
     */
    val objectId: Long get() = requireArguments().getLong("object_id")
    val relationId: Long get() = requireArguments().getLong("relation_id")
    val source: Int get() = requireArguments().getInt("source")

    /**
     * Scoped to this fragment, so the same view model is kept across configuration changes of the
     * fragment.
     */
    private val viewModel: ReportViewModel by viewModels()

    override fun initViewData() {
        // The sheet is built only when the reason list loads successfully; any other result leaves
        // it without items.
        viewModel.getRemoveListData().observe(this, Observer {
            it.isSuccess().yes {
                it.data?.apply {
                    val removeList = arrayListOf<DialogItemEntity>()
                    // Each reason type becomes one item, in the same order as the server list.
                    removeTypes.forEach { item ->
                        removeList.add(DialogItemEntity(item.type, item.content, false))
                    }
                    addList(removeList)
                        .setItemClickListener(object : DialogListItemClickListener {
                            override fun onItemClick(
                                itemEntity: DialogItemEntity?,
                                dialogFragment: BaseBottomDialogFragment
                            ) {
                                // The event records the current user's gender, the opening source
                                // and the chosen reason id before the removal request is made.
                                UnifiedStatisticsReporter.createReport()
                                    .setResourceKey("meet_mail_message")
                                    .setAccessPoint(11)
                                    .setExtInt1(AccountManager.getInstance().getGender())
                                    .setExtInt2(source)
                                    .setExtInt3(itemEntity?.id)
                                    .cacheData()
                                // A new LiveData is returned for each click and observed with the
                                // fragment as owner, so repeated clicks start separate requests.
                                viewModel.removeRelation(relationId, itemEntity?.id!!)
                                    .observe(
                                        this@RemoveMatchListDialogFragment,
                                        Observer {
                                            it.isSuccess().yes {
                                                it.data?.apply {
                                                    ToastUtils.toast(
                                                        BaseApplication.getContext(),
                                                        it?.data?.msg
                                                    )
                                                    // Listeners of remove_success get the removed
                                                    // member's id in object_id, read from this
                                                    // fragment's arguments.
                                                    BroadcastUtil.sendBroadcast(
                                                        BaseApplication.getContext(),
                                                        Bundle().apply {
                                                            putLong("object_id", objectId)
                                                        },
                                                        "remove_success"
                                                    )
                                                    dismiss()
                                                }
                                            }
                                        })
                            }
                        })
                        .setPrimaryTitle(context?.getString(R.string.can_tell_us_reason).toString())
                        .setSecondaryTitle(context?.getString(R.string.no_name_commit).toString())
                    // Called only after the list, click listener and titles are set, so the base
                    // sheet is set up with them; if the reason list fails to load, it is not
                    // reached.
                    super.initViewData()
                }
            }
        })
    }
}
