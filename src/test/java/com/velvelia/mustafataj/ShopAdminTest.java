/*
 * Robolectric tests that drive the app through an AppDriver and check merchant price editing and
 * the order and sales reports against the shop server the driver holds. Each test gets a new
 * driver in setUp, which tearDown stops, logs in through the login screen, and walks from the
 * drawer into lists found by fragment tag. Server records are read and changed only inside
 * synchronized blocks on app.server. Every wait goes through await, so a condition that
 * app.waitFor never sees met fails the test instead of passing unnoticed.
 */
package com.velvelia.mustafataj;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import com.velvelia.mustafataj.connection.RestAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import host.AppDriver;
import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing card prices and the reports of merchants and admins. */
@RunWith(RobolectricTestRunner.class)
public class ShopAdminTest {
    /**
     * Merchant account shared by the tests here, each logging in with the password merchant123.
     */
    private static final String MERCHANT = "merchant@shop.test";
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Turns a false result from app.waitFor, a condition it reports as not met, into an assertion
     * failure.
     */
    private void await(BooleanSupplier condition) {
        assertTrue(app.waitFor(condition));
    }

    /**
     * Launches only when no activity is current, so a second login in the same test, after the
     * logout in priceEditsAreRefusedToCustomers, goes through the screen already shown; it returns
     * once the main activity is current, so callers can use the drawer at once.
     */
    private void logIn(String email, String password) {
        if (app.current() == null) app.launch();
        app.logIn(email, password);
        await(() -> app.current() instanceof activityMain);
    }

    /**
     * Looks up the fragment by tag in the current activity and returns its rvItems list; a tag not
     * yet added gives null and a NullPointerException here.
     */
    private RecyclerView list(String fragmentTag) {
        Fragment f = app.current().getFragmentManager().findFragmentByTag(fragmentTag);
        return f.getView().findViewById(R.id.rvItems);
    }

    /**
     * Works only for positions with a bound view holder; a row scrolled off screen gives null and
     * fails here.
     */
    private View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private void tap(View v) {
        // app.settle runs after each click so the caller's next lookup sees the screen the click
        // led to.
        v.performClick();
        app.settle();
    }

    /** Edit prices -> Mobile top-up -> Zain: the cards to edit. */
    private RecyclerView openZainCards() {
        // Each level opens its first row, so the cards reached depend on the server's first
        // category and first subcategory; callers expect the card with id 101 at row 0.
        app.nav("nav_reseller_option");
        tap(row(list("fragmentEditPrices"), 0));
        tap(row(list("fragmentSubcatsEdit"), 0));
        return list("fragmentCardsEdit");
    }

    /** Opens the price dialog of the first card and saves the price typed into it. */
    private EditText editFirstPrice(RecyclerView cards, String price) {
        tap(row(cards, 0).findViewById(R.id.tvEdit));
        // The price dialog is the latest dialog shown, and its custom view is the EditText itself,
        // so the cast fails if that view is ever wrapped in a layout.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(price);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Returned so a caller can also check the field's input type after saving.
        return input;
    }

    private double zain5Price() {
        // Read under the server's lock, as every server access in these tests is; the price comes
        // from the server, not from the list.
        synchronized (app.server) {
            return app.server.card(101).originalPrice;
        }
    }

