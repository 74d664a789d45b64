/*
 * Recovers when the network library has no configuration by registering a fresh ZANetworkConfig
 * with the application context and logging that to the "framework" file.
 */
package com.talreren.common.framework.network;

import com.talreren.common.application.BaseApplication;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.IZANetworkConfigInit;

/**
 * Description: 网络模块没有初始化的时候怎么处理
 */
public class ZANetworkConfigInit implements IZANetworkConfigInit {

    /**
     * 配置网络相关配置信息
     */
    @Override
    public void configInitAgain() {
        // A new config also starts its own background read of the https preference.
        ZANetwork.config(BaseApplication.getContext(), new ZANetworkConfig(BaseApplication.getContext()));
        DataSystem.code("framework").toFile("ZANetwork config is null, and configInitAgain");
    }

}
