/*
 * Shows past orders in a RecyclerView. Each row has the card title, order date, total with the
 * currency label, the card picture and a print status, plus a details button that passes the
 * orderModel to OnOrderHistoryClicked. The print status text and colour depend on isPrinted. Rows
 * start empty, are filled through addAndClear or addDataToList and emptied by clearAll, and each
 * of these redraws the whole list.
 */
package com.velvelia.mustafataj.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.connection.Constant;
import com.velvelia.mustafataj.interfers.OnOrderHistoryClicked;
import com.velvelia.mustafataj.models.orderModel;
import com.velvelia.mustafataj.utils.TajSoft;

import java.util.ArrayList;
import java.util.List;

public class orderHistoryAdapter extends RecyclerView.Adapter<orderHistoryAdapter.ViewHolder> {

    private List<orderModel> data;

    private Context mContext;
    private OnOrderHistoryClicked mListener;

    /**
     * The only constructor, so the adapter always starts with its own empty list and rows come
     * only from the add methods.
     */
    public orderHistoryAdapter(Context mContext, OnOrderHistoryClicked listener) {
        this.data = new ArrayList<>();
        this.mContext = mContext;
        this.mListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_order_history, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final orderModel orderInfo = data.get(i);

        viewHolder.tvTitle.setText(orderInfo.getCardTitle());
        viewHolder.tvDateAdd.setText(orderInfo.getDateAdd());
        // The total is made into text by concatenation and then joined to the currency string
        // resource with a space. Example: a total of 25 prints as "25" followed by a space and the
        // currency text.
        viewHolder.tvPrice.setText(String.format("%s %s", orderInfo.getTotal() + "", mContext.getString(R.string.currency)));

        //Load the Card Image
        if (!orderInfo.getPicture().equalsIgnoreCase("")) {
            // An empty picture name loads no_img.png instead; disk caching is off, and the
            // placeholder shows until the image arrives.
            Glide.with(mContext)
                    .load(Constant.getImgURL(orderInfo.getPicture()))
                    .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(viewHolder.ivPicture);
            Log.e("LoadingImgUrl", Constant.getImgURL(orderInfo.getPicture()));
        } else {
            Glide.with(mContext)
                    .load(Constant.getImgURL("no_img.png"))
                    .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(viewHolder.ivPicture);
        }

        // Only the details button reacts to taps, not the whole row. It passes the model captured
        // at bind time.
        viewHolder.btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onOrderClicked(orderInfo);
                }
            }
        });


        // Both branches set text and colour, because a recycled row would otherwise keep the
        // previous order's status.
        if (orderInfo.isPrinted()) {
            viewHolder.tvPrintStatus.setText(mContext.getString(R.string.already_printed));
            viewHolder.tvPrintStatus.setTextColor(TajSoft.getColor(mContext, R.color.accent_red));
        } else {
            viewHolder.tvPrintStatus.setText(mContext.getString(R.string.not_printed));
            viewHolder.tvPrintStatus.setTextColor(TajSoft.getColor(mContext, R.color.accent_green));
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPicture;
        private TextView tvTitle, tvPrice, tvDateAdd, tvPrintStatus;
        private Button btnDetails;

        public ViewHolder(View viewGroup) {
            super(viewGroup);
            ivPicture = viewGroup.findViewById(R.id.ivPicture);
            tvTitle = viewGroup.findViewById(R.id.tvTitle);
            tvPrice = viewGroup.findViewById(R.id.tvPrice);
            btnDetails = viewGroup.findViewById(R.id.btnDetails);
            tvDateAdd = viewGroup.findViewById(R.id.tvDateAdd);
            tvPrintStatus = viewGroup.findViewById(R.id.tvPrintStatus);
        }
    }

    /**
     * Clears in place, then redraws so no stale rows remain.
     */
    public void clearAll() {
        if (data != null) data.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the same list object and replaces its contents; d must not be null.
     */
    public void addAndClear(List<orderModel> d) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(d);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows, so repeated calls with the same items show them more than once.
     */
    public void addDataToList(List<orderModel> d) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(d);
        notifyDataSetChanged();
    }

}
