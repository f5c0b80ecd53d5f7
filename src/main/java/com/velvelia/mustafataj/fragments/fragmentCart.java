/*
 * Shows the user's cart as a one-column list with subtotal, taxes and grand total, and lets the
 * user change quantities, delete lines and pay. Each action is an asynchronous server call that
 * sends the profile token. The list load uses a spinner and an empty view, while the three edit
 * actions share one modal loading dialog. Row actions reach this fragment through
 * OnCartItemSelected. After each successful call, the three total views are filled from the
 * server's answer rather than summed from the rows. A successful payment updates the stored and
 * displayed balance and then opens the order history screen.
 */
package com.velvelia.mustafataj.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityMain;
import com.velvelia.mustafataj.adapters.cartAdapter;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBalanceChange;
import com.velvelia.mustafataj.connection.callback.callbackCart;
import com.velvelia.mustafataj.connection.callback.callbackCartChange;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.interfers.OnCartItemSelected;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.velvelia.mustafataj.utils.TajSoft;
import com.github.ybq.android.spinkit.SpinKitView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class fragmentCart extends Fragment implements OnCartItemSelected{
    @BindView(R.id.tvTotal)
    TextView tvTotal;
    @BindView(R.id.tvTaxes)
    TextView tvTaxes;
    @BindView(R.id.tvTotalWithVat)
    TextView tvTotalWithVat;
    @BindView(R.id.btnPay)
    Button btnPay;
    @BindView(R.id.rvItems)
    RecyclerView rvItems;
    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.prgLoadingItem)
    SpinKitView prgLoadingItem;

    View rootView;
    /**
     * The host activity, cast in onCreateView. The code assumes it is an activityMain and uses it
     * to set the toolbar title and the balance.
     */
    activityMain mainActivity;
    /**
     * Set in initViews and used as the context for error alerts and the payment toast inside the
     * callbacks.
     */
    Activity activity;
    /**
     * One loading dialog shared by quantity change, delete and payment. It is made non-cancelable,
     * so it stays up until a callback dismisses it.
     */
    CustomDialog customDialog;
    private cartAdapter adapter;
    /**
     * Holds only the current cart-list request, so refreshItems can cancel it. The edit and
     * payment calls use locals and are not tracked here.
     */
    Call<callbackCart> callbackAPI;
    API api = RestAdapter.createAPI();

    public fragmentCart() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        // Binding must happen before initViews, which reads rvItems, liNoItem and prgLoadingItem.
        ButterKnife.bind(this, rootView);
        mainActivity = (activityMain) getActivity();
        setHasOptionsMenu(true);
        customDialog = new CustomDialog();
        customDialog.setCancelable(false);
        initViews();
        initToolbar();
        return rootView;
    }


    private void initToolbar() {
        mainActivity.setToolbarTitle(R.string.drawer_item_cart);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On every reshow the title is reset and the cart is fetched again. An exception here is
        // only logged, so showing the fragment goes on.
        if (!isHidden()) {
            try {
                initToolbar();
                refreshItems();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        activity = getActivity();
        // The fragment passes itself as the listener, so row actions come back to
        // onCartQuantityChanged and onCartDeleted below.
        adapter = new cartAdapter(getActivity(), this);
        // A grid with a span count of 1 lays the rows out as a single column.
        rvItems.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rvItems.setAdapter(adapter);

        refreshItems();

    }


    /**
     * Any earlier list request is cancelled first, so a slow old response cannot overwrite a newer
     * one. Its onFailure then returns at once, as the call reports isCanceled.
     */
    private void refreshItems() {
        if (callbackAPI != null) {
            callbackAPI.cancel();
        }
        // Clearing first means a reload never shows old rows alongside the spinner.
        adapter.clearAll();
        liNoItem.setVisibility(View.GONE);
        if (prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);
        // The token is read at call time, so the request uses the profile that is current at that
        // moment.
        callbackAPI = api.getCartList(MyApplication.myProfile.getToken());
        callbackAPI.enqueue(new Callback<callbackCart>() {
            @Override
            public void onResponse(Call<callbackCart> call, Response<callbackCart> response) {
                callbackCart resp = response.body();
                // The spinner is hidden for every answer before the body is checked.
                prgLoadingItem.setVisibility(View.GONE);
                // A null body (a non-2xx answer) shows the empty view, as an error answer does.
                if (resp != null && !resp.error) {
                    // An empty list shows the empty view and leaves the totals and the pay button
                    // as they were.
                    if(resp.getItems().size()==0){
                        liNoItem.setVisibility(View.VISIBLE);
                    }else{
                        btnPay.setVisibility(View.VISIBLE);
                        // The totals are taken from the server's answer, not computed from the
                        // rows.
                        tvTotal.setText(resp.getSubTotalPrice());
                        tvTaxes.setText(resp.getTotalTaxes());
                        tvTotalWithVat.setText(resp.getAllPriceTotal());
                        adapter.addAndClear(resp.getItems());
                    }
                } else {
                    liNoItem.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<callbackCart> call, Throwable t) {
                // A cancel from refreshItems also lands here. It leaves the spinner and the empty
                // view to the new request, and no error is shown.
                if (call.isCanceled()) {
                    return;
                }
                // A real failure hides the spinner, shows the empty view and raises an alert with
                // the exception message.
                prgLoadingItem.setVisibility(View.GONE);
                liNoItem.setVisibility(View.VISIBLE);
                t.printStackTrace();
                AlerterHelper.showError(activity, "Error: " + t.getMessage());
            }
        });

    }

    /**
     * The new quantity is sent to the server as it is. A value of 0 means the server removed
     * the line, so the row is dropped locally instead of updated.
     */
    @Override
    public void onCartQuantityChanged(int cartID, int newQuantity, final int position) {

        // This call is kept in a local, not in the callbackAPI field, so refreshItems does not
        // cancel it.
        Call<callbackCartChange> callbackAPI = api.changeCartQuantity(MyApplication.myProfile.getToken(), cartID, newQuantity);

        // Checking isAdded avoids showing the shared dialog twice while another action is in
        // flight. If show throws, for example after state is saved, it is only logged, so the
        // request is still enqueued.
        if (!customDialog.isAdded()) {
            try {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callbackAPI.enqueue(new Callback<callbackCartChange>() {
            @Override
            public void onResponse(Call<callbackCartChange> call, Response<callbackCartChange> response) {
                // The dialog is dismissed before the body is examined, so it closes on every
                // outcome.
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callbackCartChange resp = response.body();
                // A null body means a non-2xx answer. It is routed to onFailure as an
                // HttpException, which carries the HTTP status, so dialog handling and the alert
                // stay in one place. That call is not canceled, so the alert is shown.
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    // Example: a line changed from 2 to 0 removes the row at position, while a
                    // change from 2 to 3 only updates that row's amount. Here position is the row
                    // index captured when the change was requested.
                    if (newQuantity == 0) {
                        adapter.removeItem(position);
                    } else {
                        adapter.updateItemAmount(position, newQuantity);
                    }
                    // Removing the last row hides the pay button and shows the empty view. The
                    // totals below are still refreshed from the answer.
                    if (adapter.getItemCount() == 0) {
                        btnPay.setVisibility(View.GONE);
                        liNoItem.setVisibility(View.VISIBLE);
                    }
                    tvTotal.setText(resp.getSubTotalPrice());
                    tvTaxes.setText(resp.getTotalTaxes());
                    tvTotalWithVat.setText(resp.getAllPriceTotal());

                } else {
                    // An error answer leaves the rows unchanged and shows the server's message.
                    AlerterHelper.showError(activity, resp.message);
                }
            }

            @Override
            public void onFailure(Call<callbackCartChange> call, Throwable t) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A canceled call only closes the dialog and shows no alert.
                if (!call.isCanceled())
                    AlerterHelper.showError(activity, t.getMessage());
            }
        });

    }

    @Override
    public void onCartDeleted(int cartID, final int position) {

        // Follows the same flow as a quantity change, but a successful answer always removes the
        // row at position.
        Call<callbackCartChange> callbackAPI = api.deleteCart(MyApplication.myProfile.getToken(), cartID);

        if (!customDialog.isAdded()) {
            try {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callbackAPI.enqueue(new Callback<callbackCartChange>() {
            @Override
            public void onResponse(Call<callbackCartChange> call, Response<callbackCartChange> response) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callbackCartChange resp = response.body();
                // As with a quantity change, a null body is turned into an HttpException and
                // handled in onFailure.
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    adapter.removeItem(position);
                    if (adapter.getItemCount() == 0) {
                        btnPay.setVisibility(View.GONE);
                        liNoItem.setVisibility(View.VISIBLE);
                    }
                    tvTotal.setText(resp.getSubTotalPrice());
                    tvTaxes.setText(resp.getTotalTaxes());
                    tvTotalWithVat.setText(resp.getAllPriceTotal());

                } else {
                    AlerterHelper.showError(activity, resp.message);
                }
            }

            @Override
            public void onFailure(Call<callbackCartChange> call, Throwable t) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!call.isCanceled())
                    AlerterHelper.showError(activity, t.getMessage());
            }
        });

    }

    @OnClick(R.id.btnPay)
    void doPayment() {
        // Build.DEVICE, the device's build name, is sent along with the token in the payment
        // request.
        Call<callbackBalanceChange> callbackAPI = api.payForCart(MyApplication.myProfile.getToken(),
                Build.DEVICE);
        if (!customDialog.isAdded()) {
            try {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callbackAPI.enqueue(new Callback<callbackBalanceChange>() {
            @Override
            public void onResponse(Call<callbackBalanceChange> call, Response<callbackBalanceChange> response) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callbackBalanceChange resp = response.body();
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    // On success the cart is emptied locally, the pay button is hidden and all
                    // three totals are set to zero, with no new list request.
                    adapter.clearAll();
                    if (adapter.getItemCount() == 0) {
                        btnPay.setVisibility(View.GONE);
                        liNoItem.setVisibility(View.VISIBLE);
                    }

                    tvTotal.setText("0");
                    tvTaxes.setText("0");
                    tvTotalWithVat.setText("0");

                    // The new balance is written to the in-memory profile, handed to sessions and
                    // shown in the activity, so all three hold the same value.
                    MyApplication.myProfile.setBalance(resp.getBalance());
                    MyApplication.sessions.setUserProfile(MyApplication.myProfile);
                    mainActivity.setBalance(resp.getBalance());
                    Toast.makeText(activity,getString(R.string.payment_complete_successful),Toast.LENGTH_SHORT).show();

                    // After a successful payment, the order history screen is opened from this
                    // fragment.
                    TajSoft.addNextFragment(getActivity(),new fragmentOrderHistory(),fragmentCart.this,false);

                } else {
                    // A payment refused by the server keeps the cart as it is and shows the
                    // server's message.
                    AlerterHelper.showError(activity, resp.message);
                }
            }

            @Override
            public void onFailure(Call<callbackBalanceChange> call, Throwable t) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!call.isCanceled())
                    AlerterHelper.showError(activity, t.getMessage());
            }
        });

    }


}
