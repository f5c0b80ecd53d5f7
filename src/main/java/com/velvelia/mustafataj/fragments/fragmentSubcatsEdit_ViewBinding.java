/*
 * Fills the three view fields of a fragmentSubcatsEdit from its inflated layout and clears them
 * again on unbind. The constructor looks up each id in the source view and fails if a view is
 * missing or has the wrong type. unbind works once: it nulls the stored target, so a second call
 * throws.
 */
package com.velvelia.mustafataj.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvelia.mustafataj.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class fragmentSubcatsEdit_ViewBinding implements Unbinder {
    private fragmentSubcatsEdit target;

    @UiThread
    public fragmentSubcatsEdit_ViewBinding(fragmentSubcatsEdit target, View source) {
        this.target = target;

        target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", RecyclerView.class);
        target.liNoItem = Utils.findRequiredViewAsType(source, R.id.liNoItem, "field 'liNoItem'", LinearLayout.class);
        target.prgLoadingItem = Utils.findRequiredViewAsType(source, R.id.prgLoadingItem, "field 'prgLoadingItem'", SpinKitView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        fragmentSubcatsEdit target = this.target;
        // A repeated unbind finds target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means later calls see the bindings as cleared.
        this.target = null;

        target.rvItems = null;
        target.liNoItem = null;
        target.prgLoadingItem = null;
    }
}
