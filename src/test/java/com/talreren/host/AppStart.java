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
        String phone = System.getProperty("login.phone");
        if (phone != null) {
            if (!server.hasLog()) {
                throw new IllegalStateException("-Dlogin.phone reads the SMS code from the log of a server replacement"
                        + " that the start command starts itself: stop the one on port " + server.port());
            }
            // Logs that phone number in by SMS code as a user would: agree, open the SMS login, ask for a code,
            // try a wrong one, then the one the server replacement sent (read from the log of a server started here).
            show(host, host.current());
            LoginSteps.openSmsLogin(host);
            String code = LoginSteps.requestCode(host, server, phone);
            LoginSteps.typeCode(host, code.equals("0000") ? "1111" : "0000");
            host.waitUntil(() -> false, 2000);
            System.out.println("== a wrong code: " + host.lastToast());
            LoginSteps.typeCode(host, code);
            host.waitUntil(() -> !(host.current() instanceof com.talreren.login.LoginActivity), 30000);
            shown = host.current();
        }
        show(host, shown);
        File png = host.screenshot(new File(System.getProperty("screen.png", "target/screen.png")).getAbsoluteFile());
        System.out.println("== screen saved to " + png);
    }

    private static void show(AppHost host, Activity shown) {
        System.out.println("== showing: " + (shown == null ? "nothing" : shown.getClass().getName()));
        for (String t : host.visibleTexts()) System.out.println("   | " + t);
    }
}
