/*
 * Lists the user's past orders page by page in a pull-to-refresh list that loads more at its end.
 * A pull, or the first load, runs refreshItems, which resets the page counter and count, clears
 * the adapter and loads page 1. Reaching the end runs updateData, which asks for the next page
 * unless a load is already running. Both go through loadItems, whose isRefresh flag decides
 * whether the page replaces or extends the list and which completion the list is told of.
 */
package com.velvelia.mustafataj.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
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
import com.velvelia.mustafataj.activityOrderDetails;
import com.velvelia.mustafataj.adapters.orderHistoryAdapter;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackOrderHistory;
import com.velvelia.mustafataj.interfers.OnOrderHistoryClicked;
import com.velvelia.mustafataj.models.orderModel;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fragmentOrderHistory extends Fragment implements OnOrderHistoryClicked {

    activityMain mainActivity;
    API api = RestAdapter.createAPI();

    @BindView(R.id.rvItems)
    XRecyclerView rvItems;

    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.prgLoadingItem)
    SpinKitView prgLoadingItem;
    View rootView;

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
        mainActivity.setToolbarTitle(R.string.drawer_item_order_history);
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

    /**
     * Kept so the error alert in onFailure has a context.
     */
    Activity activity;
    private orderHistoryAdapter adapter;

    private void initViews() {
        activity = getActivity();
        adapter = new orderHistoryAdapter(getActivity(), this);

        // A one-column grid lays out the orders as a plain vertical list.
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

    /**
     * Pages start at 1, and totalDataShown counts the orders listed so far; each refresh sets them
     * back to 1 and 0.
     */
    private int currentPageNumber = 1;
    private int totalDataShown = 0;
    Call<callbackOrderHistory> callbackAPI;

    boolean isLoadingData;

    void refreshItems() {
        // Refresh does not check isLoadingData. A running load-more is cancelled instead, and its
        // onFailure clears the flag.
        if (callbackAPI != null)
            callbackAPI.cancel();
        adapter.clearAll();
        totalDataShown = 0;
        currentPageNumber = 1;
        liNoItem.setVisibility(View.GONE);

        if (prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);

        loadItems(true);

    }

    void updateData() {
        // The flag blocks overlapping load-more requests; both callbacks clear it, including for
        // cancelled calls.
        if (isLoadingData)
            return;
        isLoadingData = true;
        // The full spinner shows only when nothing is listed yet.
        if (totalDataShown == 0 && prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);
        liNoItem.setVisibility(View.GONE);
        loadItems(false);
    }

    void loadItems(boolean isRefresh) {
        // The call is kept so refreshItems can cancel it.
        callbackAPI = api.getOrderHistory(MyApplication.myProfile.getToken(), currentPageNumber);
        callbackAPI.enqueue(new Callback<callbackOrderHistory>() {
            @Override
            public void onResponse(Call<callbackOrderHistory> call, Response<callbackOrderHistory> response) {
                isLoadingData = false;
                // The list is told on every reply that its refresh or load-more has ended, so its
                // indicator stops even when the page is an error.
                if (isRefresh)
                    rvItems.refreshComplete();
                else rvItems.loadMoreComplete();

                // body() is null on a non-2xx response, which is handled as a server error.
                callbackOrderHistory resp = response.body();
                prgLoadingItem.setVisibility(View.GONE);
                if (resp != null && !resp.error) {
                    // The page number goes up only for a page that came, so after a server error
                    // the next load-more asks for the same page again.
                    currentPageNumber++;
                    // Example: a refresh that gets 10 orders leaves page 2 and a total of 10, so
                    // the next load-more asks for page 2, and a 7-order reply raises the total to
                    // 17 and is appended through addDataToList.
                    totalDataShown += resp.getItems().size();
                    // The empty-state view shows only when no orders are listed, so an empty last
                    // page keeps the earlier ones on screen.
                    if (totalDataShown == 0) {
                        liNoItem.setVisibility(View.VISIBLE);
                    } else if (isRefresh) {
                        adapter.addAndClear(resp.getItems());
                    } else {
                        adapter.addDataToList(resp.getItems());
                    }
                } else {
                    // After an error while orders are already listed, the list stays as it was and
                    // no message shows.
                    if (totalDataShown == 0)
                        liNoItem.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<callbackOrderHistory> call, Throwable t) {
                isLoadingData = false;
                // Completion is reported before the cancel check, so a cancelled call still ends
                // the list's indicator.
                if (isRefresh)
                    rvItems.refreshComplete();
                else rvItems.loadMoreComplete();
                // A call cancelled by a refresh leaves the spinner and the empty-state view to the
                // new request.
                if (call.isCanceled())
                    return;

                prgLoadingItem.setVisibility(View.GONE);
                if (totalDataShown == 0)
                    liNoItem.setVisibility(View.VISIBLE);
                t.printStackTrace();
                // Only a call that was not cancelled reaches the alert, which shows the Throwable
                // message after "Error: ".
                AlerterHelper.showError(activity, "Error: " + t.getMessage());
            }
        });

    }


    @Override
    public void onOrderClicked(orderModel order) {
        Intent intent = new Intent(getActivity(), activityOrderDetails.class);
        // The chosen order goes to the details screen under the key "orderInfo".
        intent.putExtra("orderInfo", order);
        startActivity(intent);
    }
}
