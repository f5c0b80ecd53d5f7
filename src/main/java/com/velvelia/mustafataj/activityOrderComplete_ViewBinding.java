/*
 * Connects the continue button on an activityOrderComplete screen to the screen's goToHome method,
 * and removes that link when unbind is called. The one-argument constructor searches the window's
 * decor view. The lookup fails if the button is missing, and taps go through a debouncing
 * listener.
 */
package com.velvelia.mustafataj;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class activityOrderComplete_ViewBinding implements Unbinder {
  private activityOrderComplete target;

  private View acbContinueView;

  @UiThread
  public activityOrderComplete_ViewBinding(activityOrderComplete target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public activityOrderComplete_ViewBinding(final activityOrderComplete target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.acbContinue, "method 'goToHome'");
    acbContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToHome();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of failing silently. Clearing the listener drops the
    // reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    acbContinueView.setOnClickListener(null);
    acbContinueView = null;
  }
}
