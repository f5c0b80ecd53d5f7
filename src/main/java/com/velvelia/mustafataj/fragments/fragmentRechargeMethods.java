/*
 * Lets the user pick a recharge method and, for card payment, runs the steps from entering an
 * amount to the server request. A two-column grid lists bank transfer (id 1) and card (id 3), and
 * the adapter reports each tap back through onPaymentMehtodClicked. Bank transfer moves on to
 * fragmentSelectBank. Card payment asks for an amount, stores it in rechargeAmount and opens
 * CardEditActivity for a result. onActivityResult passes the four card fields to sendPayment,
 * which sends them with the stored amount and the profile token and opens the returned address in
 * activityWebView. Because rechargeAmount is shared state, the amount dialog has to be confirmed
 * before the card result arrives.
 */
package com.velvelia.mustafataj.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activities.activityWebView;
import com.velvelia.mustafataj.activityMain;
import com.velvelia.mustafataj.adapters.paymentMethodsAdapter;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBase;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.interfers.OnPaymentMethodClicked;
import com.velvelia.mustafataj.libs.creditcarddesign.CardEditActivity;
import com.velvelia.mustafataj.models.paymentMethodModel;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.velvelia.mustafataj.utils.TajSoft;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Acts as the OnPaymentMethodClicked listener that initViews hands to the adapter, so taps on the
 * grid come back to this class.
 */
public class fragmentRechargeMethods extends Fragment implements OnPaymentMethodClicked {

    private List<paymentMethodModel> payMethods = new ArrayList<>();
    private paymentMethodsAdapter adapter;
    activityMain mainActivity;
    View rootView;
    CustomDialog customDialog;

    @BindView(R.id.rvItems)
    RecyclerView rvItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge_methods, container, false);
        ButterKnife.bind(this, rootView);

        // The cast makes this fragment usable only inside activityMain.
        mainActivity = (activityMain) getActivity();

        // One loading dialog is made per view and reused by sendPayment; being non-cancelable, it
        // stays up until the request callback dismisses it.
        customDialog = new CustomDialog();
        customDialog.setCancelable(false);


        initToolbar();
        initViews();

        return rootView;
    }

    private void initToolbar() {
        mainActivity.setToolbarTitle(R.string.select_recharge_method);
    }

    private void initViews() {
        adapter = new paymentMethodsAdapter(getActivity(), this);

        rvItems.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvItems.setAdapter(adapter);

        // The third argument is the id that onPaymentMehtodClicked switches on: 1 leads to bank
        // selection and 3 to the card flow.
        payMethods.add(new paymentMethodModel(getString(R.string.bank_transfere), R.drawable.t_bank_new, 1));
        payMethods.add(new paymentMethodModel(getString(R.string.visa), R.drawable.visa_mastercard, 3));
        adapter.addAndClear(payMethods);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is set again whenever the fragment is shown, because the toolbar belongs to
        // activityMain and is shared with other screens.
        if (!isHidden()) {
            try {
                initToolbar();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPaymentMehtodClicked(int methodID) {
        switch (methodID) {
            case 2:
            case 3:
                // For the card id 3 this stores 1, and for 2 it would store 0; the amount dialog
                // follows in either case.
                PAYMENT_METHOD = methodID - 2;
                requestEPayment();
                break;
            case 1:
                fragmentSelectBank bankFragment = new fragmentSelectBank();
                // Bank transfer leaves this screen for the bank list instead of asking for an
                // amount here.
                TajSoft.addNextFragment(getActivity(), bankFragment, this, false);
                break;
            // Any other id also goes to the amount dialog.
            default:
                requestEPayment();
        }
    }

    /**
     * Request code given to startActivityForResult and checked in onActivityResult, so that only
     * results from the card-entry screen start a payment.
     */
    private final int VISA_ACTIVITY = 3647;
    private int PAYMENT_METHOD = 0;
    /**
     * Set when the amount dialog is confirmed and read later by sendPayment; it keeps its last
     * value if the dialog is cancelled.
     */
    private int rechargeAmount = 0;

    void requestEPayment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.please_enter_required_amount));

        final EditText input = new EditText(getActivity());
        // The phone keypad limits what can be typed but does not guarantee digits, which is why
        // the save handler parses inside a try.
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        builder.setView(input);

        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tempValue = input.getText().toString();
                // Empty input closes the dialog without doing anything. Non-numeric input or a
                // value too large for an int makes parseInt throw: card entry does not open and
                // the user is asked for the amount again.
                if (tempValue.equalsIgnoreCase("")) {
                    return;
                } else
                    try {
                        rechargeAmount = Integer.parseInt(tempValue);
                        Intent inRecharge = new Intent(getActivity(), CardEditActivity.class);
                        // Starting for result on the fragment routes the card data back to this
                        // fragment's onActivityResult.
                        startActivityForResult(inRecharge, VISA_ACTIVITY);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TajSoft.showToast(getActivity(), R.string.please_enter_required_amount);
                    }

            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled card screen or any other request code is ignored, and rechargeAmount stays
        // as it was.
        if (requestCode == VISA_ACTIVITY && resultCode == Activity.RESULT_OK) {
            String cardHolder = intent.getStringExtra("card_holder_name");
            String cardNumber = intent.getStringExtra("card_number");
            String expiry = intent.getStringExtra("card_expiry");
            String cvv = intent.getStringExtra("card_cvv");
            sendPayment(cardHolder, cardNumber, expiry, cvv);
        }
    }

    void sendPayment(String cardHolder, String cardNumber, String expiry, String cvv) {

        // The request is only built here and nothing is sent until enqueue, so the loading dialog
        // is up before the network call starts.
        Call<callbackBase> callBack = RestAdapter.createAPI()
                .visaRechargeAccount(MyApplication.myProfile.getToken(), cardHolder, cardNumber, expiry, cvv, rechargeAmount);

        // The isAdded check stops the same dialog instance from being shown twice; a failure to
        // show is only logged, so the request still goes out.
        if (!customDialog.isAdded()) {
            try {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On Android, Retrofit runs these callbacks on the main thread, so they can dismiss the
        // dialog and start activities directly.
        callBack.enqueue(new Callback<callbackBase>() {
            @Override
            public void onResponse(Call<callbackBase> call, Response<callbackBase> response) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // body() is null on a non-2xx response, which is reported as a failed call.
                callbackBase infoResult = response.body();
                if (infoResult == null) {
                    // Calling onFailure directly reuses its dismiss and error alert; since the
                    // call is not cancelled, the HttpException message is shown.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!infoResult.error) {
                    Intent inWebView = new Intent(getActivity(), activityWebView.class);
                    // On success the server's message field carries the address to open; on error
                    // the same field holds the text shown to the user.
                    inWebView.putExtra("webUrl", infoResult.message);
                    startActivity(inWebView);
                } else
                    AlerterHelper.showError(mainActivity, infoResult.message);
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
                // A cancelled call only dismisses the dialog and raises no alert.
                if (!call.isCanceled())
                    AlerterHelper.showError(mainActivity, t.getMessage());
            }
        });
    }

}
