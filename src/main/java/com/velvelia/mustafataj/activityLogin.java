/*
 * Signs a user in with email and password, and also leads to registration, password reset and
 * visitor browsing. doLogin checks that both fields are filled in, then sends them to the API with
 * the device's Firebase token and device details. While the request runs, the form is hidden
 * behind a progress bar. The response takes one of three paths: a server error restores the form,
 * an account without OTP verification goes to activityOtpVerification, and a verified account is
 * stored in the session and opens activityMain. A promo code from the launching intent is passed
 * on only to registration.
 */
package com.velvelia.mustafataj;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velvelia.mustafataj.activities.ThemedActivity;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.CallbackUserInfo;
import com.velvelia.mustafataj.dialogs.DialogFragmentForgotPassword;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.velvelia.mustafataj.utils.TajSoft;
import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Login with email and password; also leads to registration, password reset and browsing as a
 * visitor.
 */
public class activityLogin extends ThemedActivity {
    /**
     * Stays empty when the intent has no extras or no "PromoCode" key; it is only passed on to
     * activityRegister.
     */
    String PromoCode = "";
    EditText etEmail;
    EditText etPassword;
    ProgressBar pbLogin;
    LinearLayout llLoginForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Reached after a logout or a refused token too, so the profile is taken again from the
        // session (a visitor when none is stored).
        MyApplication.loadProfile();
        Bundle extras = getIntent().getExtras();
        // getExtras() is null when the screen is started with no extras at all, so both cases end
        // with an empty code.
        PromoCode = extras != null ? extras.getString("PromoCode", "") : "";
        initViews();
    }

    private void initViews() {
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        pbLogin = findViewById(R.id.pbLogin);
        llLoginForm = findViewById(R.id.llLoginForm);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityLogin.this, activityRegister.class);
                intent.putExtra("PromoCode", PromoCode);
                startActivity(intent);
                // Closing login means the back button in registration does not come back here.
                finish();
            }
        });
        findViewById(R.id.tvForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogFragmentForgotPassword().show(getFragmentManager(), "forgot_password");
            }
        });
        findViewById(R.id.btnVisitor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visitor browses without a stored session.
                MyApplication.myProfile = MyApplication.visitorProfile();
                startActivity(new Intent(activityLogin.this, activityMain.class));
                finish();
            }
        });
    }

    void doLogin() {
        TajSoft.hideDefaultKeyboard(this);
        final String email = etEmail.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        if (email.isEmpty()) {
            TajSoft.showToast(this, R.string.please_enter_your_mail);
            etEmail.requestFocus();
            return;
        }
        if (password.isEmpty()) {
            TajSoft.showToast(this, R.string.please_enter_your_password);
            etPassword.requestFocus();
            return;
        }
        final String fbid = FirebaseInstanceId.getInstance().getToken();
        // The API gets the literal text "NULL" when Firebase has no token yet, whether it is null
        // or empty.
        final String finalfbid = (fbid == null || fbid.equalsIgnoreCase("")) ? "NULL" : fbid;
        // Kernel version followed by the build's incremental number in parentheses, e.g.
        // "4.14.1(12345)".
        final String OSVersion = System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
        // The form stays hidden until a callback runs; only the error and failure paths show it
        // again, because the other paths close this screen.
        llLoginForm.setVisibility(View.GONE);
        pbLogin.setVisibility(View.VISIBLE);
        RestAdapter.createAPI().doLogin(email, password, finalfbid, Build.DEVICE, OSVersion).enqueue(new Callback<CallbackUserInfo>() {
            @Override
            public void onResponse(Call<CallbackUserInfo> call, Response<CallbackUserInfo> response) {
                CallbackUserInfo resp = response.body();
                // Retrofit gives a null body for a non-2xx reply, so the reply goes through
                // onFailure, which restores the form and shows the HTTP error.
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (resp.error) {
                    llLoginForm.setVisibility(View.VISIBLE);
                    pbLogin.setVisibility(View.GONE);
                    AlerterHelper.showError(activityLogin.this, resp.message);
                } else if (!resp.isOtpVerified()) {
                    Intent intent = new Intent(getApplicationContext(), activityOtpVerification.class);
                    intent.putExtra("phone", resp.getPhone());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    startActivity(intent);
                    finish();
                } else {
                    // The profile keeps the same token value (or "NULL") that was sent with this
                    // login.
                    resp.profile.setFirebaseID(finalfbid);
                    // The session is written before myProfile is set, because
                    // MyApplication.loadProfile rebuilds myProfile from the session on later
                    // starts.
                    MyApplication.sessions.setUserProfile(resp.profile);
                    MyApplication.sessions.setLogin(true);
                    MyApplication.myProfile = resp.profile;
                    Intent intent = new Intent(getApplicationContext(), activityMain.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CallbackUserInfo> call, Throwable t) {
                llLoginForm.setVisibility(View.VISIBLE);
                pbLogin.setVisibility(View.GONE);
                t.printStackTrace();
                // A cancelled call only brings the form back and shows no error message.
                if (!call.isCanceled()) {
                    AlerterHelper.showError(activityLogin.this, t.getMessage());
                }
            }
        });
    }
}
