/*
 * Registration form: checks name, phone, email and password in that order, stopping at the first
 * problem with a toast and focus on that field. It then posts the values with the push token,
 * device name, OS build and any promo code passed in. While the request runs, a progress bar
 * replaces the form; an error reply or a failure brings the form back. On success the OTP screen
 * starts as a fresh task with the phone the server returns, and this screen closes.
 */
package com.velvelia.mustafataj;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvelia.mustafataj.activities.ThemedActivity;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.CallbackUserInfo;
import com.velvelia.mustafataj.utils.TajSoft;
import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class activityRegister extends ThemedActivity {
    /**
     * Empty unless the launching intent carried a PromoCode extra; it is sent unchanged with the
     * registration.
     */
    String PromoCode = "";
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etPhone)
    EditText etPhone;

    @BindView(R.id.etEmail)
    EditText etEmail;

    /**
     * Declared as a TextView; only getText and requestFocus are used on it.
     */
    @BindView(R.id.etPassword)
    TextView etPassword;

    @BindView(R.id.pbRegister)
    ProgressBar pbRegister;

    @BindView(R.id.rlLoginForm)
    LinearLayout rlLoginForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initToolbar();
        initViews();
    }

    private void initViews() {
        // Opened without extras from the OTP screen
        Bundle extras = getIntent().getExtras();
        // A missing key also yields an empty string through the default value.
        PromoCode = extras != null ? extras.getString("PromoCode", "") : "";
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.register));
        TajSoft.setSystemBarColor(this, R.color.colorPrimary);
    }

    @OnClick(R.id.btnLogin)
    void doLogin() {
        startActivity(new Intent(this, activityLogin.class));
        finish();
    }

    /**
     * Returns true only when every check passes; the first failing check shows its toast, focuses
     * its field and ends the chain. Example: the name "Ali" has 3 characters, fewer than 5, so the
     * name message shows even though the field is not empty.
     */
    private boolean checkProfileInfo() {
        if (etName.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.please_enter_your_name, Toast.LENGTH_SHORT).show();
            etName.requestFocus();
        } else if (etName.getText().length() < 5) {
            Toast.makeText(getApplicationContext(), R.string.please_enter_your_name, Toast.LENGTH_SHORT).show();
            etName.requestFocus();
        } else if (etPhone.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.enter_your_phone, Toast.LENGTH_SHORT).show();
            etPhone.requestFocus();
        } else if (etPhone.getText().length() < 9) {
            Toast.makeText(getApplicationContext(), R.string.enter_your_phone, Toast.LENGTH_SHORT).show();
            etPhone.requestFocus();
        } else if (etEmail.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.please_enter_your_mail, Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
        } else if (!TajSoft.isMail(etEmail.getText().toString())) {
            Toast.makeText(getApplicationContext(), R.string.please_enter_your_mail, Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
        } else if (etPassword.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.please_enter_your_password, Toast.LENGTH_SHORT).show();
            etPassword.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    @OnClick(R.id.btnRegister)
    void doRegister() {
        // The keyboard closes even when validation then fails.
        TajSoft.hideDefaultKeyboard(this);

        if (!checkProfileInfo())
            return;
        final String name = this.etName.getText().toString().trim();
        final String email = this.etEmail.getText().toString().trim();
        final String phone = this.etPhone.getText().toString().trim();
        final String password = this.etPassword.getText().toString().trim();
        final String fbid = FirebaseInstanceId.getInstance().getToken();
        // A missing token and an empty one are both sent as the literal text NULL, so registration
        // goes ahead without a token, unlike on the OTP screen.
        final String finalfbid = (fbid == null || fbid.equalsIgnoreCase("")) ? "NULL" : fbid;
        final String OSVersion = System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
        // Hiding the form also keeps the register button from being tapped again; every callback
        // path shows the form again except success, which closes the screen.
        rlLoginForm.setVisibility(View.GONE);
        pbRegister.setVisibility(View.VISIBLE);
        RestAdapter.createAPI().doRegister(name, phone, email, password, finalfbid, Build.DEVICE, OSVersion, PromoCode).enqueue(new Callback<CallbackUserInfo>() {
            public void onResponse(Call<CallbackUserInfo> call, Response<CallbackUserInfo> response) {
                // A reply with no parsed body (a non-2xx status) is reported as a failed call.
                CallbackUserInfo resp = response.body();
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    Intent intent = new Intent(getApplicationContext(), activityOtpVerification.class);
                    // The OTP screen gets the phone from the server reply, not from the typed
                    // field.
                    intent.putExtra("phone", resp.getPhone());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    startActivity(intent);
                    finish();
                } else {
                    // An error reply shows the server message and restores the form for another
                    // try.
                    Toast.makeText(getApplicationContext(), resp.message, Toast.LENGTH_SHORT).show();
                    rlLoginForm.setVisibility(View.VISIBLE);
                    pbRegister.setVisibility(View.GONE);
                }
            }

            public void onFailure(Call<CallbackUserInfo> call, Throwable t) {
                rlLoginForm.setVisibility(View.VISIBLE);
                pbRegister.setVisibility(View.GONE);
                t.printStackTrace();
                // A cancelled call restores the form without a toast.
                if (!call.isCanceled()) {
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the login screen, not to the screen that came before.
        startActivity(new Intent(getApplicationContext(), activityLogin.class));
        finish();
    }

}
