package com.talreren.push.config;

import android.content.Context;

/**
 * 配置
 */
public interface IConfig {

    /**检查包名是否被修改*/
    boolean checkPackageName(Context context, String packageName);

    /**获取数据*/
    void onReceive(Context context, String data);

    /**是否显示log*/
    boolean isShowLog();

}
