package com.talreren.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Host part: runs the app as a phone would under Robolectric. Robolectric has already created the manifest's
 * Application; {@link #launch()} starts the launcher activity, lets the main looper run, and follows every
 * activity the app starts, the way the system would.
 */
public class AppHost {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity from the manifest and runs until the app settles. */
    public Activity launch() {
        // As on a device: unbinding a service doesn't report it disconnected (Robolectric's default does).
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
        bindManifestServices();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (launcher == null) throw new IllegalStateException("the manifest names no launcher activity");
        start(launcher);
        return settle(Duration.ofSeconds(5));
    }

    /** As on a device: binding a service of the manifest reaches that service (Robolectric hands out no binder). */
    private void bindManifestServices() {
        try {
            android.content.pm.ServiceInfo[] services = app().getPackageManager().getPackageInfo(app().getPackageName(),
                    android.content.pm.PackageManager.GET_SERVICES).services;
            for (android.content.pm.ServiceInfo s : services == null ? new android.content.pm.ServiceInfo[0] : services) {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(s.name);
                android.os.IBinder binder = Robolectric.buildService(cls).create().get().onBind(new Intent(app(), cls));
                if (binder == null) continue; // a started-only service (push's intent service) is not bound
                shadowOf(app()).setComponentNameAndServiceForBindService(new android.content.ComponentName(app(), cls), binder);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass on the main looper for up to {@code d}, starting each activity the app asks for. */
    public Activity settle(Duration d) {
        long step = 100;
        for (long t = 0; t <= d.toMillis(); t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) start(next);
        }
        return current();
    }

    /**
     * Runs the main looper in real time (network answers arrive on other threads) until {@code condition} holds,
     * starting each activity the app asks for; false when {@code timeoutMs} passes first.
     */
    public boolean waitUntil(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) start(next);
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The text of the newest toast, or null. */
    public String lastToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view with this id on the current screen or one of its dialogs. */
    public void click(int id) {
        find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with this id on the current screen or, failing that, on a showing dialog. */
    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        View v = current() == null ? null : current().findViewById(id);
        for (Dialog d : dialogs()) {
            if (v == null) v = d.findViewById(id);
        }
        if (v == null) throw new AssertionError("no view with id " + id + " on " + current());
        return (T) v;
    }

    /** Clicks the visible text {@code text} on the current screen or one of its dialogs. */
    public void clickText(String text) {
        List<View> roots = new ArrayList<>();
        if (current() != null) roots.add(current().getWindow().getDecorView());
        for (Dialog d : dialogs()) roots.add(d.getWindow().getDecorView());
        for (View root : roots) {
            View v = withText(root, text);
            if (v != null) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no text \"" + text + "\" on " + current() + ": " + visibleTexts());
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            started.add(c);
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes every activity, as when the user leaves the app; the app's stored session stays. */
    public void closeAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = started.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the phone: the system rebuilds the current screen, and its fragments, from their saved state. */
    public void rotate() {
        Activity a = current();
        for (ActivityController<? extends Activity> c : started) if (c.get() == a) c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest activity that is neither finishing nor destroyed. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** Dialogs showing now. */
    public List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) out.add(d);
        return out;
    }

    /** Texts of the visible TextViews on the current screen and its dialogs. */
    public List<String> visibleTexts() {
        List<String> out = new ArrayList<>();
        Activity a = current();
        if (a != null) collect(a.getWindow().getDecorView(), out);
        for (Dialog d : dialogs()) collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the current screen, with its dialogs on top, into a PNG file. */
    public File screenshot(File file) throws IOException {
        Activity a = current();
        View root = a.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate(Math.max(0, (w - dv.getWidth()) / 2f), Math.max(0, (h - dv.getHeight()) / 2f));
            dv.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
