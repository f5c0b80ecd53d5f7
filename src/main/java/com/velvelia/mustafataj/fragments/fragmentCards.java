/*
 * Shows the cards of one subcategory page by page in an XRecyclerView and handles the
 * OnCardItemClicked callbacks for add-to-cart and buying. refreshItems and updateData both go
 * through loadItems, which shares the page counter, the running item count and the isLoadingData
 * flag with them; a refresh cancels the pending list request first. The cart and purchase calls
 * show the blocking CustomDialog while they run, turn an empty body into an HttpException failure,
 * and send a need_login reply to doLoginAgain. A successful purchase writes the new balance to the
 * profile, the session and the main activity before opening a printer or success dialog.
 */
package com.velvelia.mustafataj.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityLogin;
import com.velvelia.mustafataj.activityMain;
import com.velvelia.mustafataj.adapters.cardsAdapter;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBase;
import com.velvelia.mustafataj.connection.callback.callbackBuyCard;
import com.velvelia.mustafataj.connection.callback.callbackCards;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.dialogs.DialogFragmentPrinter;
import com.velvelia.mustafataj.dialogs.paymentSuccessDialog;
import com.velvelia.mustafataj.interfers.OnCardItemClicked;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.velvelia.mustafataj.utils.TajSoft;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Lists the cards of one subcategory with paged loading and pull-to-refresh; a card can be added
 * to the cart or bought at once.
 */
