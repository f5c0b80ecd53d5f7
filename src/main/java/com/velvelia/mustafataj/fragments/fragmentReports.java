/*
 * Shows a paged list of order reports for the chosen tab, today or yesterday, with
 * pull-to-refresh, load-more and a search by order ID from the options menu. refreshItems cancels
 * any request in flight, resets paging and the totals on activityReports, and loads page one.
 * updateData asks for the next page. Both go through loadItems, which fills the adapter and
 * updates the totals from each response. selectedTab, currentPageNumber, orderID and
 * totalDataShown carry the query and paging state between these calls; isLoadingData limits
 * load-more to one request at a time, and the stored callbackAPI lets a refresh cancel the current
 * request. Tapping an order opens activityOrderDetails.
 */
package com.velvelia.mustafataj.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityOrderDetails;
import com.velvelia.mustafataj.activityReports;
import com.velvelia.mustafataj.adapters.orderHistoryAdapter;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackReports;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.interfers.OnOrderHistoryClicked;
import com.velvelia.mustafataj.models.orderModel;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.tabs.TabLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class fragmentReports extends Fragment implements OnOrderHistoryClicked {

    @BindView(R.id.tlStatus)
    TabLayout tlStatus;
    @BindView(R.id.prgLoadingItem)
    SpinKitView prgLoadingItem;
    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.rvItems)
    XRecyclerView rvItems;

    private orderHistoryAdapter adapter;
    /**
     * A single API instance, made along with the fragment, serves every page request.
     */
    API api = RestAdapter.createAPI();

    CustomDialog customDialog;

    /**
     * The tab position sent to getReports: 0 for the first tab added and 1 for the second.
     */
    private int selectedTab = 0;
    /**
     * The next page to request; it starts at 1 and advances only after a result without an error.
     */
    private int currentPageNumber = 1;
    private int totalDataShown = 0;
    /**
     * Sent with every request. It is set from the search dialog, kept through the load-more pages
     * of that search, and cleared by the next refresh that is not a search.
     */
    String orderID = "";
    boolean isSearch = false;
    activityReports reportsActivity;
    View rootView;
    /**
     * True while a load-more is pending; only updateData sets it, and either callback resets it.
     */
    boolean isLoadingData;
    /**
     * The latest request, kept so that refreshItems can cancel it.
     */
    Call<callbackReports> callbackAPI;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_reports, container, false);
        ButterKnife.bind(this, rootView);

        // The cast ties this fragment to activityReports, whose card totals it sets and updates.
        reportsActivity = (activityReports) getActivity();

        // Needed so that onCreateOptionsMenu is called and the search action appears.
        setHasOptionsMenu(true);

        customDialog = new CustomDialog();
        customDialog.setCancelable(false);

        initTabs();
        initToolbar();
        initComponents();

        return rootView;
    }

    private void initToolbar() {

    }

    private void initTabs() {
        // A view kept from before already holds the tabs and their listener.
        if (tlStatus.getTabCount() > 0)
            return;
        // The first tab added becomes selected before the listener below is attached, so no load
        // starts here; initComponents makes the first request.
        tlStatus.addTab(tlStatus.newTab().setText(getString(R.string.reports_today)));
        tlStatus.addTab(tlStatus.newTab().setText(getString(R.string.reports_yesterday)));

        tlStatus.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A newly selected tab restarts from page one through refreshItems; selecting the
                // current tab again does nothing.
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


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.enter_order_id));

            final EditText input = new EditText(getActivity());
            // The phone input type brings up a numeric keypad for the order ID.
            input.setInputType(InputType.TYPE_CLASS_PHONE);
            builder.setView(input);

            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The text is used as typed, including when it is empty; isSearch tells
                    // refreshItems to keep it for this one refresh.
                    orderID = input.getText().toString();
                    isSearch = true;
                    refreshItems();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void initComponents() {
        // A new adapter is made each time the view is created, and the refresh at the end of this
        // method fills it.
        adapter = new orderHistoryAdapter(getActivity(), this);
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
        // Cancelling keeps a response for the previous tab or search from being listed; the
        // cancelled call's onFailure returns early after resetting isLoadingData.
        if (callbackAPI != null)
            callbackAPI.cancel();

        // For example, after a search for 125 the dialog has set isSearch, so orderID survives
        // this check and the flag is then cleared; a later pull-to-refresh or tab change finds
        // isSearch false and clears orderID.
        if (!isSearch)
            orderID = "";
        isSearch = false;
        adapter.clearAll();
        totalDataShown = 0;
        currentPageNumber = 1;
        // The totals read zero until the response's values are written through updateCardsTotal.
        reportsActivity.setCardsTotal(0, 0);
        liNoItem.setVisibility(View.GONE);
        if (prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);
        // Passing true makes the response replace the list and end the pull-to-refresh indicator.
        loadItems(true);
    }

    void updateData() {
        // Drops extra load-more triggers while a page is pending, so the same page is not
        // requested twice.
        if (isLoadingData)
            return;
        isLoadingData = true;
        // The spinner is shown only when nothing is listed yet.
        if (totalDataShown == 0)
            if (prgLoadingItem.getVisibility() == View.GONE)
                prgLoadingItem.setVisibility(View.VISIBLE);
        liNoItem.setVisibility(View.GONE);
        loadItems(false);
    }

    void loadItems(final boolean isRefresh) {
        // Page, tab and orderID are read when the request is built, so later changes to them do
        // not affect this request.
        callbackAPI = api.getReports(MyApplication.myProfile.getToken(), currentPageNumber, selectedTab, orderID);
        callbackAPI.enqueue(new Callback<callbackReports>() {
            @Override
            public void onResponse(Call<callbackReports> call, Response<callbackReports> response) {
                isLoadingData = false;
                // The matching indicator is ended before the body is checked, so every outcome
                // stops it.
                if (isRefresh)
                    rvItems.refreshComplete();
                else
                    rvItems.loadMoreComplete();
                // body() is null on a non-2xx response, which is reported as a failed call.
                callbackReports result = response.body();
                if (result == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                prgLoadingItem.setVisibility(View.GONE);
                // The totals are updated before the error flag is checked, so an error response
                // still sets them.
                reportsActivity.updateCardsTotal(result.getTotalHistory(), result.getTotalSold());
                if (!result.error) {
                    // Advances the page only for a result that came, so after an error the next
                    // load-more asks for the same page again.
                    currentPageNumber++;
                    // totalDataShown decides whether an error or empty result should show the "no
                    // items" view, which it does only when nothing is listed yet; an empty last
                    // page keeps the earlier orders on screen.
                    totalDataShown += result.getItems().size();
                    if (totalDataShown == 0)
                        liNoItem.setVisibility(View.VISIBLE);
                    else
                        if (isRefresh)
                            adapter.addAndClear(result.getItems());
                        else
                            adapter.addDataToList(result.getItems());
                } else {
                    if (totalDataShown == 0)
                        liNoItem.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<callbackReports> call, Throwable t) {
                // Reset before the cancel check, so a cancelled load-more does not block the next
                // one.
                isLoadingData = false;
                if (isRefresh)
                    rvItems.refreshComplete();
                else
                    rvItems.loadMoreComplete();
                // A cancel triggered by refreshItems ends up here; it leaves the spinner and the
                // "no items" view to the new request, and it is not reported.
                if (call.isCanceled())
                    return;
                prgLoadingItem.setVisibility(View.GONE);
                if (totalDataShown == 0)
                    liNoItem.setVisibility(View.VISIBLE);
                t.printStackTrace();
                AlerterHelper.showError(getActivity(), "Error: " + t.getMessage());
            }
        });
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

    @Override
    public void onOrderClicked(orderModel model) {
        Intent inOrderDetails = new Intent(getActivity(), activityOrderDetails.class);
        // The clicked order is passed to activityOrderDetails under the orderInfo key.
        inOrderDetails.putExtra("orderInfo", model);
        startActivity(inOrderDetails);
    }
}
