/*
 * Copies a string to the system clipboard as a plain-text clip, replacing what was there.
 */
package com.velvelia.mustafataj.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts plain text on the system clipboard.
 */
public class ClipboardManagerClass {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The "text" label only describes the clip; pasting gives the text itself.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
