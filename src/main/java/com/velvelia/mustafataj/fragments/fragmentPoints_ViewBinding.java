/*
 * Connects a fragmentPoints to its layout: four views are looked up into its fields, and two cards
 * get click listeners that call openInviteDialog and doReplacePoints. The card views are kept in
 * view7f0900bc and view7f0900bf so unbind can remove their listeners. unbind nulls every field and
 * throws IllegalStateException if called a second time.
 */
package com.velvelia.mustafataj.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.R;

public class fragmentPoints_ViewBinding implements Unbinder {
  private fragmentPoints target;

  private View view7f0900bc;

  private View view7f0900bf;

  @UiThread
  public fragmentPoints_ViewBinding(final fragmentPoints target, View source) {
    this.target = target;

    View view;
    target.tvPoints = Utils.findRequiredViewAsType(source, R.id.tvPoints, "field 'tvPoints'", TextView.class);
    target.tvTotalInvites = Utils.findRequiredViewAsType(source, R.id.tvTotalInvites, "field 'tvTotalInvites'", TextView.class);
    target.llInvitesList = Utils.findRequiredViewAsType(source, R.id.llInvitesList, "field 'llInvitesList'", LinearLayout.class);
    target.rvInvites = Utils.findRequiredViewAsType(source, R.id.rvInvites, "field 'rvInvites'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cvInviteFriends, "method 'openInviteDialog'");
    view7f0900bc = view;
    // DebouncingOnClickListener ignores clicks that come before the previous click's reset has
    // run, so a fast double tap opens the share sheet only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openInviteDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.cvReplacePoints, "method 'doReplacePoints'");
    view7f0900bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doReplacePoints();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    fragmentPoints target = this.target;
    // Reading and clearing target first makes a second unbind fail before it touches any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPoints = null;
    target.tvTotalInvites = null;
    target.llInvitesList = null;
    target.rvInvites = null;

    // Removing the listeners drops the views' references to the fragment through the click
    // callbacks.
    view7f0900bc.setOnClickListener(null);
    view7f0900bc = null;
    view7f0900bf.setOnClickListener(null);
    view7f0900bf = null;
  }
}
