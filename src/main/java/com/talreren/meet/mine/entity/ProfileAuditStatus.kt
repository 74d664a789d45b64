/*
 * Holds one Int status for each of four profile fields.
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

data class ProfileAuditStatus(
        var company: Int,
        var introduce: Int,
        var nickname: Int,
        var occupation: Int
):BaseEntity(){
    /**
     * The key is the constant "0", so instances are not told apart by it.
     */
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }
}
