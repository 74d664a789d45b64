package com.talreren.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.talreren.album.ui.MatisseActivity;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.R;
import com.talreren.register.RegisterActivity;

import java.io.File;
import java.util.Collections;

import org.junit.Test;

/**
 * Job L1: at the registration's photo step, "Choose from album" opens the app's picker over the device's
 * MediaStore; it lists the photo put there, and the photo picked comes back to the step (Uri and file path),
 * which hands it to the upload.
 */
public class PickPhotoTest extends ServerTestBase {

    @Test
    public void pickerListsAMediaStorePhotoAndReturnsIt() throws Exception {
        File file = PickSteps.picturesFile("beach.jpg");
        Uri uri = PickSteps.photoInMediaStore(host, file);
        RegisterActivity register = PickSteps.logInToPhotoStep(host, server, "13900000101");

        host.click(R.id.add_photo_layout);
        host.clickText("Choose from album");
        MatisseActivity picker = PickSteps.pickCell(host, 2, 1);
        TextView done = picker.findViewById(R.id.button_apply);
        assertEquals("Done (1)", done.getText().toString());
        done.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Collections.singletonList(uri), Matisse.obtainResult(result));
        assertEquals(Collections.singletonList(file.getAbsolutePath()), Matisse.obtainPathResult(result));

        PickSteps.returnResult(register, picker);
        assertTrue("the step hands the photo to the upload: " + host.visibleTexts(),
                host.visibleTexts().contains("Uploading…"));
    }
}
