/*
 * Robolectric tests for the profile screen's edit, password, two-factor, picture and language
 * actions, and for the feedback screen, run against AppDriver's shop server. Where the server's
 * answer comes later, the tests poll with await, which fails the test if app.waitFor returns
 * false. Server state is read under the server's lock. The default Locale captured for each test
 * is restored afterwards, so a language change made in one test does not carry into the next.
 */
package com.velvelia.mustafataj;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.velvelia.mustafataj.fragments.fragmentProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Locale;

import host.AppDriver;
import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen and its dialogs, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final String CUSTOMER = "customer@shop.test";
    /**
     * JUnit builds a new instance for each test, so this holds the locale from before that test.
     */
    private final Locale locale = Locale.getDefault();
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
        Locale.setDefault(locale);
    }

    private void await(java.util.function.BooleanSupplier condition) {
        // Fails the test when app.waitFor gives up before the condition becomes true.
        assertTrue(app.waitFor(condition));
    }

    private void logInAndOpen(String drawerItem) {
        app.launch();
        app.logIn(CUSTOMER, "customer123");
        // The main activity appears only after the login answer, so it is awaited before the
        // drawer item is opened.
        await(() -> app.current() instanceof activityMain);
        app.nav(drawerItem);
    }

    private ShopState.User customer() {
        synchronized (app.server) {
            return app.server.user(CUSTOMER);
        }
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void profileShowsTheAccountAndSavesNamePasswordAndPicture() {
        logInAndOpen("nav_profile");
        // The profile shows the seeded customer, with the balance as a double followed by the
        // currency.
        assertEquals("Sara Customer", text("tvName"));
        assertEquals("07700000001", text("tvPhone"));
        assertEquals("100.0 SAR", text("tvBalance"));

        // the shortcuts; coming back shows the profile's own title
        app.click("rlCart");
        assertTrue(app.current().getFragmentManager().findFragmentByTag("fragmentCart").isVisible());
        app.back();
        // After back, the toolbar shows the profile's own title, not the cart's.
        assertEquals("Profile", text("tvToolbarTitle"));
        app.click("rlAccountRecharge");
        assertTrue(app.current().getFragmentManager().findFragmentByTag("fragmentBalance").isVisible());
        app.back();

        // Saving the name updates the server user and the session profile. The looper is then
        // moved 2 seconds ahead, after which the edit dialog must be closed.
        app.click("ivEditProfile");
        assertEquals("Sara Customer", text("etName"));
        app.type("etName", "Sara Q");
        app.click("tvSave");
        await(() -> "Sara Q".equals(customer().name));
        await(() -> "Sara Q".equals(MyApplication.sessions.getProfile().getName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        app.click("tvChangePassword");
        app.type("etOldPassword", "customer123");
        app.type("etNewPassword", "secret77");
        app.type("etConfirmNewPassword", "secret77");
        app.click("tvSave");
        await(() -> "secret77".equals(customer().password));

        // Both permissions are granted before the click. The activity-for-result intent that the
        // click starts is then answered with a content URI.
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        app.view("tvChangePicture").performClick();
        Intent pick = shadowOf(app.current()).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/me.jpg");
        // A 600 x 600 PNG is registered as that URI's stream, so the app reads real image bytes.
        // The server stores the picture under a name ending in _me.jpg and records an upload
        // larger than zero.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(app.current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        await(() -> customer().picture.endsWith("_me.jpg"));
        await(() -> customer().picture.equals(MyApplication.getMyProfile().getPicture()));
        synchronized (app.server) {
            assertTrue(app.server.uploads.get(0).size > 0);
        }
        assertEquals(View.VISIBLE, app.view("civProfile").getVisibility());
    }

    @Test
    public void passwordChangeNeedsAMatchingConfirmationAndTheOldPassword() {
        logInAndOpen("nav_profile");
        app.click("tvChangePassword");
        app.type("etOldPassword", "customer123");
        app.type("etNewPassword", "secret77");
        app.type("etConfirmNewPassword", "secret78");
        app.click("tvSave");
        // A mismatched confirmation shows its toast at once, without await, and the form stays
        // open.
        assertEquals(app.app.getString(R.string.password_confirm_not_match), app.newToast());
        assertEquals(View.VISIBLE, app.view("llForm").getVisibility());

        // With a wrong old password, the server's message is shown as the toast, the form stays
        // open and the stored password does not change.
        app.type("etOldPassword", "wrong-one");
        app.type("etConfirmNewPassword", "secret77");
        app.click("tvSave");
        await(() -> "The old password is wrong".equals(app.newToast()));
        assertEquals(View.VISIBLE, app.view("llForm").getVisibility());
        assertEquals("customer123", customer().password);
    }

    @Test
    public void twoFactorSwitchShowsItsInfoUntilHiddenForever() {
        logInAndOpen("nav_profile");
        app.click("cb2FaAuth");                                  // the info closed with back applies it too
        app.back();
        await(() -> customer().otpLock);
        // Switching off takes effect without the info dialog.
        app.click("cb2FaAuth");
        await(() -> !customer().otpLock);

        app.click("cb2FaAuth");
        Dialog info = ShadowDialog.getLatestDialog();
        // Ticking hide forever and then closing turns off the session's 2FA-dialog flag, while the
        // lock itself is switched on.
        app.click("cbHideForever");
        app.click("btnClose");
        assertFalse(info.isShowing());
        await(() -> customer().otpLock);
        assertFalse(MyApplication.sessions.is2FaDialog());
        assertTrue(MyApplication.sessions.getProfile().isOtpLock());

        app.click("cb2FaAuth");                                  // off: no dialog
        await(() -> !customer().otpLock);
        // With the flag off, switching on shows no dialog, so cbHideForever is not found at all.
        app.click("cb2FaAuth");                                  // on again: hidden forever
        assertNull(app.view("cbHideForever"));
        await(() -> customer().otpLock);
        assertTrue(((CheckBox) app.view("cb2FaAuth")).isChecked());
    }

    @Test
    public void errorStatusesAreShownAndTheProfileStaysAsItWas() {
        String notFound = "HTTP 404 Not Found";
        app.launch();
        app.logIn(CUSTOMER, "customer123");
        // Errors start after login, so the profile screen opens but each save fails.
        app.serverAnswers(false);
        app.nav("nav_profile");
        app.click("ivEditProfile");
        app.type("etName", "Sara Q");
        app.click("tvSave");
        assertEquals(notFound, app.newToast());
        assertEquals(View.VISIBLE, app.view("llForm").getVisibility());
        app.back();
        app.click("tvChangePassword");
        app.type("etOldPassword", "customer123");
        app.type("etNewPassword", "secret77");
        app.type("etConfirmNewPassword", "secret77");
        app.click("tvSave");
        assertEquals(View.VISIBLE, app.view("llForm").getVisibility());
        app.back();

        // When its request fails, the two-factor switch goes back to unchecked.
        app.click("cb2FaAuth");
        app.click("btnClose");
        assertFalse(((CheckBox) app.view("cb2FaAuth")).isChecked());

        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        app.view("tvChangePicture").performClick();
        // The picked image is still shown although its upload fails.
        app.pick("src/main/res/drawable/logo.png");
        assertEquals(View.VISIBLE, app.view("civProfile").getVisibility());
        fragmentProfile profile = (fragmentProfile) app.current().getFragmentManager().findFragmentByTag("fragmentProfile");
        profile.doUploadPhoto("", "me.jpg");                     // left before the failed upload answers
        ((NavigationView) app.view("nav_view")).getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        // Runs the pending fragment transaction at once, so the drawer's switch is done before the
        // next step.
        app.current().getFragmentManager().executePendingTransactions();

        app.nav("nav_feedback");                                 // the WhatsApp number is not had either
        app.type("etDescription", "Fast delivery");
        // toastOf clicks send and returns its toast, here the error status; the typed text stays
        // in the field.
        assertEquals(notFound, app.toastOf("btnSend"));
        assertEquals("Fast delivery", text("etDescription"));
        // Nothing reached the server: the name, password, lock and feedback list are still as
        // seeded.
        ShopState.User sara = customer();
        assertEquals("Sara Customer", sara.name);
        assertEquals("customer123", sara.password);
        assertFalse(sara.otpLock);
        assertTrue(app.server.feedbacks.isEmpty());
    }

    @Test
    public void choosingArabicRestartsTheAppInArabic() {
        logInAndOpen("nav_profile");
        Activity before = app.current();
        app.click("rlLang");
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // The language list has item 1, English, checked. Choosing item 0 stores "ar" in the
        // session and restarts the main activity, which destroys the old one.
        assertEquals(1, languages.getListView().getCheckedItemPosition());   // English now
        shadowOf(languages).clickOnItem(0);
        app.settle();

        assertEquals("ar", MyApplication.sessions.getLanguage());
        assertTrue(before.isDestroyed());
        assertTrue(app.current() instanceof activityMain);
        // Strings now come from the Arabic resources, and the layout runs right to left.
        assertEquals("الملف الشخصي", app.current().getString(R.string.drawer_item_profile));
        assertEquals(View.LAYOUT_DIRECTION_RTL, app.current().getResources().getConfiguration().getLayoutDirection());
    }

    @Test
    public void feedbackAndComplaintsReachTheShopAndWhatsAppOpensItsNumber() {
        synchronized (app.server) {
            // Set before login, so the feedback screen has a number for the WhatsApp button.
            app.server.whatsappNumber = "+964 771 234 5678";
        }
        logInAndOpen("nav_feedback");
        assertEquals("Feedback", text("tvToolbarTitle"));
        // The text reaches the server trimmed, and the field is cleared after a successful send.
        app.type("etDescription", "  Fast delivery, thanks  ");
        app.click("btnSend");
        await(() -> app.app.getString(R.string.feedback_sent).equals(app.newToast()));
        assertEquals("", text("etDescription"));

        ((RadioGroup) app.view("rbFeedback").getParent()).getChildAt(1).performClick();
        app.type("etDescription", "A code did not work");
        app.click("btnSend");
        await(() -> {
            synchronized (app.server) {
                return app.server.feedbacks.size() == 2;
            }
        });
        synchronized (app.server) {
            assertEquals("Fast delivery, thanks", app.server.feedbacks.get(0).text);
            assertEquals("1", app.server.feedbacks.get(0).type);
            assertEquals("2", app.server.feedbacks.get(1).type);
        }

        app.view("btnWhatsApp").performClick();
        Intent open = shadowOf(app.app).getNextStartedActivity();
        app.settle();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The link carries the number with the plus sign and spaces removed, and the fixed text
        // Taj Cards.
        assertEquals("http://api.whatsapp.com/send?phone=9647712345678&text=Taj Cards", open.getData().toString());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        logInAndOpen("nav_feedback");
        // Spaces alone count as empty: a toast is shown and nothing is sent.
        app.type("etDescription", "   ");
        app.click("btnSend");
        await(() -> "Please write your feedback first".equals(app.newToast()));
        synchronized (app.server) {
            assertTrue(app.server.feedbacks.isEmpty());
        }
    }
}
