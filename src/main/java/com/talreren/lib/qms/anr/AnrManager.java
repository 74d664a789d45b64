/*
 * Lazily created singleton that starts xCrash with ANR capture and registers itself as the ANR
 * callback; init must run once with a Context before any callback can arrive, and onCrash then
 * parses the recorded log into JSON text.
 */
package com.talreren.lib.qms.anr;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import xcrash.ICrashCallback;
import xcrash.TombstoneParser;
import xcrash.XCrash;

public class AnrManager implements ICrashCallback {
    private AnrManager() {
    }

    private static class Holder {
        private static AnrManager INSTANCE = new AnrManager();
    }

    public static AnrManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context, String versionName) {
        // Keeps at most ten ANR log files and asks xCrash to rethrow the ANR after capturing it.
        XCrash.init(context, new XCrash.InitParameters()
                .setAppVersion(versionName)
                .setAnrRethrow(true)
                .setAnrLogCountMax(10) //最多保存10条错误日志
                .setAnrCallback(this));
    }

    @Override
    public void onCrash(String logPath, String emergency) throws Exception {
        Map<String, String> parse = TombstoneParser.parse(logPath, emergency);
        String logStr = new JSONObject(parse).toString();
    }
}
