// Stand-in for the RTC SDK's raw-data sample plugin (a sample module, not in the SDK or any registry): one
// instance, which destroy() lets go of.
package io.agora.rtc.plugin.rawdata;

public class AgoraRawDataSimplePlugin {
    private static AgoraRawDataSimplePlugin instance;

    public static synchronized AgoraRawDataSimplePlugin getInstance() {
        if (instance == null) instance = new AgoraRawDataSimplePlugin();
        return instance;
    }

    public void destroy() {
        synchronized (AgoraRawDataSimplePlugin.class) {
            instance = null;
        }
    }
}
