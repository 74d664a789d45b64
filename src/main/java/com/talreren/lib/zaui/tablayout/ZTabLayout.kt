package com.talreren.lib.zaui.tablayout

/**
 * Constants form groups that share values from 0; compare them only within their group.
 */
const val MODE_SCROLLABLE = 0
const val MODE_FIXED = 1
const val LEFT_RIGHT = 0
const val TOP_BOTTOM = 1
const val STYLE_LINE = 0
const val STYLE_BLOCK = 1
const val changeFactor=0.5f
const val TEXT_BOLD_NONE=0
const val TEXT_BOLD_WHEN_SELECT=1
const val TEXT_BOLD_BOTH=2
