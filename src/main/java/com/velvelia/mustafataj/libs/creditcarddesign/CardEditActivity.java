/*
 * Reads the four card fields when the done button is clicked, checks them in a fixed order and
 * stops at the first one that fails, so only one field shows an error at a time.
 */
package com.velvelia.mustafataj.libs.creditcarddesign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.velvelia.mustafataj.R;

/**
 * Card entry: holder name, number, expiry (MM/YY) and CVV. Done checks the fields (the first bad
 * one gets an error and the focus) and returns RESULT_OK with the values as String extras
 * "card_holder_name", "card_number" (digits only), "card_expiry" and "card_cvv". Back returns
 * RESULT_CANCELED.
 */
public class CardEditActivity extends AppCompatActivity {

    private static final String EXTRA_CARD_HOLDER_NAME = "card_holder_name";
    private static final String EXTRA_CARD_NUMBER = "card_number";
    private static final String EXTRA_CARD_EXPIRY = "card_expiry";
    private static final String EXTRA_CARD_CVV = "card_cvv";

    /**
     * Filled in onCreate; the layout must contain all four ids, or the first use in onDone throws.
     */
    private EditText etCardHolderName, etCardNumber, etCardExpiry, etCardCvv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_edit);

        etCardHolderName = (EditText) findViewById(R.id.etCardHolderName);
        etCardNumber = (EditText) findViewById(R.id.etCardNumber);
        etCardExpiry = (EditText) findViewById(R.id.etCardExpiry);
        etCardCvv = (EditText) findViewById(R.id.etCardCvv);

        findViewById(R.id.btnCardDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
    }

    void onDone() {
        // Holder name, expiry and CVV are trimmed; the number instead loses every space and dash,
        // wherever it is.
        String holderName = etCardHolderName.getText().toString().trim();
        // Spaces and dashes are allowed between the digit groups.
        String number = etCardNumber.getText().toString().replaceAll("[\\s-]", "");
        String expiry = etCardExpiry.getText().toString().trim();
        String cvv = etCardCvv.getText().toString().trim();

        if (holderName.isEmpty()) {
            showFieldError(etCardHolderName, R.string.card_error_holder_name);
            return;
        }
        // Example: "1234 5678 9012" becomes 12 digits and passes; 11 or 20 digits, or any letter,
        // fails.
        if (!number.matches("\\d{12,19}")) {
            showFieldError(etCardNumber, R.string.card_error_number);
            return;
        }
        if (!isExpiry(expiry)) {
            showFieldError(etCardExpiry, R.string.card_error_expiry);
            return;
        }
        // Three or four digits after trimming; "12a" or "12345" fails.
        if (!cvv.matches("\\d{3,4}")) {
            showFieldError(etCardCvv, R.string.card_error_cvv);
            return;
        }

        Intent result = new Intent();
        result.putExtra(EXTRA_CARD_HOLDER_NAME, holderName);
        result.putExtra(EXTRA_CARD_NUMBER, number);
        result.putExtra(EXTRA_CARD_EXPIRY, expiry);
        result.putExtra(EXTRA_CARD_CVV, cvv);
        // Only reached when all four checks pass.
        setResult(RESULT_OK, result);
        finish();
    }

    /** MM/YY with a month from 01 to 12. */
    private static boolean isExpiry(String expiry) {
        // Example: "1/25" fails the pattern, and "13/25" passes it but fails the month range; the
        // year may be any two digits.
        if (!expiry.matches("\\d{2}/\\d{2}")) {
            return false;
        }
        // Cannot throw, since the pattern guarantees two digits before the slash.
        int month = Integer.parseInt(expiry.substring(0, 2));
        return month >= 1 && month <= 12;
    }

    private void showFieldError(EditText field, int messageRes) {
        // The error text shows on the field itself and the focus moves there, so the user lands on
        // the field to correct.
        field.setError(getString(messageRes));
        field.requestFocus();
    }
}
