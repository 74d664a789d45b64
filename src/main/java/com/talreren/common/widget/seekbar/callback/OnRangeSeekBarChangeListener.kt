/*
 * Callback interface reporting a new minimum and maximum value, both typed as Number.
 */
package com.talreren.common.widget.seekbar.callback

/**
 * 监听RangeSeekBar值变化的接口
 */
interface OnRangeSeekBarChangeListener {
    fun valueChanged(minValue: Number, maxValue: Number)
}
