/*
 * Binds balance history records to RecyclerView rows inflated from row_balance_history, one row
 * per list element. Callers replace the list with addAndClear, append to it with addDataToList or
 * empty it with clearAll, and each of these redraws the whole list through notifyDataSetChanged.
 * onBindViewHolder reads the element at the row's position and formats its amount and new balance
 * with the x_currency string resource, taken from the context passed to the constructor.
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
import com.velvelia.mustafataj.models.balanceHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class balanceHistoryAdapter extends RecyclerView.Adapter<balanceHistoryAdapter.ViewHolder> {

    private List<balanceHistoryModel> data = new ArrayList<>();
    private Context mContext;

    public balanceHistoryAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    @NonNull
    @Override
    public balanceHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_balance_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final balanceHistoryAdapter.ViewHolder holder, int position) {
        final balanceHistoryModel item = data.get(position);
        holder.tvDateAdd.setText(item.getDateAdd());
        holder.tvDescription.setText(item.getDescription());
        // The amount is turned into text with "" + first, so the x_currency format receives a
        // String argument, not a number.
        holder.tvAmount.setText(String.format(this.mContext.getString(R.string.x_currency), "" + item.getAmount()));
        // The before_balance label goes in front of the formatted new balance, with one space
        // between them.
        holder.tvBalance.setText(this.mContext.getString(R.string.before_balance) + " " + String.format(this.mContext.getString(R.string.x_currency), "" + item.getNewBalance()));

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Leaves the adapter with zero rows, and the RecyclerView redraws as empty.
     */
    public void clearAll() {
        if (this.data != null)
            this.data.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears the list first and then copies the references from listToAdd, so later size changes
     * to the caller's list are not seen here. A null listToAdd makes addAll throw after the old
     * rows are already gone.
     */
    public void addAndClear(List<balanceHistoryModel> listToAdd) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.clear();
        this.data.addAll(listToAdd);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows and keeps duplicates, since nothing compares items.
     */
    public void addDataToList(List<balanceHistoryModel> listToAdd) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.addAll(listToAdd);
        notifyDataSetChanged();
    }

    /**
     * Looks up the four text views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDateAdd, tvDescription, tvAmount, tvBalance;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDateAdd = itemView.findViewById(R.id.tvDateAdd);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvBalance = itemView.findViewById(R.id.tvBalance);
        }
    }
}
