/*
 * Lists the user's balance history page by page in a pull-to-refresh, load-more list. refreshItems
 * cancels any running request, empties the list and resets paging to page 1. updateData asks for
 * the next page, one request at a time. Both go through loadItems, which sends the profile token
 * and currentPageNumber and merges the answer into the adapter. The spinner and the no-items view
 * follow the shared counters, and callbackAPI holds the latest request so a refresh can cancel it.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityMain;
import com.velvelia.mustafataj.adapters.balanceHistoryAdapter;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBalanceHistory;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fragmentBalanceHistory extends Fragment {

    View rootView;
    Activity activity;
    activityMain mainActivity;
    /**
     * Guards load-more only: updateData sets it and either callback clears it; refreshItems
     * neither checks nor sets it.
     */
    boolean isLoadingData;


    API api = RestAdapter.createAPI();
    /**
     * Next page to ask for. It starts at 1 and refreshItems resets it to 1.
     */
    private int currentPageNumber = 1;
    /**
     * Rows received since the last refresh. Zero means nothing is listed, which decides whether
     * the no-items view shows.
     */
    private int totalDataShown = 0;
    private balanceHistoryAdapter adapter;
    /**
     * The request sent most recently; null until the first load.
     */
    Call<callbackBalanceHistory> callbackAPI;


    @BindView(R.id.rvItems)
    XRecyclerView rvItems;
    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.prgLoadingItem)
    SpinKitView prgLoadingItem;

    public fragmentBalanceHistory() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.load_item_layout, container, false);
        ButterKnife.bind(this, rootView);
        mainActivity = (activityMain) getActivity();
        setHasOptionsMenu(true);
        initViews();
        initToolbar();
        return rootView;
    }

    private void initToolbar() {
        mainActivity.setToolbarTitle(R.string.balance_history);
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
        adapter = new balanceHistoryAdapter(getActivity());

        // A span count of 1 lays the rows out in a single column.
        rvItems.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rvItems.setAdapter(adapter);
        // Pulling down calls refreshItems; reaching the end of the list calls updateData for the
        // next page.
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

        // Cancelling the previous request first keeps an old page from landing in the freshly
        // cleared list; that request's onFailure then sees it as cancelled.
        if (callbackAPI != null) callbackAPI.cancel();
        adapter.clearAll();

        totalDataShown = 0;
        currentPageNumber = 1;

        liNoItem.setVisibility(View.GONE);
        if (prgLoadingItem.getVisibility() == View.GONE) {
            prgLoadingItem.setVisibility(View.VISIBLE);
        }

        loadItems(true);
    }

    void updateData() {
        // Returns while a page is still on its way, so repeated load-more events do not ask for
        // the same page twice.
        if (isLoadingData) return;
        isLoadingData = true;

        // The spinner comes back only when no rows are shown yet.
        if (totalDataShown == 0 && prgLoadingItem.getVisibility() == View.GONE) {
            prgLoadingItem.setVisibility(View.VISIBLE);
        }

        liNoItem.setVisibility(View.GONE);

        loadItems(false);
    }

    void loadItems(final boolean isRefresh) {

        // currentPageNumber is read at send time; only onResponse moves it on.
        callbackAPI = api.getBalanceHistory(MyApplication.myProfile.getToken(), currentPageNumber);
        callbackAPI.enqueue(new Callback<callbackBalanceHistory>() {
            @Override
            public void onResponse(Call<callbackBalanceHistory> call, Response<callbackBalanceHistory> response) {
                isLoadingData = false;

                // Ends whichever indicator the list started, picked by isRefresh.
                if (isRefresh) rvItems.refreshComplete();
                else rvItems.loadMoreComplete();

                callbackBalanceHistory resp = response.body();

                prgLoadingItem.setVisibility(View.GONE);
                if (resp != null && !resp.error) {
                    // The page counter advances only for a page that came, so a failed page is
                    // asked for again.
                    currentPageNumber++;

                    // Example: after a refresh, page 1 brings 10 rows, so the counter becomes 2
                    // and totalDataShown 10; a later page with 0 rows moves the counter to 3 and
                    // leaves the total at 10.
                    totalDataShown = totalDataShown + resp.getItems().size();

                    // The no-items view shows only when nothing is listed, so an empty last page
                    // keeps the earlier rows on screen.
                    if (totalDataShown == 0) {
                        liNoItem.setVisibility(View.VISIBLE);
                    } else {
                        // A refresh replaces the adapter contents with addAndClear; load-more
                        // appends with addDataToList.
                        if (isRefresh) adapter.addAndClear(resp.getItems());
                        else adapter.addDataToList(resp.getItems());
                    }

                } else {
                    // A missing body or an error answer shows the no-items view only when nothing
                    // is listed, so rows already shown stay.
                    if(totalDataShown == 0) liNoItem.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<callbackBalanceHistory> call, Throwable t) {
                // Cleared before the cancel check, so a cancelled load-more does not block the
                // next one.
                isLoadingData = false;
                if (isRefresh) rvItems.refreshComplete();
                else rvItems.loadMoreComplete();
                // Cancellation from refreshItems lands here too; it leaves the spinner and the
                // no-items view to the new request, and only real failures raise an error message.
                if (call.isCanceled()) return;

                prgLoadingItem.setVisibility(View.GONE);
                if(totalDataShown == 0) liNoItem.setVisibility(View.VISIBLE);

                t.printStackTrace();
                // Uses the activity kept in initViews.
                AlerterHelper.showError(activity, "Error: " + t.getMessage());
            }
        });

    }

}
