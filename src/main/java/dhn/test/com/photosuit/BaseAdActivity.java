/*
 * Shows banner and interstitial ads and turns runtime media-permission results into broadcasts, as
 * an AppCompatActivity that other activities can extend. Banners come from one of two sources,
 * chosen by the reload_ad_view preference: an AdView built and loaded here by loadBanner, or a
 * shared view from MyApplicationHelper. loadBannerInto or onResume start the chain
 * checkBannerRunnable → checkAndLoadBanner → loadBannerAd, and each step runs on the activity's
 * handler. Interstitials live in a static field shared by every instance; loadInterstitial fetches
 * one only when two counter preferences match, and processDirectAd or showInterstitialWithProgress
 * show it. Permission results become ACTION_PERMISSION broadcasts that carry one marker extra.
 */
package dhn.test.com.photosuit;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dhn.royal.photo.frames.editor.R;

import app.util.AppConstants;
import app.util.AppShareHelper;
import app.util.AppUtils;
import app.util.ErrorLogger;
import app.util.MyApplicationHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import helper.ActivityHelper;
import progress.ProgressTask;

import java.util.ArrayList;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class BaseAdActivity extends AppCompatActivity {

    /**
     * Static, so this list is shared by every instance and lives as long as the process; addImage
     * appends to it and nothing here removes entries.
     */
    public static ArrayList<String> imageArray = new ArrayList<>();
    public static ArrayList<String> selectedImageArray = new ArrayList<>();
    /**
     * Static, so an ad loaded by one activity can be shown by another; each show path sets it back
     * to null so a single ad is never shown twice.
     */
    static InterstitialAd interstitialAd;
    /**
     * Set true only by the load callback and cleared wherever the ad is shown or fails to load;
     * show paths check it together with the null check on interstitialAd.
     */
    static boolean interstitialLoaded = false;
    /**
     * Taken from the runtime class, so log lines carry the subclass name rather than this base
     * class.
     */
    public String className = this.getClass().getName();
    public ActivityHelper activityHelper = new ActivityHelper();
    /**
     * Created when the activity is constructed and bound to that thread's looper; every banner
     * runnable below is posted here and cancelled in removeBanner, hideBanner and onDestroy.
     */
    public Handler handler = new Handler();
    public ImageLoader imageLoader;

    static boolean rotateFlag = false;
    public static boolean adsEnabled = false;
    /**
     * Bound lazily to the layout view by loadBanner or loadBannerInto; loadBannerAd and rotateAd
     * do nothing while it is still null.
     */
    protected LinearLayout adLayout;
    /**
     * Created by createProgressDialog; showInterstitialWithProgress calls show() on it without a
     * null check, so it has to be created first.
     */
    private ProgressDialog progressDialog;
    ProgressTask progressHelper;
    /**
     * Toggle state for rotateRunnable; rotateAd sets it false before each rotation so the first
     * run hides the banner.
     */
    protected boolean rotateEnabled = true;
    /**
     * Copied from the rotate_data preference; when true, rotateRunnable only makes the banner
     * visible and never hides it.
     */
    protected boolean rotateData = false;


    private AdView bannerView;
    /**
     * Set by loadBanner; when the current load fails with this flag set, the failure handler hides
     * the ad container and clears the flag, so a failed retry leaves no empty space.
     */
    private boolean bannerRetry = false;
    /**
     * One listener instance is shared by every AdView this activity creates, which is why
     * loadBanner destroys the previous view before it builds a new one.
     */
    private AdListener bannerListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // The failed view is destroyed and dropped, so the next loadBannerAd call sees
            // bannerView null and builds a fresh view.
            super.onAdFailedToLoad(loadAdError);
            try {
                bannerLoaded = false;
                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView = null;
                }
                ErrorLogger.logDebug(className, "loadGoogleBannerAdd onAdFailedToLoad: ---- " + loadAdError);
                ErrorLogger.logDebug("LocalBaseActivity", "isRetry:|| " + bannerRetry);
                if (bannerRetry) {
                    bannerRetry = false;
                    adLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            ErrorLogger.logDebug(className, "loadGoogleBannerAdd onAdLoaded33||");
            try {
                // rotateAd and loadBannerAd read this flag: rotation only runs on a loaded banner,
                // and on the reload path no new load starts while it is true.
                bannerLoaded = true;
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

    };
    /**
     * Checks the network before it calls checkAndLoadBanner, which checks it again; loadBannerInto
     * posts this runnable with a 1 ms delay.
     */
    protected Runnable checkBannerRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isNetworkAvailable(getActivityContext()))
                checkAndLoadBanner();
        }
    };
    /**
     * Re-posted by checkAndLoadBanner every 1 ms while MyApplicationHelper is not loaded, which
     * gives a polling loop that ends once the helper reports loaded, the network drops, or the
     * callbacks are removed.
     */
    protected Runnable reloadBannerRunnable = new Runnable() {
        @Override
        public void run() {
            checkAndLoadBanner();
        }
    };
    protected boolean bannerLoaded = false;
    /**
     * Hides the banner for three seconds and then shows it again. rotateAd sets rotateEnabled
     * false and posts this runnable: the first run takes the else branch, sets rotateEnabled true,
     * hides the layout and re-posts after 3000 ms; the second run sets it false, shows the layout
     * and stops. When rotateData is true, the first run only shows the layout and stops.
     */
    protected Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (rotateData) {
                rotateEnabled = false;
                if (adLayout != null && adLayout.getVisibility() == View.GONE) {
                    adLayout.setVisibility(View.VISIBLE);
                }
                return;
            }

            if (rotateEnabled) {
                rotateEnabled = false;
                if (adLayout != null && adLayout.getVisibility() == View.GONE) {
                    adLayout.setVisibility(View.VISIBLE);
                }
            } else {
                rotateEnabled = true;
                if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
                    adLayout.setVisibility(View.GONE);
                }
                handler.postDelayed(rotateRunnable, 3000);
            }

        }
    };
    private boolean bannerRequested = false;
    private boolean interstitialShowing = false;

    /**
     * Attaches a full-screen callback to the current static ad without showing it; a show
     * elsewhere triggers the callback. callback runs only on dismissal, after the counters are
     * reset. Nothing is attached when no ad is held.
     */
    private void showInterstitialThenCallback(final Activity activity, final AdCallback callback)
    {
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            ErrorLogger.logDebug(className, "HandleGoogleInters: ----"+interstitialLoaded);
            ad
                    .setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            ErrorLogger.logDebug(className, "process ******* onAdClosed");
                            interstitialAd = null;
                            AppUtils.resetInterstitialCounters(activity);
                            if (callback != null) {
                                callback.onFinished();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // Dropping the reference here lets loadInterstitial fetch a new ad the
                            // next time the counters match.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Clearing the static field once the ad is on screen keeps other show
                            // paths from reusing it. The progress dialog is dismissed because the
                            // ad now covers the screen.
                            interstitialAd = null;
                            if (progressDialog != null) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            if (interstitialShowing) {
                                interstitialShowing = false;
                            }


                        }
                    });

        }
    }

    /**
     * Builds a new AdView, starts its load and puts it into the ad container, replacing any
     * earlier child. isRetry is stored so that the shared listener hides the container if this
     * load fails.
     */
    private void loadBanner(boolean isRetry) {
        ErrorLogger.logDebug(className, "loadGoogleBannerAdd Call33||");
        bannerLoaded = false;
        bannerRetry = isRetry;
        if (adLayout == null) {
            adLayout = (LinearLayout) findViewById(R.id.adLayout);
            try {
                // The software layer type is applied only on API 21 devices and on models whose
                // name contains "nexus"; the check runs once, when adLayout is first bound.
                boolean enableLayerType = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                boolean nexus = Build.MODEL.toLowerCase().contains("nexus");
                if (enableLayerType || nexus) {
                    adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }
        }
        // A banner still loading from an earlier call is released first, so its late failure
        // cannot destroy the new one through the shared listener.
        if (bannerView != null) {
            bannerView.destroy();
        }
        bannerView = new AdView(getActivityContext());
        // The ad unit id is read from preferences on each call, falling back to
        // AppShareHelper.adUnitIdPrimary when nothing is stored.
        bannerView.setAdUnitId(AppUtils.getStringPref(getActivityContext(), AppConstants.bannerAdIdKey, AppShareHelper.adUnitIdPrimary));

        ErrorLogger.logDebug(className, "********* Google Banner Ad loaded **********");

        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdListener(bannerListener);
        if (bannerView == null || !bannerLoaded) {
            AdRequest adRequest = new AdRequest.Builder().build();
            AppUtils.onAppStart(getActivityContext());
            bannerView.loadAd(adRequest);
        }


        if (adLayout != null) {
            // removeAllViews makes sure the container holds only this banner; a container that was
            // GONE is made visible so the new banner can appear.
            adLayout.removeAllViews();
            adLayout.addView(bannerView);
            if (adLayout.getVisibility() == View.GONE) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts an asynchronous interstitial load only when the account and ads are enabled, no ad is
     * already held, and the progress_ad_count preference (default 1) equals ad_counter_progress
     * (default 0). With both defaults, 1 ≠ 0, so nothing loads until the counters have been
     * brought level.
     */
    public  void loadInterstitial() {

        try {
            ErrorLogger.logDebug(className, "LocalBaseActivitykkkkkLoadGoogleInterstital: not loaded00 " + interstitialAd);
            ErrorLogger.logDebug(className, "LocalBaseActivitykkkkkLoadGoogleInterstital: not loaded00 " + interstitialLoaded);
            if (!AppUtils.isAccountDisabled(getActivityContext())) {
                if (!AppUtils.isAdDisabled(getActivityContext())) {

                    if (interstitialAd == null) {
                        if (AppUtils.getIntPref(this, "progress_ad_count", 1) == AppUtils.getIntPref(this, "ad_counter_progress", 0)) {
                            ErrorLogger.logDebug(className, "LoadGoogleInterstital: not loaded ");

                            AdRequest adRequest = new AdRequest.Builder().build();
                            AppUtils.onAppStop(getActivityContext());
                            // The load is asynchronous. The result lands in the static field
                            // through onAdLoaded(), which makes it visible to every instance of
                            // this class.
                            InterstitialAd.load(this, AppUtils.getStringPref(getActivityContext(), AppConstants.interstitialAdIdKey, AppShareHelper.adUnitIdSecondary), adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // Handle the error
                                    Log.d(className, loadAdError.toString());
                                    interstitialAd = null;
                                    interstitialLoaded = false;
                                    Log.e(className, "LoadGoogleInterstital: fail to load ");
                                    // The counters restart as after a shown ad, so the call below
                                    // asks for no new ad at once; the next waits for its turn.
                                    AppUtils.resetInterstitialCounters(getActivityContext());
                                    // Called again after the reset so that, if the counters now
                                    // match, a new load starts at once; it only fetches, it does
                                    // not show.
                                    loadInterstitial();
                                    if (interstitialLoaded) {

                                        Log.e("hereAD", "isSHowing : " + progressDialog.isShowing());
                                        ErrorLogger.logDebug("hereAD", "Here ad Loaded 5");
                                        interstitialAd.show(getActivityContext());
                                        interstitialAd = null;
                                        interstitialLoaded = false;

                                    }

                                }

                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    BaseAdActivity.interstitialAd = interstitialAd;
                                    interstitialLoaded = true;
                                    Log.i(className, "onAdLoaded");

                                }
                            });
                            // Runs straight after the load is issued, so it attaches a callback
                            // only if interstitialAd is already set at that moment.
                            showInterstitialThenCallback(this, null);

                        }

                    }
                }
            }


        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * Shows the existing progress dialog, waits for the PROGRESS_DELAY preference (default 1000
     * ms), then shows the interstitial if it is still held and loaded; otherwise it asks for a new
     * load. progressDialog must already exist; a null one throws, and the exception is only
     * logged.
     */
    public void showInterstitialWithProgress() {
        try {
            if (interstitialAd != null) {

                progressDialog.show();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (interstitialAd != null && interstitialLoaded) {
                            Log.e(className, "google show  4");
                            // createProgressDialog dismisses the dialog that is showing and leaves
                            // a new one unshown, so the spinner goes away just before the ad
                            // opens.
                            progressDialog = createProgressDialog();
                            ErrorLogger.logDebug("Tairaru","here loaded");
                            interstitialAd.show(getActivityContext());
                            interstitialAd = null;
                            interstitialLoaded = false;

                        } 
                        else {
                            loadInterstitial();
                        }
                    }
                }, AppUtils.getIntPref(getActivityContext(), "PROGRESS_DELAY", 1000));
             

            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * Appends to the static list shared by all instances; duplicates are kept, and the log shows
     * the new size.
     */
    public void addImage(String image) {
        imageArray.add(image);
        ErrorLogger.logDebug(className, "imageArray: " + imageArray.size() + " " + image);
    }

    /**
     * Returns true only when both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are granted;
     * onRequestPermissionsResult uses it below SDK 33.
     */
    public boolean hasStoragePermission() {
        boolean writePermission = false;
        boolean readPermission = false;
        int readPermissionCheck = ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            readPermission = false;
        } else {
            readPermission = true;
        }
        int writePermissionCheck = ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            writePermission = false;
        } else {
            writePermission = true;
        }

        return readPermission == true && writePermission == true;
    }

    /**
     * Checks only READ_MEDIA_IMAGES; onRequestPermissionsResult uses it from SDK 33 on.
     */
    public boolean hasMediaPermission() {
        ErrorLogger.logDebug(className, "checkPermission__0022");
        int mediaPermissionCheck = ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.READ_MEDIA_IMAGES);
        if (mediaPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }


    }

    /**
     * Stops pending banner work and, unless reload_ad_view is set, empties the container. isGone
     * true collapses it to GONE and frees its space; false makes it INVISIBLE and keeps its space.
     * Either change happens only if the container is currently VISIBLE.
     */
    public void removeBanner(boolean isGone) {
        try {
            handler.removeCallbacks(checkBannerRunnable);
            handler.removeCallbacks(reloadBannerRunnable);
            handler.removeCallbacks(rotateRunnable);
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        try {
            if (!AppUtils.getBooleanPref(getActivityContext(), "reload_ad_view", false)) {
                if (adLayout != null) {
                    adLayout.removeAllViews();
                    if (isGone) {
                        if (adLayout.getVisibility() == View.VISIBLE) {
                            adLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (adLayout.getVisibility() == View.VISIBLE) {
                            adLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * Returns this activity; every helper call here passes it as the context.
     */
    public FragmentActivity getActivityContext() {
        return this;
    }

    /**
     * Builds the loader through AppUtils and then clears both its disk and memory caches, so
     * images cached earlier are not reused after this call.
     */
    public void initImageLoader() {
        try {
            imageLoader = AppUtils.initImageLoader(getActivityContext());
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();

        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * Replaces the stored dialog, dismissing the old one if it is showing, and returns the new one
     * without showing it. When the rotate_data preference is true the dialog cannot be cancelled
     * with back.
     */
    public ProgressDialog createProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(AppUtils.createDialogTheme(getActivityContext()));
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setTitle("");
        progressDialog.setIndeterminate(true);
        boolean cancelable = true;
        if (AppUtils.getBooleanPref(getActivityContext(), "rotate_data",  false)) {
            cancelable = false;
        }
        progressDialog.setCancelable(cancelable);

        return progressDialog;
    }

    protected void setRotateData(boolean value) {
        this.rotateData = value;
    }

    /**
     * Entry point of the banner chain, and a no-op without network. With reload_ad_view set it
     * loads this activity's own AdView. Otherwise it uses the shared helper view once
     * MyApplicationHelper is loaded, marks the banner loaded and schedules one rotation after 3000
     * ms. If the helper is not loaded yet, it hides the container, starts helper initialisation
     * and polls again after 1 ms.
     */
    protected void checkAndLoadBanner() {
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            // A pending poll is cancelled first, so no more than one reloadBannerRunnable is ever
            // queued.
            handler.removeCallbacks(reloadBannerRunnable);
            if (AppUtils.getBooleanPref(getActivityContext(), "reload_ad_view",  false)) {
                loadBannerAd();
            } else {
                if (MyApplicationHelper.isLoaded(getActivityContext())) {
                    loadBannerAd();
                    bannerLoaded = true;
                    handler.removeCallbacks(rotateRunnable);
                    handler.postDelayed(rotateRunnable, 3000);
                } else {
                    bannerLoaded = false;
                    if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
                        adLayout.setVisibility(View.GONE);
                    }
                    MyApplicationHelper.initializeIfNeeded(getActivityContext());
                    handler.postDelayed(reloadBannerRunnable, 1);
                }
            }

        }
    }


    /**
     * Needs network and a bound adLayout. On the reload path it starts a new load only when no
     * banner exists or the last one did not load; otherwise it swaps the container's children for
     * the view from MyApplicationHelper and makes the container visible.
     */
    protected void loadBannerAd() {
        ErrorLogger.logDebug(className, "loadBannerAd ||");
        if (AppUtils.isNetworkAvailable(getActivityContext()) && adLayout != null) {
            try {

                if (AppUtils.getBooleanPref(getActivityContext(), "reload_ad_view", false)) {
                    if (bannerView == null || !bannerLoaded) {

                        ErrorLogger.logDebug(className, "loadBannerAd  IN ||");

                        // The random ad type is only logged; loadBanner(true) runs whatever value
                        // comes back.
                        int randomNumber = AppUtils.getRandomAdType(getApplicationContext());
                        ErrorLogger.logDebug(className, "*** getRandomAd **" + randomNumber);
                        loadBanner(true); //retry true
                    }
                } else {
                    ErrorLogger.logDebug(className, "AddUtils.getAdView Call");
                    adLayout.removeAllViews();
                    adLayout.setVisibility(View.VISIBLE);
                    adLayout.addView(MyApplicationHelper.getAdView(getActivityContext()));
                }
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }
        }
    }

    /**
     * Gives an interstitial and a banner rotation a chance before the activity finishes;
     * super.onBackPressed is not called, and finish() closes the screen.
     */
    @Override
    public void onBackPressed() {
        tryShowInterstitial();
        rotateAd();
        getActivityContext().finish();
    }

    @Override
    protected void onDestroy() {

        try {
            // Pending runnables are removed before the banner is destroyed so none of them runs
            // against a destroyed view after the activity is gone.
            handler.removeCallbacks(checkBannerRunnable);
            handler.removeCallbacks(reloadBannerRunnable);
            handler.removeCallbacks(rotateRunnable);
            ErrorLogger.logDebug(className, "Desttoy");
            if (bannerView != null) {
                bannerView.destroy();
                bannerView = null;
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // The shared helper view is paused only when the helper is both ready and loaded; the
            // own banner is paused whenever it exists.
            if (MyApplicationHelper.isReady(getActivityContext()) && MyApplicationHelper.isLoaded(getActivityContext())) {
                MyApplicationHelper.pause(getActivityContext());
            }
            if (bannerView != null) {
                bannerView.pause();
            }

        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request code maps to one broadcast: purchaseRequest to my-work, cameraRequest to
        // camera, galleryRequest to gallery. All three require the media permission from SDK 33
        // on and the storage permissions below it, and nothing is sent when they are denied.
        if (requestCode == AppConstants.purchaseRequest) {
            boolean hasPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? hasMediaPermission() : hasStoragePermission();
            if (hasPermissions) {
                sendMyWorkAction();
            }
        } else if (requestCode == AppConstants.cameraRequest) {
            boolean hasPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? hasMediaPermission() : hasStoragePermission();
            if (hasPermissions) {
                sendCameraAction();
            }
        } else if (requestCode == AppConstants.galleryRequest) {
            boolean hasPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? hasMediaPermission() : hasStoragePermission();
            if (hasPermissions) {
                sendGalleryAction();
            }
        }
    }

    /**
     * Resumes the shared helper and reloads the banner into R.id.adLayout only when the helper is
     * ready and loaded. A banner held by this activity is resumed in any case, after the call to
     * super.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ErrorLogger.logDebug(className, "0");
        try {

            if (MyApplicationHelper.isReady(getActivityContext()) && MyApplicationHelper.isLoaded(getActivityContext())) {
                MyApplicationHelper.resume(getActivityContext());
                ErrorLogger.logDebug(className, "1");
                loadBannerInto(R.id.adLayout);
            }
            if (bannerView != null) {
                ErrorLogger.logDebug(className, "2");
                bannerView.resume();
            }

        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    @Override
    protected void onStart() {
        super
                .onStart();
    }

    @Override
    protected void onStop() {
        super
                .onStop();
    }

    /**
     * Requests only WRITE_EXTERNAL_STORAGE, while hasStoragePermission reports true only when the
     * read permission is also granted.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestWriteStoragePermission(int permissionRequestCode) {
        ActivityCompat.requestPermissions(getActivityContext(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionRequestCode);
    }

    /**
     * The result arrives in onRequestPermissionsResult with the same request code passed in here.
     */
    public void requestMediaPermission(int permissionRequestCode) {
        ActivityCompat.requestPermissions(getActivityContext(),
                new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                permissionRequestCode);
    }

    /**
     * Each call that passes the day, account, ad and network checks increments the counters
     * through AppUtils. A load starts only when, after the increments, ad_counter_progress equals
     * progress_ad_count; loadInterstitial checks the same equality again.
     */
    public void tryShowInterstitial() {
        try {
            if (AppUtils.shouldShowAdAfterDays(getActivityContext())) {
                if (!AppUtils.isAccountDisabled(getActivityContext())) {
                    if (!AppUtils.isAdDisabled(getActivityContext())) {
                        if (AppUtils.isNetworkAvailable(getActivityContext())) {
                            AppUtils.incrementCommonCounter(getActivityContext());
                            AppUtils.incrementAdCounters(getActivityContext());
                            if (AppUtils.getIntPref(this, "progress_ad_count", 1) == AppUtils.getIntPref(this, "ad_counter_progress", 0)) {
                                loadInterstitial();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    // The callback runs only when no interstitial is shown from here.
    public void processDirectAd(final Activity activity, final AdCallback callback) {

        try {
            // Without network or with ads disabled, nothing is attached or shown and control falls
            // through to callback.onFinished().
            if (AppUtils.isNetworkAvailable(getActivityContext()) && !AppUtils.isAdDisabled(activity)) {
                ErrorLogger.logDebug(className, "ProcessDir");
                boolean isGoogleAdLoaded = false;

                // The static field is copied to a local so the checks below work on one ad, even
                // if a callback clears the field in the meantime.
                InterstitialAd googleInterstitial = interstitialAd;
                if (googleInterstitial != null) {
                    isGoogleAdLoaded = interstitialLoaded;
                    if (googleInterstitial != null) {
                        ErrorLogger.logDebug(className, "processDirectAd: googleInterstial is not null....");
                       // The ad gets a dismissal callback before any show below, so an ad shown
                       // from here runs callback when it closes instead of at the end of this
                       // method.
                       showInterstitialThenCallback(activity,callback);
                    } else {
                        ErrorLogger.logDebug(className, "processDirectAd: googleInterstial is null....");

                        loadInterstitial();
                    }

                    if (!AppUtils.getBooleanPref(activity, AppConstants.disableAdKey, false)) {

                        ErrorLogger.logDebug(className, "processDirectAd: google loaded? " + interstitialLoaded);
                        boolean isAdLoaded = false;
                        boolean isShowGoogle = false;
                        isAdLoaded = isGoogleAdLoaded;
                        isShowGoogle = isGoogleAdLoaded;

                        ErrorLogger.logDebug(className, "*******************************************************");
                        ErrorLogger.logDebug(className, "*** isAdLoaded : " + isAdLoaded);
                        ErrorLogger.logDebug(className, "*** isGoogleAdLoaded : " + isGoogleAdLoaded);
                        ErrorLogger.logDebug(className, "*** isShowGoogle: " + isShowGoogle);
                        ErrorLogger.logDebug(className, "*******************************************************");
                        if (isAdLoaded) {
                            ErrorLogger.logDebug("LocalBaseActivity", "counter: " + AppUtils.getIntPref(activity, "ad_counter_progress", 0));
                            ErrorLogger.logDebug("LocalBaseActivity", "PROGRESS_AD_COUNT: " + AppUtils.getIntPref(activity, "progress_ad_count", 1));
                            // Showing needs the counter to be strictly above progress_ad_count,
                            // while loading needs them equal. For example, with progress_ad_count
                            // 2, the ad loads at counter 2 and shows from counter 3; at counter 2
                            // control falls through to the immediate callback.
                            if (AppUtils.getIntPref(activity, "progress_ad_count", 1) < AppUtils.getIntPref(activity, "ad_counter_progress", 0)) {
                                ErrorLogger.logDebug(className, "processDirectAd: if.... " + AppUtils.getBooleanPref(activity, "show_progress", false));
                                // With show_progress on, a fresh dialog is created and the ad is
                                // shown after the progress delay; both return statements skip the
                                // final callback, which then waits for dismissal.
                                if (AppUtils.getBooleanPref(activity, "show_progress", false)) {
                                    ErrorLogger.logDebug(className, "processDirectAd: ----111 ");
                                    progressDialog = createProgressDialog();
                                    if (!isShowGoogle) {
                                        return;
                                    }
                                    ErrorLogger.logDebug(className, "processDirectAd: ---show google: ");
                                    if (isGoogleAdLoaded) {
                                        ErrorLogger.logDebug(className, "processDirectAd: -- isloaded");
                                        showInterstitialWithProgress();
                                    } else {
                                        ErrorLogger.logDebug(className, "processDirectAd: --- else.... ");
                                    }
                                    return;
                                }
                                ErrorLogger.logDebug(className, "processDirectAd: *******else ");
                                if (isShowGoogle) {
                                    if (isGoogleAdLoaded) {
                                        ErrorLogger.logDebug(className, "isGoogleAdLoaded");
                                        Log.e(className, "google show  5");
                                        // Shown at once with no progress dialog; the return leaves
                                        // the callback to run on dismissal.
                                        interstitialAd.show(getActivityContext());
                                        interstitialAd = null;
                                        interstitialLoaded = false;

                                        Log.e(className, "processDirectAd: ------after " + interstitialLoaded);

                                    } else {
                                        ErrorLogger.logDebug(className, "processDirectAd: ----false... ");
                                    }
                                    return;
                                }
                                ErrorLogger.logDebug(className, "processDirectAd: ---- onAddismissed.. ");
                            } else {
                                ErrorLogger.logDebug(className, "--------------**processDirectAd: --- 1");
                            }
                        } else {
                            ErrorLogger.logDebug(className, "--------------**processDirectAd: --- 2");
                        }
                    } else {
                        ErrorLogger.logDebug(className, "--------------**processDirectAd: --- 3");
                    }
                } else {
                    ErrorLogger.logDebug(className, "--------------**processDirectAd: --- 4");
                }
            } else {
                ErrorLogger.logDebug(className, "--------------**processDirectAd: --- 5");
            }
            // callback must be non-null here; a null one throws, and the exception is only logged.
            callback.onFinished();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }

    }

    /**
     * Cancels every pending banner runnable, empties and collapses the container, then releases
     * both banner sources: the helper view if the helper is ready and loaded, and this activity's
     * AdView. bannerLoaded is cleared, so rotateAd does nothing afterwards.
     */
    public void hideBanner() {
        try {
            handler.removeCallbacks(checkBannerRunnable);
            handler.removeCallbacks(reloadBannerRunnable);
            handler.removeCallbacks(rotateRunnable);
            if (adLayout != null) {
                adLayout.removeAllViews();
                if (adLayout.getVisibility() == View.VISIBLE) {
                    adLayout.setVisibility(View.GONE);
                }
            }
            try {
                if (MyApplicationHelper.isReady(getActivityContext()) && MyApplicationHelper.isLoaded(getActivityContext())) {
                    MyApplicationHelper.destroyAdView(getActivityContext());
                }
                bannerLoaded = false;

                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView = null;
                }
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * Runs only when a banner is marked loaded; the rotate counter is incremented on every such
     * call, and AppUtils.shouldShowRotateAd decides whether this call rotates. rotateEnabled is
     * forced false and earlier posts are removed, so each rotation starts with the hide step.
     */
    public void rotateAd() {
        try {
            ErrorLogger.logDebug(className, "rotateAd Call");
            if (adLayout != null && bannerLoaded) {
                ErrorLogger.logDebug(className, "rotateAd Call with add loaded");
                AppUtils.incrementRotateAdCounter(getActivityContext());
                if (AppUtils.shouldShowRotateAd(getActivityContext())) {
                    setRotateData(AppUtils.getBooleanPref(getActivityContext(), "rotate_data",  false));
                    ErrorLogger.logDebug(className, "canShowRotateAd Now");
                    rotateEnabled = false;
                    handler.removeCallbacks(rotateRunnable);
                    handler.post(rotateRunnable);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }

    }

    /**
     * Sends an ACTION_PERMISSION broadcast whose single extra has the same string as key and
     * value; receivers tell the camera, gallery and my-work broadcasts apart by that key.
     */
    public void sendCameraAction() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_CAMERA", "ACTION_CAMERA");
        Intent intent = new Intent();
        intent.setAction("ACTION_PERMISSION");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    public void sendGalleryAction() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_GALLERY", "ACTION_GALLERY");
        Intent intent = new Intent();
        intent.setAction("ACTION_PERMISSION");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    public void sendMyWorkAction() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_MY_WORK", "ACTION_MY_WORK");
        Intent intent = new Intent();
        intent.setAction("ACTION_PERMISSION");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * The ProgressTask is created only once, so color takes effect only on the first call with
     * isShow true.
     */
    public void setProgress(boolean isShow, int color) {
        // Errors while showing or stopping are sent as crash reports and not rethrown. Stopping
        // before anything was shown does nothing because progressHelper is still null.
        try {
            if (isShow) {
                try {
                    if (progressHelper == null) {
                        progressHelper = new ProgressTask(getActivityContext(), color);
                    }
                    progressHelper.run();
                } catch (Exception ex) {
                    ErrorLogger.logDebug(className, "setProgress: exception::::" + ex.getMessage());
                    ErrorLogger.sendCrashReport(getActivityContext(), className, ex);
                }
            } else {
                try {
                    if (progressHelper != null) {
                        progressHelper.stop();
                    }
                } catch (Exception ex) {
                    ErrorLogger.sendCrashReport(getActivityContext(), className, ex);
                }
            }
        } catch (Exception ex2) {
            ErrorLogger.sendCrashReport(getActivityContext(), className, ex2);
        }
    }

    /**
     * Binds adLayout from resId on first use and sets the software layer type on every device,
     * unlike loadBanner, which limits it to API 21 and Nexus models. The rotate_data preference is
     * re-read on each call.
     */
    public void loadBannerInto(int resId) {
        setRotateData(AppUtils.getBooleanPref(getActivityContext(), "rotate_data",  false));
        if (adLayout == null) {
            adLayout = (LinearLayout) findViewById(resId);
            try {
                // The result of this model check is discarded, so it has no effect on the next
                // line.
                Build.MODEL.toLowerCase().contains("nexus");
                adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }
        }

        try {
            // A banner is scheduled only when all four checks pass (ads due by day count, account
            // enabled, ads enabled, network up); any failing check calls hideBanner instead.
            if (AppUtils.shouldShowAdAfterDays(getActivityContext())) {
                if (!AppUtils.isAccountDisabled(getActivityContext())) {
                    if (!AppUtils.isAdDisabled(getActivityContext())) {
                        if (AppUtils.isNetworkAvailable(getActivityContext())) {
                            // The earlier post is removed first, so repeated calls leave only one
                            // checkBannerRunnable queued.
                            handler.removeCallbacks(checkBannerRunnable);
                            handler.postDelayed(checkBannerRunnable, 1);
                        } else {
                            hideBanner();
                        }
                    } else {
                        hideBanner();
                    }
                } else {
                    hideBanner();
                }
            } else {
                hideBanner();
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }


    /**
     * Implemented by callers of processDirectAd; onFinished runs either right away or when a shown
     * interstitial is dismissed.
     */
    public interface AdCallback {
        void onFinished();
    }
}
