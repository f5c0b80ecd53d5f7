/*
 * Shows subcategory cards in a RecyclerView, each with a title, a server image loaded by Glide and
 * a background color taken from the model. Binding fills in a default color when the model has
 * none, and loads "no_img.png" when it has no picture. Clicking a card passes the subcategory id
 * and its category id to OnSubcatClickListener. clearAll empties the list, and addAndClear
 * replaces it; both redraw every row.
 */
package com.velvelia.mustafataj.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.connection.Constant;
import com.velvelia.mustafataj.interfers.OnSubcatClickListener;
import com.velvelia.mustafataj.models.subcatModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for subcategory cards; a click passes the subcategory id and its category id.
 */
public class subcatAdapter extends RecyclerView.Adapter<subcatAdapter.ViewHolder> {

    /**
     * Starts empty; changed only by clearAll and addAndClear.
     */
    private List<subcatModel> data;

    private Context mContext;
    private OnSubcatClickListener mListener;

    public subcatAdapter(Context mContext, OnSubcatClickListener listener) {
        this.data = new ArrayList<>();
        this.mContext = mContext;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_subcat, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final subcatModel subcatInfo = data.get(i);

        //If Color Empty Set It
        if (subcatInfo.getColor().equalsIgnoreCase(""))
            subcatInfo.setColor("#646d80");

        viewHolder.tvTitle.setText(subcatInfo.getTitle());

        //Load the Subcat Image
        if (!subcatInfo.getPicture().equalsIgnoreCase("")) {
            Glide.with(mContext)
                    .load(Constant.getImgURL(subcatInfo.getPicture()))
                    .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(viewHolder.ivPicture);
        } else {
            Glide.with(mContext)
                    .load(Constant.getImgURL("no_img.png"))
                    .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(viewHolder.ivPicture);
        }

        // Color.parseColor needs text such as "#646d80"; any other value from the server makes it
        // throw IllegalArgumentException.
        viewHolder.cvSubcat.setCardBackgroundColor(Color.parseColor(subcatInfo.getColor()));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Both ids are passed, so the listener does not need to look up the category
                    // itself.
                    mListener.onSubcatClicked(subcatInfo.getSubcatID(), subcatInfo.getCatID());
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
        private TextView tvTitle;
        private CardView cvSubcat;

        public ViewHolder(View viewGroup) {
            super(viewGroup);
            ivPicture = viewGroup.findViewById(R.id.ivPicture);
            tvTitle = viewGroup.findViewById(R.id.tvTitle);
            cvSubcat = viewGroup.findViewById(R.id.cvSubcat);
        }
    }

    /**
     * Leaves the list empty and redraws, e.g. while new subcategories are loading.
     */
    public void clearAll() {
        if (data != null) data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows: an old list of five followed by a call with two leaves two cards.
     */
    public void addAndClear(List<subcatModel> d) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(d);
        notifyDataSetChanged();
    }
}
