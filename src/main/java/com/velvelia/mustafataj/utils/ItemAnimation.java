package com.velvelia.mustafataj.utils;

import android.view.View;

/**
 * Entrance animations for list rows. Types: 1 bottom up, 2 fade in, 3 from the left, 4 from the
 * right; any other type leaves the row as it is. A position of 0 or more staggers the rows (each
 * starts a little after the one above it); -1 starts at once.
 */
public class ItemAnimation {

    private static final long DURATION_MS = 400;
    private static final long STAGGER_MS = 80;

    public static void animate(View view, int position, int type) {
        // Position 5 starts 5 × 80 = 400 ms late and the row above it starts 320 ms late, so the
        // rows appear one after another.
        long delay = position < 0 ? 0 : position * STAGGER_MS;
        float width = view.getResources().getDisplayMetrics().widthPixels;
        float height = view.getResources().getDisplayMetrics().heightPixels;
        switch (type) {
            case 1:
                // Starts a quarter of the screen height lower and invisible. Alpha is set at once,
                // so a delayed row stays hidden until its own start.
                view.setTranslationY(height / 4);
                view.setAlpha(0f);
                view.animate().translationY(0).alpha(1f).setStartDelay(delay).setDuration(DURATION_MS).start();
                break;
            case 2:
                view.setAlpha(0f);
                view.animate().alpha(1f).setStartDelay(delay).setDuration(DURATION_MS).start();
                break;
            case 3:
                // Starts half a screen width off to the left; type 4 mirrors this from the right.
                view.setTranslationX(-width / 2);
                view.setAlpha(0f);
                view.animate().translationX(0).alpha(1f).setStartDelay(delay).setDuration(DURATION_MS).start();
                break;
            case 4:
                view.setTranslationX(width / 2);
                view.setAlpha(0f);
                view.animate().translationX(0).alpha(1f).setStartDelay(delay).setDuration(DURATION_MS).start();
                break;
            default:
                break;
        }
    }
}
