/*
 * Holds two distinct integer constants, 0 and 1, for image and add-image items.
 */
package com.talreren.meet.mine.adapter

class ImageItemType {
    companion object {
        const val IMAGE_TYPE = 0
        const val IMAGE_ADD_TYPE = 1
    }
}
