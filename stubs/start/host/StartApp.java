/*
 * The README start: runs the app as its host would, in Robolectric. The shop server stand-in
 * starts on 127.0.0.1, MyApplication starts from the manifest, then the launcher activity. Each
 * step of -Dsteps="type etEmail x; click btnLogin; nav nav_cart; back" runs on the real views;
 * after the start and after each step the screen's texts are printed and drawn to
 * target/screens/NN.png.
 */
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        AppDriver driver = new AppDriver();
        driver.server.printAccounts();
        driver.launch();
        int n = 0;
        show(driver, n++, "start");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            driver.run(step);
            show(driver, n++, step.trim());
        }
        driver.stop();
    }

    private static void show(AppDriver driver, int n, String step) {
        File png = new File("target/screens/" + String.format(Locale.ROOT, "%02d", n) + ".png");
        driver.draw(png);
        String toast = driver.newToast();
        System.out.println("\n--- after: " + step + " (" + png + ")");
        System.out.print(driver.screenText());
        if (toast != null) System.out.println("toast: " + toast);
        String clip = driver.newClip();
        if (clip != null) System.out.println("clipboard: " + clip);
    }
}
