/*
 * Runs the app's main screen: a navigation drawer whose menu and push-topic subscription are
 * chosen by the signed-in user's group, a toolbar that shows a title and the current balance, and
 * a single container where each drawer choice swaps in a fresh fragment. onCreate sets up the
 * toolbar and drawer, then opens the home fragment. A drawer tap maps the menu item to a numeric
 * screen ID, and showFragment turns that ID into a fragment or an activity launch.
 * changeToolBarCaption uses the same IDs to pick the title. The header balance view is static, so
 * any caller can update it through setBalanceStatic once a drawer has been built.
 */
package com.velvelia.mustafataj;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvelia.mustafataj.activities.ThemedActivity;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.fragments.fragmentBalance;
import com.velvelia.mustafataj.fragments.fragmentBankAccounts;
import com.velvelia.mustafataj.fragments.fragmentCart;
import com.velvelia.mustafataj.fragments.fragmentEditPrices;
import com.velvelia.mustafataj.fragments.fragmentFeedback;
import com.velvelia.mustafataj.fragments.fragmentMain;
import com.velvelia.mustafataj.fragments.fragmentOrderHistory;
import com.velvelia.mustafataj.fragments.fragmentPoints;
import com.velvelia.mustafataj.fragments.fragmentProfile;
import com.velvelia.mustafataj.fragments.fragmentRechargeMethods;
import com.velvelia.mustafataj.fragments.fragmentRequestRechargeHistory;
import com.velvelia.mustafataj.fragments.fragmentSubcats;
import com.velvelia.mustafataj.interfers.OnCatClickListener;
import com.velvelia.mustafataj.models.catModel;
import com.velvelia.mustafataj.utils.TajSoft;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mikhaellopez.circularimageview.CircularImageView;

