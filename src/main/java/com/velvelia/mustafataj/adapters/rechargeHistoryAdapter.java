/*
 * Lists recharge transfer requests in a RecyclerView without any click handling. Each row shows
 * the transfer date, name, bank, transaction ID and amount, then setLayoutChanges picks a status
 * icon and card background from the numeric status. The list starts empty and changes only through
 * clearAll, addAndClear and addDataToList, each followed by a full redraw.
 */
package com.velvelia.mustafataj.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.models.rechargeHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class rechargeHistoryAdapter extends RecyclerView.Adapter<rechargeHistoryAdapter.ViewHolder> {

    /**
     * The field initializer and the constructor both create an empty list, and no method sets it
     * to null, so data is never null after construction.
     */
    private List<rechargeHistoryModel> data = new ArrayList<>();

    private Context mContext;

    public rechargeHistoryAdapter(Context mContext) {
        this.data = new ArrayList<>();
        this.mContext = mContext;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_request_recharge_history, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final rechargeHistoryModel listInfo = data.get(i);

        viewHolder.tvDate.setText(listInfo.getTransferDate());
        viewHolder.tvOrderName.setText(listInfo.getTransferName());
        viewHolder.tvBankTitle.setText(listInfo.getBankTitle());
        // Example: transaction ID 1042 shows as #1042.
        viewHolder.tvTransID.setText("#" + listInfo.getTransID());
        // Concatenating with "" makes the amount text rather than a resource ID.
        viewHolder.tvSentAmount.setText(listInfo.getTransferAmount() + "");


        setLayoutChanges(viewHolder, listInfo);
    }

    /**
     * Status 1 and status 2 each get their own icon and colour; every other value, including 0 and
     * negative numbers, gets the pending pair. Both views are set for every status, so a recycled
     * row does not keep an old look.
     */
    public void setLayoutChanges(ViewHolder viewHolder, rechargeHistoryModel listInfo) {
        int imgRes;
        int color;

        switch (listInfo.getStatus()) {
            case 1:
                imgRes = R.drawable.ic_order_delivred;
                color = R.color.order_delivery_bgcolro;

                break;
            case 2:
                imgRes = R.drawable.ic_order_cancel;
                color = R.color.order_cancel_bgcolro;
                break;
            default:
                imgRes = R.drawable.ic_order_pending;
                color = R.color.order_pendig_bgcolro;
        }


        viewHolder.ivStatus.setImageDrawable(mContext.getResources().getDrawable(imgRes));
        // color holds a colour resource ID, not a colour value, so it is resolved through
        // Resources before it is applied.
        viewHolder.cvMain.setCardBackgroundColor(mContext.getResources().getColor(color));

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate, tvOrderName, tvTransID, tvSentAmount, tvBankTitle;
        private CardView cvMain;
        private ImageView ivStatus;

        public ViewHolder(View viewGroup) {
            super(viewGroup);
            tvDate = viewGroup.findViewById(R.id.tvDate);
            tvOrderName = viewGroup.findViewById(R.id.tvOrderName);
            tvTransID = viewGroup.findViewById(R.id.tvTransID);
            tvSentAmount = viewGroup.findViewById(R.id.tvSentAmount);
            tvBankTitle = viewGroup.findViewById(R.id.tvBankTitle);
            cvMain = viewGroup.findViewById(R.id.cvMain);
            ivStatus = viewGroup.findViewById(R.id.ivStatus);
        }
    }

    /**
     * Clears in place and redraws, leaving an empty list.
     */
    public void clearAll() {
        if (data != null) data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents of the same list object; d must not be null.
     */
    public void addAndClear(List<rechargeHistoryModel> d) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(d);
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing rows.
     */
    public void addDataToList(List<rechargeHistoryModel> d) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(d);
        notifyDataSetChanged();
    }

}
