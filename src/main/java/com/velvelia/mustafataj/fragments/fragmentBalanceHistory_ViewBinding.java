/*
 * Connects the three view fields of fragmentBalanceHistory to the views with matching ids in its
 * inflated layout, and clears them again on unbind. ButterKnife.bind in the fragment creates this
 * object. findRequiredViewAsType fails with a message naming the field when a view is missing or
 * has another type.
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
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class fragmentBalanceHistory_ViewBinding implements Unbinder {
  private fragmentBalanceHistory target;

  @UiThread
  public fragmentBalanceHistory_ViewBinding(fragmentBalanceHistory target, View source) {
    this.target = target;

    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", XRecyclerView.class);
    target.liNoItem = Utils.findRequiredViewAsType(source, R.id.liNoItem, "field 'liNoItem'", LinearLayout.class);
    target.prgLoadingItem = Utils.findRequiredViewAsType(source, R.id.prgLoadingItem, "field 'prgLoadingItem'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is dropped before its fields are cleared, so a second unbind throws instead of
    // running twice.
    fragmentBalanceHistory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItems = null;
    target.liNoItem = null;
    target.prgLoadingItem = null;
  }
}
