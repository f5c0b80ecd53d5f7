/*
 * Shows the result of a purchase: the price with the currency label, the card title and its code,
 * which come in through the fragment arguments set by newInstance. The view from onCreateView
 * becomes the content of the dialog that onCreateDialog makes title-less. The share button sends
 * the title and code as plain text through a chooser, and the copy button puts the code on the
 * clipboard. The close button shows a completion snackbar on the activity behind the dialog, then
 * dismisses it.
 */
package com.velvelia.mustafataj.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.utils.ClipboardManagerClass;
import com.velvelia.mustafataj.utils.TajSoft;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class paymentSuccessDialog extends DialogFragment {
    private View root_view;
    /**
     * "..." is what appears as the price if the fragment has no arguments.
     */
    private String price = "...";
    private String card_title;
    private String code;
    private TextView tvTotalPrice,tvCardSecretNumber,tvCardTitle;
    private String last_4_digit;

    public paymentSuccessDialog() {
    }

    /**
     * Values go into the arguments bundle rather than fields, so they come back when the system
     * recreates the fragment with its saved arguments.
     */
    public static paymentSuccessDialog newInstance(String price, String cardTitle , String code) {
        paymentSuccessDialog fragment = new paymentSuccessDialog();
        Bundle b = new Bundle();
        b.putString("price" ,price);
        b.putString("card_title" ,cardTitle);
        b.putString("code" ,code);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.dialog_payment_success, container, false);

        tvTotalPrice = root_view.findViewById(R.id.tvTotalPrice);
        tvCardSecretNumber = root_view.findViewById(R.id.tvCardSecretNumber);
        tvCardTitle = root_view.findViewById(R.id.tvCardTitle);
        FloatingActionButton fabClose = root_view.findViewById(R.id.fabClose);
        fabClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // using snackbar to show complete payment, on the screen under this dialog
                Snackbar.make(getActivity().findViewById(android.R.id.content),getString(R.string.payment_complete_successful),Snackbar.LENGTH_INDEFINITE).setDuration(5000).show();
                dismiss();
            }
        });

        // read the fragment arguments
        if(getArguments() != null){
            price = getArguments().getString("price");
            card_title = getArguments().getString("card_title");
            code = getArguments().getString("code");
        }

        // set data
        tvTotalPrice.setText(String.format("%s %s", price, getString(R.string.currency)));
        tvCardTitle.setText(card_title);
        tvCardSecretNumber.setText(code);

        root_view.findViewById(R.id.ibShare).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The shared text is the title, a line break, the code, a blank line, then
                        // a fixed address line. Java string concatenation turns a null title or
                        // code into the text "null".
                        String textToShare = card_title;
                        textToShare += "\n"+code;
                        textToShare += "\n\n"+"https://store.example";
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
                    }
                });
        root_view.findViewById(R.id.ibCopy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Prefixing with "" makes a null code copy as the text "null" instead of
                        // being passed as null.
                        ClipboardManagerClass.copyToClipboard(getActivity(), "" + code);
                        TajSoft.showToast(getActivity(), R.string.copied_to_clipboard);
                    }
                });

        return root_view;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is requested on a dialog that has no content yet, which is possible
        // because the framework sets the content from onCreateView only after this method returns.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
