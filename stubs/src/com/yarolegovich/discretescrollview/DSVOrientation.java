// Stand-in for com.yarolegovich.discretescrollview.DSVOrientation (the DiscreteScrollView library).
// Why: the library is not served by the package registry (and the app needs an AndroidX
// RecyclerView build of it). The app only passes HORIZONTAL to DiscreteScrollView.setOrientation.
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    HORIZONTAL,
    VERTICAL
}
