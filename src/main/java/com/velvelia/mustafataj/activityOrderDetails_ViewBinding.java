/*
 * Binds an activityOrderDetails screen's print button and six text views to the screen's fields.
 * It also connects the print, copy and share buttons to doPrint, doCopy and doShare through
 * debouncing click listeners. Each lookup is required, so a missing view stops construction with
 * an error that names the field or method. The one-argument constructor searches the window's
 * decor view. unbind nulls the screen's fields and removes all three listeners.
 */
package com.velvelia.mustafataj;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class activityOrderDetails_ViewBinding implements Unbinder {
  private activityOrderDetails target;

  private View btnPrintView;

  private View ibCopyView;

  private View ibShareView;

  @UiThread
  public activityOrderDetails_ViewBinding(activityOrderDetails target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public activityOrderDetails_ViewBinding(final activityOrderDetails target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnPrint, "field 'btnPrint' and method 'doPrint'");
    // The print view is used twice: it is cast and stored as the Button field, and it also gets
    // the doPrint listener. The cast fails if the view is not a Button.
    target.btnPrint = Utils.castView(view, R.id.btnPrint, "field 'btnPrint'", Button.class);
    btnPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doPrint();
      }
    });
    target.tvDateAdd = Utils.findRequiredViewAsType(source, R.id.tvDateAdd, "field 'tvDateAdd'", TextView.class);
    target.tvPrintStatus = Utils.findRequiredViewAsType(source, R.id.tvPrintStatus, "field 'tvPrintStatus'", TextView.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tvSn, "field 'tvSn'", TextView.class);
    target.tvOrderID = Utils.findRequiredViewAsType(source, R.id.tvOrderID, "field 'tvOrderID'", TextView.class);
    target.tvCardSecretNumber = Utils.findRequiredViewAsType(source, R.id.tvCardSecretNumber, "field 'tvCardSecretNumber'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tvTotalPrice, "field 'tvTotalPrice'", TextView.class);
    // The copy and share buttons are bound only for their click methods, so their views are kept
    // here just to remove the listeners during unbind.
    view = Utils.findRequiredView(source, R.id.ibCopy, "method 'doCopy'");
    ibCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doCopy();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibShare, "method 'doShare'");
    ibShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before the cleanup, so a second
    // unbind call throws.
    activityOrderDetails target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPrint = null;
    target.tvDateAdd = null;
    target.tvPrintStatus = null;
    target.tvSn = null;
    target.tvOrderID = null;
    target.tvCardSecretNumber = null;
    target.tvTotalPrice = null;

    btnPrintView.setOnClickListener(null);
    btnPrintView = null;
    ibCopyView.setOnClickListener(null);
    ibCopyView = null;
    ibShareView.setOnClickListener(null);
    ibShareView = null;
  }
}
