/*
 * Blocking loading dialog whose content is the dialog_custom layout, shown in a plain Dialog with
 * its title bar removed.
 */
package com.velvelia.mustafataj.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velvelia.mustafataj.R;

/**
 * Loading dialog shown while a request is running.
 */
public class CustomDialog extends DialogFragment {

    public CustomDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_custom, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Has to run before content is set on the dialog, which the framework does only after
        // onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
