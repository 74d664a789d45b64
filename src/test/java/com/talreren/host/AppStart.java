package com.talreren.host;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the server replacement when it is not running, starts the app as a phone would, prints the activity that shows with its visible
 * texts, and saves a PNG of the screen. Not a test (surefire runs it only when named with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServerProcess server = ApiServerProcess.onPort(Integer.getInteger("api.server.port", 8099));
        System.out.println("== server replacement on 127.0.0.1:" + server.port());
        AppHost host = new AppHost();
        Activity shown = host.launch();
        System.out.println("== showing: " + (shown == null ? "nothing" : shown.getClass().getName()));
        for (String t : host.visibleTexts()) System.out.println("   | " + t);
        File png = host.screenshot(new File(System.getProperty("screen.png", "target/screen.png")).getAbsoluteFile());
        System.out.println("== screen saved to " + png);
    }
}
