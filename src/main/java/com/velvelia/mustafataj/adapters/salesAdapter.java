/*
 * Shows sales-history records in a RecyclerView, one inflated row per record with its date,
 * description and balance. The adapter owns the list. addAndClear replaces it and addDataToList
 * extends it, and both call notifyDataSetChanged so every visible row is rebound. onBindViewHolder
 * reads the list by position, so changes should go through these methods to keep the view and the
 * list in step.
 */
package com.velvelia.mustafataj.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.models.salesHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class salesAdapter extends RecyclerView.Adapter<salesAdapter.ViewHolder> {


    private List<salesHistoryModel> mDataset = new ArrayList<>();
    private Context mContext;

    /**
     * Looks up the three TextViews once per inflated row, so rebinding a reused row skips
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDateAdd, tvDescription, tvBalance;

        public ViewHolder(View v) {
            super(v);
            this.tvDateAdd = v.findViewById(R.id.tvDateAdd);
            this.tvDescription = v.findViewById(R.id.tvDescription);
            this.tvBalance = v.findViewById(R.id.tvBalance);

        }
    }

    public salesAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. The parent is
     * still passed so the root layout params of row_sales_history apply.
     */
    @NonNull
    @Override
    public salesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sales_history, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull salesAdapter.ViewHolder holder, int position) {
        // The position lies within 0..getItemCount()-1 only while every list change has been
        // followed by a notify call.
        salesHistoryModel info = mDataset.get(position);
        holder.tvBalance.setText(info.getBalance());
        holder.tvDateAdd.setText(info.getDateadd());
        holder.tvDescription.setText(info.getDescription());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Empties the same list instance and redraws the view with no rows.
     */
    public void clearAll() {

        if (mDataset != null) {
            mDataset.clear();
        }
        notifyDataSetChanged();

    }

    /**
     * Replaces the contents: 20 rows shown and 5 models passed leaves exactly those 5.
     */
    public void addAndClear(List<salesHistoryModel> models) {
        if (mDataset == null) {
            mDataset = new ArrayList<>();
        }
        mDataset.clear();
        mDataset.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Appends for paging: 20 rows shown plus 10 passed gives 30, with the new ones after the old
     * in the given order.
     */
    public void addDataToList(List<salesHistoryModel> list) {
        if (mDataset == null) {
            mDataset = new ArrayList<>();
        }
        mDataset.addAll(list);
        notifyDataSetChanged();
    }
}
