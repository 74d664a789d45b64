package com.talreren.push;

import com.talreren.push.config.IConfig;
import com.talreren.push.igexin.IgexinPushManager;

/**
 * Push entry point. The app sets its config first, then initialises and uses the vendor push
 * manager returned by getPush(). Getui is the only backend.
 */
public class ZAPush {

    private static volatile IConfig sConfig;
    private static volatile ZAPushManager sPushManager;

    private ZAPush() {
    }

    /**
     * The config checks the package name of incoming payloads, receives them and switches logs.
     */
    public static void config(IConfig config) {
        sConfig = config;
    }

    /**
     * @return the config, or null before config() is called
     */
    public static IConfig getConfig() {
        return sConfig;
    }

    /**
     * The push manager is created once, on first use.
     */
    public static ZAPushManager getPush() {
        if (sPushManager == null) {
            synchronized (ZAPush.class) {
                if (sPushManager == null) {
                    sPushManager = new IgexinPushManager();
                }
            }
        }
        return sPushManager;
    }
}
