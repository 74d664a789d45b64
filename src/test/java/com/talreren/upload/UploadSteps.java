package com.talreren.upload;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Host part: a photo on the phone, and a file fetched over HTTP. */
final class UploadSteps {

    static final String COS_HOST = "meet-1000001.local.cos.example";

    /** A 400 x 300 JPEG of one colour in {@code dir}, as the album or the crop screen would hand it on. */
    static ArrayList<String> photo(File dir, String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new ArrayList<>(List.of(file.getPath()));
    }

    /** The bytes at {@code url} (plain http, through the JVM's proxy, as the app's image loader fetches). */
    static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
