/*
 * Connects the edit-prices fragment's list, empty view and spinner fields to views in its layout.
 * Construction fails if any view is missing or of the wrong type. unbind clears the fields and may
 * run only once; a second call throws because the target is already null.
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

public class fragmentEditPrices_ViewBinding implements Unbinder {
  /**
   * Kept until unbind so the same fragment's fields can be cleared.
   */
  private fragmentEditPrices target;

  @UiThread
  public fragmentEditPrices_ViewBinding(fragmentEditPrices target, View source) {
    this.target = target;

    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", RecyclerView.class);
    target.liNoItem = Utils.findRequiredViewAsType(source, R.id.liNoItem, "field 'liNoItem'", LinearLayout.class);
    target.prgLoadingItem = Utils.findRequiredViewAsType(source, R.id.prgLoadingItem, "field 'prgLoadingItem'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragmentEditPrices target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItems = null;
    target.liNoItem = null;
    target.prgLoadingItem = null;
  }
}
