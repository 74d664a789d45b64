/*
 * Configures the debug kit by extending DefaultKitConfig. Leak detection is turned off, a web door
 * opens typed URLs in BaseHtmlActivity over the current activity, and the system-info panel gains
 * one section of app values. Those values are read from ZANetwork and DeviceInfoManager each time
 * getSysInfoExtensions runs. The network type is shown as its number followed by a label.
 */
package com.talreren.common.kit;

import android.app.Application;

import com.didichuxing.doraemonkit.kit.sysinfo.SysInfoItem;
import com.talreren.base.ActivityManager;
import com.talreren.common.framework.device.DeviceInfoManager;
import com.talreren.common.web.h5.BaseHtmlActivity;
import com.talreren.lib.kit.config.DefaultKitConfig;
import com.talreren.lib.kit.sysinfo.SysInfoExtension;
import com.talreren.lib.kit.webdoor.WebDoorCallback;
import com.talreren.lib.kit.webdoor.WebDoorExtension;
import com.talreren.network.ZANetwork;

import java.util.ArrayList;
import java.util.List;

public class ZAKitConfig extends DefaultKitConfig {
    public ZAKitConfig(Application context) {
        super(context);
    }

    /**
     * Both leak-detection switches return false, so the feature is neither enabled nor on by
     * default.
     */
    @Override
    public boolean isLeakCanaryEnable() {
        return false;
    }

    @Override
    public boolean isLeakCanaryDefaultEnable() {
        return false;
    }

    @Override
    public WebDoorExtension getWebDoorExtension() {
        return new WebDoorExtension("示例内部跳转", new WebDoorCallback() {
            @Override
            public void loadUrl(String url) {
                // The URL opens over whichever activity ActivityManager reports as current at the
                // moment the door is used.
                BaseHtmlActivity.start(ActivityManager.getInstance().getCurrentActivity(), url);
            }
        });
    }

    @Override
    public List<SysInfoExtension> getSysInfoExtensions() {
        List<SysInfoExtension> list = new ArrayList<>();
        List<SysInfoItem> sysInfoItems = new ArrayList<>();
        // The build number is a fixed literal, not a value read at runtime.
        sysInfoItems.add(new SysInfoItem("JenkinsBuildNumber", "157"));
        sysInfoItems.add(new SysInfoItem("Domain", ZANetwork.getServerAddress()));
        // Channel is shown as the main and sub channel ids joined by an underscore.
        sysInfoItems.add(new SysInfoItem("Channel", DeviceInfoManager.getInstance().getMainChannelId() + "_" + DeviceInfoManager.getInstance().getSubChannelId()));
        sysInfoItems.add(new SysInfoItem("AppName", DeviceInfoManager.getInstance().getAppName()));
        sysInfoItems.add(new SysInfoItem("ZASystemPlatform", String.valueOf(DeviceInfoManager.getInstance().getSystemPlatform())));
        int networkType = DeviceInfoManager.getInstance().getNetworkType();
        sysInfoItems.add(new SysInfoItem("NetworkType", networkType + "(" + getNetworkNameByType(networkType) + ")"));
        sysInfoItems.add(new SysInfoItem("DeviceId", DeviceInfoManager.getInstance().getDeviceId()));

        list.add(new SysInfoExtension("ZA App 信息", sysInfoItems));
        return list;
    }

    /**
     * Maps DeviceInfoManager network codes to labels: 3 is WIFI, 0, 1 and 2 are 2G, 3G and 4G, and
     * any other code gets the "unknown" label. For example, type 2 is shown as "2(4G)".
     */
    private String getNetworkNameByType(int networkType) {
        switch (networkType) {
            case 3:
                return "WIFI";
            case 0:
                return "2G";
            case 1:
                return "3G";
            case 2:
                return "4G";
            default:
                return "未知";
        }
    }


}
