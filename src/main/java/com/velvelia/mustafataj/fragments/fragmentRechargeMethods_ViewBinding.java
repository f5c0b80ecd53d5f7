/*
 * Connects fragmentRechargeMethods to its layout: ButterKnife.bind in onCreateView creates this
 * binding, which finds the rvItems RecyclerView in the inflated view and stores it on the
 * fragment, and unbind clears that field.
 */
package com.velvelia.mustafataj.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.R;

public class fragmentRechargeMethods_ViewBinding implements Unbinder {
  private fragmentRechargeMethods target;

  @UiThread
  public fragmentRechargeMethods_ViewBinding(fragmentRechargeMethods target, View source) {
    this.target = target;

    // Throws if the layout has no rvItems view or if it is not a RecyclerView, so a broken layout
    // fails at bind time.
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragmentRechargeMethods target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItems = null;
  }
}
