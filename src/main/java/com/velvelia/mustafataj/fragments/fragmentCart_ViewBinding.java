/*
 * Connects the cart fragment's annotated fields to views in its inflated layout and wires the pay
 * button to doPayment. The constructor looks up each required view by id and throws if one is
 * missing or of the wrong type. unbind clears those fields and the click listener, so the views no
 * longer refer to the fragment. unbind can run only once.
 */
package com.velvelia.mustafataj.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class fragmentCart_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the same fragment's fields. It is null after unbind.
   */
  private fragmentCart target;

  /**
   * The pay view is held so unbind can remove its click listener.
   */
  private View btnPayView;

  @UiThread
  public fragmentCart_ViewBinding(final fragmentCart target, View source) {
    this.target = target;

    View view;
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
    target.tvTaxes = Utils.findRequiredViewAsType(source, R.id.tvTaxes, "field 'tvTaxes'", TextView.class);
    target.tvTotalWithVat = Utils.findRequiredViewAsType(source, R.id.tvTotalWithVat, "field 'tvTotalWithVat'", TextView.class);
    // The pay button is looked up once as a plain View and then cast, so the same reference can
    // carry the click listener.
    view = Utils.findRequiredView(source, R.id.btnPay, "field 'btnPay' and method 'doPayment'");
    target.btnPay = Utils.castView(view, R.id.btnPay, "field 'btnPay'", Button.class);
    btnPayView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the first one is handled,
    // so a double tap does not start two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doPayment();
      }
    });
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", RecyclerView.class);
    target.liNoItem = Utils.findRequiredViewAsType(source, R.id.liNoItem, "field 'liNoItem'", LinearLayout.class);
    target.prgLoadingItem = Utils.findRequiredViewAsType(source, R.id.prgLoadingItem, "field 'prgLoadingItem'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragmentCart target = this.target;
    // A second unbind throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTotal = null;
    target.tvTaxes = null;
    target.tvTotalWithVat = null;
    target.btnPay = null;
    target.rvItems = null;
    target.liNoItem = null;
    target.prgLoadingItem = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    btnPayView.setOnClickListener(null);
    btnPayView = null;
  }
}
