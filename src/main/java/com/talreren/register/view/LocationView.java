package com.talreren.register.view;

/**
 * Receives the code and text produced by a location lookup.
 */
public interface LocationView {
    /**
     * 获取城市编码回调
     *
     * @param code 城市code值
     * @param text 城市text值
     */
    void getCityCode(int code, String text);
}
