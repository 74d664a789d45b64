/*
 * Supplies BaseSingleSelectFragment with the layout, the recycler view, the sport items and step
 * id 6 for a single-choice sport step. getData turns the "sport" dictionary into content tiles,
 * marks the one matching the original key, and appends a skip tile.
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
 * 运动选择
 */
@Route(path = "/module_mine/mine/MovementFragment")
class MovementFragment : BaseSingleSelectFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_movement
    }

    override fun getRecyclerView(): RecyclerView {
        return requireView().findViewById(R.id.move_rv)
    }

    /**
     * With a null dictionary the list holds only the skip tile. The original key defaults to -1
     * when sourceContent is null.
     */
    override fun getData(): List<Any> {
        val dictionary = DictionaryUtil.getDictionaryData("sport", 1)
        val data = mutableListOf<Any>()
        val tiles =
            dictionary?.map { SingleSelectContentEntity(it.key, it.value, it.isSelected) }
        if (tiles != null) {
            data.addAll(tiles)
        }
        // Runs before the skip tile is added; the filter passes only content tiles in any case.
        indexItemSelected(sourceContent?.key ?: -1, data.filterIsInstance<SingleSelectContentEntity>())
        data.add(SingleSelectSkipEntity())
        return data
    }

    override fun initViewData() {
        super.initViewData()
        val layoutMoveRoot = requireView().findViewById<ConstraintLayout>(R.id.move_root)
        // Runs after the base setup, so the base's initViewData work is done before the root is
        // disabled.
        layoutMoveRoot.isEnabled = false
    }

    override fun editType(): Int {
        return 6
    }
}
