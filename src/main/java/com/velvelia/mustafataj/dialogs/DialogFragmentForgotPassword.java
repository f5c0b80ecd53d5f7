/*
 * Shows a full-screen dialog that asks for an email and requests a password reset for it from the
 * server. onCreateDialog sets up the window, and initializeComponent wires the reset text, the
 * reset button and the cancel text to onClick. A reset click runs checkEmailInfo and then
 * resetPassword, which hides the form behind a spinner and enqueues the request in callbackAPI.
 * When a body arrives, its message is shown as a toast; success then shows a check mark and closes
 * after two seconds, while any failure brings the form back.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBase;
import com.velvelia.mustafataj.utils.TajSoft;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/***
 * Forgot password fragment
 */
public class DialogFragmentForgotPassword extends DialogFragment implements View.OnClickListener {

    private TextView tvResetPassword;
    private TextView tvCancel;
    private Button btnReset;

    private ImageView ivCheck;
    private LinearLayout llForm;
    private ProgressBar pbLoading;

    /**
     * Holds the pending reset request. Dismissing or cancelling the dialog cancels it, and
     * onFailure then skips its toast.
     */
    Call<callbackBase> callbackAPI = null;

    private EditText etEmail;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimationTultip;
        // An outside touch cancels the dialog, which runs onCancel and cancels the request.
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The feature must be requested before setContentView below, because window features
        // cannot be added after the content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_forgot_password);

        // MATCH_PARENT on both sides lets the transparent window fill the screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        initializeComponent(dialog);

        return dialog;
    }


    /**
     * tvResetPassword and btnReset get the same listener, so either one starts a reset. This must
     * run after setContentView so that the ids resolve.
     */
    protected void initializeComponent(Dialog dialog) {

        btnReset = dialog.findViewById(R.id.btnReset);
        ivCheck = dialog.findViewById(R.id.ivCheck);
        llForm = dialog.findViewById(R.id.llForm);
        pbLoading = dialog.findViewById(R.id.pbLoading);
        tvCancel = dialog.findViewById(R.id.tvCancel);
        tvResetPassword = dialog.findViewById(R.id.tvResetPassword);
        etEmail = dialog.findViewById(R.id.etEmail);

        tvResetPassword.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }



    /**
     * A tap on the cancel text also ends up here through dismiss, so the pending request is
     * cancelled on every close.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if(callbackAPI!=null)
                callbackAPI.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Runs on a back press or an outside touch and cancels the request the same way onDismiss
     * does.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        try {
            if(callbackAPI!=null)
                callbackAPI.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    @Override
    public void onClick(View view) {

        // Cancel only dismisses; onDismiss takes care of cancelling the pending request.
        if (view == tvCancel) {

            dismiss();

        } else if (view == tvResetPassword || view == btnReset) {
            // A blank email stops here, after checkEmailInfo has shown a toast and focused the
            // field.
            if (!checkEmailInfo()) {
                return;
            }

            resetPassword();
        }

    }


    /**
     * Show success message and start timer to close form
     */
    void timerClose()
    {
        // Replaces the spinner and the form with the check mark, then dismisses after 2000 ms. The
        // 1000 ms ticks are ignored.
        pbLoading.setVisibility(View.GONE);
        ivCheck.setVisibility(View.VISIBLE);
        llForm.setVisibility(View.GONE);
        new CountDownTimer(2000, 1000) {
            public void onFinish() {
                try{
                    // An exception from a late dismiss is printed instead of thrown.
                    dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            public void onTick(long millisUntilFinished) {

            }
        }.start();

    }




    /**
     * send request to server to reset password
     */
    private void resetPassword() {
        TajSoft.hideDefaultKeyboard(getActivity());

        // Hiding the form prevents a second reset until a failure shows it again.
        pbLoading.setVisibility(View.VISIBLE);
        ivCheck.setVisibility(View.GONE);
        llForm.setVisibility(View.GONE);

        // The email is trimmed before it is sent, as checkEmailInfo checks it.
        String email = etEmail.getText().toString().trim();

        // Only the email is sent; no token goes with this request.
        callbackAPI = RestAdapter.createAPI().requestPasswordReset(email);
        callbackAPI.enqueue(new Callback<callbackBase>() {
            @Override
            public void onResponse(Call<callbackBase> call, Response<callbackBase> response) {

                // A response with no body (a non-2xx status) is reported as a failed call.
                callbackBase resp = response.body();
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // The keyboard is hidden again, and the server message is shown as a toast for
                // both success and error.
                TajSoft.hideDefaultKeyboard(getActivity());
                Toast.makeText(getActivity(),resp.message,Toast.LENGTH_SHORT).show();

                // error set to false closes the dialog through timerClose. Otherwise the form is
                // shown again so the email can be corrected.
                if (!resp.error) {
                    timerClose();
                } else {
                    pbLoading.setVisibility(View.GONE);
                    ivCheck.setVisibility(View.GONE);
                    llForm.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<callbackBase> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                ivCheck.setVisibility(View.GONE);
                llForm.setVisibility(View.VISIBLE);
                t.printStackTrace();
                // A cancel caused by closing the dialog also reaches here, and no toast is shown
                // for it.
                if(!call.isCanceled())
                    Toast.makeText(getActivity(),t.getMessage() ,Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * check input valid fields
     *
     * @return false if there is some wrong info
     */
    private boolean checkEmailInfo() {
        // Only emptiness after trimming is checked. For example, "abc" passes and the method
        // returns true.
        if (etEmail.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), R.string.please_enter_your_mail, Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
            return false;
        }

        return true;
    }


}
