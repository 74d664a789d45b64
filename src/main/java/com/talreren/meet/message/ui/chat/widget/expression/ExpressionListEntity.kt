/*
 * Serializable wrapper for the expression list and its version, used for the server reply and the
 * cached JSON.
 */
package com.talreren.meet.message.ui.chat.widget.expression

import java.io.Serializable

data class ExpressionListEntity(
    var emojiList: ArrayList<ExpressionEntity>?,
    var version: Long?
) : Serializable