public class fragmentCards extends Fragment implements OnCardItemClicked {
    /**
     * Static, so it is shared by all instances and reassigned in each onCreateView; initToolbar
     * and buyCard rely on it.
     */
    static activityMain mainActivity;
    @BindView(R.id.rvItems)
    XRecyclerView rvItems;
    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.prgLoadingItem)
    SpinKitView prgLoadingItem;
    /**
     * Last list request, kept so refreshItems can cancel it before starting again from page 1.
     */
    Call<callbackCards> callbackAPI;
    CustomDialog customDialog;
    Activity activity;
    View rootView;
    private cardsAdapter adapter;
    API api = RestAdapter.createAPI();
    private static String ARG_CATID = "catid";
    private static String ARG_SUBCATID = "subid";
    private int catid = 0;
    private int subid = 0;
    /**
     * Next page to request; starts at 1 and advances only after a page arrives without error.
     */
    private int currentPageNumber = 1;
    /**
     * Set only by updateData and cleared in both list callbacks, so a second load-more while one
     * is running is dropped; refreshItems ignores it.
     */
    boolean isLoadingData;
    /**
     * Count of items received since the last refresh; 0 decides whether the empty-state view
     * shows.
     */
    private int totalDataShown = 0;

    /**
     * Subcategory first, as OnSubcatClickListener hands the ids on.
     */
    public static fragmentCards newInstance(int sub_id, int cat_id) {
        // onCreate falls back to 0 for either id when no arguments are set.
        fragmentCards fragment = new fragmentCards();
        Bundle args = new Bundle();
        args.putInt(ARG_CATID, cat_id);
        args.putInt(ARG_SUBCATID, sub_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            catid = args.getInt(ARG_CATID, 0);
            subid = args.getInt(ARG_SUBCATID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.load_item_layout, container, false);
        // Must come before initViews, because it fills the @BindView fields that initViews and the
        // loaders use.
        ButterKnife.bind(this, rootView);

        // The cast throws ClassCastException if the hosting activity is not an activityMain.
        mainActivity = (activityMain) getActivity();
        customDialog = new CustomDialog();
        // Not cancelable, so the user cannot dismiss it while a cart or purchase request is
        // running.
        customDialog.setCancelable(false);

        setHasOptionsMenu(true);

        initViews();
        initToolbar();

        return rootView;
    }

    private void initToolbar() {
        mainActivity.setToolbarTitle(R.string.cards_list);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again its toolbar title is restored; failures are only
        // logged.
        if (!isHidden()) {
            try {
                initToolbar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        activity = getActivity();
        // The user group goes to the adapter together with this fragment as the click listener.
        adapter = new cardsAdapter(getActivity(), this, MyApplication.myProfile.getUserGroup());
        // A grid of one column, so the cards are laid out as a single list.
        rvItems.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rvItems.setAdapter(adapter);
        rvItems.setLoadingListener(new XRecyclerView.LoadingListener() {
                                       @Override
                                       public void onRefresh() {
                                           refreshItems();
                                       }

                                       @Override
                                       public void onLoadMore() {
                                           updateData();
                                       }
                                   }
        );
        // First load when the view is created.
        refreshItems();
    }


    void refreshItems() {
        // A cancelled call reaches onFailure with isCanceled true and returns before touching the
        // spinner or the empty view, so it cannot undo this refresh.
        if (callbackAPI != null) {
            callbackAPI.cancel();
        }
        // Everything is reset so the refresh starts from page 1; example: after pages 1 and 2 of
        // 10 items each, counter 3 and total 20 both go back to 1 and 0.
        adapter.clearAll();
        totalDataShown = 0;
        currentPageNumber = 1;
        liNoItem.setVisibility(View.GONE);
        if (prgLoadingItem.getVisibility() == View.GONE) {
            prgLoadingItem.setVisibility(View.VISIBLE);
        }
        loadItems(true);
    }

    void updateData() {
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;
        // The full-screen spinner only shows when the list is empty; otherwise the recycler's own
        // footer shows progress.
        if (totalDataShown == 0) {
            if (prgLoadingItem.getVisibility() == View.GONE) {
                prgLoadingItem.setVisibility(View.VISIBLE);
            }
        }
        liNoItem.setVisibility(View.GONE);
        loadItems(false);
    }

    void loadItems(final boolean isRefresh) {
        // Reads currentPageNumber at call time and replaces callbackAPI, so the latest request is
        // the one a refresh cancels.
        callbackAPI = api.getCardsList(MyApplication.myProfile.getToken(), currentPageNumber, catid, subid);
        callbackAPI.enqueue(new Callback<callbackCards>() {
            @Override
            public void onResponse(Call<callbackCards> call, Response<callbackCards> response) {
                isLoadingData = false;
                // Ends whichever indicator started this load: pull-to-refresh or load-more.
                if (isRefresh) {
                    rvItems.refreshComplete();
                } else {
                    rvItems.loadMoreComplete();
                }
                callbackCards resp = response.body();
                prgLoadingItem.setVisibility(View.GONE);
                if (resp != null && !resp.error) {
                    // Example: page 1 returns 10 items, so the counter becomes 2 and the total 10;
                    // the next load-more asks for page 2.
                    currentPageNumber++;
                    totalDataShown += resp.getItems().size();
                    // An empty first page shows the empty view; an empty later page leaves the
                    // current list as it is.
                    if (totalDataShown == 0) {
                        liNoItem.setVisibility(View.VISIBLE);
                    } else {
                        if (isRefresh) {
                            // Refresh results go to addAndClear, later pages to addDataToList.
                            adapter.addAndClear(resp.getItems());
                        } else {
                            adapter.addDataToList(resp.getItems());
                        }
                    }
                } else {
                    // On an error reply or an empty body the list is kept, and the empty view only
                    // shows if nothing has been loaded.
                    if (totalDataShown == 0) {
                        liNoItem.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<callbackCards> call, Throwable t) {
                isLoadingData = false;
                if (isRefresh) {
                    rvItems.refreshComplete();
                } else {
                    rvItems.loadMoreComplete();
                }
                // Cancellation comes from refreshItems, whose new request owns the spinner, so
                // nothing else is changed and no error is shown.
                if (call.isCanceled()) {
                    return;
                }
                prgLoadingItem.setVisibility(View.GONE);
                if (totalDataShown == 0) {
                    liNoItem.setVisibility(View.VISIBLE);
                }
                t.printStackTrace();
                AlerterHelper.showError(activity, "Error: " + t.getMessage());
            }
        });
    }

    /**
     * Visitors have no cart or balance, so they are asked to log in first.
     */
    private boolean isVisitor() {
        // Group 0 is the visitor group that a new UserProfile starts with.
        if (MyApplication.myProfile.getUserGroup() == 0) {
            TajSoft.showToast(activity, R.string.please_login_first);
            return true;
        }
        return false;
    }

    /**
     * A token the server no longer accepts ends the session and opens the login screen, as
     * fragmentBalance does.
     */
    private void doLoginAgain() {
        MyApplication.sessions.UserLogut();
        Intent intent = new Intent(getActivity(), activityLogin.class);
        // Clearing the task leaves no screen of the old session on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        getActivity().finish();
    }

    private void showLoading() {
        // The isAdded check keeps two overlapping requests from showing the dialog twice; failures
        // of show are caught and logged.
        if (!customDialog.isAdded()) {
            try {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideLoading() {
        // Only dismissed when added, so a second hideLoading after the dialog is gone does
        // nothing.
        if (customDialog.isAdded()) {
            try {
                customDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCardItemAddToCart(int cardid) {
        if (isVisitor())
            return;
        // Sends the user's token with the card id; the dialog shows before enqueue so it covers
        // the whole request.
        Call<callbackBase> call = api.addToCart(MyApplication.myProfile.getToken(), cardid);
        showLoading();
        call.enqueue(new Callback<callbackBase>() {
            @Override
            public void onResponse(Call<callbackBase> call, Response<callbackBase> response) {
                hideLoading();
                callbackBase resp = response.body();
                if (resp == null) {
                    // An empty body, as Retrofit gives for a non-2xx status, goes through
                    // onFailure so the same error message path is used.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    TajSoft.showToast(activity, R.string.added_to_cart);
                } else if (resp.need_login) {
                    doLoginAgain();
                } else {
                    AlerterHelper.showError(activity, resp.message);
                }
            }

            @Override
            public void onFailure(Call<callbackBase> call, Throwable t) {
                hideLoading();
                // A cancelled call closes the dialog silently.
                if (!call.isCanceled()) {
                    AlerterHelper.showError(activity, t.getMessage());
                }
            }
        });
    }

    @Override
    public void onCardItemBought(final int cardid) {
        if (isVisitor())
            return;
        // Other devices buy exactly one card, sending the device name from Build.DEVICE.
        if (!TajSoft.isPrinterDevice()) {
            buyCard(api.buyCard(MyApplication.myProfile.getToken(), cardid, Build.DEVICE), false);
            return;
        }
        // On a printer device several cards can be bought at once.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.amount_of_cards));
        final EditText input = new EditText(getActivity());
        // Digits-only input prefilled with 1.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText("1");
        builder.setView(input);
        builder.setPositiveButton(getString(R.string.buy_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String amount = input.getText().toString();
                // Empty input is ignored; a number too large for an int makes parseInt throw,
                // which is caught and logged, so nothing is bought.
                if (amount.equalsIgnoreCase("")) return;
                try {
                    // Marks the purchase as a printer purchase so the result opens the printer
                    // dialog.
                    buyCard(api.buyCard(MyApplication.myProfile.getToken(), cardid, Integer.parseInt(amount), Build.DEVICE), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Shared by both purchase paths; isPrinter only chooses which dialog shows the result.
     */
    private void buyCard(Call<callbackBuyCard> call, final boolean isPrinter) {
        showLoading();
        call.enqueue(new Callback<callbackBuyCard>() {
            @Override
            public void onResponse(Call<callbackBuyCard> call, Response<callbackBuyCard> response) {
                hideLoading();
                callbackBuyCard resp = response.body();
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    // The purchase took the price from the balance: profile, session and drawer
                    // are updated together, as after a cart payment.
                    MyApplication.myProfile.setBalance(resp.getBalance());
                    MyApplication.sessions.setUserProfile(MyApplication.myProfile);
                    mainActivity.setBalance(resp.getBalance());
                    if (isPrinter) {
                        // The printer dialog gets the whole response, including all created
                        // orders, and uses the support fragment manager, so the host must be an
                        // AppCompatActivity.
                        DialogFragmentPrinter.newInstance(resp).show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "printer");
                    } else {
                        // The price is rounded to two decimal places by TajSoft.round and turned
                        // into a string for the dialog.
                        paymentSuccessDialog.newInstance("" + TajSoft.round(resp.getPrice(), 2), resp.getCardTitle(), resp.getCode())
                                .show(getFragmentManager(), "payment_success");
                    }
                } else if (resp.need_login) {
                    doLoginAgain();
                } else {
                    AlerterHelper.showError(activity, resp.message);
                }
            }

            @Override
            public void onFailure(Call<callbackBuyCard> call, Throwable t) {
                hideLoading();
                // A cancelled purchase just closes the loading dialog.
                if (!call.isCanceled()) {
                    AlerterHelper.showError(activity, t.getMessage());
                }
            }
        });
    }
}