    @Test
    public void merchantSetsANewCardPrice() {
        logIn(MERCHANT, "merchant123");
        RecyclerView cards = openZainCards();
        View zain5 = row(cards, 0);
        assertEquals("Zain 5$", text(zain5, R.id.tvTitle));
        assertEquals("5.5 SAR", text(zain5, R.id.tvSellPriceVat));       // 5 + 10 % taxes

        // Saving 6.5 should move the shown price to 6.5 plus 10 %, which is 7.15.
        EditText input = editFirstPrice(cards, "6.5");
        // Masking with TYPE_MASK_CLASS drops variation flags such as decimal, so only the number
        // class is compared.
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType() & InputType.TYPE_MASK_CLASS);
        // Waits first for the server to store the new base price, then for the row to be rebound
        // with it.
        await(() -> zain5Price() == 6.5);
        await(() -> "7.15 SAR".equals(text(row(cards, 0), R.id.tvSellPriceVat)));
        // The success toast is compared with the app's string resource rather than a literal.
        assertEquals(app.app.getString(R.string.card_edited_successfully), app.newToast());
    }

    @Test
    public void priceEditsAreRefusedToCustomers() {
        // A customer's drawer hides both the price editing and the reports items.
        logIn("customer@shop.test", "customer123");
        Menu drawer = ((NavigationView) app.view("nav_view")).getMenu();
        assertFalse(drawer.findItem(R.id.nav_reseller_option).isVisible());
        assertFalse(drawer.findItem(R.id.nav_reports).isVisible());
        app.nav("nav_logout");

        // The same test then reaches the cards as a merchant, so the edit control is there.
        logIn(MERCHANT, "merchant123");
        RecyclerView cards = openZainCards();
        synchronized (app.server) {
            app.server.user(MERCHANT).group = 1;                     // the shop made them a customer
        }
        // The edit is sent with the group already changed, and the stored price stays at 5.0,
        // compared with zero tolerance.
        editFirstPrice(cards, "1");
        await(() -> "Only merchants and admins can edit prices".equals(app.newToast()));
        assertEquals(5.0, zain5Price(), 0);
    }

    @Test
    public void reportsShowTheOrdersAndSalesOfADayWithTheirTotals() {
        logIn(MERCHANT, "merchant123");
        app.nav("nav_reports");
        assertTrue(app.current() instanceof activityReports);
        await(() -> "2".equals(text("tvTotalHistory")));                // 2 orders of 12.65 today
        // Two orders of 12.65 give 25.3; the total is shown without a trailing zero.
        assertEquals("25.3 SAR", text("tvTotalSold"));
        assertEquals(2, list("fragmentReports").getAdapter().getItemCount());

        ((TabLayout) app.view("tlStatus")).getTabAt(1).select();          // yesterday
        // Yesterday has three orders: 3 × 12.65 = 37.95.
        await(() -> "3".equals(text("tvTotalHistory")));
        assertEquals("37.95 SAR", text("tvTotalSold"));

        ((TabLayout) app.view("tlReports")).getTabAt(1).select();         // sales of today
        // Settles after the tab change so the sales fragment exists before list() looks it up.
        app.settle();
        RecyclerView sales = list("fragmentSalesReports");
        await(() -> sales.getAdapter().getItemCount() == 1);
        assertEquals("PlayStation 10$ x 2", text(row(sales, 0), R.id.tvDescription));
        // Sales balances use two decimals (25.30), unlike the total above, for two items at 12.65.
        assertEquals("25.30", text(row(sales, 0), R.id.tvBalance));
        // The counter still reads 2 on the sales tab.
        assertEquals("2", text("tvTotalHistory"));

        app.back();                                                        // the screen under it is kept
        assertTrue(app.current() instanceof activityMain);
        assertTrue(app.current().getFragmentManager().findFragmentByTag("fragmentMain").isVisible());
        // Going back also restores the main toolbar title.
        assertEquals("Taj Cards", text("tvToolbarTitle"));
    }

    @Test
    public void anEmptyLastPageOfTheReportsKeepsTheOrdersShown() throws Exception {
        // Stores the session without launching, so its token can be used directly against the REST
        // API first.
        String token = app.storeSession(MERCHANT, "merchant123").getToken();
        // Nine purchases of card 101 go straight to the server before launch; with today's two
        // orders they make 11 report rows.
        for (int i = 0; i < 9; i++) RestAdapter.createAPI().buyCard(token, 101, "test").execute();
        app.launch();
        app.nav("nav_reports");
        RecyclerView orders = list("fragmentReports");
        // Two scrolls to the end ask for pages 2 and 3; the last page comes back empty.
        for (int page = 2; page <= 3; page++) {
            orders.scrollBy(0, 100000);
            app.settle();
        }
        // The empty page must neither drop the loaded rows nor show the empty view.
        assertEquals(11, orders.getAdapter().getItemCount());
        assertEquals(View.GONE, app.view("liNoItem").getVisibility());
    }

    @Test
    public void errorStatusesShowEmptyListsAndChangeNoPrice() {
        logIn(MERCHANT, "merchant123");
        // From here the server answers with errors, 404 as the toasts below show, until
        // serverAnswers(true).
        app.serverAnswers(false);
        app.nav("nav_reseller_option");
        // The category list stays empty and shows liNoItem.
        assertEquals(View.VISIBLE, app.view("liNoItem").getVisibility());
        app.serverAnswers(true);
        app.nav("nav_reseller_option");
        tap(row(list("fragmentEditPrices"), 0));
        // Errors are switched on only after the categories load, so it is the subcategory request
        // that fails.
        app.serverAnswers(false);
        tap(row(list("fragmentSubcatsEdit"), 0));
        assertEquals(View.VISIBLE, app.view("liNoItem").getVisibility());

        app.serverAnswers(true);
        RecyclerView cards = openZainCards();
        app.serverAnswers(false);
        app.renewApi(app.current().getFragmentManager().findFragmentByTag("fragmentCardsEdit"));
        editFirstPrice(cards, "6.5");
        // A failed edit shows the HTTP status line as its toast and leaves the stored price at
        // 5.0.
        assertEquals("HTTP 404 Not Found", app.newToast());
        assertEquals(5.0, zain5Price(), 0);

        app.nav("nav_reports");
        // The reports counter falls back to 0 and the toast puts Error: before the status line.
        assertEquals("0", text("tvTotalHistory"));
        assertEquals("Error: HTTP 404 Not Found", app.newToast());
        ((TabLayout) app.view("tlReports")).getTabAt(1).select();
        app.settle();
        // The sales tab shows its empty view too.
        assertEquals(View.VISIBLE, app.view("liNoItem").getVisibility());
    }

    @Test
    public void reportSearchFindsAnOrderByItsIdUntilTheNextRefresh() {
        logIn(MERCHANT, "merchant123");
        app.nav("nav_reports");
        await(() -> "2".equals(text("tvTotalHistory")));
        ShopState.Order older;
        synchronized (app.server) {
            // Index 1 is not the first order in the server's list, so finding it shows the filter
            // picks by id rather than showing the first row.
            older = app.server.ordersOf(MERCHANT).get(1);
        }

        // The numeric id becomes the text typed into the search dialog.
        search("" + older.id);
        await(() -> "1".equals(text("tvTotalHistory")));
        RecyclerView orders = list("fragmentReports");
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals(older.date.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), text(row(orders, 0), R.id.tvDateAdd));

        // An id with no order empties the list and shows liNoItem.
        search("99999");
        await(() -> "0".equals(text("tvTotalHistory")));
        assertEquals(View.VISIBLE, app.view("liNoItem").getVisibility());

        ((TabLayout) app.view("tlStatus")).getTabAt(1).select();          // a refresh: no filter
        // Yesterday's three orders appear, so the search filter was not carried into the new
        // request.
        await(() -> "3".equals(text("tvTotalHistory")));
    }

    /**
     * Runs the toolbar's search item directly; performIdentifierAction returns false when nothing
     * handles it, which fails the test. The dialog's custom view is the EditText that takes the
     * id, and the positive button starts the search.
     */
    private void search(String orderId) {
        Toolbar toolbar = app.view("toolbar");
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(orderId);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
