/*
 * Lists cards for editing, always using the row_card_printer_edit layout. Each bind shows the
 * title, the tax-inclusive price, a picture loaded by Glide, and the tax-inclusive sell and stock
 * prices. The edit label hands the bound cardModel and its bind position to OnCardItemEditClicked.
 * The data list is public, so callers can read or change it directly, but only clearAll,
 * addAndClear and addDataToList also call notifyDataSetChanged.
 */
package com.velvelia.mustafataj.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.connection.Constant;
import com.velvelia.mustafataj.interfers.OnCardItemEditClicked;
import com.velvelia.mustafataj.models.cardModel;
import com.velvelia.mustafataj.utils.TajSoft;

import java.util.ArrayList;
import java.util.List;

public class cardsEditAdapter  extends RecyclerView.Adapter<cardsEditAdapter.ViewHolder> {

    /**
     * Because the list is public, a caller that changes it directly must also notify the adapter,
     * or the rows stay stale.
     */
    public List<cardModel> data = new ArrayList<>();
    private Context mContext;
    private OnCardItemEditClicked mListener;

    public cardsEditAdapter(Context context, OnCardItemEditClicked listener) {
        mContext = context;
        mListener = listener;
    }

    @NonNull
    @Override
    public cardsEditAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_card_printer_edit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final cardsEditAdapter.ViewHolder holder, final int position) {
        final cardModel cardInfo = data.get(position);
        // Adds taxes as a percentage of the price; for example a price of 40 with taxes 5 gives 40
        // + (5 * 40) / 100 = 42.
        double price = (cardInfo.getPrice() + ((cardInfo.getTaxes() * cardInfo.getPrice()) / 100));
        holder.tvTitle.setText(cardInfo.getCardTitle());

        // The total goes through TajSoft.round(price, 2), followed by a space and the currency
        // string.
        holder.tvPrice.setText(String.format("%s %s", "" + TajSoft.round(price, 2), this.mContext.getString(R.string.currency)));

        // A non-empty picture name loads its own URL, an empty one loads no_img.png. The
        // dcards_offers placeholder shows while loading, and the disk cache is skipped.
        if (!cardInfo.getPicture().equalsIgnoreCase("")) {
            Glide.with(mContext)
                    .load(Constant.getImgURL(cardInfo.getPicture()))
                    .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.ivPicture);
            Log.e("LoadingImgUrl", Constant.getImgURL(cardInfo.getPicture()));
        } else {
            Glide.with(mContext)
                    .load(Constant.getImgURL("no_img.png"))
                    .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.ivPicture);
        }

        // Both values follow the same percentage rule.
        double originalPrice = (cardInfo.getOriginalPrice() + ((cardInfo.getTaxes() * cardInfo.getOriginalPrice()) / 100));
        double sellerPrice = (cardInfo.getSellerPrice() + ((cardInfo.getTaxes() * cardInfo.getSellerPrice()) / 100));

        // Only the tax-inclusive forms of the sell and stock prices are shown here, each rounded
        // with TajSoft.round(…, 2).
        holder.tvSellPriceVat.setText(String.format("%s %s", "" + TajSoft.round(originalPrice, 2), this.mContext.getString(R.string.currency)));
        holder.tvStockPriceVat.setText(String.format("%s %s", "" + TajSoft.round(sellerPrice, 2), this.mContext.getString(R.string.currency)));

        // The position passed is the one from this bind. Every list change made through this
        // adapter calls notifyDataSetChanged, which rebinds the rows and refreshes the captured
        // value.
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCardItemEdit(cardInfo, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Empties the list and redraws with zero rows.
     */
    public void clearAll(){
        if (this.data != null)
            this.data.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears the old rows before copying in the new ones, then redraws.
     */
    public void addAndClear(List<cardModel> listToAdd){
        if(this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.clear();
        this.data.addAll(listToAdd);
        notifyDataSetChanged();
    }

    /**
     * Appends rows at the end; duplicates are kept.
     */
    public void addDataToList(List<cardModel> listToAdd){
        if(this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.addAll(listToAdd);
        notifyDataSetChanged();
    }

    /**
     * Looks up the picture and the five text views of row_card_printer_edit once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPicture;
        private TextView tvTitle, tvPrice, tvEdit, tvSellPriceVat, tvStockPriceVat;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.ivPicture);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvEdit= itemView.findViewById(R.id.tvEdit);
            tvSellPriceVat= itemView.findViewById(R.id.tvSellPriceVat);
            tvStockPriceVat = itemView.findViewById(R.id.tvStockPriceVat);
        }
    }
}
