/*
 * Holds an optional error message.
 */
package com.talreren.meet.message.im.session.instruction

data class SimpleErrorEntity(
        var errorMsg: String?
)
