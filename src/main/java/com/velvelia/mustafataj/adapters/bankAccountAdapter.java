/*
 * Shows bank accounts as colored cards in a RecyclerView, using row_bank_account. Each bind sets
 * the title, holder name and account number, and picks a title color that stays readable on a
 * white card. It then loads the account picture through Glide from the URL that Constant.getImgURL
 * builds, and paints the card background with the item's hex color. The list is managed by
 * clearAll, addAndClear and addDataToList, and each one is followed by a full
 * notifyDataSetChanged.
 */
package com.velvelia.mustafataj.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.connection.Constant;
import com.velvelia.mustafataj.models.bankModel;
import com.velvelia.mustafataj.utils.TajSoft;

import java.util.ArrayList;
import java.util.List;

public class bankAccountAdapter extends RecyclerView.Adapter<bankAccountAdapter.ViewHolder> {

    private List<bankModel> data = new ArrayList<>();
    private Context mContext;

    public bankAccountAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    @NonNull
    @Override
    public bankAccountAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bank_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final bankAccountAdapter.ViewHolder holder, int position) {
        final bankModel item = data.get(position);
        holder.tvTitle.setText(item.getTitle());
        // A white card would hide the title, so the title switches to dark text; the item is
        // compared against its color before any default is applied. Other cards get the white
        // title back, as a recycled row may have had the dark one.
        if (item.getColor().equalsIgnoreCase("#ffffff"))
            holder.tvTitle.setTextColor(TajSoft.getColor(this.mContext, R.color.accent_black));
        else
            holder.tvTitle.setTextColor(TajSoft.getColor(this.mContext, R.color.white));
        holder.tvAccountHolderName.setText(item.getAccountHolder());
        holder.tvAccountHolderNumber.setText(item.getAccountNumber());
        // An empty color is replaced on the model itself, so the default stays in the list for
        // later binds. This must run before Color.parseColor below, which throws
        // IllegalArgumentException for a string it cannot parse.
        if (item.getColor().equalsIgnoreCase("")) {
            item.setColor("#646d80");
        }

        // A non-empty picture name is loaded from its own URL; otherwise the fixed no_img.png is
        // loaded from the same image path. The logo drawable shows while loading, and
        // DiskCacheStrategy.NONE keeps the image out of Glide's disk cache.
        if (!item.getPicture().equalsIgnoreCase("")) {
            Glide.with(mContext)
                    .load(Constant.getImgURL(item.getPicture()))
                    .apply(new RequestOptions().placeholder(R.drawable.logo).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.ivPicture);
            // Logs the image URL at error level on each bind that has a picture.
            Log.e("LoadingImgUrl", Constant.getImgURL(item.getPicture()));
        } else {
            Glide.with(mContext)
                    .load(Constant.getImgURL("no_img.png"))
                    .apply(new RequestOptions().placeholder(R.drawable.logo).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.ivPicture);
        }

        // Color.parseColor reads #RRGGBB or #AARRGGBB; the default #646d80 has no alpha part, so
        // it gives the opaque color 0xFF646D80.
        holder.llBankBackground.setBackgroundColor(Color.parseColor(item.getColor()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void clearAll() {
        if (this.data != null)
            this.data.clear();
        notifyDataSetChanged();
    }

    /**
     * Drops the old rows, then copies the new ones into the adapter's own list and redraws.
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
     * Adds the new rows after the existing ones; duplicates are kept.
     */
    public void addDataToList(List<bankModel> listToAdd) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.addAll(listToAdd);
        notifyDataSetChanged();
    }

    /**
     * Holds the views looked up once from the inflated row_bank_account layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAccountHolderName, tvAccountHolderNumber, tvTitle;
        private ImageView ivPicture;
        private LinearLayout llBankBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAccountHolderName = itemView.findViewById(R.id.tvAccountHolderName);
            tvAccountHolderNumber = itemView.findViewById(R.id.tvAccountHolderNumber);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivPicture = itemView.findViewById(R.id.ivPicture);
            llBankBackground = itemView.findViewById(R.id.llBankBackground);

        }
    }
}
