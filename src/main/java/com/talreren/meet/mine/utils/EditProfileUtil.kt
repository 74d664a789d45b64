/*
 * Picks the chosen item from a picker's per-level selection list, preferring the deepest level,
 * and returns a placeholder keyed defaultKey when nothing usable is found.
 */
package com.talreren.meet.mine.utils

import com.talreren.common.widget.picker_view.DictionaryBean

import java.util.ArrayList

object EditProfileUtil {
    const val defaultKey = -1

    /**
     * 取选择器最后一级选中的字典项，取不到时返回 key 为 defaultKey 的空项
     */
    fun getSelectDictionary(currentItemsModel: ArrayList<DictionaryBean>): DictionaryBean {
        if (currentItemsModel.size == 1) {
            return currentItemsModel[0] ?: DictionaryBean("", defaultKey)
        } else if (currentItemsModel.size == 2) {
            return currentItemsModel[1] ?: DictionaryBean("", defaultKey)
        } else if (currentItemsModel.size == 3) {
            // With three levels, a null last item falls back to the second item and then the
            // first, so [a, b, null] returns b. A size of 0 or more than 3 gets the placeholder.
            return currentItemsModel[2] ?: currentItemsModel[1] ?: currentItemsModel[0] ?: DictionaryBean("", defaultKey)
        }
        return DictionaryBean("", defaultKey)
    }
}
