/*
 * Builds the option list for a single-select profile field from the "drinkSmoke" dictionary and
 * hands drink_rv to the base class as the list to show. Each dictionary entry becomes a content
 * row, the row matching sourceContent's key is marked through indexItemSelected, and a skip row is
 * added last.
 */
package com.talreren.meet.mine.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.talreren.common.widget.picker_view.DictionaryBean
import com.talreren.common.widget.picker_view.DictionaryUtil
import com.talreren.meet.mine.entity.SingleSelectContentEntity
import com.talreren.meet.mine.entity.SingleSelectSkipEntity
import com.talreren.mine.R
import kotlinx.android.synthetic.main.fragment_drink.*

@Route(path = "/module_mine/mine/DrinkFragment")
class DrinkFragment : BaseSingleSelectFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_drink
    }

    override fun getRecyclerView(): RecyclerView {
        return drink_rv
    }

    override fun getData(): MutableList<Any> {
        // When the dictionary returns null, the list holds only the skip row.
        val drinkList: MutableList<DictionaryBean>? = DictionaryUtil.getDictionaryData("drinkSmoke", 1)
        val list: MutableList<Any> = mutableListOf()
        drinkList?.let {
            list.addAll(drinkList.map { SingleSelectContentEntity(it.key, it.value, it.isSelected) })
        }
        // Key -1 is passed when there is no source content.
        val selectKey = sourceContent?.key ?: -1
        indexItemSelected(selectKey, list.filterIsInstance<SingleSelectContentEntity>())
        // The skip row is added after indexing, so it always sits last.
        list.add(SingleSelectSkipEntity())
        return list
    }

    override fun initViewData() {
        super.initViewData()
        drink_root.isEnabled = false
    }

    override fun editType(): Int {
        return 9
    }
}
