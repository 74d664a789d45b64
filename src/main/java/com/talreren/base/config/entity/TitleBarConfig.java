/*
 * Plain holder of title bar settings; showShadow defaults to true and the rest to 0.
 */
package com.talreren.base.config.entity;

public class TitleBarConfig {
    public int titleTextColor;
    public int titleBgColor;
    public int titleBgRes;
    public int titleShadowRes;
    public int backIconRes;
    public boolean showShadow = true;
}
