package com.velvelia.mustafataj;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvelia.mustafataj.connection.RestAdapter;
import com.velvelia.mustafataj.connection.callback.CallbackUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import host.AppDriver;
import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        CallbackUserInfo login = RestAdapter.createAPI()
                .doLogin("customer@shop.test", "customer123", "", "test", "15").execute().body();
        MyApplication.sessions.setUserProfile(login.profile);
        MyApplication.sessions.setLogin(true);
        app.app.onCreate();
        assertTrue(app.launch() instanceof activityMain);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Taps the row or button that shows this text (in the dialog on top, else on the screen). */
    private void tap(String text) {
        View v = null;
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) v = find(d.getWindow().getDecorView(), text);
        if (v == null) v = find(app.current().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no '" + text + "' on\n" + app.screenText());
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                app.settle();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        app.settle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void bankTransfer() {
        app.nav("nav_request_recharge");
        tap("Bank transfer");
        System.out.println(app.screenText());
        tap("Rafidain Bank");
        System.out.println(app.screenText());
        app.click("etSentDate");
        System.out.println(app.screenText());
        app.click("mdtp_ok");
        app.type("etSenderName", "Sara Ali");
        app.type("etSenderAccount", "IQ99 1234");
        app.type("etSentAmount", "25");
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Bitmap bmp = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        Uri uri = Uri.parse("content://media/external/images/media/receipt.png");
        shadowOf(app.app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        app.click("btnPicture");
        Activity main = app.current();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        System.out.println("pick " + pick.intent + " " + pick.requestCode);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        app.settle();
        System.out.println(app.screenText());
        synchronized (app.server) {
            for (ShopState.Upload u : app.server.uploads) System.out.println("upload " + u.name + " " + u.size);
        }
        app.click("btnSend");
        System.out.println(app.screenText() + " toast " + app.newToast());
        synchronized (app.server) {
            for (ShopState.Recharge r : app.server.recharges) System.out.println("recharge " + r.id + " " + r.name + " " + r.amount + " " + r.date + " " + r.receipt);
        }
        app.click("acbContinue");
        System.out.println(app.screenText());
    }

    @Test
    public void explore() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        for (String step : "nav nav_request_recharge; tap Bank transfer; tap Rafidain Bank; click btnPicture; grant; pick src/main/res/drawable/dcards_offers.png".split(";")) {
            System.out.println("STEP " + step);
            app.run(step);
        }
        System.out.println(app.screenText());
    }

    private static android.widget.EditText find(View v) {
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText f = find(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }
}
