/*
 * Carries an integer key, an edit flag and a path as a BaseEntity.
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

data class EditProfileEntity(var key: Int, var hasEdit: Boolean, var path: String) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        // hasEdit is left out of the key, so key 3 with path "a" gives "3:a" whatever the flag is.
        return arrayOf("$key:$path")
    }
}
