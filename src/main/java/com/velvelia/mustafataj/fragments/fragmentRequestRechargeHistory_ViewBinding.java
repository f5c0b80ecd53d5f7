/*
 * Binds the list, empty view and spinner of the recharge history layout onto the fragment's
 * fields, and clears them on unbind. Each lookup is required, so a layout missing one of these
 * ids, or holding a view of another type, fails when bind runs.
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

public class fragmentRequestRechargeHistory_ViewBinding implements Unbinder {
  private fragmentRequestRechargeHistory target;

  @UiThread
  public fragmentRequestRechargeHistory_ViewBinding(fragmentRequestRechargeHistory target,
      View source) {
    this.target = target;

    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", XRecyclerView.class);
    target.liNoItem = Utils.findRequiredViewAsType(source, R.id.liNoItem, "field 'liNoItem'", LinearLayout.class);
    target.prgLoadingItem = Utils.findRequiredViewAsType(source, R.id.prgLoadingItem, "field 'prgLoadingItem'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the stored target first makes a second unbind throw rather than silently repeat.
    fragmentRequestRechargeHistory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItems = null;
    target.liNoItem = null;
    target.prgLoadingItem = null;
  }
}
