/*
 * Serializable model of one expression: display name, image URL and a numeric id that defaults to
 * 0.
 */
package com.talreren.meet.message.ui.chat.widget.expression

import java.io.Serializable

data class ExpressionEntity(
    var name: String?,
    var emojiUrl: String?,
    var emojiId: Int? = 0
) : Serializable
