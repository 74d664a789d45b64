/*
 * Builds the option list for a single-select pet step whose base fragment drives layout, list and
 * view setup through these overrides. Entries from the "animal" dictionary become content rows, a
 * skip row is always appended last, and the current value's key is handed on to mark the matching
 * row.
 */
package com.talreren.meet.mine.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.talreren.common.widget.picker_view.DictionaryUtil
import com.talreren.meet.mine.entity.SingleSelectContentEntity
import com.talreren.meet.mine.entity.SingleSelectSkipEntity
import com.talreren.mine.R

@Route(path = "/module_mine/mine/PetFragment")
class PetFragment : BaseSingleSelectFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_pet

    override fun getRecyclerView(): RecyclerView {
        return requireView().findViewById(R.id.pet_rv)
    }

    override fun getData(): MutableList<Any> {
        val dictionaryData = DictionaryUtil.getDictionaryData("animal", 1)
        val list = mutableListOf<Any>()
        // When the lookup returns null, no content rows are added and the list holds only the skip
        // row.
        dictionaryData?.map {
            list.add(SingleSelectContentEntity(it.key, it.value, it.isSelected))
        }
        list.add(SingleSelectSkipEntity())
        // Only content rows are passed, so the skip row never counts as a selectable entry; -1 is
        // used when there is no current value.
        indexItemSelected(sourceContent?.key ?: -1, list.filterIsInstance<SingleSelectContentEntity>())
        return list
    }

    override fun initViewData() {
        super.initViewData()
        requireView().findViewById<ConstraintLayout>(R.id.pet_root).isEnabled = false
    }

    override fun editType(): Int {
        return 7
    }

}
