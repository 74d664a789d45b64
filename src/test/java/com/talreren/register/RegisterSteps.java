package com.talreren.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.ServerAccounts;
import com.talreren.meet.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Host part: the user's steps through RegisterActivity, and accounts put at a step over HTTP. */
final class RegisterSteps {

    static final File STATE = new File("target/register-state.json").getAbsoluteFile();

    private RegisterSteps() {
    }

    /** Waits until RegisterActivity shows the step that holds the view {@code id}. */
    static void onStep(AppHost host, int id) {
        assertTrue("the step with view " + id + " shows",
                host.waitUntil(() -> host.current() instanceof RegisterActivity && shown(host, id), 30000));
    }

    /** Taps the step's continue button, after the pause its guard against double taps wants. */
    static void tapContinue(AppHost host) {
        host.settle(Duration.ofMillis(600));
        host.click(R.id.btn_continue);
    }

    static void nickname(AppHost host, String name) {
        host.<EditText>find(R.id.et_nickname).setText(name);
        tapContinue(host);
    }

    static void birthday(AppHost host, String year, String month, String day) {
        host.<EditText>find(R.id.et_year).setText(year);
        host.<EditText>find(R.id.et_month).setText(month);
        host.<EditText>find(R.id.et_day).setText(day);
    }

    /** Grants what the system's permission screen, which the app opened last, asks for. */
    static void grantPermissions(AppHost host) {
        Intent ask = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(host.app()).grantPermissions(names);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
        shadowOf(host.current()).receiveResult(ask, Activity.RESULT_OK, answer);
    }

    /** Whether {@code id} shows on the current screen. */
    static boolean shown(AppHost host, int id) {
        android.view.View v = host.current().findViewById(id);
        return v != null && v.isShown();
    }

    /** A fresh server replacement that keeps its state in {@link #STATE}, where a test reads what was saved. */
    static ApiServerProcess serverWithState() throws Exception {
        Files.deleteIfExists(STATE.toPath());
        return ApiServerProcess.fresh("--state", STATE.getPath());
    }

    /** The server's saved state (JSON). */
    static String saved() throws Exception {
        return Files.readString(STATE.toPath());
    }

    /** Logs {@code phone} in over HTTP, puts a photo in its album and fills steps 1 to 4, as another phone would. */
    static void atPhotoStep(ServerAccounts accounts, String phone) throws Exception {
        String token = accounts.login(phone);
        accounts.post("baseInfo/addPhotos.do", token, "photoUrl", "http://photos.example/" + phone + ".jpg");
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "1", "nickName", "Bea");
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "2", "sex", "1");
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "3", "birthday", "1996-03-21");
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "4", "currLocation", "10101");
    }
}
