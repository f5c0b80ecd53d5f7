/*
 * Builds the home screen: a looping offers slider above a two-column category grid, each filled by
 * its own request sent with the stored profile token. The slider request runs once per view
 * creation. The category list goes through refreshItems, which cancels any earlier call, clears
 * the adapter and shows the spinner before loadItems sends the new request. Taps come back through
 * the two listener methods: an offer opens its own screen, and a category sets the toolbar title
 * and adds the subcategory fragment for its ID.
 */
package com.velvelia.mustafataj.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityMain;
import com.velvelia.mustafataj.activityShowOffer;
import com.velvelia.mustafataj.adapters.catsAdapter;
import com.velvelia.mustafataj.adapters.offersAdapter;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackCatList;
import com.velvelia.mustafataj.connection.callback.callbackOffers;
import com.velvelia.mustafataj.interfers.OnCatClickListener;
import com.velvelia.mustafataj.interfers.OnOfferClickListener;
import com.velvelia.mustafataj.models.catModel;
import com.velvelia.mustafataj.models.homeSliderModel;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.velvelia.mustafataj.utils.TajSoft;
import com.github.ybq.android.spinkit.SpinKitView;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fragmentMain extends Fragment implements OnOfferClickListener, OnCatClickListener {

    /**
     * Static, so every instance shares it and each view creation sets it again; the title updates
     * and the category error alert go through it.
     */
    static activityMain mainActivity;

    private API api = RestAdapter.createAPI();


    @BindView(R.id.pbLoadingOffers)
    ProgressBar pbLoadingOffers;
    @BindView(R.id.dsvOffers)
    DiscreteScrollView dsvOffers;

    @BindView(R.id.rvItems)
    RecyclerView rvItems;
    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.prgLoadingItem)
    SpinKitView prgLoadingItem;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, rootView);
        mainActivity = (activityMain) getActivity();
        setHasOptionsMenu(true);
        initViews();
        setUpSliderImages();

        return rootView;
    }

    private InfiniteScrollAdapter<offersAdapter.ViewHolder> sliderAdapter;

    private void setUpSliderImages() {
        // The slider stays hidden until a reply brings a non-null offer list; an error flag, a
        // null list or a failure leaves it hidden with the spinner gone.
        dsvOffers.setVisibility(View.GONE);
        pbLoadingOffers.setVisibility(View.VISIBLE);
        RestAdapter.createAPI().getOffers(MyApplication.myProfile.getToken()).enqueue(new Callback<callbackOffers>() {
            @Override
            public void onResponse(Call<callbackOffers> call, Response<callbackOffers> response) {
                pbLoadingOffers.setVisibility(View.GONE);
                // body() is null on a non-2xx response, which leaves the slider hidden as an error
                // does.
                callbackOffers resp = response.body();
                if (resp != null && !resp.error) {
                    if (resp.offers != null) {
                        dsvOffers.setVisibility(View.VISIBLE);
                        try {
                            dsvOffers.setOrientation(DSVOrientation.HORIZONTAL);
                            // Wrapping in InfiniteScrollAdapter makes the slider loop from its
                            // last offer back to the first. Passing the fragment as the click
                            // listener routes taps to onOfferClicked.
                            sliderAdapter = InfiniteScrollAdapter.wrap(new offersAdapter(resp.getOffers(), getActivity(), fragmentMain.this));
                            dsvOffers.setAdapter(sliderAdapter);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<callbackOffers> call, Throwable t) {
                pbLoadingOffers.setVisibility(View.GONE);
                if (!call.isCanceled()) {
                    TajSoft.showToast(getActivity(), t.getMessage() + "");
                }
            }
        });

    }

    /**
     * Static, so each new view creation replaces the adapter that any earlier instance set.
     */
    private static catsAdapter adapter;
    private static List<catModel> catsList = new ArrayList<>();

    private void initViews() {
        adapter = new catsAdapter(getActivity(), this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Every third item takes the full row width
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For positions from 0, (position + 3) % 3 equals position % 3. Position 3 gives 6
                // % 3 = 0 and spans both columns, while 4 gives 7 % 3 = 1 and takes one, so rows
                // alternate one wide item and two half items.
                return (position + 3) % 3 == 0 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        rvItems.setLayoutManager(gridLayoutManager);
        rvItems.setHasFixedSize(false);
        rvItems.setNestedScrollingEnabled(false);
        rvItems.setAdapter(adapter);

        refreshItems();
    }

    Call<callbackCatList> callbackAPI;

    boolean isLoadingData;

    private void refreshItems() {
        // Cancelling the earlier call keeps its late reply out of the list that is cleared next;
        // Retrofit still sends the cancelled call to onFailure, which skips the alert.
        if (callbackAPI != null)
            callbackAPI.cancel();
        adapter.clearAll();
        liNoItem.setVisibility(View.GONE);

        if (prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);

        loadItems();

    }

    void loadItems() {
        // The call is kept in callbackAPI so the next refreshItems can cancel it.
        callbackAPI = api.getCatsList(MyApplication.myProfile.getToken());
        callbackAPI.enqueue(new Callback<callbackCatList>() {
            @Override
            public void onResponse(Call<callbackCatList> call, Response<callbackCatList> response) {
                isLoadingData = false;
                // body() is null on a non-2xx response, which shows the empty view as an error
                // does.
                callbackCatList resp = response.body();
                prgLoadingItem.setVisibility(View.GONE);
                // A list with items replaces the adapter contents through addAndClear, while an
                // empty list shows the empty-state view just as an error does.
                if (resp != null && !resp.error) {
                    if (resp.getItems().size() == 0) {
                        liNoItem.setVisibility(View.VISIBLE);
                    } else
                        adapter.addAndClear(resp.getItems());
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
                // The empty-state view shows even for a cancelled call, but only a failure that
                // was not cancelled raises the alert with its message.
                if (!call.isCanceled()) {
                    AlerterHelper.showError(mainActivity, "Error: " + t.getMessage());
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                // Showing the fragment again puts the app name back as the title, since
                // onCatClicked sets a category title.
                mainActivity.setToolbarTitle(getString(R.string.app_name));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOfferClicked(homeSliderModel offer) {
        Intent intent = new Intent(getActivity(), activityShowOffer.class);
        // The tapped offer is sent to the offer screen under the key "offer".
        intent.putExtra("offer", offer);
        startActivity(intent);
    }

    @Override
    public void onCatClicked(catModel cat) {
        mainActivity.setToolbarTitle(cat.getTitle());
        // The title is set first, so the subcategory screen built from the category ID opens with
        // the category name.
        TajSoft.addNextFragment(getActivity(), fragmentSubcats.newInstance(cat.getCatID()), this, false);
    }
}
