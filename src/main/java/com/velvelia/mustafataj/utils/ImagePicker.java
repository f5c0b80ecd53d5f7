package com.velvelia.mustafataj.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture from the gallery (or takes one with the camera) and reads the result back as a
 * Bitmap, shrunk to save memory but never below the minimum size.
 */
public class ImagePicker {

    /**
     * Shared by every caller. setMinQuality changes the minimum for all later decodes.
     */
    private static int minWidth = 400;
    private static int minHeight = 400;

    /** The decoded picture is shrunk only while it stays at least this wide and high. */
    public static void setMinQuality(int width, int height) {
        minWidth = width;
        minHeight = height;
    }

    /** A chooser over the gallery (any image) and, when the device has one, the camera. */
    public static Intent getPickImageIntent(Context context, String title) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent chooser = Intent.createChooser(pickIntent, title);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is offered only when some app can take the picture. Otherwise the chooser
        // shows the gallery alone.
        if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        }
        return chooser;
    }

    /**
     * The picked picture: decoded from the result's Uri, halved as often as it stays at least the
     * minimum size. A camera result without a Uri carries its picture in the "data" extra.
     */
    public static Bitmap getImageFromResult(Context context, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            // Without a Uri, the camera result holds only a small picture in this extra.
            return data.getParcelableExtra("data");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the picture's size and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        decode(context, uri, bounds);

        int sampleSize = 1;
        // Example with a 400 minimum and a 3000x2000 picture: 1500x1000 passes and 750x500 passes,
        // but 375x250 fails. So sampleSize ends at 4 and the result is 750x500. If the size could
        // not be read, the loop never runs.
        while (bounds.outWidth / (sampleSize * 2) >= minWidth && bounds.outHeight / (sampleSize * 2) >= minHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return decode(context, uri, options);
    }

    /**
     * A file name for the picked picture: the name its provider gives, else the last segment of
     * its Uri; a camera picture without a Uri is named after the time it was taken.
     */
    public static String getImagePathFromResult(Context context, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return "camera_" + System.currentTimeMillis() + ".jpg";
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                // A provider may return no row or a null name. Both cases fall back to the Uri
                // below.
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // The whole Uri text is the last resort when the Uri has no path segment.
        return uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.toString();
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the caller gets null instead of a picture.
            return null;
        }
    }
}
