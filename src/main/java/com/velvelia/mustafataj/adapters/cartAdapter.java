/*
 * Shows cart rows in a RecyclerView. Each row loads a picture through Glide, shows amount, price
 * and title, and reports delete, minus and plus taps to the OnCartItemSelected listener. A tap
 * does not change the list itself: it only passes the cart ID, the requested amount and the row
 * position. A change therefore shows on screen only after updateItemAmount or removeItem edits the
 * data list and redraws. The data list is shared state; clearAll, addAndClear and addDataToList
 * replace or extend it, and each ends with a full notifyDataSetChanged.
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
import com.velvelia.mustafataj.interfers.OnCartItemSelected;
import com.velvelia.mustafataj.models.cartModel;

import java.util.ArrayList;
import java.util.List;

public class cartAdapter extends RecyclerView.Adapter<cartAdapter.ViewHolder> {

    /**
     * With the first constructor this is the caller's own list object, not a copy, so edits made
     * here and edits made by the caller land in the same list.
     */
    private List<cartModel> data;

    private Context mContext;
    private OnCartItemSelected mListener;

    public cartAdapter(List<cartModel> data, Context mContext, OnCartItemSelected listener) {
        this.data = data;
        this.mContext = mContext;
        this.mListener = listener;
    }

    /**
     * Starts with an empty list, so getItemCount returns 0 until data is added.
     */
    public cartAdapter(Context mContext, OnCartItemSelected listener) {
        this.data = new ArrayList<>();
        this.mContext = mContext;
        this.mListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_cart, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final cartModel cartInfo = data.get(i);

        //Load the Card Image
        if (!cartInfo.getPicture().equalsIgnoreCase("")) {
            // An empty picture name falls back to no_img.png instead of building a URL from an
            // empty name. Disk caching is turned off, so images are not kept on disk between
            // loads, and the placeholder shows until the image arrives.
            Glide.with(mContext)
                    .load(Constant.getImgURL(cartInfo.getPicture()))
                    .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(viewHolder.ivPicture);
            // Logged at error level under the tag LoadingImgUrl on every bind that has a picture.
            Log.e("LoadingImgUrl", Constant.getImgURL(cartInfo.getPicture()));
        } else {
            Glide.with(mContext)
                    .load(Constant.getImgURL("no_img.png"))
                    .apply(new RequestOptions().placeholder(R.drawable.dcards_offers).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(viewHolder.ivPicture);
        }

        // Concatenating with "" turns the number into text; a bare int passed to setText would be
        // read as a string resource ID instead.
        viewHolder.tvAmount.setText(cartInfo.getAmount() + "");
        viewHolder.tvPrice.setText(cartInfo.getPrice() + "");
        viewHolder.tvTitle.setText(cartInfo.getCardTitle());

        // The listeners capture cartInfo and i from this bind, so a tap reports the ID and
        // position the row had when it was last bound.
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onCartDeleted(cartInfo.getCartID(), i);
                }
            }
        });

        // Example: with amount 3, minus requests 2 and plus requests 4. The value is passed on as
        // computed, so amount 1 on minus requests 0.
        viewHolder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onCartQuantityChanged(cartInfo.getCartID(), cartInfo.getAmount() - 1, i);
                }
            }
        });

        viewHolder.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onCartQuantityChanged(cartInfo.getCartID(), cartInfo.getAmount() + 1, i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPicture;
        private TextView tvAmount, tvPrice, tvTitle;
        private Button btnPlus, btnDelete, btnMinus;

        public ViewHolder(View viewGroup) {
            super(viewGroup);
            ivPicture = viewGroup.findViewById(R.id.ivPicture);
            tvAmount = viewGroup.findViewById(R.id.tvAmount);
            tvPrice = viewGroup.findViewById(R.id.tvPrice);
            tvTitle = viewGroup.findViewById(R.id.tvTitle);
            btnPlus = viewGroup.findViewById(R.id.btnPlus);
            btnDelete = viewGroup.findViewById(R.id.btnDelete);
            btnMinus = viewGroup.findViewById(R.id.btnMinus);
        }
    }

    /**
     * Clears in place, so a list passed to the first constructor is emptied for its owner too.
     */
    public void clearAll() {
        if (data != null) data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents, not the list object; d must not be null, since addAll throws on a
     * null collection.
     */
    public void addAndClear(List<cartModel> d) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(d);
        notifyDataSetChanged();
    }

    /**
     * Appends, so calling it twice with the same list shows those rows twice.
     */
    public void addDataToList(List<cartModel> d) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(d);
        notifyDataSetChanged();
    }

    /**
     * pos must be a valid index, or List.remove throws IndexOutOfBoundsException. The full redraw
     * rebinds rows, which refreshes the positions their click listeners captured.
     */
    public void removeItem(int pos) {
        data.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Changes the model in place, so the next minus or plus tap on that row computes from
     * newAmount.
     */
    public void updateItemAmount(int i, int newAmount) {
        data.get(i).setAmount(newAmount);
        notifyDataSetChanged();
    }

}
