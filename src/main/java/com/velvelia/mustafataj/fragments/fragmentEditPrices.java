/*
 * Loads the category list from the server with the profile token and shows it in a two-column grid
 * where some items take the full row. Tapping a category opens the subcategory editor for it. On
 * creation any earlier request is cancelled, the adapter is cleared and the spinner is shown
 * before the fetch. The answer either fills the adapter or shows the empty view. The host activity
 * and the adapter are static fields, so all instances share them, and each new view replaces them.
 */
package com.velvelia.mustafataj.fragments;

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
import com.velvelia.mustafataj.adapters.catsAdapter;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackCatList;
import com.velvelia.mustafataj.interfers.OnCatClickListener;
import com.velvelia.mustafataj.models.catModel;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.velvelia.mustafataj.utils.TajSoft;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fragmentEditPrices extends Fragment implements OnCatClickListener {
    @BindView(R.id.rvItems)
    RecyclerView rvItems;
    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.prgLoadingItem)
    SpinKitView prgLoadingItem;

    /**
     * Static, so every instance shares it. The latest onCreateView reassigns it, and the callbacks
     * read it for alerts.
     */
    static activityMain mainActivity;
    private static catsAdapter adapter;
    private static List<catModel> catsList = new ArrayList<>();

    /**
     * The current category-list request, kept so refreshItems can cancel it before starting
     * another.
     */
    Call<callbackCatList> callbackAPI;

    private API api = RestAdapter.createAPI();
    boolean isLoadingData;

    public fragmentEditPrices() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_prices, container, false);
        ButterKnife.bind(this, rootView);
        mainActivity = (activityMain) getActivity();
        setHasOptionsMenu(true);

        initViews();
        return rootView;
    }

    private void initViews() {


        adapter = new catsAdapter(getActivity(), this);
        // Two spans per row; the lookup below decides which positions use both spans.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // every third item spans the full row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: positions 0, 3 and 6 give a result of 0 and span both columns, while 1,
                // 2, 4 and 5 take one column each. The rows therefore go full, pair, full, pair.
                return (position + 3) % 3 == 0 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        rvItems.setLayoutManager(gridLayoutManager);
        rvItems.setHasFixedSize(false);
        rvItems.setNestedScrollingEnabled(false);


        rvItems.setAdapter(adapter);
        refreshItems();
    }

    /**
     * Cancelling first stops an older, slower answer from filling the list after a newer request
     * has been sent.
     */
    private void refreshItems() {
        if (callbackAPI != null) {
            callbackAPI.cancel();
        }
        adapter.clearAll();
        liNoItem.setVisibility(View.GONE);
        if (prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);
        loadItems();

    }

    /**
     * The new call is stored in callbackAPI before it is enqueued, so a later refreshItems can
     * cancel it.
     */
    void loadItems() {
        callbackAPI = api.getCatsList(MyApplication.myProfile.getToken());
        callbackAPI.enqueue(new Callback<callbackCatList>() {
            @Override
            public void onResponse(Call<callbackCatList> call, Response<callbackCatList> response) {
                isLoadingData = false;
                callbackCatList resp = response.body();
                prgLoadingItem.setVisibility(View.GONE);
                // A null body (a non-2xx answer) shows the empty view, as an error answer does.
                if (resp != null && !resp.error) {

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
            public void onFailure(Call<callbackCatList> call, Throwable t) {
                isLoadingData = false;
                prgLoadingItem.setVisibility(View.GONE);
                liNoItem.setVisibility(View.VISIBLE);
                t.printStackTrace();
                // Only a call that was not canceled raises an alert. The spinner and empty view
                // above change either way.
                if (!call.isCanceled())
                    AlerterHelper.showError(mainActivity, "Error: " + t.getMessage());
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is reset on each reshow because onCatClicked replaces it with the category's
        // name.
        if (!hidden) {
            try {
                mainActivity.setToolbarTitle(getString(R.string.drawer_item_edit_prices));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCatClicked(catModel catModel) {
        // The category's title becomes the toolbar title, and the subcategory editor is opened for
        // its id. onHiddenChanged restores this screen's title when the fragment is shown again.
        mainActivity.setToolbarTitle(catModel.getTitle());
        TajSoft.addNextFragment(getActivity(), fragmentSubcatsEdit.newInstance(catModel.getCatID()),this,false);
    }



}
