/*
 * Robolectric tests of a customer's wallet screens: bank-transfer recharge requests with a receipt
 * upload, card payments, recharge and balance histories with paging, the shop's bank accounts,
 * points replacement and invite links. setUp stores a customer session, launches straight into the
 * main activity and keeps the server's record of that user in sara, so tests can check balance and
 * points where the server keeps them. Screens are reached by drawer item, by tapping visible text
 * and by view id names resolved through the driver. Server state is read and changed inside
 * synchronized blocks on app.server.
 */
package com.velvelia.mustafataj;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.velvelia.mustafataj.activities.activityWebView;
import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.libs.creditcarddesign.CardEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.AppDriver;
import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge by bank transfer and by card, histories, bank accounts, balance, points. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the receipt photo is decoded and encoded for real
public class WalletTest {
    /**
     * A PNG from the app's own resources, given relative to the module directory; picking it
     * uploads it, and its file name becomes the button label.
     */
    private static final String RECEIPT = "src/main/res/drawable/dcards_offers.png";
    private AppDriver app;
    /**
     * The server's record for the customer, fetched once in setUp; tests read its balance and
     * points, which start at 100 and 120 as the assertions show.
     */
    private ShopState.User sara;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.storeSession("customer@shop.test", "customer123");
        assertTrue(app.launch() instanceof activityMain);
        sara = app.server.user("customer@shop.test");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /**
     * Resolves the id name through app.id, so rows are read without an R constant.
     */
    private String text(View row, String id) {
        return ((TextView) row.findViewById(app.id(id))).getText().toString();
    }

    /**
     * Defaults to the rvItems list used by the history screens.
     */
    private View row(int position) {
        return row("rvItems", position);
    }

