/*
 * Connects the tvBalance field of fragmentBalance and its two card click handlers to the views in
 * the fragment's layout. The card views are kept in fields so unbind can later remove their
 * listeners.
 */
package com.velvelia.mustafataj.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.R;

public class fragmentBalance_ViewBinding implements Unbinder {
  private fragmentBalance target;

  private View cvRequestRecharge;

  private View cvBalanceHistory;

  @UiThread
  public fragmentBalance_ViewBinding(final fragmentBalance target, View source) {
    this.target = target;

    View view;
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
    // The string names the handler method in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.cvRequestRecharge, "method 'doRequestRecharge'");
    cvRequestRecharge = view;
    // DebouncingOnClickListener ignores taps that follow before the main thread re-enables it, so
    // a quick double tap calls doRequestRecharge only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doRequestRecharge();
      }
    });
    view = Utils.findRequiredView(source, R.id.cvBalanceHistory, "method 'doBalanceHistory'");
    cvBalanceHistory = view;
    // The same debouncing keeps a double tap from opening the balance history twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBalanceHistory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    fragmentBalance target = this.target;
    // The target is dropped first, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBalance = null;

    // Removing the listeners stops the card views from calling into the fragment after unbind.
    cvRequestRecharge.setOnClickListener(null);
    cvRequestRecharge = null;
    cvBalanceHistory.setOnClickListener(null);
    cvBalanceHistory = null;
  }
}
