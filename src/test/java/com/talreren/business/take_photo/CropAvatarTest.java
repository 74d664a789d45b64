/*
 * Drives the avatar crop on a Robolectric host with native graphics. It puts a 600x300 photo whose
 * thirds are red, green and blue into MediaStore, logs in to the photo step and opens the avatar
 * album on that step's fragment. The picked photo is handed back to the register activity and the
 * crop page opens. A drag moves the frame right, and the image folder's .jpg files are compared
 * before and after confirming.
 */
package com.talreren.business.take_photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talreren.album.PickSteps;
import com.talreren.album.ui.MatisseActivity;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.base.util.FilePathUtils;
import com.talreren.cropview.CropView;
import com.talreren.business.media.upload.UploadMediaView;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.R;
import com.talreren.register.RegisterActivity;
import com.talreren.register.fragment.RegisterStepPhotoUploadFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job L2: a photo picked from the avatar album opens the crop page; the user moves the square frame to the
 * right edge and confirms; the crop is written as a square JPEG of that part of the photo and handed to the
 * upload. The avatar album (UploadMediaView.go2AvatarAlbumWithCamera) has no button in the app yet, so the test
 * opens it on the registration's photo step.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropAvatarTest extends ServerTestBase {

    @Test
    public void pickedPhotoIsCroppedAndHandedToTheUpload() throws Exception {
        PickSteps.photoInMediaStore(host, PickSteps.picturesFile("portrait.jpg"));
        RegisterActivity register = PickSteps.logInToPhotoStep(host, server, "13900000102");
        // Keeps the last RegisterStepPhotoUploadFragment among the fragments; if there is none,
        // step stays null.
        Fragment step = null;
        for (Fragment f : register.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterStepPhotoUploadFragment) step = f;
        }
        new UploadMediaView((IResultListenerView) step).go2AvatarAlbumWithCamera(false);

        // Two cells: the camera cell first, then the one photo at position 1.
        MatisseActivity picker = PickSteps.pickCell(host, 2, 1);
        picker.findViewById(R.id.button_apply).performClick();
        // The picker's result is delivered to the register activity by hand through returnResult.
        PickSteps.returnResult(register, picker);
        assertTrue("the crop page opens", host.waitUntil(() -> host.current() instanceof CropAvatarActivity, 30000));
        CropView cropView = host.find(R.id.crop_view);
        // Waits until the crop view's output reports success, taken here as the sign that the
        // photo has loaded.
        assertTrue("the photo shows", host.waitUntil(() -> cropView.getOutput().isSuccess, 30000));
        // Drags from the view's centre across its full width, far enough that the frame is
        // expected to end at the right edge.
        drag(cropView, cropView.getWidth() / 2f, cropView.getHeight() / 2f, cropView.getWidth());
        File dir = new File(FilePathUtils.getDefaultFilePathByType(host.app(), FilePathUtils.TYPE_IMAGE));
        // This snapshot is taken before confirming, so only the file written by the confirm is
        // left after removeAll.
        List<File> before = jpegs(dir);
        host.click(R.id.btn_ok);

        List<File> written = jpegs(dir);
        written.removeAll(before);
        assertEquals("one crop written", 1, written.size());
        Bitmap crop = BitmapFactory.decodeFile(written.get(0).getPath());
        assertEquals(300, crop.getWidth());
        assertEquals(300, crop.getHeight());
        // At the photo's own scale, the frame covers photo x 300 to 600. Crop x 20 is then photo x
        // 320, in the green third (200-400), and crop x 280 is photo x 580, in the blue third.
        assertTrue("the frame's left part is the photo's middle (green)", isMostly(crop.getPixel(20, 150), Color.GREEN));
        assertTrue("its right part is the photo's right (blue)", isMostly(crop.getPixel(280, 150), Color.BLUE));
        assertTrue("the crop goes to the upload: " + host.visibleTexts(), host.visibleTexts().contains("Uploading…"));
    }

    private static void drag(View v, float x, float y, float dx) {
        // All four events share down time t; the moves (at half and full dx) and the up arrive 50
        // ms apart.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private static List<File> jpegs(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        // A null from listFiles (missing or unreadable folder) becomes an empty list; copying into
        // an ArrayList lets the caller's removeAll change it.
        return new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
    }

    /**
     * Each channel may differ by up to 60, which allows for JPEG colour loss: (40, 200, 30) counts
     * as green, being within 40, 55 and 30 of (0, 255, 0).
     */
    private static boolean isMostly(int pixel, int color) {
        int[] got = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        int[] want = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(got[i] - want[i]) > 60) return false;
        }
        return true;
    }
}
