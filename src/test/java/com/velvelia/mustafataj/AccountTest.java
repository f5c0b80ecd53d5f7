/*
 * Robolectric tests of signing in, two-factor codes, registration, password reset, visitor
 * browsing, logout and error handling, driven end to end through AppDriver against its shop
 * server. Each test starts from a fresh driver and checks three things together: which activity is
 * current, the session kept in MyApplication.sessions, and the user record on the server. Timers
 * are moved forward with the main Looper's idleFor, so countdowns and self-closing dialogs run
 * without real waiting.
 */
package com.velvelia.mustafataj;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.velvelia.mustafataj.models.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.AppDriver;
import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppDriver app;

    /**
     * Each test gets its own driver and stops it afterwards.
     */
    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private String text(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both mean not shown.
     */
    private boolean shown(String idName) {
        return app.view(idName).getVisibility() == View.VISIBLE;
    }

    /**
     * A four-digit code sure to differ from code: "4321" when code is "1234", else "1234".
     */
    private static String otherThan(String code) {
        return "1234".equals(code) ? "4321" : "1234";
    }

    @Test
    public void customerLogsInAndTheSessionIsStored() {
        app.launch();
        app.logIn("customer@shop.test", "customer123");

        assertTrue(app.current() instanceof activityMain);
        assertTrue(MyApplication.sessions.isLoggedIn());
        assertEquals("customer@shop.test", MyApplication.sessions.getProfile().getEmail());
        assertEquals(1, MyApplication.getMyProfile().getUserGroup());
        assertFalse(MyApplication.getMyProfile().getToken().isEmpty());
        // The server's record must hold this device's Firebase token, so login also registers it.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), app.server.user("customer@shop.test").firebaseId);
        assertFalse(((NavigationView) app.view("nav_view")).getMenu().findItem(R.id.nav_login).isVisible());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersError() {
        Activity login = app.launch();
        // Checks run in order: an empty email is refused before the password is looked at.
        assertEquals(login.getString(R.string.please_enter_your_mail), app.toastOf("btnLogin"));
        app.type("etEmail", "customer@shop.test");
        assertEquals(login.getString(R.string.please_enter_your_password), app.toastOf("btnLogin"));

        // One character off the real password, so only the server can refuse it, and its message
        // is shown as sent.
        app.type("etPassword", "customer124");
        assertEquals("Wrong email or password", app.toastOf("btnLogin"));
        assertTrue(shown("llLoginForm"));
        // After the refusal the form is back and the progress bar hidden.
        assertFalse(shown("pbLogin"));
        assertTrue(app.current() == login);
        assertFalse(MyApplication.sessions.isLoggedIn());
    }

    @Test
    public void twoFactorUserEntersTheCodeWrongCodeAndResendAfterTheCountdown() {
        app.launch();
        app.logIn("twofa@shop.test", "twofa123");
        assertTrue(app.current() instanceof activityOtpVerification);
        assertEquals("07700000004", text("tvPhone"));
        // The session is stored only once the code is verified.
        assertFalse(MyApplication.sessions.isLoggedIn());

        // Reads the code the server sent to this phone, so a wrong one can be made from it.
        String code = app.server.lastOtp("07700000004");
        ShadowToast.reset();
        app.type("otpCode", otherThan(code));
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof activityOtpVerification);

        assertFalse(shown("acbResend"));
        // Resend is still hidden after 30 s but shown after 61 s in all, so the countdown ends
        // somewhere in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(shown("acbResend"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(shown("acbResend"));
        assertFalse(shown("tv_coundown"));
        // Resending hides the button again and restarts the countdown.
        app.click("acbResend");
        assertFalse(shown("acbResend"));
        assertTrue(shown("tv_coundown"));

        app.type("otpCode", app.server.lastOtp("07700000004"));
        assertTrue(app.current() instanceof activityMain);
        assertTrue(MyApplication.sessions.isLoggedIn());
        assertEquals("twofa@shop.test", MyApplication.getMyProfile().getEmail());
        // A used code is no longer held for the phone.
        assertNull(app.server.lastOtp("07700000004"));
    }

    @Test
    public void visitorBrowsesWithTheVisitorDrawerAndNavLoginReturnsToLogin() {
        app.launch();
        app.click("btnVisitor");
        assertTrue(app.current() instanceof activityMain);
        // Visitors are group 0 without a stored session.
        assertEquals(0, MyApplication.getMyProfile().getUserGroup());
        assertFalse(MyApplication.sessions.isLoggedIn());
        Menu menu = ((NavigationView) app.view("nav_view")).getMenu();
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        assertTrue(menu.findItem(R.id.nav_home).isVisible());
        assertFalse(menu.findItem(R.id.nav_logout).isVisible());
        assertFalse(menu.findItem(R.id.nav_cart).isVisible());
        assertFalse(menu.findItem(R.id.nav_profile).isVisible());

        app.nav("nav_login");
        assertTrue(app.current() instanceof activityLogin);
        // The login screen replaces the main screen rather than opening above it.
        assertEquals(1, app.stack.size());
    }

    @Test
    public void registerOpensTheCodeScreenAndTheCodeLogsTheNewUserIn() {
        app.launch();
        app.click("btnRegister");
        assertTrue(app.current() instanceof activityRegister);
        app.type("etName", "Ali Hassan");
        app.type("etPhone", "07711112222");
        app.type("etEmail", "ali@shop.test");
        app.type("etPassword", "secret12");
        app.click("btnRegister");

        assertTrue(app.current() instanceof activityOtpVerification);
        assertEquals("07711112222", text("tvPhone"));
        ShopState.User user = app.server.user("ali@shop.test");
        assertEquals("Ali Hassan", user.name);
        assertEquals("secret12", user.password);
        assertEquals(1, user.group);
        // The account exists on the server right after registering but stays unverified until the
        // code is typed.
        assertFalse(user.phoneVerified);

        app.type("otpCode", app.server.lastOtp("07711112222"));
        assertTrue(app.current() instanceof activityMain);
        // The record read before the code now shows verified, so the server updates the same user
        // in place.
        assertTrue(user.phoneVerified);
        assertEquals("ali@shop.test", MyApplication.sessions.getProfile().getEmail());
    }

    @Test
    public void registerFormStopsBadInputAndShowsTheServersRefusal() {
        app.launch();
        app.click("btnRegister");
        Activity register = app.current();
        int users = app.server.users.size();
        app.type("etName", "Ali");
        // Fields are checked top to bottom: "Ali", an 8-digit phone, an empty email and "ali@shop"
        // are each refused before the password is checked.
        assertEquals(register.getString(R.string.please_enter_your_name), app.toastOf("btnRegister"));
        app.type("etName", "Ali Hassan");
        app.type("etPhone", "07711112");
        assertEquals(register.getString(R.string.enter_your_phone), app.toastOf("btnRegister"));
        app.type("etPhone", "07711112222");
        assertEquals(register.getString(R.string.please_enter_your_mail), app.toastOf("btnRegister"));
        app.type("etEmail", "ali@shop");
        assertEquals(register.getString(R.string.please_enter_your_mail), app.toastOf("btnRegister"));
        app.type("etEmail", "customer@shop.test");
        assertEquals(register.getString(R.string.please_enter_your_password), app.toastOf("btnRegister"));
        // None of the refused attempts added a user on the server.
        assertEquals(users, app.server.users.size());

        app.type("etPassword", "secret12");
        // An email already taken passes the local checks and is refused by the server, whose
        // message is shown.
        assertEquals("This email is already registered", app.toastOf("btnRegister"));
        assertTrue(shown("rlLoginForm"));
        assertTrue(app.current() == register);
        assertEquals(users, app.server.users.size());
    }

    @Test
    public void forgotPasswordSetsANewPassword() {
        Activity login = app.launch();
        app.click("tvForgotPassword");
        assertEquals(login.getString(R.string.please_enter_your_mail), app.toastOf("btnReset"));
        app.type("etEmail", "nobody@shop.test");
        // An unknown email is refused with the server's own message, and the form stays open.
        assertEquals("No account uses this email", app.toastOf("btnReset"));
        assertTrue(shown("llForm"));

        app.type("etEmail", "customer@shop.test");
        assertEquals("A new password was sent to customer@shop.test", app.toastOf("btnReset"));
        String password = app.server.user("customer@shop.test").password;
        // The server replaced the password, and the test reads the new one from its record.
        assertNotEquals("customer123", password);
        // After three seconds the confirmation dialog has closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        app.logIn("customer@shop.test", password);
        assertTrue(app.current() instanceof activityMain);
    }

    @Test
    public void errorStatusesAreShownAndEachFormComesBack() {
        String notFound = "HTTP 404 Not Found";
        app.launch();
        // From here the server answers with an HTTP error, whose status line is shown as the toast
        // on each screen tried below.
        app.serverAnswers(false);
        app.type("etEmail", "customer@shop.test");
        app.type("etPassword", "customer123");
        assertEquals(notFound, app.toastOf("btnLogin"));
        assertTrue(shown("llLoginForm"));

        app.click("tvForgotPassword");
        app.type("etEmail", "customer@shop.test");
        assertEquals(notFound, app.toastOf("btnReset"));
        assertTrue(shown("llForm"));
        // Back returns to login for the next form.
        app.back();

        app.click("btnRegister");
        app.type("etName", "Ali Hassan");
        app.type("etPhone", "07711112222");
        app.type("etEmail", "ali@shop.test");
        app.type("etPassword", "secret12");
        assertEquals(notFound, app.toastOf("btnRegister"));
        assertTrue(shown("rlLoginForm"));
        app.back();

        // Let the login succeed so the code screen opens, then turn the errors back on for the
        // code requests.
        app.serverAnswers(true);
        app.logIn("twofa@shop.test", "twofa123");
        app.serverAnswers(false);
        app.stack.get(app.stack.size() - 1).recreate();          // turned: the code screen is made again
        ShadowToast.reset();
        // The recreated screen must still send the typed code and show the failure.
        app.type("otpCode", app.server.lastOtp("07700000004"));
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof activityOtpVerification);
        // 61 seconds run out the resend countdown so the resend button is there to press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(notFound, app.toastOf("acbResend"));
        // No failed step stored a session.
        assertFalse(MyApplication.sessions.isLoggedIn());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        app.launch();
        app.logIn("merchant@shop.test", "merchant123");
        app.nav("nav_logout");

        assertTrue(app.current() instanceof activityLogin);
        // Logout leaves only the login screen, with the session and profile cleared and the
        // visitor group 0 in use.
        assertEquals(1, app.stack.size());
        assertFalse(MyApplication.sessions.isLoggedIn());
        assertNull(MyApplication.sessions.getProfile());
        assertEquals(0, MyApplication.getMyProfile().getUserGroup());
    }

    @Test
    public void aRefusedTokenSendsTheUserToLogin() {
        // Store a logged-in session whose token the server never issued.
        UserProfile stale = MyApplication.visitorProfile();
        stale.setUserGroup(1);
        stale.setToken("0123456789abcdef");
        MyApplication.sessions.setUserProfile(stale);
        MyApplication.sessions.setLogin(true);
        // Run the application's onCreate again so it loads that session, which opens the main
        // screen directly.
        app.app.onCreate();
        assertTrue(app.launch() instanceof activityMain);

        // The balance screen needs the token; the server's refusal must end the session and leave
        // only the login screen.
        app.nav("nav_balance");
        assertTrue(app.current() instanceof activityLogin);
        assertEquals(1, app.stack.size());
        assertFalse(MyApplication.sessions.isLoggedIn());
        assertNull(MyApplication.sessions.getProfile());
    }
}
