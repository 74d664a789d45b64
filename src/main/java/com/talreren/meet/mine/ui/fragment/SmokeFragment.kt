/*
 * Single-choice page for recent smoking. Options come from the "drinkSmoke" dictionary, a skip row
 * is added after them, and the row matching the starting value is marked.
 */
package com.talreren.meet.mine.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.talreren.common.widget.picker_view.DictionaryUtil
import com.talreren.meet.mine.entity.SingleSelectContentEntity
import com.talreren.meet.mine.entity.SingleSelectSkipEntity
import com.talreren.mine.R

/**
 *@description :最近是否吸烟
 */
@Route(path = "/module_mine/mine/SmokeFragment")
class SmokeFragment : BaseSingleSelectFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_smoke

    override fun getRecyclerView(): RecyclerView = requireView().findViewById(R.id.smoke_rv)

    override fun getData(): List<Any> {
        val list = arrayListOf<Any>()
        // Each entry becomes a content row with its key, value and selected state; a null
        // dictionary leaves only the skip row.
        DictionaryUtil.getDictionaryData("drinkSmoke", 1)?.map {
            SingleSelectContentEntity(it.key, it.value, it.isSelected)
        }?.let {
            list.addAll(it)
        }
        list.add(SingleSelectSkipEntity())
        // A missing starting value passes key -1, and the skip row is left out of the search.
        indexItemSelected(
            sourceContent?.key ?: -1,
            list.filterIsInstance<SingleSelectContentEntity>()
        )
        return list
    }

    override fun initViewData() {
        super.initViewData()
        requireView().findViewById<ConstraintLayout>(R.id.smoke_root).isEnabled = false
    }

    override fun editType() = 8
}
