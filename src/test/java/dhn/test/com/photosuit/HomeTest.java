/*
 * Robolectric tests of the home screen and the ad rules around it. home() launches the app through
 * its launcher intent and splash screen, optionally pointing a system property at a JSON config
 * file. It waits for StartActivity, and the tests then tap home controls and read the intents
 * recorded by the application shadow. Covered are more-apps rows, rate/share/feedback, the privacy
 * page, double back to exit, offline toasts and a forced update dialog. Also covered are banner
 * and interstitial handling, obeying disabledAd, and AppUtils' pref-backed pacing counters for
 * interstitial, rotate and date-gated ads.
 */
package dhn.test.com.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dhn.royal.photo.frames.editor.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.util.AppConstants;
import app.util.AppShareHelper;
import app.util.AppUtils;
import dhn.test.com.mywork.MyworkActivity;
import testsupport.AppRun;
import testsupport.ServerTest;

/** Jobs 2 (home), 16 (privacy policy), 17 (rate / share / feedback), 20 (ad stand-ins) and the ad pacing rules. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {
    /**
     * Holds the prefs the tests read and write, and the application shadow whose started-activity
     * queue tap() reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app from its launcher through the splash, the server answering `config` (null: its default). */
    private StartActivity home(String config) throws Exception {
        // The temp file is created even when config is null and is always removed in finally.
        File f = File.createTempFile("standin-config", ".json");
        if (config != null) {
            Files.write(f.toPath(), config.getBytes(StandardCharsets.UTF_8));
            // The property is set only around launch and is cleared in finally, so other tests see
            // the default reply.
            System.setProperty("standin.config", f.getAbsolutePath());
        }
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(SplashActivty2.class, launch).setup();
            // Polls for up to 30 s for the splash to hand over to StartActivity.
            StartActivity home = AppRun.next(StartActivity.class, 30000);
            AppRun.settle(300);
            return home;
        } finally {
            System.clearProperty("standin.config");
            f.delete();
        }
    }

    private Intent tap(StartActivity home, int id) {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        home.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds a minimal success reply: ads disabled or not by disabledAd, banner id "b", all ad
     * ratio on google, and interstitial position "7". metaExtra must start with a comma because it
     * is appended inside metaValues; reply("", 1) turns ads off.
     */
    private static String reply(String metaExtra, int disabledAd) {
        return "{\"statusCode\":1,\"disabledAd\":" + disabledAd + ",\"metaValues\":{\"admobAdIds\":{\"bannerAdId\":\"b\"},"
                + "\"fbAdIds\":{},\"adRatio\":{\"google\":100},\"rateUsCount\":5,\"visibleMoreApps\":1,"
                + "\"interstitialPosition\":\"7\",\"adDatas\":[]" + metaExtra + "}}";
    }

    @Test
    public void homeButtonsMoreAppsPrivacyAndBack() throws Exception {
        StartActivity home = home(null);
        AppRun.screen(home, "home-more-apps");
        RecyclerView moreApps = home.findViewById(R.id.rv_moreApp);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lnMoreApp).getVisibility());
        // Position 1 is the second more-app row; with the default reply it opens the store page
        // for example.more.two.
        moreApps.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=example.more.two", store.getDataString());

        Intent rate = tap(home, R.id.ivRate);
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        // Share wraps an ACTION_SEND inside a chooser; the inner intent's text must match
        // AppShareHelper.getShareText.
        Intent share = tap(home, R.id.ivShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(AppShareHelper.getShareText(home), shared.getStringExtra(Intent.EXTRA_TEXT));
        Intent mail = tap(home, R.id.ivFeedback);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(home.getString(R.string.support_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Intent privacy = tap(home, R.id.tvprivacy_policy);
        assertEquals(PrivacyPolicy.class.getName(), privacy.getComponent().getClassName());
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, privacy).setup().get();
        // The policy page is loaded from the server base URL, so changing that string changes
        // where the page comes from.
        assertEquals(home.getString(R.string.server_base_url) + "privacy-policy.html",
                shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());

        // Back once shows the hint; after 3 s it has to be pressed twice again
        home.onBackPressed();
        // The first press only shows exit_msg and the activity keeps running.
        assertEquals(home.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Waiting 3.1 s passes the 3 s window, so the next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Runs the looper past the window once more before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    @Test
    public void homeFetchesTheConfigItself() throws Exception {
        // started with nothing stored; the reply leaves the other network's ids out
        File f = File.createTempFile("standin-config", ".json");
        // The reply has no ids for the second ad network, which must not stop the banner id from
        // being stored.
        Files.write(f.toPath(), reply("", 0).getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.config", f.getAbsolutePath());
        try {
            // StartActivity is built directly, without the splash, so it must fetch the config on
            // its own.
            StartActivity home = Robolectric.buildActivity(StartActivity.class, new Intent(app, StartActivity.class)).setup().get();
            // A non-empty "updateappdata" pref shows the reply was stored; the banner id is read
            // only after that.
            assertTrue(AppRun.runUntil(() -> AppUtils.getStringPref(home, "updateappdata", "").length() > 0, 20000));
            AppRun.settle(100);
            assertEquals("b", AppUtils.getStringPref(home, AppConstants.bannerAdIdKey, ""));
        } finally {
            System.clearProperty("standin.config");
            f.delete();
        }
    }

    @Test
    public void offlineRateShareAndFeedbackSayNoConnection() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Both mobile and wifi are reported disconnected, so the app sees no connection.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        StartActivity home = Robolectric.buildActivity(StartActivity.class, new Intent(app, StartActivity.class)).setup().get();
        // Baseline count: each of the three taps must add one toast and start no activity.
        int shown = ShadowToast.shownToastCount();
        for (int id : new int[]{R.id.ivRate, R.id.ivShare, R.id.ivFeedback}) {
            assertNull(tap(home, id));
            assertEquals(home.getString(R.string.connection_not_available), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(shown + 3, ShadowToast.shownToastCount());
    }

    @Test
    public void forcedUpdateDialogFromTheStoredReply() throws Exception {
        String url = "http://127.0.0.1:18089/new.apk";
        // isUpdate 2 and currentAppVersion 99 make the update dialog forced: it cannot be
        // cancelled and has no negative button.
        home(reply(",\"isUpdate\":2,\"currentAppVersion\":99,\"updateAppUrl\":\"" + url + "\"", 0));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(update);
        assertTrue(update.isShowing());
        assertFalse(shadowOf((Dialog) update).isCancelable());
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so work posted by the click runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    /** Opens My Work from home and returns its banner layout once the stand-in ad has had its turn. */
    private LinearLayout myWorkBanner(StartActivity home) {
        // Granted before the tap so My Work opens its layout instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Intent work = tap(home, R.id.ivWork);
        assertEquals(MyworkActivity.class.getName(), work.getComponent().getClassName());
        MyworkActivity mywork = Robolectric.buildActivity(MyworkActivity.class, work).setup().get();
        AppRun.settle(300);
        return mywork.findViewById(R.id.adLayout);
    }

    @Test
    public void adStandInsHideBannersAndLetEveryActionGoOn() throws Exception {
        StartActivity home = home(null);
        tap(home, R.id.ivShare);
        // A plain share tap advances the interstitial counter.
        assertTrue(AppUtils.getIntPref(home, "ad_counter_progress", 0) > 0);
        // an interstitial that fails to load, on the tap whose turn it is, is not asked for again at once
        InterstitialAd.failLoads = true;
        try {
            // Sets the counter one short of progress_ad_count (for example 7 → 6), so the rate tap
            // is the one whose turn it is.
            AppUtils.putIntPref(home, "ad_counter_progress", AppUtils.getIntPref(home, "progress_ad_count", 1) - 1);
            tap(home, R.id.ivRate);
            AppRun.settle(500);
            // One load only, so the failed interstitial is not requested again at once. The static
            // flags are reset in finally so later tests start clean.
            assertEquals(1, InterstitialAd.loads);
        } finally {
            InterstitialAd.failLoads = false;
            InterstitialAd.loads = 0;
        }
        LinearLayout banner = myWorkBanner(home);
        // The banner is hidden, yet an AdView is still added as its first child.
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        int[] ran = {0};
        // With no interstitial shown, processDirectAd runs the action once before returning.
        home.processDirectAd(home, () -> ran[0]++);
        assertEquals(1, ran[0]);
    }

    @Test
    public void disabledAdsFromTheConfigAreObeyed() throws Exception {
        StartActivity home = home(reply("", 1));
        tap(home, R.id.ivShare);
        // With disabledAd 1 the counter never moves, and My Work's banner gets no child at all.
        assertEquals(0, AppUtils.getIntPref(home, "ad_counter_progress", 0));
        LinearLayout banner = myWorkBanner(home);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void twoMoreAppsShowWholeInOneColumn() throws Exception {
        String one = "{\"name\":\"More App One\",\"packageName\":\"example.more.one\",\"image\":\"\"}";
        // metaExtra adds a second adDatas key after the empty one, and the two rows shown prove
        // the later value is read.
        StartActivity home = home(reply(",\"adDatas\":[" + one + "," + one.replace("One", "Two").replace("one", "two") + "]", 0));
        View box = home.findViewById(R.id.lnMoreApp);
        RecyclerView moreApps = home.findViewById(R.id.rv_moreApp);
        assertEquals(2, moreApps.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = moreApps.getChildAt(i);
            assertEquals(i == 0 ? "More App One" : "More App Two",
                    ((TextView) row.findViewById(R.id.tvappName)).getText().toString());
            // A row shows whole if it ends within the RecyclerView and within the box above its
            // bottom padding.
            assertTrue("row " + i + " shows whole", row.getBottom() <= moreApps.getHeight()
                    && moreApps.getTop() + row.getBottom() <= box.getHeight() - box.getPaddingBottom());
        }
    }

    @Test
    public void adPacingRules() {
        // interstitial counters restart from the configured position
        AppUtils.putIntPref(app, "interstitial_position", 4);
        AppUtils.putIntPref(app, "ad_counter_progress", 3);
        // The reset copies interstitial_position (4) into progress_ad_count and zeroes the
        // counter.
        AppUtils.resetInterstitialCounters(app);
        assertEquals(4, AppUtils.getIntPref(app, "progress_ad_count", 0));
        assertEquals(0, AppUtils.getIntPref(app, "ad_counter_progress", -1));
        // the rotate ad is due on the position-th count, then the next gap is 1..position
        AppUtils.putIntPref(app, "rotate_position", 3);
        // With rotate_position 3, only the third increment makes the rotate ad due.
        boolean[] due = new boolean[3];
        for (int i = 0; i < 3; i++) {
            AppUtils.incrementRotateAdCounter(app);
            due[i] = AppUtils.shouldShowRotateAd(app);
        }
        assertFalse(due[0] || due[1]);
        assertTrue(due[2]);
        // Once due, a new gap from 1 to position is stored and the counter restarts at 0.
        int gap = AppUtils.getIntPref(app, "rotate_ad_count", 0);
        assertTrue(gap >= 1 && gap <= 3);
        assertEquals(0, AppUtils.getIntPref(app, "ad_counter_rotate", -1));
        // ads wait for show_ad_after_days after the last ad date
        assertTrue(AppUtils.shouldShowAdAfterDays(app));
        AppUtils.putIntPref(app, "show_ad_after_days", 2);
        assertTrue(AppUtils.shouldShowAdAfterDays(app));
        AppUtils.putStringPref(app, "last_user_ad_update_date",
                AppUtils.formatDate(System.currentTimeMillis(), "dd-MM-yyyy"));
        assertFalse(AppUtils.shouldShowAdAfterDays(app));
        // the ad network follows the stored ratios
        AppUtils.putIntPref(app, "google_ad_ratio", 0);
        AppUtils.putIntPref(app, "facebook_ad_ratio", 10);
        assertEquals(2, AppUtils.getRandomAdType(app));
        AppUtils.putIntPref(app, "google_ad_ratio", 10);
        AppUtils.putIntPref(app, "facebook_ad_ratio", 0);
        assertEquals(1, AppUtils.getRandomAdType(app));
    }
}
