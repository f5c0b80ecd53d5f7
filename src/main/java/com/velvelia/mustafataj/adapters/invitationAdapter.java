/*
 * Lists invitation entries (name, join date, number) in a RecyclerView and animates a row when it
 * is bound at a position beyond the furthest one shown so far. lastPosition records that furthest
 * position. on_attach stays true until the first scroll state change, so rows bound at start pass
 * their position to ItemAnimation, while rows reached by scrolling pass -1. Items live in an
 * internal list that the constructors fill and that clearAll, addAndClear and addDataToList edit.
 */
package com.velvelia.mustafataj.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.models.invitationListModel;
import com.velvelia.mustafataj.utils.ItemAnimation;

import java.util.ArrayList;
import java.util.List;

public class invitationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter owns this list: the second constructor copies the given items into it, so later
     * changes to the caller's list are not seen here.
     */
    private List<invitationListModel> items = new ArrayList<>();
    private Context mContext;
    /**
     * Both constructors set this to 2, and the value is passed to ItemAnimation unchanged.
     */
    private int animation_type = 0;
    /**
     * Starts at -1, so position 0 counts as new on its first bind.
     */
    private int lastPosition = -1;
    private boolean on_attach = true;

    public invitationAdapter(Context context) {
        mContext = context;
        animation_type = 2;
    }

    public invitationAdapter(Context context, List<invitationListModel> items) {
        this.items.clear();
        this.items.addAll(items);
        mContext = context;
        animation_type = 2;
    }

    /**
     * Returns the internal list itself, so edits made through it do not notify the view.
     */
    public List<invitationListModel> getItems() {
        return items;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvDateJoin, tvNo;

        public OriginalViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDateJoin = itemView.findViewById(R.id.tvDateJoin);
            tvNo = itemView.findViewById(R.id.tvNo);
        }
    }

    /**
     * Each position becomes its own view type, so RecyclerView only reuses a holder for the same
     * position. onCreateViewHolder ignores the type and always inflates item_invites.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invites, parent, false);
        vh = new OriginalViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.e("onBindViewHolder", "onBindViewHolder : " + position);
        // Holders come only from onCreateViewHolder, which always builds an OriginalViewHolder.
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder view = (OriginalViewHolder) holder;
            final invitationListModel ob = items.get(position);

            view.tvName.setText(ob.getName());
            view.tvDateJoin.setText(ob.getDateJoin());
            view.tvNo.setText(ob.getNo() + "");

            setAnimation(holder.itemView, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Any scroll state change, including the start of a drag, turns on_attach off for all
        // later binds. A new listener is added on each attach.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Example: after positions 0 to 5 are shown, lastPosition is 5. Scrolling back to 3 skips
        // the animation, and reaching 6 by scrolling animates it with -1.
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, on_attach ? position : -1, animation_type);
            lastPosition = position;
        }
    }

    /**
     * lastPosition is not reset, so new rows at positions already passed are not animated again.
     */
    public void clearAll() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAndClear(List<invitationListModel> d) {
        items.clear();
        items.addAll(d);
        notifyDataSetChanged();
    }

    public void addDataToList(List<invitationListModel> d) {
        items.addAll(d);
        notifyDataSetChanged();
    }
}
