/*
 * Shows a paged list of cards for one category and subcategory, and lets the user change a card's
 * original price. onCreateView binds the views and calls initViews, which creates the adapter and
 * starts the first load through refreshItems. Pull-to-refresh goes through refreshItems and
 * scrolling to the end goes through updateData; both end in loadItems. loadItems shares
 * currentPageNumber, totalDataShown, isLoadingData and callbackAPI across calls. An edit tapped in
 * the adapter reaches onCardItemEdit, which opens a price prompt and, on save, calls
 * submitCardEdit to send the price and update that row's seller price.
 */
package com.velvelia.mustafataj.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.activityMain;
import com.velvelia.mustafataj.adapters.cardsEditAdapter;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.callbackBase;
import com.velvelia.mustafataj.connection.callback.callbackCards;
import com.velvelia.mustafataj.dialogs.CustomDialog;
import com.velvelia.mustafataj.interfers.OnCardItemEditClicked;
import com.velvelia.mustafataj.models.cardModel;
import com.velvelia.mustafataj.utils.AlerterHelper;
import com.velvelia.mustafataj.utils.TajSoft;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class fragmentCardsEdit extends Fragment implements OnCardItemEditClicked {
    /**
     * Static, so it is shared by every instance; onCreateView sets it, and initToolbar depends on
     * that having happened.
     */
    static activityMain mainActivity;
    private static List<cardModel> cardsList = new ArrayList<>();

    CountDownTimer _timer;
    @BindView(R.id.rvItems)
    XRecyclerView rvItems;
    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.prgLoadingItem)
    SpinKitView prgLoadingItem;
    /**
     * The most recent list request; refreshItems and onDetach use it to cancel a load still in
     * flight.
     */
    Call<callbackCards> callbackAPI;
    CustomDialog customDialog;
    Activity activity;
    View rootView;
    private cardsEditAdapter adapter;
    API api = RestAdapter.createAPI();
    private static String ARG_CATID = "catid";
    private static String ARG_SUBCATID = "subid";
    private int catid = 0;
    private int subid = 0;
    /**
     * The next page to request, starting at 1; only a successful answer advances it.
     */
    private int currentPageNumber = 1;
    /**
     * Set only by updateData and cleared by both list callbacks, so a second load-more is ignored
     * while one is running.
     */
    boolean isLoadingData;
    /**
     * The number of items received since the last refresh; zero decides whether the empty view is
     * shown.
     */
    private int totalDataShown = 0;

    /**
     * The ids go into the arguments Bundle, so they survive the fragment being recreated and are
     * read back in onCreate.
     */
    public static fragmentCardsEdit newInstance(int cat_id, int sub_id) {
        fragmentCardsEdit fragment = new fragmentCardsEdit();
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
            // A missing key leaves 0, the same value the fields start with.
            catid = args.getInt(ARG_CATID, 0);
            subid = args.getInt(ARG_SUBCATID, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the timer and the list request so neither lands after the fragment has left its
        // activity.
        if (_timer != null)
            _timer.cancel();
        if (callbackAPI != null)
            callbackAPI.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.load_item_layout, container, false);
        ButterKnife.bind(this, rootView);

        // The host must be an activityMain; any other activity makes this cast throw.
        mainActivity = (activityMain) getActivity();
        customDialog = new CustomDialog();
        // The loading dialog cannot be dismissed by the user while a price save is running.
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
        // Sets this screen's toolbar title again each time the fragment is shown after being
        // hidden; errors are printed and otherwise ignored.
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
        adapter = new cardsEditAdapter(getActivity(),this);
        // A grid with a span count of 1 lays the cards out in a single column.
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
        refreshItems();
    }


    /**
     * Cancels the pending list call, empties the adapter, resets paging to page 1 with no items
     * counted, and loads as a refresh. For example, after pages 1 and 2 have loaded,
     * currentPageNumber is 3 and refreshing sets it back to 1. It does not set isLoadingData.
     */
    void refreshItems() {
        if (callbackAPI != null) {
            callbackAPI.cancel();
        }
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
        // The central spinner appears only while the list is empty; when items are already shown,
        // the list's own load-more state covers the wait.
        if (totalDataShown == 0) {
            if (prgLoadingItem.getVisibility() == View.GONE) {
                prgLoadingItem.setVisibility(View.VISIBLE);
            }
        }
        liNoItem.setVisibility(View.GONE);
        loadItems(false);
    }

    void loadItems(final boolean isRefresh) {
        // The request carries the profile token, the page number and both filter ids.
        callbackAPI = api.getCardsList(MyApplication.myProfile.getToken(), currentPageNumber, catid, subid);
        callbackAPI.enqueue(new Callback<callbackCards>() {
            @Override
            public void onResponse(Call<callbackCards> call, Response<callbackCards> response) {
                // Both callbacks clear the loading flag and end the refresh or load-more state
                // that matches isRefresh, so the list can start another load.
                isLoadingData = false;
                if (isRefresh) {
                    rvItems.refreshComplete();
                } else {
                    rvItems.loadMoreComplete();
                }
                callbackCards resp = response.body();
                prgLoadingItem.setVisibility(View.GONE);
                // A null body (a non-2xx answer) is handled as an error answer.
                if (resp != null && !resp.error) {
                    // The page counter moves forward only for a page that came, so a failed page
                    // is asked for again on the next load.
                    currentPageNumber++;
                    totalDataShown += resp.getItems().size();
                    // The empty view shows only when nothing is listed, so an empty last page
                    // keeps the earlier items on screen.
                    if (totalDataShown == 0) {
                        liNoItem.setVisibility(View.VISIBLE);
                    } else {
                        // A refresh replaces the adapter contents and a load-more appends. For
                        // example, a refresh that returns 10 items moves the page from 1 to 2 and
                        // the count from 0 to 10, and a later empty page moves the page to 3 while
                        // the 10 items stay.
                        if (isRefresh) {
                            adapter.addAndClear(resp.getItems());
                        } else {
                            adapter.addDataToList(resp.getItems());
                        }
                    }
                } else {
                    // An error answer keeps items that are already shown and advances neither the
                    // page nor the count.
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
                // Cancelled calls fail silently and leave the views to the new request, so
                // resetting the list never shows a spurious error or empty view.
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
     * The adapter calls this with the card and its row position. It opens a decimal-number prompt
     * filled with the current original price.
     */
    @Override
    public void onCardItemEdit(final cardModel cardInfo, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.drawer_item_edit_prices));
            final EditText input = new EditText(getActivity());
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            input.setText(cardInfo.getOriginalPrice() + "");
            builder.setView(input);
            builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String amount = input.getText().toString();
                    // An empty field closes the dialog without changing the card or sending
                    // anything.
                    if (amount.equalsIgnoreCase("")) return;
                    try {
                        // Text that does not parse, such as a lone ".", throws here and is caught,
                        // so the card keeps its price and no request is sent.
                        double orignalPrice = Double.parseDouble(amount);
                        cardInfo.setOriginalPrice(orignalPrice);
                        submitCardEdit(cardInfo, position);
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
     * Shows the blocking dialog, sends the card id and the new original price, and on success
     * writes the new seller price into the adapter row at position.
     */
    private void submitCardEdit(final cardModel cardInfo, final int position) {
        Call<callbackBase> call = api.editCardPrice(MyApplication.myProfile.getToken(), cardInfo.getCardID(),cardInfo.getOriginalPrice());
        // The dialog is shown only if it is not already showing.
        if (!customDialog.isAdded()) {
            try {
                customDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        call.enqueue(new Callback<callbackBase>() {
            @Override
            public void onResponse(Call<callbackBase> call, Response<callbackBase> response) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callbackBase resp = response.body();
                if (resp == null) {
                    // A missing body is handed to onFailure as an HttpException built from the
                    // response, which gives the status in the error text.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!resp.error) {
                    // Taxes are treated as a percentage of the original price. For example, taxes
                    // 5 on a price of 20 give a taxPrice of 1.0 and a sellerPrice of 21.0, which
                    // is rounded to two decimals.
                    final double taxPrice = cardInfo.getTaxes() * cardInfo.getOriginalPrice() / 100;
                    final double sellerPrice = taxPrice + cardInfo.getOriginalPrice();
                    adapter.data.get(position).setSellerPrice(TajSoft.round(sellerPrice, 2));
                    adapter.notifyDataSetChanged();
                    AlerterHelper.showInfo(activity, activity.getString(R.string.card_edited_successfully));
                } else {
                    AlerterHelper.showError(activity, resp.message);
                }
            }

            @Override
            public void onFailure(Call<callbackBase> call, Throwable t) {
                if (customDialog.isAdded()) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A cancelled save ends without an error message.
                if (!call.isCanceled()) {
                    AlerterHelper.showError(activity, t.getMessage());
                }
            }
        });
    }
}
