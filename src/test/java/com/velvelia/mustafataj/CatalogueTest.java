/*
 * Robolectric tests for the home screen, browsing and the two ways of buying, checked against the
 * shop server that AppDriver runs. Each test starts logged out, and logIn() goes through the real
 * login form and checks that the main activity follows. Rows are read from the rvItems list in the
 * fragment with a given tag. openCards reaches a cards list by tapping a category and then a
 * subcategory. With the build's manufacturer set to SUNMI, the card rows have no buy button, and
 * buying asks for an amount and ends at the printer sheet.
 */
package com.velvelia.mustafataj;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.velvelia.mustafataj.dialogs.DialogFragmentPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.AppDriver;
import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and offers, browsing, add to cart, buy now (also on a printer device). */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    private static final String CUSTOMER = "customer@shop.test";
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void logIn() {
        app.launch();
        app.logIn(CUSTOMER, "customer123");
        // Login must land on the main activity, or the test stops here.
        assertTrue(app.current() instanceof activityMain);
    }

    private RecyclerView list(String fragmentTag) {
        Fragment f = app.current().getFragmentManager().findFragmentByTag(fragmentTag);
        return f.getView().findViewById(R.id.rvItems);
    }

    /**
     * The row is not scrolled first, so only rows already laid out have a holder; any other
     * position gives null.
     */
    private View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private <T extends View> T view(String id) {
        return app.view(id);
    }

    private void tap(View v) {
        v.performClick();
        // performClick runs the handler at once, and settle lets the requests and screen changes
        // it starts finish.
        app.settle();
    }

    /** Home -> the category at catPos -> the subcategory at subPos: the cards list. */
    private RecyclerView openCards(int catPos, int subPos) {
        tap(row(list("fragmentMain"), catPos));
        tap(row(list("fragmentSubcats"), subPos));
        return list("fragmentCards");
    }

    private double balance() {
        // The server is read under its own lock, the same one its state is changed under.
        synchronized (app.server) {
            return app.server.user(CUSTOMER).balance;
        }
    }

    @Test
    public void homeShowsOffersAndCategoriesAndATappedOfferItsDetails() {
        app.launch();
        // btnVisitor enters without logging in; the home list shows 3 categories below the offers
        // slider.
        app.click("btnVisitor");
        RecyclerView slider = app.view("dsvOffers");
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(3, list("fragmentMain").getAdapter().getItemCount());

        // Tapping the first slide opens activityShowOffer with the first server offer's title and
        // details.
        tap(slider.getChildAt(0));
        assertTrue(app.current() instanceof activityShowOffer);
        ShopState.Offer offer = app.server.offers.get(0);
        assertEquals(offer.title, text(app.current().getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(offer.details, this.<TextView>view("tvDetails").getText().toString());
    }

    @Test
    public void visitorBrowsesCategorySubcatsAndCardsButIsAskedToLogInToBuy() {
        app.launch();
        app.click("btnVisitor");
        tap(row(list("fragmentMain"), 1));                       // Gaming
        RecyclerView subs = list("fragmentSubcats");
        assertEquals(2, subs.getAdapter().getItemCount());
        assertEquals("PlayStation", text(row(subs, 0), R.id.tvTitle));
        tap(row(subs, 1));                                       // Steam
        View steam = row(list("fragmentCards"), 0);
        assertEquals("Steam 10$", text(steam, R.id.tvTitle));
        assertEquals("14.38 SAR", text(steam, R.id.tvPrice));    // 12.5 + 15 % taxes
        assertEquals(View.GONE, steam.findViewById(R.id.tvOriginalPrice).getVisibility());

        // As a visitor, add to cart only shows the log-in toast and buy now changes nothing. The
        // server cart stays empty and the order count across all users stays at 17.
        tap(steam.findViewById(R.id.btnAddToCart));
        assertEquals(app.app.getString(R.string.please_login_first), app.newToast());
        tap(steam.findViewById(R.id.btnBuy));
        synchronized (app.server) {
            assertTrue(app.server.cart.isEmpty());
            assertEquals(17, app.server.orders.size());
        }
    }

    @Test
    public void customerAddsToCartAndBuysNowAndCopiesAndSharesTheCode() {
        logIn();
        // Category 0, subcategory 0, row 0 is Zain 5$, card 101.
        View zain5 = row(openCards(0, 0), 0);
        tap(zain5.findViewById(R.id.btnAddToCart));
        assertEquals(app.app.getString(R.string.added_to_cart), app.newToast());
        synchronized (app.server) {
            assertEquals(1, app.server.cart.size());
            assertEquals(101, app.server.cart.get(0).cardId);
        }

        // Buy now takes 5.5 from the balance of 100. The new order comes first in ordersOf, and
        // the screen shows its price, title and code.
        tap(zain5.findViewById(R.id.btnBuy));
        ShopState.Order order = app.server.ordersOf(CUSTOMER).get(0);
        assertEquals(101, order.cardId);
        assertEquals("5.5 SAR", this.<TextView>view("tvTotalPrice").getText().toString());
        assertEquals("Zain 5$", this.<TextView>view("tvCardTitle").getText().toString());
        assertEquals(order.code, this.<TextView>view("tvCardSecretNumber").getText().toString());
        // the new balance: server, session, drawer and toolbar agree
        assertEquals(94.5, balance(), 0.001);
        assertEquals(94.5, MyApplication.sessions.getProfile().getBalance(), 0.001);
        View header = ((NavigationView) app.view("nav_view")).getHeaderView(0);
        assertEquals("Balance: 94.5", text(header, R.id.tvBalance));
        assertEquals("94.5", this.<TextView>view("tvToolbarBalance").getText().toString());

        app.click("ibCopy");
        ClipboardManager clip = (ClipboardManager) app.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(order.code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        app.view("ibShare").performClick();
        Intent chooser = shadowOf(app.app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text holds the card title, a line break and the code.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Zain 5$\n" + order.code));
    }

    @Test
    public void printerDeviceAsksTheAmountBuysThemAndOpensThePrinterSheet() {
        // Set before logIn so the screens opened afterwards see the printer manufacturer.
        ShadowBuild.setManufacturer("SUNMI");
        logIn();
        View zain5 = row(openCards(0, 0), 0);
        // The printer row has no btnBuy and shows the price with taxes in tvSellPriceVat.
        assertNull(zain5.findViewById(R.id.btnBuy));
        assertEquals("5.5 SAR", text(zain5, R.id.tvSellPriceVat));

        // tvBuyNow opens a dialog whose view is an EditText for the amount. 3 x 5.5 = 16.5, so the
        // balance falls from 100 to 83.5 and the 12 seeded orders become 15.
        tap(zain5.findViewById(R.id.tvBuyNow));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("3");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();

        List<ShopState.Order> mine = app.server.ordersOf(CUSTOMER);
        assertEquals(15, mine.size());
        assertEquals(101, mine.get(2).cardId);
        assertEquals(83.5, balance(), 0.001);
        assertEquals("83.5", this.<TextView>view("tvToolbarBalance").getText().toString());
        // The printer sheet is a support-library fragment tagged "printer", so it is looked up on
        // the AppCompatActivity's support manager, not the framework one.
        androidx.fragment.app.Fragment sheet = ((AppCompatActivity) app.current())
                .getSupportFragmentManager().findFragmentByTag("printer");
        assertTrue(sheet instanceof DialogFragmentPrinter);
    }

    @Test
    public void errorStatusesShowTheEmptyHomeAndCardsLists() {
        logIn();
        app.serverAnswers(false);
        app.nav("nav_home");
        // With failing answers the offers slider is hidden and the no-items layout is shown.
        assertEquals(View.GONE, this.<View>view("dsvOffers").getVisibility());
        assertEquals(View.VISIBLE, this.<View>view("liNoItem").getVisibility());

        app.serverAnswers(true);
        app.nav("nav_home");
        tap(row(list("fragmentMain"), 0));
        // Errors start after the subcategories have loaded, so only the cards request fails.
        app.serverAnswers(false);
        tap(row(list("fragmentSubcats"), 0));
        assertEquals(0, list("fragmentCards").getAdapter().getItemCount());
        assertEquals(View.VISIBLE, this.<View>view("liNoItem").getVisibility());
    }

    @Test
    public void outOfStockAndTooLowBalanceBuyNothing() {
        ShadowBuild.setManufacturer("SUNMI");
        logIn();
        // Category 1, subcategory 0 is PlayStation, and its row 1, PlayStation 20$, is out of
        // stock and labelled unavailable.
        View ps20 = row(openCards(1, 0), 1);
        assertEquals("PlayStation 20$", text(ps20, R.id.tvTitle));
        assertEquals(app.app.getString(R.string.unavailable), text(ps20, R.id.tvBuyNow));
        tap(ps20.findViewById(R.id.tvBuyNow));
        // Tapping an unavailable card must open no amount dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView cards = list("fragmentCards");                // its row recycled for an available card
        RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(1);
        // Rebinding that holder with item 0, an available card, must bring back the buy-now label,
        // so a reused row does not keep the unavailable text.
        cards.getAdapter().onBindViewHolder(holder, 0);
        assertEquals(app.app.getString(R.string.buy_now), text(ps20, R.id.tvBuyNow));

        tap(row(list("fragmentCards"), 0).findViewById(R.id.tvBuyNow));   // PlayStation 10$: 13.80
        // 8 x 13.80 = 110.40 is more than the balance of 100, so the purchase is refused. The
        // balance, the orders and the toolbar keep their values, and the toolbar prints the
        // balance as 100.0.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("8");   // 110.40 > 100
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(app.newToast().contains("balance is not enough"));
        assertEquals(100, balance(), 0.001);
        assertEquals(12, app.server.ordersOf(CUSTOMER).size());
        assertEquals("100.0", this.<TextView>view("tvToolbarBalance").getText().toString());
    }
}
