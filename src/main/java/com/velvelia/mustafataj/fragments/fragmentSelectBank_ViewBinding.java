/*
 * Binds the RecyclerView grid, empty view and spinner of the bank list layout onto the fragment's
 * fields, and clears them on unbind. Each lookup is required, so a missing id or a view of another
 * type fails during bind.
 */
package com.velvelia.mustafataj.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class fragmentSelectBank_ViewBinding implements Unbinder {
  private fragmentSelectBank target;

  @UiThread
  public fragmentSelectBank_ViewBinding(fragmentSelectBank target, View source) {
    this.target = target;

    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", RecyclerView.class);
    target.liNoItem = Utils.findRequiredViewAsType(source, R.id.liNoItem, "field 'liNoItem'", LinearLayout.class);
    target.prgLoadingItem = Utils.findRequiredViewAsType(source, R.id.prgLoadingItem, "field 'prgLoadingItem'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and nulling the target first turns a second unbind into an IllegalStateException.
    fragmentSelectBank target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItems = null;
    target.liNoItem = null;
    target.prgLoadingItem = null;
  }
}
