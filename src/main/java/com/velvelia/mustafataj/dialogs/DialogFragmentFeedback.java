/*
 * Shows a full-screen feedback form in a dialog and posts the trimmed text to the server through
 * Retrofit. onCreateDialog builds the window and calls initializeComponent to bind the views and
 * clicks. The send click checks the text and calls sendFeedback, which swaps the form for a
 * progress bar and enqueues the request. The pending call is kept in callbackAPI so that closing,
 * cancelling or dismissing the dialog can cancel it. On success, timerClose shows a check mark and
 * dismisses after two seconds; on any failure the form comes back.
 */
package com.velvelia.mustafataj.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBase;
import com.velvelia.mustafataj.utils.TajSoft;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/***
 * Feedback fragment
 */
public class DialogFragmentFeedback extends DialogFragment implements View.OnClickListener {

    private TextView tvSend, tvCancel;
    private ImageView ivClose, ivCheck;
    private LinearLayout llForm;

    /**
     * Holds the in-flight request. It is null until the first send and is replaced on each send.
     * Every close path cancels it, and a cancelled call reaches onFailure without showing a toast.
     */
    Call<callbackBase> callbackAPI = null;

    private EditText etFeedback;
    private ProgressBar pbLoading;
    private RadioButton rbFeedback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimationTultip;
        // Touching outside the dialog cancels it, which runs onCancel and so cancels any pending
        // request.
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The feature must be requested before setContentView below, because Android refuses
        // window features once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_feedback);

        // Width and height are stretched to MATCH_PARENT so the transparent window fills the
        // screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        initializeComponent(dialog);

        return dialog;
    }


    /**
     * Looks up the views by id in the dialog's content and makes this fragment the click listener
     * for the close icon, the cancel text and the submit text. It must run after setContentView,
     * or findViewById returns null.
     */
    protected void initializeComponent(Dialog dialog) {

        ivCheck = dialog.findViewById(R.id.ivCheck);
        llForm = dialog.findViewById(R.id.llForm);
        pbLoading = dialog.findViewById(R.id.pbLoading);
        rbFeedback = dialog.findViewById(R.id.rbFeedback);
        ivClose = dialog.findViewById(R.id.ivClose);
        tvCancel = dialog.findViewById(R.id.tvCancel);
        tvSend = dialog.findViewById(R.id.tvSubmit);
        etFeedback = dialog.findViewById(R.id.etDescription);

        ivClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }


    /**
     * Dismissal from any path cancels the outstanding request. Any exception from cancel is
     * printed, not rethrown.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (callbackAPI != null)
                callbackAPI.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on a back press or an outside touch, and cancels the request the same way onDismiss
     * does.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        try {
            if (callbackAPI != null)
                callbackAPI.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Close and cancel both cancel the request first and then dismiss, and onDismiss tries the
        // cancel again.
        if (view == tvCancel || view == ivClose) {
            try {
                if (callbackAPI != null)
                    callbackAPI.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        } else if (view == tvSend) {
            // Blank or whitespace-only text only focuses the field and sends nothing; for example,
            // "   " trims to empty.
            if (etFeedback.getText().toString().trim().isEmpty()) {
                etFeedback.requestFocus();
            } else {
                sendFeedback();
            }
        }
    }


    /**
     * start timer to close feedback form
     */
    void timerClose() {
        // Hides the spinner and the form and shows the check mark, then waits 2000 ms. The 1000 ms
        // ticks do nothing.
        pbLoading.setVisibility(View.GONE);
        ivCheck.setVisibility(View.VISIBLE);
        llForm.setVisibility(View.GONE);
        new CountDownTimer(2000, 1000) {
            public void onFinish() {
                try {
                    // Any exception from a late dismiss is printed rather than allowed to
                    // propagate.
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onTick(long millisUntilFinished) {
            }
        }.start();

    }


    /**
     * send the feedback to the server
     */
    private void sendFeedback() {
        TajSoft.hideDefaultKeyboard(getActivity());

        // The form stays hidden while the spinner shows, so a second send cannot start until a
        // failure brings the form back.
        pbLoading.setVisibility(View.VISIBLE);
        ivCheck.setVisibility(View.GONE);
        llForm.setVisibility(View.GONE);

        final String message = etFeedback.getText().toString().trim();
        // Sent as the string "1" when the feedback radio button is checked, and "2" otherwise.
        int type = rbFeedback.isChecked() ? 1 : 2;

        final String version = "1.5.3";
        // Combines the os.version property with the Android release in parentheses; for example,
        // "4.9" and "10" give "4.9(10)".
        final String os = System.getProperty("os.version") + "(" + Build.VERSION.RELEASE + ")";

        // Authenticates with the token from MyApplication.myProfile. The request is stored before
        // it is enqueued so the close handlers can cancel it.
        callbackAPI = RestAdapter.createAPI().sendFeedback(MyApplication.myProfile.getToken(), message, type + "", version, os);
        callbackAPI.enqueue(new Callback<callbackBase>() {
            @Override
            public void onResponse(Call<callbackBase> call, Response<callbackBase> response) {

                // A non-2xx response or an empty body is reported as a failed call.
                callbackBase resp = response.body();
                if (resp == null) {
                    // Going through onFailure restores the form and, unless the call was
                    // cancelled, shows the HTTP error message as a toast.
                    onFailure(call, new HttpException(response));
                    return;
                }
                // error set to false means the server accepted the feedback. Otherwise the
                // server's message is shown as a toast and the form returns for another try.
                if (!resp.error) {
                    //success
                    timerClose();
                } else {
                    //error
                    Toast.makeText(getActivity(), resp.message, Toast.LENGTH_SHORT).show();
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
                // A cancel caused by closing the dialog also ends up here, and the toast is
                // skipped for it.
                if (!call.isCanceled())
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
