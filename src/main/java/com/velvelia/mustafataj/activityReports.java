/*
 * Holds the orders and sales reports in two tabs above one container. Each tab selection puts a
 * new fragment into flReportsContainer. The two public total methods write the card count and the
 * sold amount into the header views.
 */
package com.velvelia.mustafataj;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.velvelia.mustafataj.activities.ThemedActivity;
import com.velvelia.mustafataj.fragments.fragmentReports;
import com.velvelia.mustafataj.fragments.fragmentSalesReports;
import com.velvelia.mustafataj.utils.TajSoft;
import com.google.android.material.tabs.TabLayout;

/**
 * Reports for merchants and admins: orders (fragmentReports) and sales (fragmentSalesReports),
 * with the totals of the shown report at the top.
 */
public class activityReports extends ThemedActivity {

    TextView tvTotalHistory, tvTotalSold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        initializeMainToolbar(getString(R.string.drawer_item_reports));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvTotalHistory = findViewById(R.id.tvTotalHistory);
        tvTotalSold = findViewById(R.id.tvTotalSold);

        TabLayout tlReports = findViewById(R.id.tlReports);
        tlReports.addTab(tlReports.newTab().setText(getString(R.string.orders_report)));
        tlReports.addTab(tlReports.newTab().setText(getString(R.string.sales_report)));
        tlReports.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showReport(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab is already selected when it is added, before the listener exists, so the
        // orders report has to be shown here directly.
        showReport(0);
    }

    /**
     * 0 shows the orders report, anything else the sales report; a fresh fragment each time.
     */
    private void showReport(int position) {
        // Any position other than 0 gives the sales report, and a new fragment replaces the old
        // one, so each switch starts that report afresh.
        Fragment fragment = position == 0 ? new fragmentReports() : new fragmentSalesReports();
        getFragmentManager().beginTransaction()
                .replace(R.id.flReportsContainer, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * The int total is widened to double and uses the same formatting path.
     */
    public void setCardsTotal(int totalHistory, int totalSold) {
        updateCardsTotal(totalHistory, totalSold);
    }

    public void updateCardsTotal(int totalHistory, double totalSold) {
        tvTotalHistory.setText("" + totalHistory);
        // The sold amount is rounded to two places by TajSoft.round and followed by a space and
        // the currency string.
        tvTotalSold.setText(String.format("%s %s", "" + TajSoft.round(totalSold, 2), getString(R.string.currency)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
