/*
 * Shows one bought card, read from the "orderInfo" extra: its title, ids, secret code, date,
 * price, picture and print status. The print button sends the user's token and the order id to the
 * API. During that request a non-cancelable CustomDialog is shown, and both callbacks dismiss it.
 * On success only the local orderInfo is marked printed and the status is drawn again. Copy puts
 * the code on the clipboard, and share sends title, code and the store's address as plain text
 * through a chooser.
 */
package com.velvelia.mustafataj;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvelia.mustafataj.activities.ThemedActivity;
import com.velvelia.mustafataj.connection.Constant;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackPrintCard;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.models.orderModel;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.velvelia.mustafataj.utils.ClipboardManagerClass;
import com.velvelia.mustafataj.utils.TajSoft;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Details of one bought card (the "orderInfo" extra): its code can be copied, shared and printed.
 */
public class activityOrderDetails extends ThemedActivity {
    @BindView(R.id.btnPrint)
    Button btnPrint;
    @BindView(R.id.tvDateAdd)
    TextView tvDateAdd;
    @BindView(R.id.tvPrintStatus)
    TextView tvPrintStatus;
    @BindView(R.id.tvSn)
    TextView tvSn;
    @BindView(R.id.tvOrderID)
    TextView tvOrderID;
    @BindView(R.id.tvCardSecretNumber)
    TextView tvCardSecretNumber;
    @BindView(R.id.tvTotalPrice)
    TextView tvTotalPrice;

    /**
     * Set once in onCreate from the extra; doPrint later changes only its printed flag.
     */
    orderModel orderInfo;
    CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        ButterKnife.bind(this);
        initializeMainToolbar(getString(R.string.order_details));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        customDialog = new CustomDialog();
        // Not cancelable, so the loading dialog stays until a print callback dismisses it.
        customDialog.setCancelable(false);

        // The screen needs this extra; every view below is filled from it.
        orderInfo = (orderModel) getIntent().getSerializableExtra("orderInfo");
        ((TextView) findViewById(R.id.tvCardTitle)).setText(orderInfo.getCardTitle());
        // Concatenating with an empty string turns the getter's value into text for the TextView.
        tvOrderID.setText(orderInfo.getOrderID() + "");
        tvSn.setText(orderInfo.getSerial() + "");
        tvCardSecretNumber.setText(orderInfo.getCode());
        tvDateAdd.setText(orderInfo.getDateAdd());
        // A total of 25 shows as "25" followed by a space and the currency string.
        tvTotalPrice.setText(String.format("%s %s", orderInfo.getTotal() + "", getString(R.string.currency)));
        // An empty picture name loads "no_img.png" instead, and disk caching is off, so each open
        // downloads the image again.
        Glide.with(this)
                .load(Constant.getImgURL(orderInfo.getPicture().equalsIgnoreCase("") ? "no_img.png" : orderInfo.getPicture()))
                .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into((ImageView) findViewById(R.id.ivPicture));
        showPrintStatus();
    }

    /**
     * Printed cards show the already-printed text in red; unprinted ones show the not-printed text
     * in green.
     */
    private void showPrintStatus() {
        if (orderInfo.isPrinted()) {
            tvPrintStatus.setText(getString(R.string.already_printed));
            tvPrintStatus.setTextColor(TajSoft.getColor(this, R.color.accent_red));
        } else {
            tvPrintStatus.setText(getString(R.string.not_printed));
            tvPrintStatus.setTextColor(TajSoft.getColor(this, R.color.accent_green));
        }
    }

    @OnClick(R.id.btnPrint)
    void doPrint() {
        // The token is that of the current profile, which is empty for a visitor.
        Call<callbackPrintCard> call = RestAdapter.createAPI().printCard(MyApplication.myProfile.getToken(), orderInfo.getOrderID() + "");
        // isAdded keeps a quick second tap from showing the dialog twice; an exception from show
        // (e.g. after the state is saved) is only printed.
        if (!customDialog.isAdded()) {
            try {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        call.enqueue(new Callback<callbackPrintCard>() {
            @Override
            public void onResponse(Call<callbackPrintCard> call, Response<callbackPrintCard> response) {
                // The dialog is dismissed before the body is checked, so every outcome ends the
                // loading state.
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callbackPrintCard resp = response.body();
                if (resp == null) {
                    // onFailure checks isAdded again, so the dialog is not dismissed a second
                    // time.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    // Only the copy on this screen is updated; the status text changes to the red
                    // printed state.
                    orderInfo.setPrinted(true);
                    showPrintStatus();
                } else {
                    AlerterHelper.showError(activityOrderDetails.this, resp.message);
                }
            }

            @Override
            public void onFailure(Call<callbackPrintCard> call, Throwable t) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!call.isCanceled()) {
                    AlerterHelper.showError(activityOrderDetails.this, t.getMessage());
                }
            }
        });
    }

    @OnClick(R.id.ibCopy)
    void doCopy() {
        ClipboardManagerClass.copyToClipboard(this, "" + orderInfo.getCode());
        TajSoft.showToast(this, R.string.copied_to_clipboard);
    }

    @OnClick(R.id.ibShare)
    void doShare() {
        // Builds the text as the title, the code on the next line, then a blank line and the store
        // address.
        String textToShare = orderInfo.getCardTitle();
        textToShare += "\n" + orderInfo.getCode();
        textToShare += "\n\n" + "https://store.example";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        // The chooser lets the user pick any app that accepts text/plain.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
