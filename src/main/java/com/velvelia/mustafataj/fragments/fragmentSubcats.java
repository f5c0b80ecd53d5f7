/*
 * Shows the subcategories of one category in a two-column grid and opens a fragmentCards for
 * whichever entry is tapped. The category id comes in through the fragment arguments and is read
 * in onCreate. onCreateView binds the views and sends a single list request with the profile token
 * and that id. The request's callbacks switch the loading spinner and the empty-state panel and
 * fill the adapter. The adapter reports taps back through onSubcatClicked.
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
import com.velvelia.mustafataj.adapters.subcatAdapter;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackSubcatList;
import com.velvelia.mustafataj.interfers.OnSubcatClickListener;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.velvelia.mustafataj.utils.TajSoft;
import com.github.ybq.android.spinkit.SpinKitView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fragmentSubcats extends Fragment implements OnSubcatClickListener {
    /**
     * Key shared by newInstance and onCreate for the category id argument.
     */
    private static String ARG_CATID = "catid";
    View rootView;
    Activity activity;
    activityMain mainActivity;
    /**
     * The list request in flight, kept so that a new refresh can cancel it first.
     */
    Call<callbackSubcatList> callbackAPI;
    @BindView(R.id.rvItems)
    RecyclerView rvItems;
    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.prgLoadingItem)
    SpinKitView prgLoadingItem;
    API api = RestAdapter.createAPI();
    private subcatAdapter adapter;
    /**
     * Stays 0 when the fragment is created without arguments.
     */
    private int catid = 0;

    public fragmentSubcats() {
    }

    /**
     * Putting the id in the arguments Bundle lets the platform rebuild the fragment with the same
     * id.
     */
    public static fragmentSubcats newInstance(int catid) {
        fragmentSubcats fragment = new fragmentSubcats();
        Bundle args = new Bundle();
        args.putInt(ARG_CATID, catid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catid = getArguments().getInt(ARG_CATID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.load_item_layout_static, container, false);
        // Binding has to come before initViews, which uses rvItems, liNoItem and prgLoadingItem.
        ButterKnife.bind(this, rootView);
        // The cast throws ClassCastException if the host activity is not an activityMain.
        mainActivity = (activityMain) getActivity();
        setHasOptionsMenu(true);
        initViews();
        return rootView;
    }

    private void initViews() {
        activity = getActivity();
        adapter = new subcatAdapter(getActivity(), this);
        rvItems.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvItems.setAdapter(adapter);
        refreshItems();
    }

    private void refreshItems() {
        // A cancelled Retrofit call still reaches onFailure, where isCanceled keeps the error
        // alert from showing.
        if (callbackAPI != null) {
            callbackAPI.cancel();
        }
        adapter.clearAll();
        liNoItem.setVisibility(View.GONE);
        if (prgLoadingItem.getVisibility() == View.GONE) {
            prgLoadingItem.setVisibility(View.VISIBLE);
        }
        // Reads MyApplication.myProfile, so a profile must be loaded before this fragment's view
        // is created.
        callbackAPI = api.getSubCatList(MyApplication.myProfile.getToken(), catid);
        callbackAPI.enqueue(new Callback<callbackSubcatList>() {
            @Override
            public void onResponse(Call<callbackSubcatList> call, Response<callbackSubcatList> response) {
                callbackSubcatList resp = response.body();
                prgLoadingItem.setVisibility(View.GONE);
                // Both a null body, as with a non-2xx response, and a true error flag lead to the
                // empty-state panel.
                if (resp != null && !resp.error) {
                    // An empty list only shows the panel, leaving the adapter as cleared above.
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
            public void onFailure(Call<callbackSubcatList> call, Throwable t) {
                prgLoadingItem.setVisibility(View.GONE);
                liNoItem.setVisibility(View.VISIBLE);
                t.printStackTrace();
                // The empty-state panel shows on every failure, but the alert is skipped for
                // cancelled calls.
                if (!call.isCanceled()) {
                    AlerterHelper.showError(activity, "Error: " + t.getMessage());
                }
            }
        });
    }

    @Override
    public void onSubcatClicked(int subcatid, int catid) {
        // Passes subcatid first, then catid, to fragmentCards.newInstance.
        TajSoft.addNextFragment(getActivity(), fragmentCards.newInstance(subcatid, catid), this, false);
    }
}
