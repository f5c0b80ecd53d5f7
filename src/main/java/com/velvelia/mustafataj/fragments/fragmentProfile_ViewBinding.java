/*
 * Connects fragmentProfile's @BindView fields and @OnClick methods to views of the inflated layout
 * for ButterKnife.bind. The constructor finds each view by id, and ButterKnife's required lookups
 * fail if a view is missing or has the wrong type. It also sets click listeners that call the
 * fragment's handlers, and unbind later clears the same fields and listeners. The view fields for
 * listeners are read only in unbind, to remove those listeners.
 */
package com.velvelia.mustafataj.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.R;
import com.mikhaellopez.circularimageview.CircularImageView;

public class fragmentProfile_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, so a second unbind sees null and throws.
   */
  private fragmentProfile target;

  private View cb2FaAuthView;
  private View ivEditProfileView;
  private View tvChangePictureView;
  private View tvChangePasswordView;
  private View rlAccountRechargeView;
  private View rlCartView;
  private View rlLangView;

  @UiThread
  public fragmentProfile_ViewBinding(final fragmentProfile target, View source) {
    this.target = target;

    View view;
    target.pbUploadProfilePic = Utils.findRequiredViewAsType(source, R.id.pbUploadProfilePic, "field 'pbUploadProfilePic'", ProgressBar.class);
    target.civProfile = Utils.findRequiredViewAsType(source, R.id.civProfile, "field 'civProfile'", CircularImageView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
    // cb2FaAuth is both a field and a click target, so it is found once as a plain View, cast for
    // the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.cb2FaAuth, "field 'cb2FaAuth' and method 'setCb2FaAuth'");
    target.cb2FaAuth = Utils.castView(view, R.id.cb2FaAuth, "field 'cb2FaAuth'", CheckBox.class);
    cb2FaAuthView = view;
    // DebouncingOnClickListener ignores a second click that comes before the first has been
    // handled, so a fast double tap calls setCb2FaAuth only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCb2FaAuth();
      }
    });
    // Views that have a handler but no field are looked up without a cast; the text names the
    // method, for the lookup's error message.
    view = Utils.findRequiredView(source, R.id.ivEditProfile, "method 'changeProfile'");
    ivEditProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvChangePicture, "method 'onChangePictureClicked'");
    tvChangePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePictureClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvChangePassword, "method 'changePassword'");
    tvChangePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAccountRecharge, "method 'doRechargeAccount'");
    rlAccountRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doRechargeAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlCart, "method 'openCart'");
    rlCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCart();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlLang, "method 'changeLang'");
    rlLangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLang();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    fragmentProfile target = this.target;
    // Clearing target first makes a repeated unbind throw instead of clearing the fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so fragment code that uses them after unbind
    // gets null.
    target.pbUploadProfilePic = null;
    target.civProfile = null;
    target.tvPhone = null;
    target.tvName = null;
    target.tvBalance = null;
    target.cb2FaAuth = null;

    // Each listener is removed before its view is dropped, so the view no longer holds the
    // fragment through that listener.
    cb2FaAuthView.setOnClickListener(null);
    cb2FaAuthView = null;
    ivEditProfileView.setOnClickListener(null);
    ivEditProfileView = null;
    tvChangePictureView.setOnClickListener(null);
    tvChangePictureView = null;
    tvChangePasswordView.setOnClickListener(null);
    tvChangePasswordView = null;
    rlAccountRechargeView.setOnClickListener(null);
    rlAccountRechargeView = null;
    rlCartView.setOnClickListener(null);
    rlCartView = null;
    rlLangView.setOnClickListener(null);
    rlLangView = null;
  }
}
