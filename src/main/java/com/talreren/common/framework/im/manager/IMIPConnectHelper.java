/*
 * Picks the IM server address to connect to. The server list is fetched through the configured
 * IConfig and cached, with each IP starting enabled, and later requests reuse the first IP that is
 * still enabled. After a connection fails, setCurrentIPNotEnable marks the current IP so the next
 * getIMConnectInfo moves on to the next one. When no IP is left, the list is fetched again. A
 * GETTING state stops a second fetch from starting while one is in flight, and release clears the
 * IP list and the current IP.
 */
package com.talreren.common.framework.im.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talreren.common.framework.im.ZAIM;
import com.talreren.common.framework.im.callback.ISimpleCallback;
import com.talreren.common.framework.im.config.IConfig;
import com.talreren.common.framework.im.entity.IMConnectEntity;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IMIPConnectHelper {
    private static final String TAG = "IMIPConnectHelper";
    private GetInfoState getInfoState;
    private IMConnectEntity mIMConnectEntity;
    private List<IpEnableInfo> ipEnableInfoList;
    private String currentIMConnectedIp;

    /**
     * 获取服务器列表
     * GETTING 连接中
     * SUCCESS 成功
     * FAIL 失败
     *
     * @param callback
     */
    public synchronized void getIMConnectInfo(ISimpleCallback<ZAIMConnect> callback) {
        // Without a callback there is nowhere to deliver the result, so the request is only logged
        // and dropped.
        if (callback == null) {
            DataSystem.code("message").toFile("IMIPConnectHelper getIMConnectInfo callback==null");
            return;
        }
        // Cached path: with a fetched entity and an IP still enabled, it answers at once without
        // the network. For example, with ips [a, b] and a disabled, it returns b.
        if (mIMConnectEntity != null) {
            String enableIp = getEnableIp();
            if (enableIp != null) {
                callback.onCallback(getIMConnectInfo(mIMConnectEntity, enableIp));
                // 不记录secretKey
                DataSystem.code("message").toFile("IMIPConnectHelper getChatConnect() from local" + " enableIp:" + enableIp + " mIMConnectEntity ipList:" + new Gson().toJson(mIMConnectEntity.ipList) + " port:" + mIMConnectEntity.port + " serverName:" + mIMConnectEntity.serverName);
                return;
            }
        }
        // A fetch already in flight is not repeated; this caller gets no callback at all, and only
        // the first caller's callback is answered.
        if (GetInfoState.GETTING == getInfoState) {
            DataSystem.code("message").toFile("IMIPConnectHelper getInfoState==GetInfoState.GETTING");
            return;
        }
        // Set before the config check and the async call, so a call arriving before the lambda
        // runs sees GETTING; each failure path below resets it to FAIL so later calls can fetch
        // again.
        getInfoState = GetInfoState.GETTING;

        IConfig config = ZAIM.getConfig();
        if (config == null) {
            getInfoState = GetInfoState.FAIL;
            DataSystem.code("message").toFile("IMIPConnectHelper 没有配置IM，应当执行：ZAIM.config");
            return;
        }
        // On a null or empty list the state becomes FAIL and the callback is never invoked, so the
        // caller receives nothing.
        config.getIpList((connectEntity) -> {
            if (connectEntity == null || connectEntity.ipList == null || connectEntity.ipList.isEmpty()) {
                getInfoState = GetInfoState.FAIL;
                DataSystem.code("message").toFile("IMIPConnectHelper getChatConnect() from net getInfoState==GetInfoState.FAIL");
            } else {
                // A fresh list resets every IP to enabled, discarding earlier disables; enableIp
                // below is therefore the first entry.
                this.mIMConnectEntity = connectEntity;
                initIpList(mIMConnectEntity.ipList);
                String enableIp = getEnableIp();
                callback.onCallback(getIMConnectInfo(mIMConnectEntity, enableIp));
                getInfoState = GetInfoState.SUCCESS;
                // 不记录secretKey
                DataSystem.code("message").toFile("IMIPConnectHelper getChatConnect() from net enableIp:" + enableIp + " connectInfo ipList:" + new Gson().toJson(mIMConnectEntity.ipList) + " port:" + mIMConnectEntity.port + " serverName:" + mIMConnectEntity.serverName);
            }
        });
    }

    /**
     * Reuses the existing list object by clearing it; a null or empty input leaves the old entries
     * untouched.
     */
    private void initIpList(List<String> ipList) {
        if (ipList == null || ipList.isEmpty()) {
            return;
        }
        if (ipEnableInfoList == null) {
            ipEnableInfoList = new ArrayList<>();
        } else {
            ipEnableInfoList.clear();
        }
        for (String ip : ipList) {
            ipEnableInfoList.add(new IpEnableInfo(ip));
        }
    }

    /**
     * Returns the first enabled IP in list order, or null when the list is missing or empty, or
     * every IP is disabled.
     */
    private String getEnableIp() {
        if (ipEnableInfoList == null || ipEnableInfoList.isEmpty()) {
            return null;
        }
        for (IpEnableInfo connectInfo : ipEnableInfoList) {
            if (connectInfo.isEnable) {
                return connectInfo.ip;
            }
        }
        return null;
    }

    /**
     * Records enableIp as the current IP so that setCurrentIPNotEnable later knows which entry to
     * disable.
     */
    private ZAIMConnect getIMConnectInfo(IMConnectEntity entity, String enableIp) {
        LogUtils.d("getIMConnectInfo()" + "enableIp:" + enableIp);
        currentIMConnectedIp = enableIp;
        return new ZAIMConnect(enableIp, entity.port, entity.secretKey, entity.serverName);
    }

    /**
     * mIMConnectEntity stays cached, but with no IP list the next request finds no enabled IP and
     * fetches the list again.
     */
    public void release() {
        if (ipEnableInfoList != null) {
            ipEnableInfoList = null;
        }
        currentIMConnectedIp = null;
    }

    /**
     * Disables only the first entry matching the current IP; currentIMConnectedIp itself is kept,
     * so a second call changes nothing more.
     */
    public void setCurrentIPNotEnable() {
        if (!TextUtils.isEmpty(currentIMConnectedIp) && ipEnableInfoList != null && !ipEnableInfoList.isEmpty()) {
            for (IpEnableInfo connectInfo : ipEnableInfoList) {
                if (currentIMConnectedIp.equals(connectInfo.ip)) {
                    connectInfo.isEnable = false;
                    break;
                }
            }
        }
    }

    public String getCurrentIMConnectedIp() {
        return currentIMConnectedIp;
    }

    enum GetInfoState {
        GETTING, SUCCESS, FAIL    //获取IP列表-状态
    }

    /**
     * isEnable starts true and is set false only by setCurrentIPNotEnable; entries are rebuilt by
     * initIpList, never re-enabled.
     */
    static class IpEnableInfo {
        String ip;
        boolean isEnable;

        IpEnableInfo(String ip) {
            this.ip = ip;
            this.isEnable = true;
        }
    }

}
