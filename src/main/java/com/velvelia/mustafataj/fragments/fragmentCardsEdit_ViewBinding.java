/*
 * Binds the list, empty-state view and loading spinner from the list layout onto
 * fragmentCardsEdit's fields, and unbind clears them. A second unbind throws, because target is
 * already null.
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

public class fragmentCardsEdit_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views; it is null after unbind.
   */
  private fragmentCardsEdit target;

  @UiThread
  public fragmentCardsEdit_ViewBinding(fragmentCardsEdit target, View source) {
    this.target = target;

    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", XRecyclerView.class);
    target.liNoItem = Utils.findRequiredViewAsType(source, R.id.liNoItem, "field 'liNoItem'", LinearLayout.class);
    target.prgLoadingItem = Utils.findRequiredViewAsType(source, R.id.prgLoadingItem, "field 'prgLoadingItem'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    fragmentCardsEdit target = this.target;
    // The null check is how a repeated unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItems = null;
    target.liNoItem = null;
    target.prgLoadingItem = null;
  }
}
