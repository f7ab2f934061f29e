/*
 * Runs the splash under different server conditions and checks where it goes and what it stores in
 * prefs: offline, server stopped, back pressed during the request, replies without config, consent
 * errors, statusCode 3, and a full reply. `withConfig` points the server at a temp JSON reply
 * through the `standin.config` system property for one run. Static fields set on
 * `ConsentInformation` decide the consent outcome, and they are reset in `finally`. `AppRun.next`
 * waits for and builds the next screen, so a timeout there means the splash never moved on.
 */
package dhn.test.com.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dhn.royal.photo.frames.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import app.util.AppConstants;
import app.util.AppUtils;
import server.StandInServer;
import testsupport.AppRun;
import testsupport.ServerTest;

/** Job 1 (offline start, statusCode 3) and the splash's handling of the config reply. */
@RunWith(RobolectricTestRunner.class)
public class SplashConfigTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivty2 splash() {
        // Started with the package's launch intent, as the launcher would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivty2.class, launch).setup().get();
    }

    /** Runs the splash against a config reply written to a temp file, then clears the server's setting. */
    private <T> T withConfig(String json, java.util.function.Supplier<T> run) throws Exception {
        File f = File.createTempFile("standin-config", ".json");
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The property is cleared and the file deleted even when the run fails, so later tests
        // don't get this reply.
        System.setProperty("standin.config", f.getAbsolutePath());
        try {
            return run.get();
        } finally {
            System.clearProperty("standin.config");
            f.delete();
        }
    }

    @Test
    public void offlineGoesStraightToHomeWithNoConfigStored() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With mobile and Wi-Fi both disconnected, the splash sees no network.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        SplashActivty2 splash = splash();
        // Home must follow within 5 s, and none of the config prefs may be written, because
        // nothing was fetched.
        AppRun.next(StartActivity.class, 5000);
        assertEquals("", AppUtils.getStringPref(splash, "updateappdata", ""));
        assertEquals("", AppUtils.getStringPref(splash, "LAST_META_DATE", ""));
        assertEquals("", AppUtils.getStringPref(splash, AppConstants.bannerAdIdKey, ""));
    }

    @Test
    public void serverDownStillReachesHomeWithNoConfigStored() {
        // Restarted in `finally`, so the other tests still have a server.
        StandInServer.stop();
        try {
            SplashActivty2 splash = splash();
            // A longer 20 s wait leaves time for the failed request to give up.
            AppRun.next(StartActivity.class, 20000);
            assertEquals("", AppUtils.getStringPref(splash, "updateappdata", ""));
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void backOnTheSplashStartsNothingLater() {
        // the user leaves while the config request is on its way
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivty2> splash = Robolectric.buildActivity(SplashActivty2.class, launch).setup();
        // A 20 ms idle gets the config request under way before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        splash.get().onBackPressed();
        // Full teardown, then a 2 s settle, so any late reply has arrived; no screen may be
        // started from it.
        splash.pause().stop().destroy();
        AppRun.settle(2000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void repliesWithoutConfigStillReachHome() throws Exception {
        // a reply with no meta values, and one with no body
        for (String reply : new String[]{"{\"statusCode\":1}", "null"}) {
            StartActivity home = withConfig(reply, () -> {
                splash();
                return AppRun.next(StartActivity.class, 20000);
            });
            AppRun.settle(100);
            // The more-apps grid stays empty, whereas a normal start fills it with 3 items.
            assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv_moreApp)).getAdapter().getItemCount());
        }
    }

    @Test
    public void consentFailuresStillReachHome() {
        try {
            // The consent update fails first; in the second run it succeeds but reports that
            // consent is required.
            ConsentInformation.updateError = new FormError(2, "No network.");
            splash();
            AppRun.next(StartActivity.class, 20000);
            ConsentInformation.updateError = null;
            // consent required, but its form fails to load
            ConsentInformation.status = 2;
            splash();
            AppRun.next(StartActivity.class, 20000);
        } finally {
            ConsentInformation.updateError = null;
            // Reset to 1, the value the other tests run with.
            ConsentInformation.status = 1;
        }
    }

    @Test
    public void statusCode3ShowsTheNoServiceNoticeAndStays() throws Exception {
        // The 20 s wait ends as soon as any dialog shows.
        SplashActivty2 splash = withConfig("{\"statusCode\":3}", () -> {
            SplashActivty2 s = splash();
            AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
            return s;
        });
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(splash.getString(R.string.no_service_available),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        // The notice can't be dismissed with back, so its button is the only way out.
        assertFalse(shadowOf((Dialog) notice).isCancelable());
        AppRun.settle(300);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // The account-disabled flag is stored, while the reply body is not stored under
        // `updateappdata`.
        assertTrue(AppUtils.getBooleanPref(splash, AppConstants.disableAccountKey, false));
        assertEquals("", AppUtils.getStringPref(splash, "updateappdata", ""));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work, after which the splash must be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void configReplyIsStoredAsPrefs() throws Exception {
        // a blank id keeps the one stored before; missing positions fall back to their defaults
        AppUtils.putStringPref(app, AppConstants.bannerAdIdKey, "earlier-banner");
        // The banner id " " is blank, the fb banner id is empty, "directPosition" is empty and
        // rotate_position has no field, so these test the fallbacks.
        String reply = "{\"statusCode\":2,\"disabledAd\":1,\"metaValues\":{"
                + "\"admobAdIds\":{\"openAdId\":\"o-2\",\"bannerAdId\":\" \",\"interstitialAdId\":\"i-2\"},"
                + "\"fbAdIds\":{\"bannerAdId\":\"\",\"interstitialAdId\":\"fi-2\",\"nativeAdId\":\"fn-2\"},"
                + "\"adRatio\":{\"google\":30,\"facebook\":70},\"rateUsCount\":9,\"progressDelay\":250,"
                + "\"rotateData\":1,\"showProgress\":0,\"visibleMoreApps\":0,\"reloadAdView\":1,"
                + "\"interstitialPosition\":\"4\",\"directPosition\":\"\",\"showAdAfterDays\":\"2\","
                + "\"isUpdate\":0,\"updateAppUrl\":\"http://127.0.0.1:18089/new.apk\",\"currentAppVersion\":5,"
                + "\"adDatas\":[]}}";
        // with ads disabled the splash leaves by itself once the reply is stored
        StartActivity home = withConfig(reply, () -> {
            splash();
            return AppRun.next(StartActivity.class, 30000);
        });
        // The raw reply is kept under `updateappdata`.
        assertTrue(AppUtils.getStringPref(home, "updateappdata", "").contains("\"fi-2\""));
        assertTrue(AppUtils.isAdDisabled(home));
        assertFalse(AppUtils.isAccountDisabled(home));
        // The earlier banner id survives the blank one, while the fb banner id, which had no
        // earlier value, stays "".
        assertEquals("earlier-banner", AppUtils.getStringPref(home, AppConstants.bannerAdIdKey, ""));
        assertEquals("o-2", AppUtils.getStringPref(home, AppConstants.openAdsIdKey, ""));
        assertEquals("i-2", AppUtils.getStringPref(home, AppConstants.interstitialAdIdKey, ""));
        assertEquals("fi-2", AppUtils.getStringPref(home, AppConstants.fbInterstitialAdIdKey, ""));
        assertEquals("fn-2", AppUtils.getStringPref(home, AppConstants.fbNativeAdKey, ""));
        assertEquals("", AppUtils.getStringPref(home, AppConstants.fbBannerAdIdKey, ""));
        // Positions sent as strings are stored as ints ("4" gives 4, "2" gives 2); the empty
        // direct position falls back to 5 and the absent rotate position to 7; progress_ad_count
        // also reads 4; update_app takes isUpdate's 0.
        int[] ints = {30, 70, 9, 250, 4, 4, 5, 7, 2, 0};
        String[] intKeys = {"google_ad_ratio", "facebook_ad_ratio", "rate_us_count", "PROGRESS_DELAY",
                "interstitial_position", "progress_ad_count", "direct_position", "rotate_position",
                "show_ad_after_days", "update_app"};
        for (int i = 0; i < ints.length; i++)
            assertEquals(intKeys[i], ints[i], AppUtils.getIntPref(home, intKeys[i], -1));
        assertFalse(AppUtils.getBooleanPref(home, "rotate_data", true));
        // 0/1 flags are stored as booleans: showProgress 0 and visibleMoreApps 0 read false, and
        // reloadAdView 1 reads true; the fallbacks oppose the expected values, so a flag that was
        // never stored fails.
        assertFalse(AppUtils.getBooleanPref(home, "show_progress", true));
        assertFalse(AppUtils.getBooleanPref(home, "moreeapp_show", true));
        assertTrue(AppUtils.getBooleanPref(home, "reload_ad_view", false));
        assertEquals("http://127.0.0.1:18089/new.apk", AppUtils.getStringPref(home, "update_url", ""));
        assertTrue(AppUtils.getBooleanPref(home, "isshowupdateDialog", false));
    }
}
