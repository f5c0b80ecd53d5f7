/*
 * Second step of phone sign-in: shows the phone passed in the "phone" extra, takes a four-digit
 * code, and sends it to the server through Retrofit together with the push token, device name and
 * OS build. A 60-second countdown hides the resend button until it ends, and each successful
 * resend starts the countdown again. On success the returned profile is saved into the app session
 * and the main screen replaces the task; when the server sets need_login, the register screen
 * opens instead. One non-cancelable CustomDialog shows while either request runs, and both
 * callback paths dismiss it.
 */
package com.velvelia.mustafataj;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvelia.mustafataj.activities.ThemedActivity;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.CallbackUserInfo;
import com.velvelia.mustafataj.connection.callback.callbackBase;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.libs.OTPView.OnOtpCompletionListener;
import com.velvelia.mustafataj.libs.OTPView.OtpView;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.velvelia.mustafataj.utils.TajSoft;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class activityOtpVerification extends ThemedActivity {
    /**
     * phone comes from the launching intent and both server calls send it; OTP holds the last code
     * read, set by the completion listener and read again in checkOTP from the view text.
     */
    String phone = "", OTP = "";
    Activity activity = this;
    @BindView(R.id.otpCode)
    OtpView otpCode;
    @BindView(R.id.acbResend)
    AppCompatButton acbResend;
    @BindView(R.id.tv_coundown)
    TextView tv_coundown;
    CountDownTimer countDownTimer;
    CustomDialog customDialog;
    /**
     * One API instance, created with the activity, serves both the resend and the verify calls.
     */
    API api = RestAdapter.createAPI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_phone);
        ButterKnife.bind(this);
        initToolbar();
        customDialog = new CustomDialog();
        // Not cancelable, so the user cannot close the loading dialog while a request runs; only
        // the callbacks dismiss it.
        customDialog.setCancelable(false);
        phone = this.getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.tvPhone)).setText(phone);
        otpCode.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                // Verification starts by itself only when exactly four digits are entered; the
                // Continue button also reaches checkOTP.
                if (otp.length() == 4) {
                    OTP = otp;
                    checkOTP();
                }
            }
        });
        // The resend button starts hidden, and the countdown shows it when it finishes.
        countDownTimer();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared, so the toolbar shows only the up arrow, which
        // onOptionsItemSelected sends to onBackPressed.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Each call replaces the field with a new timer, shows the label and hides resend for the next
     * 60 seconds.
     */
    private void countDownTimer() {
        tv_coundown.setVisibility(View.VISIBLE);
        tv_coundown.setText("00:00");
        acbResend.setVisibility(View.GONE);
        // 60000 ms in total, ticking every 1000 ms, with callbacks on the main thread, so the
        // views can be updated directly.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Example: at 59000 ms left, toMinutes gives 0 and toSeconds gives 59, so the
                // label reads 00:59; at 5000 ms it reads 00:05.
                String hms = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);

                tv_coundown.setText(hms);
            }

            // When the minute runs out, the label is hidden and resend becomes available.
            public void onFinish() {
                tv_coundown.setText("00:00");
                tv_coundown.setVisibility(View.GONE);
                acbResend.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @OnClick(R.id.acbResend)
    void resendOTP() {

        Call<callbackBase> call = api.resendOTP(phone);
        // isAdded keeps the dialog from being shown twice while it is already up; any exception
        // from show is printed and the request still goes ahead.
        if (!customDialog.isAdded()) {
            try {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        call.enqueue(new Callback<callbackBase>() {
            @Override
            public void onResponse(Call<callbackBase> call, Response<callbackBase> response) {
                // The dialog is dismissed first, so every outcome below, including the forwarded
                // failure, leaves the screen usable.
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A non-2xx reply has no parsed body: it is reported as a failed call.
                callbackBase resp = response.body();
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (resp.error) {
                    AlerterHelper.showError(activity, resp.message);
                } else {
                    countDownTimer();
                }
            }

            @Override
            public void onFailure(Call<callbackBase> call, Throwable t) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A cancelled call ends without an error alert.
                if (!call.isCanceled()) {
                    AlerterHelper.showError(activity, t.getMessage());
                }
            }
        });

    }

    @OnClick(R.id.acbContinue)
    void checkOTP() {
        OTP = otpCode.getText().toString().trim();
        // The push token goes with the code; when there is no token yet, the user is told to check
        // the connection and nothing is sent.
        final String fbID = FirebaseInstanceId.getInstance().getToken();
        if (fbID == null) {
            Toast.makeText(getApplicationContext(), "" + getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty token is sent as the literal text NULL.
        final String finalfbID = fbID.equalsIgnoreCase("") ? "NULL" : fbID;
        // Built as the kernel version followed by the build's incremental number in brackets.
        final String OSVersion = System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
        // This runs after the token check, so a missing token is reported even when the code is
        // too short.
        if (OTP.length() != 4) {
            TajSoft.showToast(this, R.string.please_enter_otp_code);
            return;
        }
        Call<CallbackUserInfo> call = api.checkOTP(phone, OTP, finalfbID, Build.DEVICE, OSVersion);
        if (!customDialog.isAdded()) {
            try {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        call.enqueue(new Callback<CallbackUserInfo>() {
            @Override
            public void onResponse(Call<CallbackUserInfo> call, Response<CallbackUserInfo> response) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                CallbackUserInfo resp = response.body();
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On success, the token that was sent is stored on the profile before the profile
                // is saved to the session, marked logged in, and kept in MyApplication.myProfile.
                if (!resp.error) {
                    resp.profile.setFirebaseID(finalfbID);
                    MyApplication.sessions.setUserProfile(resp.profile);
                    MyApplication.sessions.setLogin(true);
                    MyApplication.myProfile = resp.profile;
                    Intent intent = new Intent(getApplicationContext(), activityMain.class);
                    // NEW_TASK with CLEAR_TOP starts the main screen fresh, and finish removes
                    // this screen so back cannot return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    startActivity(intent);
                    finish();
                } else {
                    // When need_login comes with the error, registration opens on top of this
                    // screen, which stays open; otherwise the server message is shown.
                    if (!resp.need_login) {
                        AlerterHelper.showError(activity, resp.message);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), activityRegister.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<CallbackUserInfo> call, Throwable t) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!call.isCanceled()) {
                    AlerterHelper.showError(activity, t.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown holds this screen's views: it ends with the screen.
        if (countDownTimer != null) countDownTimer.cancel();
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
        // Back always starts the login screen anew and closes this one.
        startActivity(new Intent(getApplicationContext(), activityLogin.class));
        finish();
    }

}
