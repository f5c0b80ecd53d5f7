// Stand-in for com.github.ybq.android.spinkit.SpinKitView (the SpinKit loading-indicator library).
// Why: SpinKit is not served by the package registry. The app only shows and hides it
// (getVisibility/setVisibility) and puts it in layouts, so a plain indeterminate ProgressBar
// does the same job.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
