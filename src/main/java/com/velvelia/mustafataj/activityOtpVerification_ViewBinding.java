/*
 * ButterKnife binding for the OTP screen: it finds the three annotated views in the given root and
 * fails at once if any is missing or has the wrong type. It wires the resend and continue buttons
 * to resendOTP and checkOTP through debouncing click listeners. unbind undoes all of it and may
 * run only once.
 */
package com.velvelia.mustafataj;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.libs.OTPView.OtpView;

public class activityOtpVerification_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private activityOtpVerification target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View acbResendView;

  private View acbContinueView;

  @UiThread
  public activityOtpVerification_ViewBinding(activityOtpVerification target) {
    // With no explicit root, views are searched in the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public activityOtpVerification_ViewBinding(final activityOtpVerification target,
      View source) {
    this.target = target;

    View view;
    target.tv_coundown = Utils.findRequiredViewAsType(source, R.id.tv_coundown, "field 'tv_coundown'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.acbResend, "field 'acbResend' and method 'resendOTP'");
    target.acbResend = Utils.castView(view, R.id.acbResend, "field 'acbResend'", AppCompatButton.class);
    acbResendView = view;
    // The debouncing listener collapses rapid repeated taps, so one tap starts one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendOTP();
      }
    });
    target.otpCode = Utils.findRequiredViewAsType(source, R.id.otpCode, "field 'otpCode'", OtpView.class);
    // Continue has no field, only the checkOTP handler.
    view = Utils.findRequiredView(source, R.id.acbContinue, "method 'checkOTP'");
    acbContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkOTP();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    activityOtpVerification target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_coundown = null;
    target.acbResend = null;
    target.otpCode = null;

    // Removing the listeners breaks the link from the views back to the activity.
    acbResendView.setOnClickListener(null);
    acbResendView = null;
    acbContinueView.setOnClickListener(null);
    acbContinueView = null;
  }
}
