/*
 * Lists banks in a RecyclerView as tappable tiles, each with a title, a Glide-loaded logo and a
 * background in the bank's own color. Data arrives through addAndClear or addDataToList. Binding
 * reads the model at each position, and a tap hands that model to the OnBankClicked listener given
 * to the constructor. The constructor's Context resolves color resources and scopes every Glide
 * request.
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
import com.velvelia.mustafataj.interfers.OnBankClicked;
import com.velvelia.mustafataj.models.bankModel;
import com.velvelia.mustafataj.utils.TajSoft;

import java.util.ArrayList;
import java.util.List;

public class selectBankAdapter extends RecyclerView.Adapter<selectBankAdapter.ViewHolder> {

private List<bankModel> data = new ArrayList<>();

    /**
     * Holds the title, logo and background views, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivPicture;
        private LinearLayout llBankBackground;

        public ViewHolder(View v) {
            super(v);
            this.tvTitle = v.findViewById(R.id.tvTitle);
            this.ivPicture = v.findViewById(R.id.ivPicture);
            this.llBankBackground = v.findViewById(R.id.llBankBackground);
        }
    }

    private Context mContext;
    private OnBankClicked mListener;

    /**
     * The listener is called on every tap with no null check, so a non-null listener must be
     * supplied.
     */
    public selectBankAdapter(Context context, OnBankClicked listener) {
        this.mContext = context;
        data = new ArrayList<>();
        this.mListener = listener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_select_bank, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click listener below captures this model, so a tap reports the bank bound at this
        // position.
        bankModel bankInfo = data.get(position);
        holder.tvTitle.setText(bankInfo.getTitle());
        // A white bank color would hide the default text, so the title is switched to a dark
        // color. Holders are reused, so other rows get the white text back.
        if (bankInfo.getColor().equalsIgnoreCase("#ffffff")) {
            holder.tvTitle.setTextColor(TajSoft.getColor(mContext , R.color.accent_black));
        } else {
            holder.tvTitle.setTextColor(TajSoft.getColor(mContext , R.color.white));
        }

        // This runs after the white check, so an empty color never matches it and the row keeps
        // white text. Writing the default gray into the model means Color.parseColor below never
        // sees an empty string, and the gray persists on later binds of the same model.
        if (bankInfo.getColor().equalsIgnoreCase("")) {
            bankInfo.setColor("#646d80");
        }

        // A non-empty file name becomes an upload URL. An empty one falls back to a fixed no-image
        // file in the same folder. With disk caching set to NONE, the image is fetched again
        // instead of read from the disk cache, and the logo placeholder shows until it arrives.
        if (!bankInfo.getPicture().equalsIgnoreCase("")) {
            Glide.with(mContext)
                    .load(Constant.getImgURL(bankInfo.getPicture()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.logo)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.ivPicture);
            Log.e("LoadingImgUrl" , Constant.getImgURL(bankInfo.getPicture()));
        } else {
            Glide.with(mContext)
                    .load(Constant.getImgURL("no_img.png"))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.logo)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.ivPicture);
        }


        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known color name and throws
        // IllegalArgumentException otherwise, which is why the empty case is filled in first.
        holder.llBankBackground.setBackgroundColor(Color.parseColor(bankInfo.getColor()));
        // A fresh listener is set on each bind so a reused row reports its current bank, not the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onBankSelected(bankInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void clearAll() {

        if (data != null) {
            data.clear();
        }
        notifyDataSetChanged();

    }

    /**
     * Replaces all items with the given ones under a single change notification.
     */
    public void addAndClear(List<bankModel> models) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current items, which stay first, for loading further pages.
     */
    public void addDataToList(List<bankModel> list) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(list);
        notifyDataSetChanged();
    }
}
