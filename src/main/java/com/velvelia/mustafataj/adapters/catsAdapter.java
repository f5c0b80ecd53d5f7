/*
 * Shows categories as coloured cards in a RecyclerView. Each bind loads the category picture with
 * Glide, paints the card with the category's colour string and passes a tap on the whole row to
 * OnCatClickListener along with the catModel. An empty colour is replaced on the model with a
 * fixed default before parsing. The data list is managed by clearAll, addAndClear and
 * addDataToList, and each of them ends with a full redraw.
 */
package com.velvelia.mustafataj.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.connection.Constant;
import com.velvelia.mustafataj.interfers.OnCatClickListener;
import com.velvelia.mustafataj.models.catModel;

import java.util.ArrayList;
import java.util.List;

public class catsAdapter extends RecyclerView.Adapter<catsAdapter.ViewHolder> {

    private List<catModel> data;

    private Context mContext;
    private OnCatClickListener mListener;

    public catsAdapter(List<catModel> data, Context mContext, OnCatClickListener listener) {
        this.data = data;
        this.mContext = mContext;
        this.mListener = listener;
    }

    /**
     * Starts with an empty list, so nothing shows until addAndClear or addDataToList supplies
     * items.
     */
    public catsAdapter(Context mContext, OnCatClickListener listener) {
        this.data = new ArrayList<>();
        this.mContext = mContext;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_cat, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // The default colour is written back into the model, not just used for this bind, so the
        // item keeps it on later binds and in whatever reads the list afterwards.
        final catModel catInfo = data.get(i);

        //If Color Empty Set It
        if (catInfo.getColor().equalsIgnoreCase(""))
            catInfo.setColor("#646d80");

        //Load the Cat Image
        if (!catInfo.getPicture().equalsIgnoreCase("")) {
            // An empty picture name loads no_img.png instead; disk caching is off and the
            // placeholder shows while loading.
            Glide.with(mContext)
                    .load(Constant.getImgURL(catInfo.getPicture()))
                    .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(viewHolder.ivPicture);
            Log.e("LoadingImgUrl", Constant.getImgURL(catInfo.getPicture()));
        } else {
            Glide.with(mContext)
                    .load(Constant.getImgURL("no_img.png"))
                    .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(viewHolder.ivPicture);
        }

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB. Any other text throws
        // IllegalArgumentException during the bind.
        viewHolder.cvCat.setCardBackgroundColor(Color.parseColor(catInfo.getColor()));

        // The click passes the catModel object itself, not its position, so the receiver gets the
        // item as it was bound, including any default colour set above.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onCatClicked(catInfo);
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
        private CardView cvCat;

        public ViewHolder(View viewGroup) {
            super(viewGroup);
            ivPicture = viewGroup.findViewById(R.id.ivPicture);
            cvCat = viewGroup.findViewById(R.id.cvCat);
        }
    }

    /**
     * Clears in place, so a list passed to the first constructor is emptied for its owner as well.
     */
    public void clearAll() {
        if (data != null) data.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the same list object and swaps its contents; d must not be null.
     */
    public void addAndClear(List<catModel> d) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(d);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current items, so rows from earlier calls stay.
     */
    public void addDataToList(List<catModel> d) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(d);
        notifyDataSetChanged();
    }

}
