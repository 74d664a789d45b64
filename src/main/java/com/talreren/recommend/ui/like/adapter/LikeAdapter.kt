/*
 * Lists users who liked the current user, with one empty row inserted at adapter position 1. Each
 * other row is bound to the list entry at one less than its position, with position 0 also mapping
 * to index 0. Tapping a row opens the profile dialog when type is LIKE_TYPE_SHOW; otherwise it
 * sends the user to the VIP payment page with amount. The dialog's like, dislike and
 * hide-and-report callbacks each remove that user, refresh the adapter and notify ILikeView, which
 * also hears when the list becomes empty.
 */
package com.talreren.recommend.ui.like.adapter

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.talreren.business.ProviderManager
import com.talreren.business.constants.PageSource
import com.talreren.business.profile.report.ReportListDialogFragment
import com.talreren.business.recommend.entity.RecommendMatchEntity
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.FragmentUtils
import com.talreren.gradle.plugin.instrument.ShadowDialog
import com.talreren.recommend.R
import com.talreren.recommend.ui.like.entity.LikeUserEntity
import com.talreren.recommend.ui.like.view.ILikeView

/**
 * Row 1 is an extra empty row. Every other row shows a list entry, so getItemCount is
 * list.size + 1, or 0 when the list is empty.
 */