public class activityMain extends ThemedActivity implements
        OnCatClickListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in initManualDrawer; onNavigationItemSelected uses it to close the drawer.
     */
    DrawerLayout drawer;
    NavigationView navigationView;

    ActionBarDrawerToggle toggle;
    CustomDialog customDialog;

    private static final String TAG = "activityMain";
    /**
     * The activity as a plain Activity reference, passed where a Context or Activity is needed.
     */
    private Activity activity  = activityMain.this;


    private TextView tvToolbarTitle, tvToolbarBalance;
    /**
     * Static, so it holds the header view from whichever instance last ran initManualDrawer;
     * setBalance and setBalanceStatic both depend on it being set there first.
     */
    private static TextView tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        customDialog = new CustomDialog();
        customDialog.setCancelable(false);

        // Both views must be found before initManualDrawer, because its setBalance call writes the
        // toolbar balance.
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarBalance = findViewById(R.id.tvToolbarBalance);

        // Runs before the drawer setup, which hands the inherited toolbar to the drawer toggle.
        initializeMainToolbar("");

        initManualDrawer();
        
        // ID 0 has no case of its own, so it takes the default branch: fragmentMain with the
        // app-name caption.
        showFragment(0);
    }

    private void initManualDrawer(){
        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's hamburger button to the drawer; syncState draws the icon
        // for the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Subscribe to the push topic of the user's group and hide menu items it may not use
        if(MyApplication.myProfile.getUserGroup() == 0){

            FirebaseMessaging.getInstance().subscribeToTopic("visitor");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("customer");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("merchant");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("admin");

            navigationView.getMenu().findItem(R.id.nav_order_history).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_cart).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_request_recharge).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_request_recharge_history).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_balance).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_reseller_option).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_points).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_profile).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_logout).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_reports).setVisible(false);
        } else if (MyApplication.myProfile.getUserGroup() == 1){
            FirebaseMessaging.getInstance().subscribeToTopic("customer");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("visitor");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("merchant");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("admin");

            navigationView.getMenu().findItem(R.id.nav_reseller_option).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_reports).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_login).setVisible(false);
        } else if (MyApplication.myProfile.getUserGroup() == 2){

            FirebaseMessaging.getInstance().subscribeToTopic("merchant");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("customer");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("visitor");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("admin");

            navigationView.getMenu().findItem(R.id.nav_login).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_points).setVisible(false);
        } else {

            FirebaseMessaging.getInstance().subscribeToTopic("admin");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("visitor");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("merchant");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("customer");

            navigationView.getMenu().findItem(R.id.nav_login).setVisible(false);
        }

        // Header index 0 is the first header attached to the navigation view, which holds the
        // name, balance and profile picture.
        View nav_header_view = navigationView.getHeaderView(0);
        TextView tvName = nav_header_view.findViewById(R.id.tvName);
        // The static field has to be set here, before setBalance on the next line uses it.
        tvBalance = nav_header_view.findViewById(R.id.tvBalance);
        setBalance(MyApplication.myProfile.getBalance());
        CircularImageView civProfile = nav_header_view.findViewById(R.id.civProfile);

        tvName.setText(MyApplication.myProfile.getName());
        // The profile thumbnail URL is the fixed prefix plus the picture value from the profile.
        // Disk caching is off so a changed picture is fetched again, and the logo is shown until
        // the load finishes.
        Glide.with(this)
                .load("https://shop.example/new/profile/thumbs/100x100/" + MyApplication.getMyProfile().getPicture())
                .apply(new RequestOptions().placeholder(R.drawable.logo).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(civProfile);
    }

    /**
     * The header shows the raw double through the x_balance format string, for example 12.5
     * becomes "12.5". The toolbar shows the value rounded to two places by TajSoft.round.
     */
    public void setBalance(double balance) {
        tvBalance.setText(String.format(getString(R.string.x_balance), balance + ""));
        tvToolbarBalance.setText(""+TajSoft.round(balance, 2));
    }

    /**
     * Writes the given text to the header exactly as passed, with no formatting, and leaves the
     * toolbar balance unchanged. It needs a prior initManualDrawer on some instance.
     */
    public static void setBalanceStatic(String balance) {
        tvBalance.setText(balance);
    }



    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {

        // Home maps to 999, which has no case in showFragment, so it reaches fragmentMain through
        // the default branch. Login and logout share the same path, which clears the session and
        // restarts at the splash screen.
        switch (item.getItemId()) {
            case R.id.nav_home:
                showFragment(999);
                break;
            case R.id.nav_cart:
                showFragment(3);
                break;
            case R.id.nav_points:
                showFragment(51);
                break;
            case R.id.nav_request_recharge:
                showFragment(22);
                break;
            case R.id.nav_request_recharge_history:
                showFragment(24);
                break;
            case R.id.nav_bank_accounts:
                showFragment(21);
                break;
            case R.id.nav_balance:
                showFragment(23);
                break;
            case R.id.nav_reseller_option:
                showFragment(50);
                break;
            case R.id.nav_profile:
                showFragment(40);
                break;
            case R.id.nav_order_history:
                showFragment(2);
                break;
            case R.id.nav_feedback:
                showFragment(61);
                break;
            case R.id.nav_login:
            case R.id.nav_logout:
                Logout();
                break;
            case R.id.nav_reports:
                showFragment(60);
                break;
            default:
                break;
        }

        // Runs for every item, including unmatched ones. After a login or logout, the activity is
        // already finishing when this runs.
        navigationView.setCheckedItem(item.getItemId());
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sets the inherited toolbar's own title instead of the custom title TextView. Any ID not
     * listed, including 61 and 999, falls back to the app name.
     */
    void changeToolBarCaptionBackup(int iFragmentID) {
        switch (iFragmentID) {
            case 3:
                toolbar.setTitle(R.string.drawer_item_cart);
                break;
            case 2:
                toolbar.setTitle(R.string.drawer_item_order_history);
                break;
            case 22:
                toolbar.setTitle(R.string.drawer_item_request_recharge);
                break;
            case 24:
                toolbar.setTitle(R.string.drawer_item_request_recharge_history);
                break;
            case 21:
                toolbar.setTitle(R.string.drawer_item_bank_accounts);
                break;
            case 23:
                toolbar.setTitle(R.string.drawer_item_my_balance);
                break;
            case 40:
                toolbar.setTitle(R.string.drawer_item_profile);
                break;
            case 50:
                toolbar.setTitle(R.string.drawer_item_edit_prices);
                break;
            case 51:
                toolbar.setTitle(R.string.drawer_item_points);
                break;
            case 60:
                toolbar.setTitle(R.string.drawer_item_reports);
                break;
            default:
                toolbar.setTitle(R.string.app_name);
                break;
        }
    }

    void changeToolBarCaption(int iFragmentID) {
        // The toolbar balance is reread from the profile on every screen change, so it tracks any
        // balance update made since the last switch.
        tvToolbarBalance.setText(""+TajSoft.round(MyApplication.myProfile.getBalance(), 2));
        switch (iFragmentID) {
            case 3:
                tvToolbarTitle.setText(R.string.drawer_item_cart);
                break;
            case 2:
                tvToolbarTitle.setText(R.string.drawer_item_order_history);
                break;
            case 22:
                tvToolbarTitle.setText(R.string.drawer_item_request_recharge);
                break;
            case 24:
                tvToolbarTitle.setText(R.string.drawer_item_request_recharge_history);
                break;
            case 21:
                tvToolbarTitle.setText(R.string.drawer_item_bank_accounts);
                break;
            case 23:
                tvToolbarTitle.setText(R.string.drawer_item_my_balance);
                break;
            case 40:
                tvToolbarTitle.setText(R.string.drawer_item_profile);
                break;
            case 50:
                tvToolbarTitle.setText(R.string.drawer_item_edit_prices);
                break;
            case 51:
                tvToolbarTitle.setText(R.string.drawer_item_points);
                break;
            case 60:
                tvToolbarTitle.setText(R.string.drawer_item_reports);
                break;
            case 61:
                tvToolbarTitle.setText(R.string.drawer_item_feedback);
                break;
            default:
                tvToolbarTitle.setText(R.string.app_name);
                break;
        }
    }

    /**
     * Screen IDs: 2 order history, 3 cart, 21 bank accounts, 22 recharge methods, 23 balance, 24
     * recharge history, 40 profile, 50 edit prices, 51 points, 60 reports, 61 feedback. Any other
     * value opens fragmentMain.
     */
    void showFragment(int iFragmentID) {
        // Clears existing fragments first so a drawer switch starts clean instead of stacking on
        // the previous screen. Reports (60) open in their own activity, so the screen and its
        // caption stay as they are under it.
        if (iFragmentID != 60) {
            TajSoft.removeAllFragments(this);
            changeToolBarCaption(iFragmentID);
        }
        Fragment fgrag;
        switch (iFragmentID) {
            case 3:
                fgrag = new fragmentCart();
                break;
            case 2:
                fgrag = new fragmentOrderHistory();
                break;
            case 22:
                fgrag = new fragmentRechargeMethods();
                break;
            case 24:
                fgrag = new fragmentRequestRechargeHistory();
                break;
            case 21:
                fgrag = new fragmentBankAccounts();
                break;
            case 23:
                fgrag = new fragmentBalance();
                break;
            case 40:
                fgrag = new fragmentProfile();
                break;
            case 50:
                fgrag = new fragmentEditPrices();
                break;
            case 51:
                fgrag = new fragmentPoints();
                break;
            case 61:
                fgrag = new fragmentFeedback();
                break;
            case 60:
                // Reports open in their own activity instead of a fragment
                startActivity(new Intent(getApplicationContext(), activityReports.class));
                fgrag = null;
                break;
            default:
                fgrag = new fragmentMain();
                break;
        }

        // Only the reports case leaves the fragment null, so nothing is committed for it.
        if (fgrag == null)
            return;

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment replaces whatever is in the container and is tagged with its simple class
        // name. It is not added to the back stack, so Back does not return to the previous drawer
        // screen.
        fragmentTransaction.replace(R.id.flContaier, fgrag, fgrag.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {

        // The drawer is looked up again here instead of reusing the field, so this method does not
        // depend on the field's state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Otherwise it pops one fragment back-stack entry if
        // there is one. Only with an empty stack does it ask TajSoft.exitApp whether to finish.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            try {
                int stackCount = getFragmentManager().getBackStackEntryCount();
                if (stackCount > 0) {
                    getFragmentManager().popBackStack();
                } else if (TajSoft.exitApp(this)) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void Logout() {
        Log.i("LoginError", "user is not logged in, logout!");
        // The session is cleared before the splash screen starts. finish removes this screen so
        // Back cannot return to it.
        MyApplication.sessions.UserLogut();

        Intent intent = new Intent(activityMain.this, activitySplash.class);
        startActivity(intent);
        finish();
    }

    /**
     * Both overloads let fragments set the title through the inherited changeToolbarTitle, one
     * with a literal string and one with a string resource.
     */
    public void setToolbarTitle(String title) {
        changeToolbarTitle(title);
    }

    public void setToolbarTitle(int resID) {
        changeToolbarTitle(resID);
    }

    @Override
    public void onCatClicked(catModel clickedCat) {
        // The title shows the tapped category. The subcategory fragment for that category ID is
        // then added on top of mainFragment with a fade.
        changeToolbarTitle(clickedCat.getTitle());
        TajSoft.addNextFragmentFadeAnim(this, fragmentSubcats.newInstance(clickedCat.getCatID()), mainFragment);
    }
}
