/*
 * Binds views from the bank recharge layout into fields of fragmentBankRecharge and sends clicks
 * on four of them to its methods, then reverses both in unbind. The constructor runs once on the
 * UI thread with the inflated root as source, writing each looked-up view straight into the
 * fragment's fields. The four clickable views are also kept in this object, because unbind nulls
 * the fragment's fields first and still needs those views to detach their listeners. unbind works
 * once per binding, and a second call throws.
 */
package com.velvelia.mustafataj.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.R;

public class fragmentBankRecharge_ViewBinding implements Unbinder {
  /**
   * The fragment being filled; unbind sets it to null, which is how a cleared binding is
   * recognised.
   */
  private fragmentBankRecharge target;

  /**
   * Held here as well as in target.etBankID, since unbind clears the fragment's field before it
   * removes this view's listener.
   */
  private View etBankIdView;

  private View etSentDateView;

  private View btnPictureView;

  private View btnSendView;

  @UiThread
  public fragmentBankRecharge_ViewBinding(final fragmentBankRecharge target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method so a lookup failure can say which
    // binding needed the view.
    view = Utils.findRequiredView(source, R.id.etBankID, "field 'etBankID' and method 'selectBankAccount'");
    target.etBankID = Utils.castView(view, R.id.etBankID, "field 'etBankID'", EditText.class);
    etBankIdView = view;
    // A debouncing listener, so a quick double tap reaches selectBankAccount once rather than
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBankAccount();
      }
    });
    target.etSenderName = Utils.findRequiredViewAsType(source, R.id.etSenderName, "field 'etSenderName'", EditText.class);
    target.etSentAmount = Utils.findRequiredViewAsType(source, R.id.etSentAmount, "field 'etSentAmount'", EditText.class);
    target.etSenderAccount = Utils.findRequiredViewAsType(source, R.id.etSenderAccount, "field 'etSenderAccount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.etSentDate, "field 'etSentDate' and method 'openDatePrompt'");
    target.etSentDate = Utils.castView(view, R.id.etSentDate, "field 'etSentDate'", EditText.class);
    etSentDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDatePrompt();
      }
    });
    target.tvAccountHolderName = Utils.findRequiredViewAsType(source, R.id.tvAccountHolderName, "field 'tvAccountHolderName'", TextView.class);
    target.tvAccountHolderNumber = Utils.findRequiredViewAsType(source, R.id.tvAccountHolderNumber, "field 'tvAccountHolderNumber'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.ivPicture, "field 'ivPicture'", ImageView.class);
    target.llBankBackground = Utils.findRequiredViewAsType(source, R.id.llBankBackground, "field 'llBankBackground'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnPicture, "field 'btnPicture' and method 'pickupPhoto'");
    target.btnPicture = Utils.castView(view, R.id.btnPicture, "field 'btnPicture'", Button.class);
    btnPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickupPhoto();
      }
    });
    // btnSend has a click method but no field on the fragment, so only its listener is set here
    // and only the listener is cleared in unbind.
    view = Utils.findRequiredView(source, R.id.btnSend, "method 'requestRecharge'");
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestRecharge();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    fragmentBankRecharge target = this.target;
    // Guards against a second unbind, because target is set to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etBankID = null;
    target.etSenderName = null;
    target.etSentAmount = null;
    target.etSenderAccount = null;
    target.etSentDate = null;
    target.tvAccountHolderName = null;
    target.tvAccountHolderNumber = null;
    target.tvTitle = null;
    target.ivPicture = null;
    target.llBankBackground = null;
    target.btnPicture = null;

    // The listeners hold the fragment through their anonymous classes, so removing them lets the
    // fragment be released along with the views.
    etBankIdView.setOnClickListener(null);
    etBankIdView = null;
    etSentDateView.setOnClickListener(null);
    etSentDateView = null;
    btnPictureView.setOnClickListener(null);
    btnPictureView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
