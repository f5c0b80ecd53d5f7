/*
 * Robolectric tests of where the app starts: with no stored session launch() returns the login
 * activity, and with a stored merchant session the main activity, whose drawer and loaded profile
 * match that account.
 */
package com.velvelia.mustafataj;

import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void withoutSessionTheLoginScreenOpens() {
        assertTrue(app.launch() instanceof activityLogin);
    }

    @Test
    public void storedSessionOpensMainWithTheDrawerOfItsGroup() throws Exception {
        // The session is stored before launch, so the app starts already signed in.
        app.storeSession("merchant@shop.test", "merchant123");

        assertTrue(app.launch() instanceof activityMain);
        Menu menu = ((NavigationView) app.view("nav_view")).getMenu();
        // A merchant sees the reports and price editing items but neither the login nor the points
        // item.
        assertTrue(menu.findItem(R.id.nav_reports).isVisible());
        assertTrue(menu.findItem(R.id.nav_reseller_option).isVisible());
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_points).isVisible());
        assertEquals("merchant@shop.test", MyApplication.getMyProfile().getEmail());
    }
}
