/*
 * Shows the signed-in user's name and balance from the shared MyApplication.myProfile as soon as
 * its view is built, then asks the server for fresh user info in the background. The request
 * carries the device's Firebase instance token and the profile token. A good answer replaces the
 * shared profile and hands it to the session store. An error answer either ends the session and
 * opens the login screen, or shows the server's message. Two cards open the recharge-methods and
 * balance-history screens on top of this one.
 */
package com.velvelia.mustafataj.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityLogin;
import com.velvelia.mustafataj.activityMain;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.CallbackUserInfo;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.velvelia.mustafataj.utils.TajSoft;
import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fragmentBalance extends Fragment {

    /**
     * Kept across view rebuilds of the same fragment instance, so onCreateView inflates the layout
     * only the first time and reuses it afterwards.
     */
    View rootView;
    activityMain mainActivity;
    CustomDialog customDialog;


    @BindView(R.id.tvBalance)
    TextView tvBalance;

    public fragmentBalance() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_balance, container, false);
        }

        // Binding runs on every call, even for a reused root view, so tvBalance always points into
        // the current view tree.
        ButterKnife.bind(this, rootView);

        customDialog = new CustomDialog();
        customDialog.setCancelable(false);

        // Must be set before initToolbar below, which calls through it.
        mainActivity = (activityMain) getActivity();

        TextView tvName = rootView.findViewById(R.id.tvName);
        tvName.setText(MyApplication.myProfile.getName());
        // The balance goes through TajSoft.round with 2, is turned into text by concatenating it
        // with an empty string, and is placed into the x_currency format string; this shows the
        // cached profile before the server answers.
        tvBalance.setText(String.format(getString(R.string.x_currency), "" + TajSoft.round(MyApplication.myProfile.getBalance(), 2)));

        // The request is only queued here, so onCreateView returns without waiting for the answer.
        loadProfileInfo();

        initToolbar();

        return rootView;
    }

    private void initToolbar() {
        mainActivity.setToolbarTitle(R.string.drawer_item_my_balance);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            try {
                initToolbar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadProfileInfo() {
        API api = RestAdapter.createAPI();
        // Both tokens are read at send time, so MyApplication.myProfile must be non-null when this
        // runs.
        Call<CallbackUserInfo> callbackCall = api.getUserInfo(FirebaseInstanceId.getInstance().getToken(), MyApplication.myProfile.getToken());
        callbackCall.enqueue(new Callback<CallbackUserInfo>() {
            @Override
            public void onResponse(Call<CallbackUserInfo> call, Response<CallbackUserInfo> response) {

                CallbackUserInfo resp = response.body();
                // Retrofit gives no body for a non-success HTTP status, so such a response changes
                // nothing and shows nothing.
                if (resp == null) {
                    return;
                }

                if (!resp.error) {

                    // The fresh profile replaces the shared one and is handed to the session
                    // store, so later reads of myProfile see the server's values.
                    MyApplication.myProfile = resp.profile;
                    MyApplication.sessions.setUserProfile(resp.profile);

                } else {
                    // need_login means the session is no longer accepted: the local session is
                    // cleared and the login screen replaces the whole task, so the user cannot
                    // navigate back into this screen. The kept activity is used, as the user may
                    // have left this screen before the answer came.
                    if (resp.need_login) {
                        MyApplication.sessions.UserLogut();
                        Intent intent = new Intent(mainActivity, activityLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainActivity.startActivity(intent);
                        mainActivity.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                        mainActivity.finish();
                        return;
                    }
                    // Any other error shows the server's message over the kept activity and leaves
                    // the session in place.
                    AlerterHelper.showError(mainActivity, resp.message);
                }

            }

            @Override
            public void onFailure(Call<CallbackUserInfo> call, Throwable t) {
                // A cancelled call stays silent. Appending an empty string turns a null message
                // into the text "null" instead of passing null on.
                if (!call.isCanceled()) AlerterHelper.showError(mainActivity, t.getMessage() + "");
            }
        });
    }

    @OnClick(R.id.cvRequestRecharge)
    void doRequestRecharge(){
        // Each tap builds a new instance and passes it, with this fragment, to
        // TajSoft.addNextFragment.
        fragmentRechargeMethods fragment =  new fragmentRechargeMethods();
        TajSoft.addNextFragment(getActivity(), fragment, this, false);
    }

    @OnClick(R.id.cvBalanceHistory)
    void doBalanceHistory(){
        fragmentBalanceHistory fragment = new fragmentBalanceHistory();
        TajSoft.addNextFragment(getActivity(), fragment, this, false);
    }

}
