/*
 * Holds one dialog entry with an id, text and mutable selection flag.
 */
package com.talreren.business.widget.dialog

data class DialogItemEntity(
    var id: Int = 0,
    var content: String = "",
    var _isSelected: Boolean = false
)
