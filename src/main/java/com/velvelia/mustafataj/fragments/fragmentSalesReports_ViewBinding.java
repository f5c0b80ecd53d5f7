/*
 * Binds the tab bar, list, empty view and spinner of the sales reports layout onto the fragment's
 * fields, and clears them on unbind. Every lookup is required, so a missing id or a view of
 * another type fails during bind. Because the fragment reuses its root view and binds on each
 * onCreateView, binding can run again on the same views.
 */
package com.velvelia.mustafataj.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.tabs.TabLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class fragmentSalesReports_ViewBinding implements Unbinder {
  private fragmentSalesReports target;

  @UiThread
  public fragmentSalesReports_ViewBinding(fragmentSalesReports target, View source) {
    this.target = target;

    target.tlStatus = Utils.findRequiredViewAsType(source, R.id.tlStatus, "field 'tlStatus'", TabLayout.class);
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", XRecyclerView.class);
    target.liNoItem = Utils.findRequiredViewAsType(source, R.id.liNoItem, "field 'liNoItem'", LinearLayout.class);
    target.prgLoadingItem = Utils.findRequiredViewAsType(source, R.id.prgLoadingItem, "field 'prgLoadingItem'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking and nulling the target first makes a repeated unbind throw.
    fragmentSalesReports target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlStatus = null;
    target.rvItems = null;
    target.liNoItem = null;
    target.prgLoadingItem = null;
  }
}
