/*
 * Displays cards for purchase in a RecyclerView, with two row layouts chosen by
 * TajSoft.isPrinterDevice: row_card_printer when it returns true, row_card otherwise. The same
 * check decides which views ViewHolder looks up and which branch onBindViewHolder fills, so the
 * three must agree, or the unfound views stay null. Both kinds of row show the title, a
 * tax-inclusive price and a picture loaded by Glide. The row_card row adds cart and buy buttons,
 * and the printer row shows sell and stock prices with and without tax and a single buy-now label.
 * Clicks pass the card ID to the OnCardItemClicked listener, and the usergroup from the
 * constructor decides whether one price view is shown.
 */
package com.velvelia.mustafataj.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.velvelia.mustafataj.interfers.OnCardItemClicked;
import com.velvelia.mustafataj.models.cardModel;
import com.velvelia.mustafataj.utils.TajSoft;

import java.util.ArrayList;
import java.util.List;

public class cardsAdapter extends RecyclerView.Adapter<cardsAdapter.ViewHolder> {

    private List<cardModel> data = new ArrayList<>();
    private Context mContext;
    private OnCardItemClicked mListener;
    /**
     * Below 2 hides tvOriginalPrice on non-printer rows; it is fixed for the adapter's lifetime.
     */
    private int usergroup = 0;

    /**
     * The listener may be null; every click handler checks it before calling.
     */
    public cardsAdapter(Context context, OnCardItemClicked listener, int userGroup) {
        mContext = context;
        mListener = listener;
        usergroup = userGroup;
    }

