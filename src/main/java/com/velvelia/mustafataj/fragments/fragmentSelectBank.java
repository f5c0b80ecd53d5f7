/*
 * Shows the banks returned for the signed-in user as a two-column grid inside the main activity,
 * and on a tap opens the recharge screen for that bank. initViews builds the adapter with this
 * fragment as its OnBankClicked listener and calls refreshItems. refreshItems cancels any earlier
 * call, clears the grid and loads the whole list in one request with no paging. The answer fills
 * the grid or shows the empty view, and the spinner is hidden whatever the outcome.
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
import com.velvelia.mustafataj.adapters.selectBankAdapter;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBanksList;
import com.velvelia.mustafataj.interfers.OnBankClicked;
import com.velvelia.mustafataj.models.bankModel;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.velvelia.mustafataj.utils.TajSoft;
import com.github.ybq.android.spinkit.SpinKitView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fragmentSelectBank extends Fragment implements OnBankClicked {
    //region Global Variables

    //parameters
    private static String ARG_CATID = "catid";
    /**
     * Stays 0 when no arguments are given or the key is absent.
     */
    private int catid = 0;

    //Layout
    @BindView(R.id.rvItems)
    RecyclerView rvItems;
    private selectBankAdapter adapter;

    //Data
    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.prgLoadingItem)
    SpinKitView prgLoadingItem;

    //Main Activity
    activityMain mainActivity;

    //api
    Activity activity;
    API api = RestAdapter.createAPI();
    Call<callbackBanksList> callbackAPI;

    View rootView;
    //endregion


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            catid = getArguments().getInt(ARG_CATID, 0);
        }
    }

    public fragmentSelectBank() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.load_item_layout_static, container, false);
        ButterKnife.bind(this, rootView);

        // The cast requires an activityMain host; any other host throws ClassCastException.
        mainActivity = (activityMain) getActivity();
        setHasOptionsMenu(true);

        initViews();

        return rootView;
    }


    private void initViews() {
        activity = getActivity();

        //Init Main List
        adapter = new selectBankAdapter(getActivity(), this);
        // Two columns, so the banks sit side by side in pairs.
        rvItems.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvItems.setAdapter(adapter);

        refreshItems();
    }

    private void refreshItems() {
        // An earlier request is cancelled so only the new one can fill the grid.
        if (callbackAPI != null)
            callbackAPI.cancel();

        adapter.clearAll();

        liNoItem.setVisibility(View.GONE);
        if (prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);


        callbackAPI = api.getBanksList(MyApplication.myProfile.getToken());
        callbackAPI.enqueue(new Callback<callbackBanksList>() {
            @Override
            public void onResponse(Call<callbackBanksList> call, Response<callbackBanksList> response) {
                // The body is null on a non-2xx answer, which shows the empty view as an error does.
                callbackBanksList resp = response.body();
                // Hidden before the body is examined, so success, error and empty answers all end
                // with the spinner gone.
                prgLoadingItem.setVisibility(View.GONE);

                if (resp != null && !resp.error) {
                    // A successful answer with no banks is shown like an error, through the empty
                    // view.
                    if (resp.getItems().size() == 0) {
                        liNoItem.setVisibility(View.VISIBLE);
                    } else {
                        adapter.addAndClear(resp.getItems());
                    }
                } else {
                    liNoItem.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<callbackBanksList> call, Throwable t) {
                prgLoadingItem.setVisibility(View.GONE);
                liNoItem.setVisibility(View.VISIBLE);

                t.printStackTrace();
                // A cancel from refreshItems still shows the empty view above but raises no alert.
                if (!call.isCanceled()) {
                    AlerterHelper.showError(activity, "Error: " + t.getMessage());
                }
            }
        });
    }


    /**
     * The OnBankClicked callback; initViews hands this fragment to selectBankAdapter as that
     * listener.
     */
    @Override
    public void onBankSelected(bankModel bank) {
        // Opens the recharge screen for the tapped bank.
        TajSoft.addNextFragment(getActivity(), fragmentBankRecharge.newInstance(bank), this, false);
    }
}
