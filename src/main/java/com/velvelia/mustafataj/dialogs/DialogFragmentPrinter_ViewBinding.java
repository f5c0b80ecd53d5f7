/*
 * Wires the close icon of DialogFragmentPrinter to its doClose method, and removes that wiring
 * when unbind is called.
 */
package com.velvelia.mustafataj.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.R;

public class DialogFragmentPrinter_ViewBinding implements Unbinder {
  private DialogFragmentPrinter target;

  private View view2131296538;

  @UiThread
  public DialogFragmentPrinter_ViewBinding(final DialogFragmentPrinter target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if ivClose is missing from the inflated view, and names the doClose
    // method in its message.
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'doClose'");
    view2131296538 = view;
    // The debouncing listener guards doClose against quick repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind a second time throws. Otherwise the listener and both references are cleared,
    // so the view no longer holds the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296538.setOnClickListener(null);
    view2131296538 = null;
  }
}
