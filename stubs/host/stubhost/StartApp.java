// The start command's runner (README): Robolectric, standing in for the device, launches Splash
// with the stub server running, waits until the home screen shows, then writes a PNG of each
// screen it reached to target/screens/ and prints the texts shown on each.
package stubhost;

import android.app.Activity;
import android.app.Dialog;

import com.jaldadex.photostudiopicture.activities.MainActivity;
import com.jaldadex.photostudiopicture.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launch(Splash.class);
        File screens = new File("target/screens");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show(dialog.getWindow().getDecorView(), screens, "Splash-dialog");
        }
        host.runUntilShown(MainActivity.class, 120000);
        host.run(3000);
        for (Activity activity : host.activities) {
            show(activity.getWindow().getDecorView(), screens, activity.getClass().getSimpleName());
        }
    }

    private static void show(android.view.View root, File folder, String name) throws Exception {
        File png = AppHost.screenshot(root, folder, name);
        System.out.println("Screen " + name + " (" + png + "): " + AppHost.shownTexts(root));
    }
}