    @NonNull
    @Override
    public cardsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Picks the printer layout when TajSoft.isPrinterDevice returns true; ViewHolder repeats
        // the same check to find the matching views.
        if(TajSoft.isPrinterDevice())
            view = inflater.inflate(R.layout.row_card_printer, parent, false);
        else
            view = inflater.inflate(R.layout.row_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final cardsAdapter.ViewHolder holder, int position) {
        final cardModel cardInfo = data.get(position);
        // Adds taxes as a percentage of the price; for example a price of 20 with taxes 5 gives 20
        // + (5 * 20) / 100 = 21.
        double price = (cardInfo.getPrice() + ((cardInfo.getTaxes() * cardInfo.getPrice()) / 100));
        holder.tvTitle.setText(cardInfo.getCardTitle());
        // The tax-inclusive price goes through TajSoft.round(price, 2) and is followed by a space
        // and the currency string.
        holder.tvPrice.setText(String.format("%s %s", "" + TajSoft.round(price, 2), this.mContext.getString(R.string.currency)));

        // A non-empty picture name loads its own URL, an empty one loads no_img.png. dcards_offers
        // shows while loading, and nothing is kept in Glide's disk cache.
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

        if(!TajSoft.isPrinterDevice()) {
            // This view shows the seller price, rounded and without tax.
            holder.tvOriginalPrice.setText(String.format("%s %s", "" + TajSoft.round(cardInfo.getSellerPrice(), 2), this.mContext.getString(R.string.currency)));
            // usergroup is the same for every row, so either all rows hide this view or all keep
            // the layout's default visibility.
            if(this.usergroup < 2)
                holder.tvOriginalPrice.setVisibility(View.GONE);

            // Each click reports only the card ID; with a null listener the tap does nothing.
            if (holder.btnAddToCart != null) {
                holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onCardItemAddToCart(cardInfo.getCardID());
                        }
                    }
                });
            }

            if (holder.btnBuy != null) {
                holder.btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onCardItemBought(cardInfo.getCardID());
                        }
                    }
                });
            }

            // Both branches set all three buttons, so a recycled row shows the right controls for
            // the card it now holds.
            if(!cardInfo.isAvailable()){
                holder.btnAddToCart.setVisibility(View.GONE);
                holder.btnBuy.setVisibility(View.GONE);
                holder.btnNotAvailable.setVisibility(View.VISIBLE);
            } else {
                holder.btnAddToCart.setVisibility(View.VISIBLE);
                holder.btnBuy.setVisibility(View.VISIBLE);
                holder.btnNotAvailable.setVisibility(View.GONE);
            }
        } else {

            // Both branches set the style, so a recycled holder does not keep the red background
            // of an unavailable card.
            if(!cardInfo.isAvailable()){
                holder.llBackColor.setBackgroundColor(TajSoft.getColor(this.mContext, R.color.accent_red));
                holder.tvBuyNow.setText(mContext.getString(R.string.unavailable));
            } else {
                holder.llBackColor.setBackgroundColor(TajSoft.getColor(this.mContext, R.color.colorPrimary));
                holder.tvBuyNow.setText(mContext.getString(R.string.buy_now));
            }

            holder.tvBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label stays clickable on an unavailable card, but this check drops the
                    // tap. Availability is read from the bound model when the click happens.
                    if (mListener != null && cardInfo.isAvailable()) {
                        mListener.onCardItemBought(cardInfo.getCardID());
                    }
                }
            });

            // Both prices get the same tax percentage as the main price; for example an original
            // price of 50 with taxes 10 gives 50 + 500 / 100 = 55.
            double originalPrice = (cardInfo.getOriginalPrice() + ((cardInfo.getTaxes() * cardInfo.getOriginalPrice()) / 100));
            double sellerPrice = (cardInfo.getSellerPrice() + ((cardInfo.getTaxes() * cardInfo.getSellerPrice()) / 100));

            // The sell and stock values appear unrounded and without tax, next to their rounded
            // tax-inclusive forms below.
            holder.tvSellPrice.setText(String.format("%s %s", "" + cardInfo.getOriginalPrice(), this.mContext.getString(R.string.currency)));
            holder.tvSellPriceVat.setText(String.format("%s %s", "" + TajSoft.round(originalPrice, 2), this.mContext.getString(R.string.currency)));
            holder.tvStockPrice.setText(String.format("%s %s", "" + cardInfo.getSellerPrice(), this.mContext.getString(R.string.currency)));
            holder.tvStockPriceVat.setText(String.format("%s %s", "" + TajSoft.round(sellerPrice, 2), this.mContext.getString(R.string.currency)));
        }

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
     * Clears the old rows, then copies in the new ones; a null list throws after the clear has
     * already run.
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
     * Appends rows after the existing ones and keeps duplicates.
     */
    public void addDataToList(List<cardModel> listToAdd){
        if(this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.addAll(listToAdd);
        notifyDataSetChanged();
    }

    /**
     * Only the views for the inflated layout are looked up; the fields for the other layout stay
     * null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPicture;
        private TextView tvTitle, tvPrice, tvOriginalPrice, tvBuyNow, tvSellPrice, tvSellPriceVat, tvStockPrice, tvStockPriceVat;
        private Button btnNotAvailable, btnAddToCart, btnBuy;
        private LinearLayout llBackColor;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.ivPicture);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            // printer devices use a different row layout with its own views
            if (!TajSoft.isPrinterDevice()) {
                btnNotAvailable = itemView.findViewById(R.id.btnNotAvailable);
                btnAddToCart = itemView.findViewById(R.id.btnAddToCart);
                btnBuy = itemView.findViewById(R.id.btnBuy);
                tvOriginalPrice = itemView.findViewById(R.id.tvOriginalPrice);
            } else {
                llBackColor= itemView.findViewById(R.id.llBackColor);
                tvBuyNow = itemView.findViewById(R.id.tvBuyNow);
                tvSellPrice = itemView.findViewById(R.id.tvSellPrice);
                tvSellPriceVat = itemView.findViewById(R.id.tvSellPriceVat);
                tvStockPrice = itemView.findViewById(R.id.tvStockPrice);
                tvStockPriceVat = itemView.findViewById(R.id.tvStockPriceVat);
            }
        }
    }
}
