/*
 * Shows a full-screen, title-less dialog where the user edits name, phone and email, filled in at
 * creation from the profile held by MyApplication. Save runs the blank-field checks, then sends
 * the trimmed values with the profile's token through a Retrofit call kept in callbackAPI. On
 * success the reply replaces MyApplication.myProfile and the check mark shows for two seconds
 * before the dialog closes; on failure the form comes back with a toast. The spinner, check image
 * and form work as one state switch: each path sets exactly one of them visible. Dismissing or
 * cancelling cancels any request still held.
 */
package com.velvelia.mustafataj.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.CallbackUserInfo;
import com.velvelia.mustafataj.utils.TajSoft;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DialogFragmentProfile extends DialogFragment implements View.OnClickListener {

    /**
     * The latest profile request, kept so onDismiss and onCancel can cancel it; null until the
     * first save, and each save overwrites it.
     */
    Call<CallbackUserInfo> callbackAPI = null;

    private TextView tvCancel, tvSave;
    private ProgressBar pbLoading;
    private ImageView ivCheck;
    private LinearLayout llForm;
    private EditText etName, etPhone, etEmail;

    /**
     * Builds the dialog window by hand instead of inflating in onCreateView.
     * SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard closed when the form first appears, and
     * the transparent background means only the layout's own drawing is visible.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(getActivity());
        mDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimationTultip;
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must stay before setContentView, because a window rejects feature requests once its
        // content has been set.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setContentView(R.layout.dialog_profile_update);
        // The attributes are read back and widened after the content is set, so the window fills
        // the screen in both directions.
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().setAttributes(layoutParams);
        // Views can be found only after setContentView, so binding has to come last.
        initializeComponent(mDialog);
        return mDialog;
    }
    /**
     * Binds every view field that the other methods use, so it must run before any click or
     * network callback. It ends by copying the stored profile into the fields.
     */
    protected void initializeComponent(Dialog dialog) {

        // initializing views of the dialog
        ivCheck = dialog.findViewById(R.id.ivCheck);
        llForm = dialog.findViewById(R.id.llForm);
        pbLoading = dialog.findViewById(R.id.pbLoading);
        tvCancel = dialog.findViewById(R.id.tvCancel);
        tvSave = dialog.findViewById(R.id.tvSave);
        etName = dialog.findViewById(R.id.etName);
        etPhone = dialog.findViewById(R.id.etPhone);
        etEmail = dialog.findViewById(R.id.etEmail);

        // on click listener
        tvSave.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        fillProfileInfo();

    }
    /**
     * Calls MyApplication.getMyProfile() three times and relies on a profile being present when
     * the dialog is created.
     */
    private void fillProfileInfo() {
        etName.setText(MyApplication.getMyProfile().getName());
        etPhone.setText(MyApplication.getMyProfile().getPhone());
        etEmail.setText(MyApplication.getMyProfile().getEmail());
    }


    /**
     * Cancelling makes Retrofit report the pending call through onFailure, where isCanceled()
     * suppresses the error toast. The catch keeps a failure in cancel from breaking the dismissal.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (callbackAPI != null) {
                callbackAPI.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on back press or an outside touch, because setCanceledOnTouchOutside is true, so either
     * way of closing stops the request.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        try {
            if (callbackAPI != null) {
                callbackAPI.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buttons are matched by identity against the bound fields. A failed check leaves the form as
     * it is, with only a toast.
     */
    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            dismiss();
        } else if (v == tvSave) {
            if(!checkProfileInfo()) return;
            saveProfileInfo();
        }
    }

    /**
     * Switches to the success state, then dismisses after 2000 ms; onTick is empty, so the 1000 ms
     * interval has no effect. dismiss() can throw if the activity saved its state during those two
     * seconds, and the catch logs that instead of crashing.
     */
    void timerClose() {
        pbLoading.setVisibility(View.GONE);
        ivCheck.setVisibility(View.VISIBLE);
        llForm.setVisibility(View.GONE);
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) { }

            public void onFinish() {
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Hides the keyboard and replaces the form with the spinner before sending. changeProfileInfo
     * takes token, name, phone, email, which differs from the order the fields are read in.
     */
    private void saveProfileInfo() {
        TajSoft.hideDefaultKeyboard(getActivity());
        pbLoading.setVisibility(View.VISIBLE);
        ivCheck.setVisibility(View.GONE);
        llForm.setVisibility(View.GONE);

        // The values are trimmed before sending, as checkProfileInfo checks them.
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        callbackAPI = RestAdapter.createAPI().changeProfileInfo(MyApplication.myProfile.getToken(), name, phone, email);
        // Retrofit on Android delivers both callbacks on the main thread, so they can change views
        // directly.
        callbackAPI.enqueue(new Callback<CallbackUserInfo>() {
            @Override
            public void onResponse(Call<CallbackUserInfo> call, Response<CallbackUserInfo> response) {
                // A null body comes from a non-2xx status or an empty reply. Passing it on as an
                // HttpException lets both kinds of failure restore the form in the same way.
                CallbackUserInfo resp = response.body();
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    // The value returned by the session store becomes the shared profile, so the
                    // next time this dialog opens it shows the saved values.
                    MyApplication.myProfile = MyApplication.sessions.setUserProfile(resp.profile);
                    timerClose();
                } else {
                    // an error occurs
                    Toast.makeText(getActivity(), resp.message, Toast.LENGTH_SHORT).show();
                    pbLoading.setVisibility(View.GONE);
                    ivCheck.setVisibility(View.GONE);
                    llForm.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CallbackUserInfo> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                ivCheck.setVisibility(View.GONE);
                llForm.setVisibility(View.VISIBLE);
                // For an HttpException the message is its status line, for example "HTTP 500
                // Internal Server Error", and that is what the toast shows.
                t.printStackTrace();
                // A call cancelled by onDismiss or onCancel also ends up here, and this check
                // keeps that case silent.
                if (!call.isCanceled()) {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks the fields in screen order and stops at the first blank one, so at most one toast
     * appears and focus moves to that field. Because of the trim, "   " counts as blank. Email and
     * phone formats are not checked.
     */
    private boolean checkProfileInfo() {

        if(etName.getText().toString().trim().isEmpty()){
            Toast.makeText(getActivity(), R.string.please_enter_your_name, Toast.LENGTH_SHORT).show();
            etName.requestFocus();
            return false;
        }else if(etPhone.getText().toString().trim().isEmpty()){
            Toast.makeText(getActivity(), R.string.enter_your_phone, Toast.LENGTH_SHORT).show();
            etPhone.requestFocus();
            return false;
        }else if(etEmail.getText().toString().trim().isEmpty()){
            Toast.makeText(getActivity(), R.string.please_enter_your_mail, Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
            return false;
        }

        return true;
    }
}
