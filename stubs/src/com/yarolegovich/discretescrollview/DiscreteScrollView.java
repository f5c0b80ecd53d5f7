// Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView (a slider that scrolls one
// item at a time).
// Why: the library is not served by the package registry (and the app needs an AndroidX
// RecyclerView build of it). This is an AndroidX RecyclerView with its own LinearLayoutManager
// (horizontal by default) and a PagerSnapHelper, so a fling stops on one whole item.
// Members the app calls: setOrientation(DSVOrientation), plus RecyclerView's own setAdapter and
// setVisibility.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DiscreteScrollView extends RecyclerView {

    private final LinearLayoutManager layoutManager;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation == DSVOrientation.VERTICAL
                ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
    }
}
