/*
 * Animates a view's height frame by frame to open or close it: expand measures the height the view
 * needs, starts it at one pixel and grows it, then hands the view back to WRAP_CONTENT and calls
 * the listener; collapse shrinks from the current measured height and then hides the view. Both
 * take a duration proportional to the height, so every section moves at the same speed.
 */
package com.velvelia.mustafataj.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens and closes a section by animating its height.
 */
public class ViewAnimation {

    public interface AnimListener {
        void onFinish();
    }

    /** Pixels per millisecond of the height change, per unit of screen density. */
    private static final float SPEED = 1f;

    /** Grows view from nothing to its full height, then calls listener.onFinish(). */
    public static void expand(final View view, final AnimListener listener) {
        // The parent must already be laid out; its width is what the content is measured against.
        int parentWidth = ((View) view.getParent()).getWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Grows linearly, e.g. a 300 px target is 150 px halfway; the last frame switches
                // to WRAP_CONTENT so later content changes resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : Math.max(1, (int) (targetHeight * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(view, targetHeight));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /** Shrinks view from its height to nothing and then hides it. */
    public static void collapse(final View view) {
        // The height from the last layout pass; a view never laid out gives 0 and a zero-length
        // animation.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // The height is left at the last frame's value; expand sets it again before
                    // showing the view.
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(view, initialHeight));
        view.startAnimation(animation);
    }

    private static long duration(View view, int height) {
        // For example, 300 px at density 2 takes 150 ms.
        return (long) (height / (SPEED * view.getResources().getDisplayMetrics().density));
    }
}
