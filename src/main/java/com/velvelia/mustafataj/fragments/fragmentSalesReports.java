/*
 * Lists the user's sales for today or yesterday as a paged, pull-to-refresh list inside the
 * reports activity, and feeds the activity's top cards with totals. The two tabs set selectedTab,
 * which loadItems sends with the token and page number. A tab change, a pull-to-refresh or the
 * first display goes through refreshItems, which cancels the pending call, zeroes the counters and
 * cards, and loads page 1. Load-more goes through updateData, guarded by isLoadingData. The root
 * view is created once and reused when the view is created again, so tab setup is skipped on later
 * passes while the list, adapter and first load are set up each time.
 */
package com.velvelia.mustafataj.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityReports;
import com.velvelia.mustafataj.adapters.salesAdapter;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackSalesHistory;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.tabs.TabLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class fragmentSalesReports extends Fragment {

    //Layout
    @BindView(R.id.tlStatus)
    TabLayout tlStatus;

    //Recycler
    @BindView(R.id.rvItems)
    XRecyclerView rvItems;
    private salesAdapter adapter;
    /**
     * Position of the chosen tab: 0 for today and 1 for yesterday, in the order the tabs are
     * added.
     */
    private int selectedTab = 0;
    private int currentPageNumber = 1;
    private int totalDataShown = 0;
    boolean isLoadingData;

    //Data
    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.prgLoadingItem)
    SpinKitView prgLoadingItem;
    CustomDialog customDialog;

    //Reports Activity
    activityReports reportsActivity;

    API api = RestAdapter.createAPI();
    Call<callbackSalesHistory> callbackAPI;
    View rootView;

    public fragmentSalesReports() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is kept across calls, so later calls bind the same view again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_reports, container, false);
        ButterKnife.bind(this, rootView);

        // The cast requires an activityReports host, whose card methods refreshItems and the
        // response handler call.
        reportsActivity = (activityReports) getActivity();
        setHasOptionsMenu(true);

        customDialog = new CustomDialog();
        customDialog.setCancelable(false);


        initTabs();
        initToolbar();
        initComponents();
        return rootView;
    }

    private void initTabs() {
        // A view kept from before already holds the tabs and their listener.
        if (tlStatus.getTabCount() > 0)
            return;

        tlStatus.addTab(tlStatus.newTab().setText(getString(R.string.reports_today)));
        tlStatus.addTab(tlStatus.newTab().setText(getString(R.string.reports_yesterday)));

        tlStatus.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping the yesterday tab gives position 1, so refreshItems reloads page 1 with
                // selectedTab 1 sent to getSalesHistory.
                selectedTab = tab.getPosition();
                refreshItems();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initToolbar() {

    }

    /**
     * Runs on each onCreateView, so a reused view gets a fresh adapter and starts over from page
     * 1.
     */
    public void initComponents() {
        adapter = new salesAdapter(getActivity());
        rvItems.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rvItems.setAdapter(adapter);

        rvItems.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }

            @Override
            public void onLoadMore() {
                updateData();
            }
        });

        refreshItems();
    }

    void refreshItems() {
        if (callbackAPI != null)
            callbackAPI.cancel();

        // Clears the rows, counters and top cards before the request, so a tab switch never shows
        // the other day's figures while loading.
        adapter.clearAll();
        totalDataShown = 0;
        currentPageNumber = 1;


        //Reset Card
        reportsActivity.setCardsTotal(0, 0);
        liNoItem.setVisibility(View.GONE);
        if (prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);

        loadItems(true);
    }

    void updateData() {

        if (isLoadingData)
            return;

        isLoadingData = true;

        // The full-screen spinner appears on load-more only when nothing is listed yet.
        if (totalDataShown == 0 && prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);

        liNoItem.setVisibility(View.GONE);

        loadItems(false);
    }

    void loadItems(final boolean isRefresh) {

        // Each request carries the token, the page and the tab, and the call is kept so that
        // refreshItems can cancel it.
        callbackAPI = api.getSalesHistory(MyApplication.myProfile.getToken(), currentPageNumber, selectedTab);
        callbackAPI.enqueue(new Callback<callbackSalesHistory>() {
            @Override
            public void onResponse(Call<callbackSalesHistory> call, Response<callbackSalesHistory> response) {
                isLoadingData = false;
                if (isRefresh) {
                    rvItems.refreshComplete();
                } else {
                    rvItems.loadMoreComplete();
                }

                // Null on a non-2xx answer, which is reported as a failed call.
                callbackSalesHistory resp = response.body();
                if (resp == null) {
                    // Routing a null body to onFailure gives it the same alert and empty-view
                    // handling as a network failure, with the HTTP status in the message.
                    onFailure(call, new HttpException(response));
                    return;
                }
                prgLoadingItem.setVisibility(View.GONE);

                //Set Top Cards
                reportsActivity.updateCardsTotal(resp.getTotalHistory(), resp.getTotalSold());

                if (!resp.error) {
                    // Advances only for a page that came, so a failed page is asked for again.
                    currentPageNumber++;
                    //Show new items
                    totalDataShown += resp.getItems().size();

                    // The empty view shows only when nothing is listed, so an empty last page
                    // keeps the earlier ones on screen.
                    if (totalDataShown == 0) {
                        liNoItem.setVisibility(View.VISIBLE);
                    } else {
                        // A refresh replaces the adapter's rows and a load-more appends them.
                        // Example: page 1 with 8 rows gives totalDataShown 8 and page 2. A
                        // following page with 0 rows leaves 8 and the list unchanged, while the
                        // page becomes 3.
                        if (isRefresh)
                            adapter.addAndClear(resp.getItems());
                        else
                            adapter.addDataToList(resp.getItems());
                    }
                } else {

                    // An error flag with rows already listed leaves the screen as it is; only an
                    // empty list shows the empty view.
                    if (totalDataShown == 0) {
                        liNoItem.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<callbackSalesHistory> call, Throwable t) {
                isLoadingData = false;
                if (isRefresh) {
                    rvItems.refreshComplete();
                } else {
                    rvItems.loadMoreComplete();
                }
                // A cancel from refreshItems also lands here; it leaves the spinner and the empty
                // view to the new request and raises no alert.
                if (call.isCanceled()) {
                    return;
                }
                prgLoadingItem.setVisibility(View.GONE);

                if (totalDataShown == 0) {
                    liNoItem.setVisibility(View.VISIBLE);
                }

                t.printStackTrace();
                // Other failures, including the HTTP error routed from onResponse, end in an alert
                // with the message.
                AlerterHelper.showError(getActivity(), "Error: " + t.getMessage());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs initToolbar again each time the fragment becomes visible.
        if (!isHidden()) {
            try {
                initToolbar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
