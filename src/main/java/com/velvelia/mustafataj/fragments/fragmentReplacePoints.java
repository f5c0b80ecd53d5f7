/*
 * Lets the user convert some of their profile points through a server request and keeps the shown
 * balance in step. onCreateView shows the current points in tvPoints and pre-fills the entry field
 * with the same value, so pressing the button without editing asks for all points. The button,
 * wired through the binding class to doReplacePoints, checks the entry against the balance in
 * MyApplication.myProfile and sends it with the profile token. On a success result it subtracts
 * the amount locally and refreshes both fields. The server's message is shown as a toast whether
 * or not the request succeeded.
 */
package com.velvelia.mustafataj.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityMain;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBase;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.utils.TajSoft;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class fragmentReplacePoints extends Fragment {

    @BindView(R.id.etPointsToReplace)
    EditText etPointsToReplace;

    activityMain mainActivity;
    View rootView;

    CustomDialog customDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated only once and reused when the fragment's view is created again;
        // ButterKnife binds to it again on each call.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_replace_points, container, false);

        ButterKnife.bind(this, rootView);
        mainActivity = (activityMain) getActivity();

        // Non-cancelable, so it stays up until the request callback dismisses it.
        customDialog = new CustomDialog();
        customDialog.setCancelable(false);

        ((TextView) rootView.findViewById(R.id.tvPoints)).setText("" + MyApplication.myProfile.getPoints());
        ((TextView) rootView.findViewById(R.id.etPointsToReplace)).setText("" + MyApplication.myProfile.getPoints());

        initToolbar();

        return rootView;
    }

    public void initToolbar() {
        mainActivity.setToolbarTitle(R.string.replace_points);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Restores this screen's title on the shared toolbar whenever the fragment becomes
        // visible.
        if (!hidden) {
            try {
                initToolbar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @OnClick(R.id.btnReplacePoints)
    void doReplacePoints(){
        // Surrounding spaces are trimmed, so an entry made only of spaces counts as empty.
        String strPoints = etPointsToReplace.getText().toString().trim();
        double points = 0.0;
        if (strPoints.equalsIgnoreCase("")){
            TajSoft.showToast(getActivity(), R.string.please_enter_amount_of_points_to_replace);
            return;
        }else {
            try {
                // Double.valueOf accepts decimals, so a value such as 2.5 points can be sent; text
                // that is not a number throws into the catch below.
                points = Double.valueOf(strPoints);
                // Zero and negative values are refused like an empty field, and more points than
                // held are refused too.
                if (points <= 0){
                    TajSoft.showToast(getActivity(), R.string.please_enter_amount_of_points_to_replace);
                    return;
                }
                // With a balance of 50, an entry of 60 is refused here, while 20 goes on to the
                // request.
                if (points > MyApplication.myProfile.getPoints()){
                    TajSoft.showToast(getActivity(), R.string.exceed_points_amount_to_replace);
                    return;
                }
            }catch (Exception e){
                // The parser's message is shown as it is; concatenating an empty string still
                // gives text when the message is null.
                TajSoft.showToast(getActivity(), e.getMessage() + "");
                e.printStackTrace();
                return;
            }

        }    // end of else of on empty string
        // show dialog to load data
        if (!customDialog.isAdded()){
            try {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Call<callbackBase> callBackAPI = RestAdapter.createAPI().replacePoints(MyApplication.myProfile.getToken(), points);
        // A copy is needed because points is reassigned above, and the anonymous callback can only
        // capture a local that is effectively final.
        final double finalPoints = points;
        callBackAPI.enqueue(new Callback<callbackBase>() {
            @Override
            public void onResponse(Call<callbackBase> call, Response<callbackBase> response) {
                // dismiss dialog of loading data
                if (customDialog.isAdded()){
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // body() is null on a non-2xx response, which is reported as a failed call.
                callbackBase result = response.body();
                if (result == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!result.error){
                    // The balance is reduced locally rather than reloaded: replacing 20 from a
                    // balance of 50 leaves 30 in both fields.
                    MyApplication.myProfile.setPoints(MyApplication.myProfile.getPoints() - finalPoints);
                    ((TextView)rootView.findViewById(R.id.tvPoints)).setText(""+MyApplication.myProfile.getPoints());
                    ((TextView)rootView.findViewById(R.id.etPointsToReplace)).setText(""+MyApplication.myProfile.getPoints());
                }
                // Shown for both outcomes, so on a rejected request the server's message is the
                // only feedback.
                TajSoft.showToast(getActivity(), result.message);
            }

            @Override
            public void onFailure(Call<callbackBase> call, Throwable t) {
                    // dismiss dialog of loading data
                    if (customDialog.isAdded()){
                        try {
                            customDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A cancelled call only dismisses the dialog and shows no toast.
                    if (!call.isCanceled())
                        TajSoft.showToast(getActivity(), t.getMessage() + "");
            }
        });
    }
}
