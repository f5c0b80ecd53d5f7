/*
 * Shows a full-screen, title-less dialog for changing the password, with fields for the old
 * password, the new one and its confirmation. Save checks that all three are filled in and that
 * the two new entries match, then sends them with the profile token through a Retrofit call kept
 * in callbackAPI. On success the server's profile replaces MyApplication.myProfile and the check
 * mark shows for two seconds before the dialog closes; on an error the form returns with a toast.
 * The spinner, check image and form act as one state switch, and closing the dialog cancels any
 * request still held.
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

public class dialogChangePassword extends DialogFragment implements View.OnClickListener {

    /**
     * The latest password request, kept so the close callbacks can cancel it; null until the first
     * save, and each save overwrites it.
     */
    Call<CallbackUserInfo> callbackAPI = null;

    private TextView tvCancel, tvSave;
    private ProgressBar pbLoading;
    private ImageView ivCheck;
    private LinearLayout llForm;
    private EditText etOldPassword, etNewPassword, etConfirmNewPassword;

    /**
     * Sets up the window by hand. The keyboard stays hidden at first, the background is
     * transparent, and the window is widened to fill the screen.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(getActivity());
        mDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimationTultip;
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Has to come before setContentView, because a window rejects feature requests once its
        // content has been set.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setContentView(R.layout.dialog_password_update);
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().setAttributes(layoutParams);

        // Binding after setContentView is required, since findViewById looks inside that content.
        initializeComponent(mDialog);

        return mDialog;
    }
    /**
     * Binds the views every other method uses and routes both buttons to onClick. Unlike the
     * profile dialog, nothing is filled in, so all three fields start empty.
     */
    protected void initializeComponent(Dialog dialog) {

        // initializing views of the dialog
        ivCheck = dialog.findViewById(R.id.ivCheck);
        llForm = dialog.findViewById(R.id.llForm);
        pbLoading = dialog.findViewById(R.id.pbLoading);
        tvCancel = dialog.findViewById(R.id.tvCancel);
        tvSave = dialog.findViewById(R.id.tvSave);
        etOldPassword = dialog.findViewById(R.id.etOldPassword);
        etNewPassword = dialog.findViewById(R.id.etNewPassword);
        etConfirmNewPassword = dialog.findViewById(R.id.etConfirmNewPassword);

        // on click listener
        tvSave.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

    }
    /**
     * Cancelling sends the pending call to onFailure with isCanceled() true, so no toast appears
     * for a request the user left. The catch keeps a failing cancel from breaking the dismissal.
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
     * Runs for the back key or an outside touch, so every way of closing stops the request.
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
     * Buttons are matched by identity. When a check fails, the form stays open with a toast and
     * nothing is sent.
     */
    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            dismiss();
        } else if (v == tvSave) {
            if(!checkPasswordInfo()) return;
            savePasswordInfo();
        }
    }

    /**
     * Shows only the check mark and dismisses after 2000 ms; onTick is empty, so the 1000 ms
     * interval does nothing. The catch covers dismiss() throwing if the activity has already saved
     * its state.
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
     * Switches to the loading state, then sends the old, new and confirmation values in that
     * order, with the token first. The confirmation goes to the server as well, even though it was
     * already compared locally.
     */
    private void savePasswordInfo() {
        TajSoft.hideDefaultKeyboard(getActivity());
        pbLoading.setVisibility(View.VISIBLE);
        ivCheck.setVisibility(View.GONE);
        llForm.setVisibility(View.GONE);

        String oldPassword = etOldPassword.getText().toString().trim();
        String newPassword = etNewPassword.getText().toString().trim();
        String confirmPassword = etConfirmNewPassword.getText().toString().trim();
        callbackAPI = RestAdapter.createAPI().changePassword(MyApplication.myProfile.getToken(), oldPassword, newPassword, confirmPassword);
        // Both callbacks arrive on Android's main thread through Retrofit, so they update views
        // directly.
        callbackAPI.enqueue(new Callback<CallbackUserInfo>() {
            @Override
            public void onResponse(Call<CallbackUserInfo> call, Response<CallbackUserInfo> response) {
                // A null body, from a non-2xx status or an empty reply, is handed to onFailure as
                // an HttpException so the form is restored in one place.
                CallbackUserInfo resp = response.body();
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    // The password endpoint also returns a profile, and that profile replaces the
                    // shared one through the session store.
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
                t.printStackTrace();
                // A request cancelled by closing the dialog lands here too, and it shows no toast.
                if (!call.isCanceled()) {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Tests the fields in order and stops at the first problem. Emptiness and equality are checked
     * on the raw text without trim. For example, "abc1" against "abc2" gives
     * password_confirm_not_match, and in that case focus is not moved.
     */
    private boolean checkPasswordInfo() {
        if(etOldPassword.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), R.string.please_enter_your_old_password, Toast.LENGTH_SHORT).show();
            etOldPassword.requestFocus();
            return false;
        }else if(etNewPassword.getText().toString().isEmpty()){
            Toast.makeText(getActivity(), R.string.please_enter_new_password, Toast.LENGTH_SHORT).show();
            etNewPassword.requestFocus();
            return false;
        }else if(etConfirmNewPassword.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), R.string.please_enter_your_pass_confirm, Toast.LENGTH_SHORT).show();
            etConfirmNewPassword.requestFocus();
            return false;
        }else if(!etConfirmNewPassword.getText().toString().equals(etNewPassword.getText().toString())) {
            Toast.makeText(getActivity(), R.string.password_confirm_not_match, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
