/*
 * Shows offer pictures from homeSliderModel items in a RecyclerView and reports a tap on a row to
 * OnOfferClickListener with that row's model. The adapter keeps only the list given to its
 * constructor and has no methods to clear or add items. The rows it shows therefore change only
 * through that list.
 */
package com.velvelia.mustafataj.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.connection.Constant;
import com.velvelia.mustafataj.interfers.OnOfferClickListener;
import com.velvelia.mustafataj.models.homeSliderModel;

import java.util.List;

public class offersAdapter extends RecyclerView.Adapter<offersAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount reads its size directly, so it must not be null.
     */
    private List<homeSliderModel> data;

    private Context mContext;
    private OnOfferClickListener mListener;

    public offersAdapter(List<homeSliderModel> data, Context mContext, OnOfferClickListener listener) {
        this.data = data;
        this.mContext = mContext;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_offer, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        //Load the Offer Image
        if (!data.get(i).getPicture().equalsIgnoreCase("")) {
            // Each use reads data.get(i) again rather than holding the item. An empty picture name
            // loads no_img.png, with disk caching off and the placeholder shown while loading.
            Glide.with(mContext)
                    .load(Constant.getImgURL(data.get(i).getPicture()))
                    .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(viewHolder.ivPicture);
            Log.e("LoadingImgUrl", Constant.getImgURL(data.get(i).getPicture()));
        } else {
            Glide.with(mContext)
                    .load(Constant.getImgURL("no_img.png"))
                    .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(viewHolder.ivPicture);
        }

        // The model is looked up with data.get(i) when tapped, not when bound, so the listener
        // reports whatever sits at index i at tap time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onOfferClicked(data.get(i));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPicture;

        public ViewHolder(View viewGroup) {
            super(viewGroup);
            ivPicture = viewGroup.findViewById(R.id.ivPicture);
        }
    }
}
