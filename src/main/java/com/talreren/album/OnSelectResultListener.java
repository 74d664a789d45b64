package com.talreren.album;

import android.content.Intent;

/**
 * 选择结果监听 回调
 *
 */
public interface OnSelectResultListener {
    /**
     * 选择结果处理
     *
     * @param intent 选择结果
     * @return boolean
     */
    boolean onSelect(final Intent intent);
}