class LikeAdapter(
    var context: Context,
    var childFragmentManager: FragmentManager,
    var view: ILikeView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var list: MutableList<LikeUserEntity> = mutableListOf()
    /**
     * Decides what a tap does: LIKE_TYPE_SHOW opens profiles, and any other value leads to the VIP
     * page.
     */
    var type: Int = LIKE_TYPE_SHOW
    /**
     * Passed to the VIP page as like_amount.
     */
    var amount = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only position 1 gets VIEW_TYPE_FIRST, so every other row is inflated with the show
        // layout.
        return if (viewType != VIEW_TYPE_FIRST) {
            ShowLikeHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_like_show, parent, false)
            )
        } else {
            LikeEmptyHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_like_empty, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return if (list.isEmpty()) 0 else list.size + 1 // one for empty
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Compares against VIEW_TYPE_OTHER, whose value is 1, so the empty row at position 1 is
        // never bound.
        if (position == VIEW_TYPE_OTHER) {
            return
        } else {
            if (holder is ShowLikeHolder) {

                // With three entries the rows map as 0 to list[0], 1 to the empty row, 2 to
                // list[1] and 3 to list[2], so each entry appears exactly once.
                holder.bind(
                    list[reduce(position, 1)],
                    type == LIKE_TYPE_SHOW,
                    object : View.OnClickListener {
                        // The list index is worked out again at tap time from the position
                        // captured when the row was bound.
                        override fun onClick(v: View?) {
                            // Extension 1 is 1 for VIP users and 0 otherwise, and extension 2
                            // carries the tapped member id.
                            UnifiedStatisticsReporter.createReport()
                                .setResourceKey("meet_like_like")
                                .setAccessPoint(3)
                                .setExtInt1(if (ProviderManager.isVip()) 1 else 0)
                                .setExtInt2(list[reduce(position, 1)].memberId?.toInt())
                                .reportNow()

                            if (type == LIKE_TYPE_SHOW) {
                                // The profile is opened with source -1; each callback receives the
                                // user id and the dialog it must close.
                                ProviderManager.openProfile(context, -1, list[reduce(position, 1)].memberId!!, object : ProviderManager.OnProfileDialogListener {
                                    override fun onLikeSuccess(userId: Long, profileDialog: Dialog, recommendMatchEntity: RecommendMatchEntity) {
                                        UnifiedStatisticsReporter.createReport()
                                            .setResourceKey("meet_like_like")
                                            .setAccessPoint(5)
                                            .setExtInt1(if (ProviderManager.isVip()) 1 else 0)
                                            .setExtInt2(userId.toInt())
                                            .reportNow()
                                        // Removes only the first entry with that member id. The
                                        // break is required because continuing a for-each loop
                                        // after remove would throw
                                        // ConcurrentModificationException.
                                        for (entity in list) {
                                            if (entity.memberId == userId) {
                                                list.remove(entity)
                                                break
                                            }
                                        }
                                        notifyDataSetChanged()
                                        view.hasRemove()
                                        // Once the list is empty, getItemCount returns 0, so the
                                        // empty row disappears too, and the view is told that
                                        // everything is gone.
                                        if (list.size <= 0) {
                                            view.hasRemoveAll()
                                        }
                                        // The profile dialog is closed before navigating to the
                                        // mutual-like screen with the match id and match data.
                                        ShadowDialog.dismiss(profileDialog)
                                        RouterManager.getARouter("/module_recommend/LikeEachOtherActivity").withLong("user_id", recommendMatchEntity.matchId).withSerializable("recommend_match_data", recommendMatchEntity).navigation(context)
                                    }

                                    // Performs the same removal as a like, but does not open the
                                    // mutual-like screen.
                                    override fun onDisLikeSuccess(userId: Long, profileDialog: Dialog) {
                                        UnifiedStatisticsReporter.createReport()
                                            .setResourceKey("meet_like_like")
                                            .setAccessPoint(6)
                                            .setExtInt1(if (ProviderManager.isVip()) 1 else 0)
                                            .setExtInt2(userId.toInt())
                                            .reportNow()

                                        for (entity in list) {
                                            if (entity.memberId == userId) {
                                                list.remove(entity)
                                                break
                                            }
                                        }
                                        notifyDataSetChanged()
                                        view.hasRemove()
                                        if (list.size <= 0) {
                                            view.hasRemoveAll()
                                        }
                                        ShadowDialog.dismiss(profileDialog)
                                    }

                                    // Removes the user without reporting a statistics event,
                                    // closes the profile, then opens the report list dialog on the
                                    // child fragment manager under the "report_dialog" tag.
                                    override fun onHideAndReportClick(userId: Long, profileDialog: Dialog) {
                                        for (entity in list) {
                                            if (entity.memberId == userId) {
                                                list.remove(entity)
                                                break
                                            }
                                        }
                                        notifyDataSetChanged()
                                        view.hasRemove()
                                        if (list.size <= 0) {
                                            view.hasRemoveAll()
                                        }
                                        ShadowDialog.dismiss(profileDialog)
                                        val dialog = ReportListDialogFragment(
                                            userId,
                                            1
                                        )
                                        FragmentUtils.showDialogFragment(
                                            childFragmentManager,
                                            dialog,
                                            "report_dialog"
                                        )
                                    }
                                })

                            } else {
                                // Sets the page source before opening the VIP payment page.
                                PageSource.setSource(5)
                                RouterManager.getARouter("/apppay/PayVipActivity")
                                    .withInt("like_amount", amount)
                                    .navigation(context)
                            }

                        }
                    }
                )
            }
        }
    }

    // Maps an adapter position to a list index, never below 0
    private fun reduce(num1: Int, num2: Int): Int {
        // For example, position 0 gives -1, which is clamped to 0, and position 3 gives 2.
        val result = num1 - num2
        return if (result < 0)
            0
        else
            result
    }

    override fun getItemViewType(position: Int): Int {
        // Only the second adapter row is treated as the empty row.
        return if (position == 1) {
            VIEW_TYPE_FIRST
        } else {
            VIEW_TYPE_OTHER
        }
    }

    /**
     * Copies the given entries, so later changes to the caller's list do not reach the adapter.
     */
    fun setList(list: List<LikeUserEntity>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Appends after the current entries; the empty row stays at position 1.
     */
    fun addList(list: List<LikeUserEntity>) {
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Leaves getItemCount at 0, so the empty row is not shown either.
     */
    fun clearList() {
        this.list.clear()
        notifyDataSetChanged()
    }

    companion object {
        const val LIKE_TYPE_SHOW = 1
        const val LIKE_TYPE_HIDDEN = 2
        /**
         * VIEW_TYPE_FIRST selects the empty-row layout in onCreateViewHolder.
         */
        const val VIEW_TYPE_FIRST = 0
        const val VIEW_TYPE_OTHER = 1
    }
}
