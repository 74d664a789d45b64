/*
 * Integer codes for the kind of network connection, with -1 for unknown.
 */
package com.talreren.base.constant;

public class NetworkType {
    public static final int TYPE_UNKNOWN = -1;                 //未知网络类型
    public static final int TYPE_2G = 0;                       //2G网络
    public static final int TYPE_3G = 1;                       //3G网络
    public static final int TYPE_4G = 2;                       //4G网络
    public static final int TYPE_WIFI = 3;                     //Wifi网络
    /**
     * 5G takes 4, after WiFi, so the codes do not rise with generation; compare them for equality
     * only.
     */
    public static final int TYPE_5G = 4;
}
