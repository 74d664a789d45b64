/*
 * Pairs a nullable bitmap with a string id; both fields are mutable.
 */
package com.talreren.meet.message.ui.chat.qa.entity

import android.graphics.Bitmap

data class BitmapWithId(var bitmap: Bitmap?, var id: String)
