/*
 * Connects fragmentReplacePoints to its layout: it finds etPointsToReplace and sets it on the
 * fragment, and it forwards clicks on btnReplacePoints to doReplacePoints; unbind undoes both.
 */
package com.velvelia.mustafataj.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.R;

public class fragmentReplacePoints_ViewBinding implements Unbinder {
  private fragmentReplacePoints target;

  /**
   * Holds the button so that unbind can remove the click listener set on it.
   */
  private View view2131296397;

  @UiThread
  public fragmentReplacePoints_ViewBinding(final fragmentReplacePoints target, View source) {
    this.target = target;

    View view;
    target.etPointsToReplace = Utils.findRequiredViewAsType(source, R.id.etPointsToReplace, "field 'etPointsToReplace'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnReplacePoints, "method 'doReplacePoints'");
    view2131296397 = view;
    // The debouncing listener ignores clicks that arrive before its posted reset runs on the main
    // thread, so a quick double tap reaches doReplacePoints only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doReplacePoints();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    fragmentReplacePoints target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPointsToReplace = null;

    // Removing the listener means the button can no longer call into a fragment that has been
    // unbound.
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
  }
}
