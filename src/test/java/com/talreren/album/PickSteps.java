package com.talreren.album;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talreren.album.ui.MatisseActivity;
import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.LoginSteps;
import com.talreren.host.ServerAccounts;
import com.talreren.meet.R;
import com.talreren.register.RegisterActivity;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Host part: a photo on the device, the registration's photo step, and picking in the album picker. */
public final class PickSteps {

    private PickSteps() {
    }

    /**
     * Writes a 600x300 JPEG (left third red, middle green, right blue) into the public Pictures folder and
     * puts it into the device's MediaStore, as a camera app would; returns its MediaStore uri.
     */
    public static Uri photoInMediaStore(AppHost host, File file) throws Exception {
        DeviceMediaStore.install();
        BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color[] thirds = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            g.setColor(thirds[i]);
            g.fillRect(200 * i, 0, 200, 300);
        }
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        return host.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** A file in the Pictures folder of the device's shared storage. */
    public static File picturesFile(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), name);
    }

    /**
     * A new account whose registration steps 1-4 are on the server (posted as the phone would), logged in through
     * the app, which opens the registration at its photo step; the storage and camera permissions are granted.
     */
    public static RegisterActivity logInToPhotoStep(AppHost host, ApiServerProcess server, String phone) throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String token = accounts.login(phone);
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "1", "nickName", "Mia");
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "2", "sex", "1");
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "3", "birthday", "1996-03-08");
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "4", "currLocation", "10101");
        LoginSteps.logIn(host, server, phone, RegisterActivity.class);
        assertTrue("the photo step shows", host.waitUntil(() -> visible(host.current().findViewById(R.id.add_photo_layout)), 30000));
        shadowOf(host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA);
        return (RegisterActivity) host.current();
    }

    private static boolean visible(View v) {
        return v != null && v.isShown();
    }

    /** Waits for the picker to list {@code cells} cells (the camera cell first), then taps the cell at {@code position}. */
    public static MatisseActivity pickCell(AppHost host, int cells, int position) {
        assertTrue("the picker opens", host.waitUntil(() -> host.current() instanceof MatisseActivity, 30000));
        MatisseActivity picker = (MatisseActivity) host.current();
        RecyclerView grid = picker.findViewById(R.id.recyclerview);
        assertTrue("the picker lists " + cells + " cells", host.waitUntil(() -> grid.getAdapter().getItemCount() == cells, 30000));
        host.settle(Duration.ofMillis(300));
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.media_thumbnail).performClick();
        return picker;
    }

    /** Hands the finished {@code callee}'s result to {@code caller}, as the system does when it closes. */
    public static void returnResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }
}
