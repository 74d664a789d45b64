package com.talreren.push.igexin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK runs in, handed to PushManager.initialize.
 */
public class ZAPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
