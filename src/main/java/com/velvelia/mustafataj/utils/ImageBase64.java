package com.velvelia.mustafataj.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns a picture into the Base64 text sent in upload requests.
 */
public class ImageBase64 {

    /** JPEG at the given quality (0-100), Base64 on one line. */
    public static String encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // NO_WRAP keeps the output on one line, so no line breaks end up inside the request field.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
