/*
 * Lists recharge methods in a RecyclerView, with each row's title and picture from a
 * paymentMethodModel. Clicking a row passes only the method's id to the OnPaymentMethodClicked
 * listener. addAndClear replaces the whole list and redraws every row.
 */
package com.velvelia.mustafataj.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.interfers.OnPaymentMethodClicked;
import com.velvelia.mustafataj.models.paymentMethodModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the recharge methods; a click passes the method id.
 */
public class paymentMethodsAdapter extends RecyclerView.Adapter<paymentMethodsAdapter.ViewHolder> {

    /**
     * Starts empty; only addAndClear fills it.
     */
    private List<paymentMethodModel> data;

    private Context mContext;
    private OnPaymentMethodClicked mListener;

    public paymentMethodsAdapter(Context mContext, OnPaymentMethodClicked listener) {
        this.data = new ArrayList<>();
        this.mContext = mContext;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_payment_method, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final paymentMethodModel methodInfo = data.get(i);

        viewHolder.tvTitle.setText(methodInfo.getTitle());
        // The picture is a drawable resource id, not an image URL.
        viewHolder.ivPicture.setImageResource(methodInfo.getPicture());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener makes rows ignore clicks.
                if (mListener != null) {
                    mListener.onPaymentMehtodClicked(methodInfo.getMethodID());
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

        public ViewHolder(View viewGroup) {
            super(viewGroup);
            ivPicture = viewGroup.findViewById(R.id.ivPicture);
            tvTitle = viewGroup.findViewById(R.id.tvTitle);
        }
    }

    /**
     * The list is replaced, not added to: e.g. three methods followed by a call with two leaves
     * two rows.
     */
    public void addAndClear(List<paymentMethodModel> d) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(d);
        notifyDataSetChanged();
    }
}
