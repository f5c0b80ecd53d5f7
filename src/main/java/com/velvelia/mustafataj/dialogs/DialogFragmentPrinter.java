/*
 * Shows a bottom sheet that carries a callbackBuyCard passed in through its arguments. newInstance
 * stores the card info as a Serializable under the cardInfo key, and onCreate reads it back into
 * callbackInfo. onCreateView inflates the layout and binds it with ButterKnife, so tapping the
 * close icon calls doClose.
 */
package com.velvelia.mustafataj.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.connection.callback.callbackBuyCard;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogFragmentPrinter extends BottomSheetDialogFragment {
    private callbackBuyCard callbackInfo;

    public static DialogFragmentPrinter newInstance(callbackBuyCard cardInfo) {

        DialogFragmentPrinter fragment = new DialogFragmentPrinter();
        Bundle args = new Bundle();
        // Keeping the data in the arguments Bundle instead of a constructor lets it survive the
        // fragment being recreated.
        args.putSerializable("cardInfo", cardInfo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // callbackInfo stays null when the fragment was created without arguments.
            callbackInfo = (callbackBuyCard) getArguments().getSerializable("cardInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dailog_fargment_parinter, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.ivClose)
    public void doClose() {
        dismiss();
    }
    
}
