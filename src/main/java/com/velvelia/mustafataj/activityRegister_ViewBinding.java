/*
 * ButterKnife binding for the registration screen: it finds six required views in the root,
 * throwing if any is missing or has the wrong type. It wires the login and register buttons to
 * doLogin and doRegister with debouncing listeners. unbind clears the activity's fields and both
 * listeners, and throws if called a second time.
 */
package com.velvelia.mustafataj;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class activityRegister_ViewBinding implements Unbinder {
  /**
   * Held while the binding lasts; unbind sets it to null to mark the bindings as cleared.
   */
  private activityRegister target;

  /**
   * The button views are kept only so that unbind can detach their listeners.
   */
  private View btnLoginView;

  private View btnRegisterView;

  @UiThread
  public activityRegister_ViewBinding(activityRegister target) {
    // The root defaults to the window's decor view, so the layout must already be set, or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public activityRegister_ViewBinding(final activityRegister target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the id is absent or the view has
    // another type.
    target.pbRegister = Utils.findRequiredViewAsType(source, R.id.pbRegister, "field 'pbRegister'", ProgressBar.class);
    target.rlLoginForm = Utils.findRequiredViewAsType(source, R.id.rlLoginForm, "field 'rlLoginForm'", LinearLayout.class);
    // Cast to TextView, which matches the field's declared type in the activity.
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    // These buttons are bound only for clicks, and the activity holds no field for them.
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'doLogin'");
    btnLoginView = view;
    // Debouncing collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegister, "method 'doRegister'");
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doRegister();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    activityRegister target = this.target;
    // A second call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to the views.
    target.pbRegister = null;
    target.rlLoginForm = null;
    target.etPassword = null;
    target.etName = null;
    target.etEmail = null;
    target.etPhone = null;

    // The listeners are removed so the views no longer hold the activity through the anonymous
    // classes.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
  }
}
