/*
 * Wires the feedback fragment to its layout. The constructor fills the radio button and text field
 * and attaches click handlers that call sendFeedback and openWhatsApp, and unbind undoes all of
 * it.
 */
package com.velvelia.mustafataj.fragments;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.R;

public class fragmentFeedback_ViewBinding implements Unbinder {
  private fragmentFeedback target;

  private View btnSendView;
  private View btnWhatsAppView;

  @UiThread
  public fragmentFeedback_ViewBinding(final fragmentFeedback target, View source) {
    this.target = target;

    View view;
    // A lookup throws if the id is absent or the view has another type, so a layout change fails
    // at bind time rather than later.
    target.rbFeedback = Utils.findRequiredViewAsType(source, R.id.rbFeedback, "field 'rbFeedback'", RadioButton.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btnSend, "method 'sendFeedback'");
    btnSendView = view;
    // The debouncing listener drops a repeat tap that arrives before the first has been handled,
    // so a quick double tap sends once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnWhatsApp, "method 'openWhatsApp'");
    btnWhatsAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openWhatsApp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    fragmentFeedback target = this.target;
    // A second unbind throws. Clearing the listeners and fields stops the views from holding the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbFeedback = null;
    target.etDescription = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;
    btnWhatsAppView.setOnClickListener(null);
    btnWhatsAppView = null;
  }
}
