/*
 * Connects the fragment's fields and click handlers to the views inside a layout, and detaches
 * them again. The constructor finds each required view by id, casts it to the field's type and
 * assigns it straight into the fragment's package-private fields. Four views also get click
 * listeners that call the fragment's handler methods. unbind reverses all of this and may run only
 * once per binding.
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

public class fragmentBankRechargeOld_ViewBinding implements Unbinder {
  private fragmentBankRechargeOld target;

  /**
   * The views that carry listeners are kept so that unbind can remove those listeners.
   */
  private View etBankIDView;
  private View etSentDateView;
  private View btnPictureView;
  private View btnSendView;

  @UiThread
  public fragmentBankRechargeOld_ViewBinding(final fragmentBankRechargeOld target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method; it is used in the error raised
    // when the layout lacks this view.
    view = Utils.findRequiredView(source, R.id.etBankID, "field 'etBankID' and method 'selectBankAccount'");
    target.etBankID = Utils.castView(view, R.id.etBankID, "field 'etBankID'", EditText.class);
    etBankIDView = view;
    // DebouncingOnClickListener filters out clicks that arrive too close together, so a quick
    // double tap doesn't run the handler twice.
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
    // btnSend has no field in the fragment, only a click binding, so it is looked up without a
    // cast.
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
    fragmentBankRechargeOld target = this.target;
    // target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views.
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

    // The listeners are removed too, since each one holds a reference to the fragment.
    etBankIDView.setOnClickListener(null);
    etBankIDView = null;
    etSentDateView.setOnClickListener(null);
    etSentDateView = null;
    btnPictureView.setOnClickListener(null);
    btnPictureView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
