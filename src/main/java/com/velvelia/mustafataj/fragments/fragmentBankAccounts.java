/*
 * Shows the user's bank accounts in a single, unpaged list fetched once when the view is built.
 * refreshItems cancels any earlier request, empties the adapter, shows the spinner and sends
 * getBanksList with the profile token. The answer either fills the list or shows the no-items
 * view. callbackAPI keeps the latest request so that refreshItems and onDestroy can cancel it.
 */
package com.velvelia.mustafataj.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityMain;
import com.velvelia.mustafataj.adapters.bankAccountAdapter;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBanksList;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.github.ybq.android.spinkit.SpinKitView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fragmentBankAccounts extends Fragment {

    View rootView;
    Activity activity;
    activityMain mainActivity;
    CustomDialog customDialog;

    API api = RestAdapter.createAPI();
    private bankAccountAdapter adapter;
    /**
     * The banks-list request sent most recently; null until the first refresh.
     */
    Call<callbackBanksList> callbackAPI;


    @BindView(R.id.rvItems)
    RecyclerView rvItems;
    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.prgLoadingItem)
    SpinKitView prgLoadingItem;

    public fragmentBankAccounts() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.load_item_layout_static, container, false);
        ButterKnife.bind(this, rootView);
        mainActivity = (activityMain) getActivity();
        setHasOptionsMenu(true);

        customDialog = new CustomDialog();
        customDialog.setCancelable(false);

        initViews();
        initToolbar();

        return rootView;
    }

    private void initToolbar() {
        mainActivity.setToolbarTitle(R.string.drawer_item_bank_accounts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list request ends with the screen, so its answer touches no view of it.
        if (callbackAPI != null) callbackAPI.cancel();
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

    private void initViews() {
        activity = getActivity();
        adapter = new bankAccountAdapter(getActivity());

        // A span count of 1 lays the accounts out in a single column.
        rvItems.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rvItems.setAdapter(adapter);

        refreshItems();
    }

    private void refreshItems() {

        // A second refresh drops the first request, so only the newest answer fills the list.
        if (callbackAPI != null) callbackAPI.cancel();
        adapter.clearAll();

        liNoItem.setVisibility(View.GONE);
        if (prgLoadingItem.getVisibility() == View.GONE) {
            prgLoadingItem.setVisibility(View.VISIBLE);
        }

        // MyApplication.myProfile must be set, since its token goes with the request.
        callbackAPI = api.getBanksList(MyApplication.myProfile.getToken());
        callbackAPI.enqueue(new Callback<callbackBanksList>() {
            @Override
            public void onResponse(Call<callbackBanksList> call, Response<callbackBanksList> response) {
                callbackBanksList resp = response.body();

                prgLoadingItem.setVisibility(View.GONE);
                // A missing body, an error flag or an empty item list all end with the no-items
                // view; only a non-empty list reaches the adapter.
                if (resp != null && !resp.error) {

                    if (resp.getItems().size() == 0) {
                        liNoItem.setVisibility(View.VISIBLE);
                    } else {
                        // The full list goes in with addAndClear, since there is only one page.
                        adapter.addAndClear(resp.getItems());
                    }

                } else {
                    liNoItem.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<callbackBanksList> call, Throwable t) {
                // A call cancelled with the screen leaves its views alone.
                if (call.isCanceled()) return;
                // A real failure hides the spinner and shows the no-items view, because the list
                // was emptied before sending.
                prgLoadingItem.setVisibility(View.GONE);
                liNoItem.setVisibility(View.VISIBLE);

                t.printStackTrace();
                // Uses the activity kept in initViews.
                AlerterHelper.showError(activity, "Error: " + t.getMessage());
            }
        });

    }

}
