/*
 * Lists bank accounts in expandable rows inflated from row_bank_account_slide. Each bind fills the
 * title, holder name and account number, resets the row to closed, and wires the toggle image
 * button and the hide button to toggleSection. toggleSection rotates the arrow and expands or
 * collapses llExpandInfo through ViewAnimation. The arrow's rotation is the only record of whether
 * a section is open, and toggleArrow reads it to pick the direction. The list changes through
 * clearAll, addAndClear and addDataToList, and each of these redraws the whole list.
 */
package com.velvelia.mustafataj.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.models.bankModel;
import com.velvelia.mustafataj.utils.ViewAnimation;

import java.util.ArrayList;
import java.util.List;

public class bankAccountSlideAdapter extends RecyclerView.Adapter<bankAccountSlideAdapter.ViewHolder> {

    private List<bankModel> data = new ArrayList<>();
    private Context mContext;

    public bankAccountSlideAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    @NonNull
    @Override
    public bankAccountSlideAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bank_account_slide, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final bankAccountSlideAdapter.ViewHolder holder, int position) {
        final bankModel item = data.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvAccountHolderName.setText(item.getAccountHolder());
        holder.tvAccountHolderNumber.setText(item.getAccountNumber());
        // A recycled holder starts closed, so its arrow and section stay in step.
        holder.ibToggle.setRotation(0);
        holder.llExpandInfo.setVisibility(View.GONE);

        // Setting a listener replaces the previous one, so rebinding a recycled holder does not
        // stack click handlers.
        holder.ibToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(v, holder.llExpandInfo);
            }
        });

        // the hide button rotates the toggle arrow, not itself
        holder.btnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(holder.ibToggle, holder.llExpandInfo);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns true when the view was at exactly 0 degrees; it then turns to 180 over 200 ms and
     * the section should open. Any other rotation turns back to 0 and returns false. getRotation
     * reports the current animated value, so a tap halfway through opening, at for example 90
     * degrees, is read as open and closes the section.
     */
    public boolean toggleArrow(View view) {
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    /**
     * Arrow and section stay in step only while both start closed, as each bind leaves them.
     */
    private void toggleSection(View view, final LinearLayout llExpandInfo) {
        // The arrow is turned first, and its result alone decides whether the section expands or
        // collapses.
        boolean show = toggleArrow(view);
        if (show) {
            // The finish callback is empty, so nothing else happens when expansion ends.
            ViewAnimation.expand(llExpandInfo, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                }
            });
        } else {
            ViewAnimation.collapse(llExpandInfo);
        }
    }

    /**
     * Empties the list and redraws, leaving zero rows.
     */
    public void clearAll() {
        if (this.data != null)
            this.data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows with copies of the references in listToAdd, clearing before adding.
     */
    public void addAndClear(List<bankModel> listToAdd) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.clear();
        this.data.addAll(listToAdd);
        notifyDataSetChanged();
    }

    /**
     * Appends rows at the end without checking for duplicates.
     */
    public void addDataToList(List<bankModel> listToAdd) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.addAll(listToAdd);
        notifyDataSetChanged();
    }

    /**
     * Looks up the expandable section, the labels and both toggle controls once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llExpandInfo;
        private TextView tvAccountHolderName, tvAccountHolderNumber, tvTitle;
        private ImageButton ibToggle;
        private Button btnHide;

        public ViewHolder(View itemView) {
            super(itemView);
            llExpandInfo = itemView.findViewById(R.id.llExpandInfo);
            tvAccountHolderName = itemView.findViewById(R.id.tvAccountHolderName);
            tvAccountHolderNumber = itemView.findViewById(R.id.tvAccountHolderNumber);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ibToggle = itemView.findViewById(R.id.ibToggle);
            btnHide = itemView.findViewById(R.id.btnHide);
        }
    }
}
