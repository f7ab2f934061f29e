package dhn.test.com.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dhn.royal.photo.frames.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.util.AppUtils;
import testsupport.AppRun;
import testsupport.ServerTest;

/**
 * The app's start, as the README's start command runs it: the stand-in server on 127.0.0.1, the launcher activity
 * that the manifest names, through MyApplication, until the home screen shows; each screen is drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends ServerTest {
    @Test
    public void startsFromTheLauncherThroughTheSplashToHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // getLaunchIntentForPackage resolves the activity the manifest marks as MAIN/LAUNCHER; it
        // gives null when there is none, and the next line would then throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(splash instanceof SplashActivty2);
        AppRun.screen(splash, "1-splash");

        // Waits up to 30 s of real time for the splash to start the next screen; any other
        // activity started first fails the test.
        StartActivity home = AppRun.next(StartActivity.class, 30000);
        // Lets background work and its main-looper callbacks finish, so the stored config and the
        // filled grid are there before the screenshot and the checks.
        AppRun.settle(500);
        AppRun.screen(home, "2-home");
        // the config reply is stored, and its more-apps list fills the home screen's grid
        assertEquals("stand-in-banner", AppUtils.getStringPref(home, "addUnitBannerId", ""));
        RecyclerView moreApps = home.findViewById(R.id.rv_moreApp);
        assertEquals(3, moreApps.getAdapter().getItemCount());
    }
}
