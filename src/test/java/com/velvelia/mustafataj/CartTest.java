/*
 * Robolectric tests that drive the cart and order-history screens through AppDriver and check each
 * step against the in-process shop server behind them. Each test seeds the cart over the REST API,
 * using the token from setUp, before it launches the UI. It then taps rows and buttons and
 * compares totals, list sizes and toasts with the server's cart, orders and balance. Server state
 * is read only while holding the server's lock. Each UI step is followed by app.settle(), so
 * requests and view updates finish before the next assertion.
 */
package com.velvelia.mustafataj;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.velvelia.mustafataj.connection.API;
import com.velvelia.mustafataj.connection.RestAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.AppDriver;
import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart (quantities, totals with taxes, pay) and the paged order history. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private static final String CUSTOMER = "customer@shop.test";
    private AppDriver app;
    private API api;
    /**
     * Session token from storeSession, used by the direct API calls that seed or change the cart
     * before the UI starts.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        api = RestAdapter.createAPI();
        // The session is stored here, so the tests launch and navigate without going through the
        // login form.
        token = app.storeSession(CUSTOMER, "customer123").getToken();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void addToCart(int cardId, int times) throws Exception {
        // Each call adds one unit, so for a card new to the cart, times is the amount its line
        // ends with; execute() runs each request synchronously.
        for (int i = 0; i < times; i++) api.addToCart(token, cardId).execute();
    }

    private RecyclerView list(String fragmentTag) {
        // Fragments are found by tag on the framework FragmentManager, and the list is the rvItems
        // view inside that fragment.
        Fragment f = app.current().getFragmentManager().findFragmentByTag(fragmentTag);
        return f.getView().findViewById(R.id.rvItems);
    }

    private View row(RecyclerView list, int position) {
        // A view holder exists only for a laid-out row, so the row is scrolled into view and
        // settled first; otherwise the lookup gives null.
        list.scrollToPosition(position);
        app.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private void tap(View v) {
        v.performClick();
        app.settle();
    }

    private String totals() {
        // The three totals joined by spaces: the sum without taxes, the taxes, and the sum with
        // them.
        return text("tvTotal") + " " + text("tvTaxes") + " " + text("tvTotalWithVat");
    }

    private List<ShopState.CartLine> cart() {
        // The server is shared with the app's request handling, so its cart is copied under its
        // lock and the copy is returned.
        synchronized (app.server) {
            return new java.util.ArrayList<>(app.server.cart);
        }
    }

    private double balance() {
        synchronized (app.server) {
            return app.server.user(CUSTOMER).balance;
        }
    }

    @Test
    public void cartChangesQuantitiesDeletesAndPaysThenShowsTheOrders() throws Exception {
        addToCart(101, 2);
        addToCart(104, 1);
        addToCart(107, 1);
        app.launch();
        app.nav("nav_cart");
        RecyclerView cart = list("fragmentCart");
        assertEquals(3, cart.getAdapter().getItemCount());
        // Row 0 is card 101, since rows follow the order in which the lines were added.
        assertEquals("2", text(row(cart, 0), R.id.tvAmount));
        // 2 x 5 + 12 + 9 = 31, taxes 2 x 0.5 + 1.8 + 0.45 = 3.25
        assertEquals("31.00 3.25 34.25", totals());

        // Plus on card 104 adds 12 and 1.8 tax: 31 + 12 = 43, taxes 3.25 + 1.8 = 5.05, total
        // 48.05.
        tap(row(cart, 1).findViewById(R.id.btnPlus));
        assertEquals("2", text(row(cart, 1), R.id.tvAmount));
        assertEquals("43.00 5.05 48.05", totals());
        // Minus on card 101 removes 5 and 0.5, then delete drops card 107 (9 and 0.45): 43 - 5 - 9
        // = 29, taxes 5.05 - 0.5 - 0.45 = 4.10, total 33.10.
        tap(row(cart, 0).findViewById(R.id.btnMinus));
        assertEquals("1", text(row(cart, 0), R.id.tvAmount));
        tap(row(cart, 2).findViewById(R.id.btnDelete));
        assertEquals(2, cart.getAdapter().getItemCount());
        assertEquals("29.00 4.10 33.10", totals());
        // The server's cart must agree with the screen: card 101 at 1 and card 104 at 2.
        List<ShopState.CartLine> lines = cart();
        assertEquals(2, lines.size());
        assertEquals(1, lines.get(0).amount);
        assertEquals(2, lines.get(1).amount);

        // Paying 33.10 from the balance of 100 leaves 66.9. The three units add 3 orders to the 12
        // seeded ones, giving 15.
        app.click("btnPay");
        assertTrue(cart().isEmpty());
        assertEquals(66.9, balance(), 0.001);
        // The toolbar, the drawer header and the session profile must all show the new balance,
        // not only the server.
        assertEquals("66.9", text("tvToolbarBalance"));
        View header = ((NavigationView) app.view("nav_view")).getHeaderView(0);
        assertEquals("Balance: 66.9", text(header, R.id.tvBalance));
        assertEquals(66.9, MyApplication.sessions.getProfile().getBalance(), 0.001);
        // After paying, the order history is shown. Row 0 is a PlayStation 10$ order at 12 + 1.8 =
        // 13.8 SAR, and row 2 is the Zain 5$ one.
        RecyclerView orders = list("fragmentOrderHistory");
        assertEquals("PlayStation 10$", text(row(orders, 0), R.id.tvTitle));
        assertEquals("13.8 SAR", text(row(orders, 0), R.id.tvPrice));
        assertEquals("Zain 5$", text(row(orders, 2), R.id.tvTitle));
        assertEquals(15, app.server.ordersOf(CUSTOMER).size());
    }

    @Test
    public void quantityToZeroRemovesTheLineAndTooLowBalanceKeepsTheCart() throws Exception {
        addToCart(101, 1);
        addToCart(106, 1);
        // Card 106 was added second, so cart().get(1) is its line.
        api.changeCartQuantity(token, cart().get(1).id, 7).execute();      // 7 x 14.38 = 100.66
        app.launch();
        app.nav("nav_cart");
        // 5 + 7 x 12.5 = 92.50. Taxes are 0.5 + 7 x 1.88 = 13.66. The sum 92.50 + 13.66 = 106.16
        // is more than the balance of 100.
        assertEquals("92.50 13.66 106.16", totals());

        // Pay is refused with a toast, and the cart, the balance and the 12 seeded orders stay as
        // they were.
        app.click("btnPay");
        assertTrue(app.newToast().contains("balance is not enough"));
        assertEquals(2, cart().size());
        assertEquals(100, balance(), 0.001);
        assertEquals(12, app.server.ordersOf(CUSTOMER).size());

        RecyclerView cart = list("fragmentCart");
        // Minus on the Zain line at amount 1 removes the line instead of leaving it at 0. Only
        // Steam is left: 87.50 + 13.16 = 100.66.
        tap(row(cart, 0).findViewById(R.id.btnMinus));
        assertEquals(1, cart.getAdapter().getItemCount());
        assertEquals("Steam 10$", text(row(cart, 0), R.id.tvTitle));
        assertEquals("87.50 13.16 100.66", totals());
        assertEquals(1, cart().size());
        // Deleting the last line hides the pay button and sets every total to zero.
        tap(row(cart, 0).findViewById(R.id.btnDelete));
        assertEquals(View.GONE, app.view("btnPay").getVisibility());
        assertEquals("0.00 0.00 0.00", totals());
        assertTrue(cart().isEmpty());
    }

    @Test
    public void errorStatusesShowEmptyListsAndKeepTheCart() throws Exception {
        addToCart(101, 2);
        app.launch();
        // From here the server answers with errors, so both lists come back empty and show their
        // no-items layout.
        app.serverAnswers(false);
        app.nav("nav_order_history");
        assertEquals(View.VISIBLE, app.view("liNoItem").getVisibility());
        app.nav("nav_cart");
        assertEquals(View.VISIBLE, app.view("liNoItem").getVisibility());

        // The cart loads while the server still answers, so its row exists before the errors start
        // again.
        app.serverAnswers(true);
        app.nav("nav_cart");
        RecyclerView cart = list("fragmentCart");
        app.serverAnswers(false);
        app.renewApi(app.current().getFragmentManager().findFragmentByTag("fragmentCart"));
        tap(row(cart, 0).findViewById(R.id.btnPlus));
        // A failed plus shows the error status as the toast and keeps the amount at 2.
        assertEquals("HTTP 404 Not Found", app.newToast());
        assertEquals("2", text(row(cart, 0), R.id.tvAmount));
        // A failed delete keeps the row, and a failed pay stays on the cart; the server still
        // holds 2 units and the balance is unchanged.
        tap(row(cart, 0).findViewById(R.id.btnDelete));
        assertEquals(1, cart.getAdapter().getItemCount());
        app.click("btnPay");
        assertTrue(app.current().getFragmentManager().findFragmentByTag("fragmentCart").isVisible());
        assertEquals(2, cart().get(0).amount);
        assertEquals(100, balance(), 0.001);
    }

    /**
     * Fakes a pull-down with a touch down near the top of the list and a touch up 120 dp lower 300
     * ms later, converting dp to pixels with the screen density. The list is scrolled to its first
     * row first, so the gesture starts at the top.
     */
    private void pullToRefresh(RecyclerView list) {
        list.scrollToPosition(0);
        app.settle();
        long t = SystemClock.uptimeMillis();
        float pull = 120 * list.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 10 + pull, 0));
        app.settle();
    }

    @Test
    public void orderHistoryPagesAndItsDetailsCopyShareAndPrint() {
        app.launch();
        app.nav("nav_order_history");
        RecyclerView orders = list("fragmentOrderHistory");
        // The first page holds 10 orders, and scrolling far past the end asks for the next page.
        assertEquals(10, orders.getAdapter().getItemCount());
        orders.scrollBy(0, 100000);
        app.settle();
        assertEquals(12, orders.getAdapter().getItemCount());     // the 12 seeded orders, page 2
        // Refreshing reloads only the first page, so the count falls back to 10.
        pullToRefresh(orders);
        assertEquals(10, orders.getAdapter().getItemCount());

        // ordersOf is in the same order as the list's rows, so index 1 matches row 1.
        ShopState.Order second = app.server.ordersOf(CUSTOMER).get(1);
        assertEquals(app.app.getString(R.string.not_printed), text(row(orders, 1), R.id.tvPrintStatus));
        // The details screen shows the order's id, serial, code and price, and the date's first
        // ten characters match LocalDate.toString().
        tap(row(orders, 1).findViewById(R.id.btnDetails));
        assertTrue(app.current() instanceof activityOrderDetails);
        assertEquals(second.id + "", text("tvOrderID"));
        assertEquals(second.serial, text("tvSn"));
        assertEquals(second.code, text("tvCardSecretNumber"));
        assertEquals("5.5 SAR", text("tvTotalPrice"));
        assertEquals(second.date.toLocalDate().toString(), text("tvDateAdd").substring(0, 10));
        assertEquals(app.app.getString(R.string.not_printed), text("tvPrintStatus"));

        // Copy puts the code on the clipboard; share starts a chooser whose wrapped EXTRA_INTENT
        // carries the code in its text.
        app.click("ibCopy");
        ClipboardManager clip = (ClipboardManager) app.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(second.code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        app.view("ibShare").performClick();
        Intent send = shadowOf(app.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(second.code));
        app.settle();    // ButterKnife takes the next click only after the main looper ran

        // Printing marks the order as printed on screen and on the server. After going back, a
        // refresh shows the new status on row 1.
        app.click("btnPrint");
        assertEquals(app.app.getString(R.string.already_printed), text("tvPrintStatus"));
        synchronized (app.server) {
            assertTrue(second.printed);
        }
        app.back();
        pullToRefresh(list("fragmentOrderHistory"));
        assertEquals(app.app.getString(R.string.already_printed),
                text(row(list("fragmentOrderHistory"), 1), R.id.tvPrintStatus));
    }
}
