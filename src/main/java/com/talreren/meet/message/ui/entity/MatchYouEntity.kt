/*
 * One page of matched people with a hasNext flag; like ExtendEntity, uniqueKey is always "0".
 */
package com.talreren.meet.message.ui.entity

import com.talreren.base.util.ZAArray
import com.talreren.network.entity.BaseEntity

data class MatchYouEntity(
    var hasNext: Boolean,
    var list: ZAArray<MatchYouPeopleEntity>
) : BaseEntity() {
    override fun uniqueKey(): Array<String> = arrayOf("0")
}
