/*
 * Binds the four views a reports screen needs from an inflated layout onto the fragment's fields,
 * and clears them again on unbind. The constructor looks each one up by id and type. A layout that
 * lacks one of them, or holds one of another type, therefore fails at bind time rather than later.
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

public class fragmentReports_ViewBinding implements Unbinder {
  private fragmentReports target;

  @UiThread
  public fragmentReports_ViewBinding(fragmentReports target, View source) {
    this.target = target;

    target.tlStatus = Utils.findRequiredViewAsType(source, R.id.tlStatus, "field 'tlStatus'", TabLayout.class);
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", XRecyclerView.class);
    target.liNoItem = Utils.findRequiredViewAsType(source, R.id.liNoItem, "field 'liNoItem'", LinearLayout.class);
    target.prgLoadingItem = Utils.findRequiredViewAsType(source, R.id.prgLoadingItem, "field 'prgLoadingItem'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads and nulls the target first, so a second unbind call throws instead of clearing twice.
    fragmentReports target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlStatus = null;
    target.rvItems = null;
    target.liNoItem = null;
    target.prgLoadingItem = null;
  }
}
