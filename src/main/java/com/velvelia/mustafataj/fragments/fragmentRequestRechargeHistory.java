/*
 * Shows the signed-in user's recharge request history as a paged, pull-to-refresh list inside the
 * main activity. refreshItems cancels any request in flight, resets the paging counters and asks
 * for page 1. A scroll to the end goes through updateData, which asks for the next page unless one
 * is already loading. loadItems sends the profile token with currentPageNumber, and its callbacks
 * end the list's refresh or load-more state, hide the spinner, and either append rows or show the
 * empty view. The counters and the loading flag are shared by all these callbacks.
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
import com.velvelia.mustafataj.adapters.rechargeHistoryAdapter;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackTransferHistory;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fragmentRequestRechargeHistory extends Fragment {


    /**
     * Host activity captured in initViews; the error alert in the failure callback uses it.
     */
    Activity activity;

    //Recycler
    @BindView(R.id.rvItems)
    XRecyclerView rvItems;
    private rechargeHistoryAdapter adapter;
    /**
     * Next page to request, starting at 1 and set back to 1 on every refresh.
     */
    private int currentPageNumber = 1;
    /**
     * Running count of rows received since the last refresh; zero means nothing is listed and the
     * empty view may show.
     */
    private int totalDataShown = 0;
    /**
     * Set by updateData and cleared in either callback, so repeated load-more events wait for the
     * pending page.
     */
    boolean isLoadingData;

    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.prgLoadingItem)
    SpinKitView prgLoadingItem;

    //Main Activity
    activityMain mainActivity;


    API api = RestAdapter.createAPI();
    Call<callbackTransferHistory> callbackAPI;
    View rootView;

    public fragmentRequestRechargeHistory() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.load_item_layout, container, false);
        ButterKnife.bind(this, rootView);

        // The cast requires the host to be activityMain; any other host throws ClassCastException
        // here.
        mainActivity = (activityMain) getActivity();
        setHasOptionsMenu(true);

        initViews();
        initToolbar();
        return rootView;
    }

    private void initToolbar() {
        mainActivity.setToolbarTitle(R.string.drawer_item_request_recharge_history);
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Re-applies the toolbar title when the fragment is shown again after being hidden.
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

        adapter = new rechargeHistoryAdapter(getActivity());
        // A one-column grid, which lays the rows out as a plain vertical list.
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
        // Cancelling the old call routes it to onFailure, whose cancel branch returns early, so
        // its late result cannot mix into the new list.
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

        if (isLoadingData)
            return;

        isLoadingData = true;

        // The full-screen spinner appears on load-more only when nothing is listed yet; otherwise
        // rows are already on screen and it stays hidden.
        if (totalDataShown == 0 && prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);

        liNoItem.setVisibility(View.GONE);

        loadItems(false);
    }

    void loadItems(final boolean isRefresh) {

        callbackAPI = api.getRechargeHistory(MyApplication.myProfile.getToken(), currentPageNumber);
        callbackAPI.enqueue(new Callback<callbackTransferHistory>() {
            @Override
            public void onResponse(Call<callbackTransferHistory> call, Response<callbackTransferHistory> response) {
                isLoadingData = false;
                // Ends whichever list state started this load: refresh for page 1, load-more for
                // later pages.
                if (isRefresh) {
                    rvItems.refreshComplete();
                } else {
                    rvItems.loadMoreComplete();
                }

                // The body is null on a non-2xx answer, which is handled as an error answer.
                callbackTransferHistory resp = response.body();
                prgLoadingItem.setVisibility(View.GONE);

                if (resp != null && !resp.error) {
                    // Bumped only for a page that came, so a failed page is asked for again.
                    currentPageNumber++;
                    //Show new items
                    totalDataShown += resp.getItems().size();

                    // The empty view shows only when nothing is listed, so an empty last page
                    // keeps the earlier items on screen.
                    if (totalDataShown == 0) {
                        liNoItem.setVisibility(View.VISIBLE);
                    } else {
                        // On refresh the page replaces the adapter's contents; on load-more it is
                        // appended. Example: page 1 with 10 rows sets totalDataShown to 10 and
                        // currentPageNumber to 2, then a load-more with 5 rows makes them 15 and
                        // 3.
                        if (isRefresh)
                            adapter.addAndClear(resp.getItems());
                        else
                            adapter.addDataToList(resp.getItems());
                    }
                } else {

                    // An error answer with rows already listed changes nothing on screen; only an
                    // empty list shows the empty view.
                    if (totalDataShown == 0) {
                        liNoItem.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<callbackTransferHistory> call, Throwable t) {
                isLoadingData = false;
                if (isRefresh) {
                    rvItems.refreshComplete();
                } else {
                    rvItems.loadMoreComplete();
                }
                // A cancel from refreshItems also ends here; it resets the indicators and leaves
                // the spinner and the empty view to the new request.
                if (call.isCanceled()) {
                    return;
                }
                prgLoadingItem.setVisibility(View.GONE);

                if (totalDataShown == 0) {
                    liNoItem.setVisibility(View.VISIBLE);
                }

                t.printStackTrace();
                // Any other failure, such as a dropped connection, is shown as an alert with the
                // exception message.
                AlerterHelper.showError(activity, "Error: " + t.getMessage());
            }
        });
    }


}
