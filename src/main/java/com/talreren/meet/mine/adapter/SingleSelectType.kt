/*
 * Defines the view-type codes that SingleSelectAdapter returns and switches on.
 */
package com.talreren.meet.mine.adapter

class SingleSelectType {
    companion object {
        const val CONTENT_TYPE = 0
        const val SKIP_TYPE = 1
    }
}
