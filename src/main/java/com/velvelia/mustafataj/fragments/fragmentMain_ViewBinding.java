/*
 * Fills the home fragment's five view fields from its layout and clears them on unbind. It
 * attaches no click handlers, because taps on offers and categories reach the fragment through the
 * adapter listeners.
 */
package com.velvelia.mustafataj.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class fragmentMain_ViewBinding implements Unbinder {
  private fragmentMain target;

  @UiThread
  public fragmentMain_ViewBinding(fragmentMain target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or of another type, so a layout without one of
    // these ids fails during binding.
    target.pbLoadingOffers = Utils.findRequiredViewAsType(source, R.id.pbLoadingOffers, "field 'pbLoadingOffers'", ProgressBar.class);
    target.dsvOffers = Utils.findRequiredViewAsType(source, R.id.dsvOffers, "field 'dsvOffers'", DiscreteScrollView.class);
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", RecyclerView.class);
    target.liNoItem = Utils.findRequiredViewAsType(source, R.id.liNoItem, "field 'liNoItem'", LinearLayout.class);
    target.prgLoadingItem = Utils.findRequiredViewAsType(source, R.id.prgLoadingItem, "field 'prgLoadingItem'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragmentMain target = this.target;
    // Unbinding twice throws; after unbind, all five view fields of the fragment are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoadingOffers = null;
    target.dsvOffers = null;
    target.rvItems = null;
    target.liNoItem = null;
    target.prgLoadingItem = null;
  }
}