    private View row(String listId, int position) {
        RecyclerView list = app.view(listId);
        // Positions without a bound holder give null and fail here, which is why balance paging
        // scrolls to row 13 before reading it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts the adapter's items, including those off screen, so it reflects every page loaded.
     */
    private int itemCount() {
        return ((RecyclerView) app.view("rvItems")).getAdapter().getItemCount();
    }

    private void openTransferForm(String bank) {
        // Opens the transfer form of the named bank by drawer item and then by visible text.
        app.nav("nav_request_recharge");
        app.tap("Bank transfer");
        app.tap(bank);
    }

    @Test
    public void bankTransferWithReceiptReachesTheHistoryAndRemembersTheSender() {
        openTransferForm("Rafidain Bank");
        // The form shows the account number of the bank it was opened from.
        assertEquals("IQ12 RAFI 0000 1111 2222", text("tvAccountHolderNumber"));
        app.click("etBankID");                      // the chooser lists the shop's banks
        app.tap("Bank of Baghdad");
        assertEquals("Bank of Baghdad", text("etBankID"));
        // Opens the date picker and confirms its default, so the date depends on the day the test
        // runs; it is only checked as yyyy/MM/dd and then reused as the expected sent date.
        app.click("etSentDate");
        app.click("mdtp_ok");
        String date = text("etSentDate");
        assertTrue(date, date.matches("\\d{4}/\\d{2}/\\d{2}"));
        app.type("etSenderName", "Sara Ali");
        app.type("etSenderAccount", "IQ99 1234");
        app.type("etSentAmount", "25");

        app.click("btnPicture");                    // the permissions are asked first
        assertTrue(app.current() instanceof TedPermissionActivity);
        // Granting returns to the form, where picking the file starts the upload at once, before
        // anything is sent.
        app.grant();
        app.pick(RECEIPT);
        assertEquals("dcards_offers.png", text("btnPicture"));
        ShopState.Upload upload;
        synchronized (app.server) {
            // Exactly one upload, owned by the customer and not empty, exists before the send.
            assertEquals(1, app.server.uploads.size());
            upload = app.server.uploads.get(0);
        }
        assertEquals(sara.id, upload.userId);
        assertTrue(upload.size > 0);

        // Sending opens the completion screen and appends a recharge record; the latest entry is
        // the one checked.
        app.click("btnSend");
        assertTrue(app.current() instanceof activityOrderComplete);
        synchronized (app.server) {
            ShopState.Recharge sent = app.server.recharges.get(app.server.recharges.size() - 1);
            // The record's bank is the one picked in etBankID, as the history title below also
            // shows, and its receipt is the name the server gave the upload.
            assertEquals(2, sent.bankId);
            assertEquals("25", sent.amount);
            assertEquals(date, sent.date);
            assertEquals("Sara Ali", sent.name);
            assertEquals("IQ99 1234", sent.account);
            assertEquals(upload.name, sent.receipt);
        }
        // Continue leads back to the main activity.
        app.click("acbContinue");
        assertTrue(app.current() instanceof activityMain);

        app.nav("nav_request_recharge_history");    // newest first, coloured by status
        Context c = app.app;
        // Row 0 is the request just sent, still pending; row 1 is an earlier request the server
        // already holds as accepted, and each card's background colour follows that status.
        View pending = row(0), accepted = row(1);
        assertEquals("Bank of Baghdad", text(pending, "tvBankTitle"));
        assertEquals("25", text(pending, "tvSentAmount"));
        assertEquals(ContextCompat.getColor(c, R.color.order_pendig_bgcolro),
                ((CardView) pending.findViewById(R.id.cvMain)).getCardBackgroundColor().getDefaultColor());
        assertEquals(ContextCompat.getColor(c, R.color.order_delivery_bgcolro),
                ((CardView) accepted.findViewById(R.id.cvMain)).getCardBackgroundColor().getDefaultColor());

        openTransferForm("Rafidain Bank");          // the sender is remembered after a success
        assertEquals("Sara Ali", text("etSenderName"));
        assertEquals("IQ99 1234", text("etSenderAccount"));
    }

    @Test
    public void transferFormRefusesEachMissingField() {
        // Each send with a field missing shows a toast for the first one in the order date,
        // account, sender name, amount; fields filled earlier stay filled between sends.
        openTransferForm("Rafidain Bank");
        app.click("btnSend");
        assertEquals("Please select the transfer date", app.newToast());
        app.click("etSentDate");
        app.click("mdtp_ok");
        app.click("btnSend");
        assertEquals("Please enter the account number you sent from", app.newToast());
        app.type("etSenderAccount", "IQ99 1234");
        app.click("btnSend");
        assertEquals("Please enter the sender name", app.newToast());
        app.type("etSenderName", "Sara Ali");
        app.click("btnSend");
        assertEquals("Please enter the amount sent", app.newToast());
        app.type("etSentAmount", "25");
        app.click("btnSend");                       // the receipt photo may be left out
        assertTrue(app.current() instanceof activityOrderComplete);
        synchronized (app.server) {
            // Two records: the one the server already held plus this one, sent with an empty
            // receipt name.
            assertEquals(2, app.server.recharges.size());
            assertEquals("", app.server.recharges.get(1).receipt);
        }
        // A successful send also stores the sender name in the session, the value the next form is
        // filled with.
        assertEquals("Sara Ali", MyApplication.sessions.getUserTransName(""));
    }

    /**
     * Chooses card payment, enters the amount into the prompt, saves it, then fills every card
     * field before pressing done; callers choose which field is wrong.
     */
    private void payByCard(String amount, String number, String expiry, String cvv) {
        app.tap("Visa / MasterCard");
        app.enter(amount);
        app.tap("Save");
        app.type("etCardHolderName", "Sara Ali");
        app.type("etCardNumber", number);
        app.type("etCardExpiry", expiry);
        app.type("etCardCvv", cvv);
        app.click("btnCardDone");
    }

    @Test
    public void cardPaymentIsCheckedDeclinedAndThenOpensThePaymentPage() {
        app.nav("nav_request_recharge");
        app.tap("Visa / MasterCard");
        app.enter("");                              // no amount: nothing opens
        app.tap("Save");
        // With no amount the card form never opens and the main activity stays current.
        assertTrue(app.current() instanceof activityMain);

        // An 8-digit number fails the 12 to 19 digit rule, and the form stays open with the error
        // on that field.
        payByCard("40", "4111 1111", "12/30", "123");
        assertTrue(app.current() instanceof CardEditActivity);
        assertEquals("Enter a card number of 12 to 19 digits", ((EditText) app.view("etCardNumber")).getError());
        app.type("etCardNumber", "4111 1111 1111 1111");
        // Month 13 is outside 01 to 12.
        app.type("etCardExpiry", "13/30");
        app.click("btnCardDone");
        assertEquals("Enter the expiry as MM/YY (month 01 to 12)", ((EditText) app.view("etCardExpiry")).getError());
        app.type("etCardExpiry", "12/30");
        // A 2-digit CVV is refused; 3 and 4 digits are allowed.
        app.type("etCardCvv", "12");
        app.click("btnCardDone");
        assertEquals("Enter the 3 or 4 digit CVV", ((EditText) app.view("etCardCvv")).getError());
        app.type("etCardCvv", "123");
        // A name of only a space counts as empty.
        app.type("etCardHolderName", " ");
        app.click("btnCardDone");
        assertEquals("Enter the card holder name", ((EditText) app.view("etCardHolderName")).getError());
        app.type("etCardHolderName", "Sara Ali");
        app.click("btnCardDone");                   // the card service answers unpaid by default
        assertTrue(app.current() instanceof activityMain);
        assertEquals("Payment declined by the card service", app.newToast());
        // A declined payment records nothing and leaves the balance at 100.
        synchronized (app.server) {
            assertTrue(app.server.cardPayments.isEmpty());
            assertEquals(100.0, sara.balance, 0.001);
        }

        // Switching the server to paid lets the same details go through.
        app.server.setVisaPaid(true);
        payByCard("40", "4111 1111 1111 1111", "12/30", "123");
        assertTrue(app.current() instanceof activityWebView);
        // The payment page is the server's pay path for payment 1, the first one recorded.
        assertEquals(app.server.url() + "pay/1", shadowOf((WebView) app.view("webView")).getLastLoadedUrl());
        synchronized (app.server) {
            // Only the last four digits are kept, and the balance rises by the amount: 100 + 40 =
            // 140.
            assertEquals("1111", app.server.cardPayments.get(0).last4);
            assertEquals(140.0, sara.balance, 0.001);
        }
    }

    @Test
    public void errorStatusesAreShownAndNothingIsSent() {
        String notFound = "HTTP 404 Not Found";
        app.server.setVisaPaid(true);
        // Errors are on before the first screen opens, so both the history and the bank list show
        // their empty views.
        app.serverAnswers(false);
        app.nav("nav_request_recharge_history");
        assertEquals(View.VISIBLE, app.view("liNoItem").getVisibility());
        app.nav("nav_request_recharge");
        app.tap("Bank transfer");
        assertEquals(View.VISIBLE, app.view("liNoItem").getVisibility());
        // The bank list loads with answers on, then errors return before a bank is chosen.
        app.serverAnswers(true);
        app.nav("nav_request_recharge");
        app.tap("Bank transfer");
        app.serverAnswers(false);
        app.tap("Rafidain Bank");
        // Choosing a bank now fails with the 404 status line.
        assertEquals(notFound, app.toastOf("etBankID"));
        app.click("etSentDate");
        app.click("mdtp_ok");
        app.type("etSenderName", "Sara Ali");
        app.type("etSenderAccount", "IQ99 1234");
        app.type("etSentAmount", "25");
        app.click("btnPicture");
        app.grant();
        // Clearing old toasts makes sure the toast read next comes from this pick.
        ShadowToast.reset();
        app.pick(RECEIPT);
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
        // The failed upload leaves the button's add-photo label.
        assertEquals(app.app.getString(R.string.add_receipt_photo), text("btnPicture"));
        // The send also fails, and the completion screen does not open.
        assertEquals(notFound, app.toastOf("btnSend"));
        assertTrue(app.current() instanceof activityMain);

        app.nav("nav_request_recharge");
        // The card payment fails with the status line even though the server was set to paid at
        // the start of the test.
        ShadowToast.reset();
        payByCard("40", "4111 1111 1111 1111", "12/30", "123");
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The points screen and the replace request fail the same way.
        app.nav("nav_points");
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
        app.click("cvReplacePoints");
        app.type("etPointsToReplace", "30");
        assertEquals(notFound, app.toastOf("btnReplacePoints"));
        synchronized (app.server) {
            // Nothing reached the server: still the one earlier recharge, no card payment, points
            // at 120.
            assertEquals(1, app.server.recharges.size());
            assertTrue(app.server.cardPayments.isEmpty());
            assertEquals(120.0, sara.points, 0.001);
        }
    }

    @Test
    public void anEmptyLastPageOfTheRechargeHistoryKeepsTheRequestsShown() throws Exception {
        // Ten requests sent straight through the REST API with the session token, plus the one the
        // server already held, make 11 rows.
        for (int i = 0; i < 10; i++)
            RestAdapter.createAPI().requestRecharge(MyApplication.myProfile.getToken(), 1, "Sara Ali", "5",
                    "2026/12/01", "IQ99 1234", "").execute();
        app.nav("nav_request_recharge_history");
        RecyclerView list = app.view("rvItems");
        // Two scrolls to the end ask for pages 2 and 3.
        for (int page = 2; page <= 3; page++) {
            list.scrollBy(0, 100000);
            app.settle();
        }
        // The empty last page keeps all 11 rows and does not show liNoItem.
        assertEquals(11, itemCount());
        assertEquals(View.GONE, app.view("liNoItem").getVisibility());
    }

    @Test
    public void bankAccountsListTheShopsBanks() {
        // The list holds the shop's two banks, each row with its title and account number.
        app.nav("nav_bank_accounts");
        assertEquals(2, itemCount());
        assertEquals("Rafidain Bank", text(row(0), "tvTitle"));
        assertEquals("IQ34 BBAG 3333 4444 5555", text(row(1), "tvAccountHolderNumber"));
        // a white bank card gets a dark title
        assertEquals(ContextCompat.getColor(app.app, R.color.accent_black),
                ((TextView) row(1).findViewById(R.id.tvTitle)).getCurrentTextColor());
    }

    @Test
    public void balanceRefreshesTheProfileHistoryPagesAndAnEndedSessionLogsOut() {
        synchronized (app.server) {
            sara.balance = 150;                     // changed on the server since the login
        }
        // Opening the balance screen fetches the profile, which updates both the in-memory profile
        // and the one stored in the session to 150.
        app.nav("nav_balance");
        assertEquals(150.0, MyApplication.myProfile.getBalance(), 0.001);
        assertEquals(150.0, MyApplication.sessions.getProfile().getBalance(), 0.001);

        app.click("cvBalanceHistory");              // 14 lines, 10 a page, newest first
        assertEquals(10, itemCount());
        // Row 0 is the newest line, a purchase.
        assertEquals("Bought Zain 5$ (SN101-000012)", text(row(0), "tvDescription"));
        RecyclerView list = app.view("rvItems");
        // One scroll to the end loads page 2 with the remaining four lines: 10 + 4 = 14.
        list.scrollBy(0, 100000);
        app.settle();
        assertEquals(14, itemCount());
        list.scrollBy(0, 100000);                   // a page past the end adds nothing, the rows stay
        app.settle();
        assertEquals(14, itemCount());
        assertEquals(View.GONE, app.view("liNoItem").getVisibility());
        // Row 13, the oldest line, is scrolled into view first so it has a bound holder.
        list.scrollToPosition(13);
        app.settle();
        assertEquals("Opening balance", text(row(13), "tvDescription"));

        MyApplication.myProfile.setToken("ended");   // the server no longer knows the session
        NavigationView drawer = app.view("nav_view");  // left for home before the answer came
        // The balance request starts with the ended token, and executePendingTransactions makes
        // its fragment start before home is chosen.
        drawer.getMenu().performIdentifierAction(R.id.nav_balance, 0);
        app.current().getFragmentManager().executePendingTransactions();
        drawer.getMenu().performIdentifierAction(R.id.nav_home, 0);
        app.settle();
        // Even after the balance screen is left, the refused answer ends the session and opens the
        // login screen.
        assertTrue(app.current() instanceof activityLogin);
        assertFalse(MyApplication.sessions.isLoggedIn());
    }

    @Test
    public void pointsShowInvitesAndReplacingIsLimitedToThePointsHeld() {
        app.nav("nav_points");
        // Points are shown as a double, so 120 reads 120.0.
        assertEquals("120.0", text("tvPoints"));
        assertEquals("Invited friends: 1", text("tvTotalInvites"));
        assertEquals("Omar TwoFactor", text(row("rvInvites", 0), "tvName"));

        app.click("cvReplacePoints");
        // The replace field starts filled with every point held.
        assertEquals("120.0", text("etPointsToReplace"));
        // Empty and 0 both give the missing-amount toast, and 120.5 is over the 120 held; none of
        // them changes the server's points.
        app.type("etPointsToReplace", "");
        app.click("btnReplacePoints");
        assertEquals("Please enter the number of points to replace", app.newToast());
        app.type("etPointsToReplace", "120.5");
        app.click("btnReplacePoints");
        assertEquals("You do not have that many points", app.newToast());
        app.type("etPointsToReplace", "0");
        app.click("btnReplacePoints");
        assertEquals("Please enter the number of points to replace", app.newToast());
        synchronized (app.server) {
            assertEquals(120.0, sara.points, 0.001);
        }

        // Replacing 30 leaves 90 and adds 3 to the balance, 100 to 103, so 10 points give 1 here.
        app.type("etPointsToReplace", "30");
        app.click("btnReplacePoints");
        assertEquals("90.0", text("tvPoints"));
        synchronized (app.server) {
            assertEquals(90.0, sara.points, 0.001);
            assertEquals(103.0, sara.balance, 0.001);
        }
        // Going back to the points screen keeps the new total.
        app.back();
        assertEquals("90.0", text("tvPoints"));
    }

    @Test
    public void aDrawerItemChosenOverReplacePointsShowsItsScreen() {
        app.nav("nav_points");
        app.click("cvReplacePoints");
        app.nav("nav_home");                        // the points screen under it must not load again
        // The main fragment is shown with its title and the back stack is empty, so back does not
        // return to the replace screen.
        assertEquals("Taj Cards", text("tvToolbarTitle"));
        assertTrue(app.current().getFragmentManager().findFragmentByTag("fragmentMain").isVisible());
        assertEquals(0, app.current().getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void inviteFriendsCopiesABranchLinkCarryingThePromoCode() {
        app.nav("nav_points");
        app.click("cvInviteFriends");
        // Copy is chosen in the share sheet, and the clipboard is polled until a clip appears.
        app.tap("Copy");
        ClipboardManager clipboard = (ClipboardManager) app.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(app.waitFor(() -> clipboard.getPrimaryClip() != null));
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link starts with the link server's l/ path and carries the customer's promo code as
        // a query value.
        assertTrue(link, link.startsWith(app.branch.url() + "l/") && link.contains("PromoCode=SARA01"));
        // A confirmation toast follows the copy.
        assertEquals("Copied to clipboard", app.newToast());
        // the channel and then the share with its link are kept by the Answers stand-in
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Answers");
        assertTrue(events.get(0).msg.contains("method=Copy"));
        assertTrue(events.get(1).msg, events.get(1).msg.contains("method=Clipboard") && events.get(1).msg.contains("ShareLink=" + link));
    }
}
