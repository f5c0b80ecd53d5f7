/*
 * Shows one home offer, read from the "offer" extra. The offer's title goes in both the toolbar
 * and the title view, and its picture is loaded by Glide. loadDetails then asks the API for the
 * offer's details with the user's token and the offer id. The returned message text becomes the
 * details body. A progress bar is shown only while that request runs.
 */
package com.velvelia.mustafataj;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvelia.mustafataj.activities.ThemedActivity;
import com.velvelia.mustafataj.connection.Constant;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBase;
import com.velvelia.mustafataj.models.homeSliderModel;
import com.velvelia.mustafataj.utils.AlerterHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * One home offer (the "offer" extra): its picture and title, and the details the server keeps
 * for it.
 */
public class activityShowOffer extends ThemedActivity {
    /**
     * Required extra; the toolbar, title, picture and detail request all read it.
     */
    homeSliderModel offer;
    TextView tvDetails;
    ProgressBar pbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_offer);
        offer = (homeSliderModel) getIntent().getSerializableExtra("offer");
        // The toolbar title is the offer's own title, not a fixed string.
        initializeMainToolbar(offer.getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tvTitle)).setText(offer.getTitle());
        tvDetails = findViewById(R.id.tvDetails);
        pbLoading = findViewById(R.id.pbLoading);
        // An empty picture name falls back to "no_img.png", and disk caching is off, so the image
        // is fetched again each time.
        Glide.with(this)
                .load(Constant.getImgURL(offer.getPicture().equalsIgnoreCase("") ? "no_img.png" : offer.getPicture()))
                .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into((ImageView) findViewById(R.id.ivPicture));
        loadDetails();
    }

    private void loadDetails() {
        // Both callbacks hide the progress bar again, so a failed request does not leave it
        // running.
        pbLoading.setVisibility(View.VISIBLE);
        // A visitor sends an empty token here.
        RestAdapter.createAPI().getOfferDetails(MyApplication.myProfile.getToken(), offer.getOfferID()).enqueue(new Callback<callbackBase>() {
            @Override
            public void onResponse(Call<callbackBase> call, Response<callbackBase> response) {
                pbLoading.setVisibility(View.GONE);
                callbackBase resp = response.body();
                // A null body (a non-2xx reply) goes to onFailure, which reports the HTTP error.
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    // On success the details text is the message field of the reply, not a
                    // separate field.
                    tvDetails.setText(resp.message);
                } else {
                    AlerterHelper.showError(activityShowOffer.this, resp.message);
                }
            }

            @Override
            public void onFailure(Call<callbackBase> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                // A cancelled request only hides the progress bar and shows no error.
                if (!call.isCanceled()) {
                    AlerterHelper.showError(activityShowOffer.this, t.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
