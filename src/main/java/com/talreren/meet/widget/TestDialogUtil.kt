/*
 * Builds and shows two sample bottom list dialogs, each filled with placeholder items and fixed
 * title strings. Both methods create a MeetListBottomDialog, configure it with chained setters,
 * then hand it to FragmentUtils.showDialogFragment under its own tag. topicDialog also sets item
 * background and text color resources, divider color and height, and list padding, reading the
 * divider color from the given context's resources.
 */
package com.talreren.meet.widget

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.talreren.business.widget.dialog.DialogItemEntity
import com.talreren.business.widget.dialog.MeetListBottomDialog
import com.talreren.common.utils.DensityUtils
import com.talreren.common.utils.FragmentUtils
import com.talreren.meet.R

class TestDialogUtil {

    companion object {

        fun reportDialog(manager: FragmentManager) {
            val list = ArrayList<DialogItemEntity>()
            // The range 0..5 is inclusive, so six items are added with ids 0 to 5 and texts
            // content0 to content5.
            for (i in 0..5) {
                list.add(DialogItemEntity(i, "content$i"))
            }

            MeetListBottomDialog().let {
                it.addList(list)
                    .setPrimaryTitle("PrimaryTitle")
                    .setSecondaryTitle("SecondaryTitle")
                FragmentUtils.showDialogFragment(manager, it, "report_dialog")
            }
        }

        fun topicDialog(manager: FragmentManager, context: Context) {
            val list = ArrayList<DialogItemEntity>()
            for (i in 0..5) {
                list.add(DialogItemEntity(i, "content$i"))
            }

            MeetListBottomDialog().let {
                // The background is set in its own statement; the chain that follows starts from
                // the result of setItemTextColor.
                it.setItemBackground(R.drawable.topic_dialog_item_selector)
                it.setItemTextColor(R.color.topic_dialog_item_text_selector)
                    .addList(list)
                    .setDividerParams(
                        context.resources.getColor(R.color.white),
                        DensityUtils.dp2px(12f)
                    )
                    .setListLayoutPadding(
                        DensityUtils.dp2px(18f),
                        DensityUtils.dp2px(20f),
                        DensityUtils.dp2px(16f),
                        DensityUtils.dp2px(16f)
                    )
                    .setPrimaryTitle("PrimaryTitle")
                    .setSecondaryTitle("SecondaryTitle")
                FragmentUtils.showDialogFragment(manager, it, "topic_dialog")
            }
        }
    }
}
