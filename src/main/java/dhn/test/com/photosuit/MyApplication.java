/*
 * Sets up process-wide state when the app starts, and holds one banner AdView that the app's
 * screens share. onCreate fills static fields for the server base URL and pending image path,
 * starts the Mobile Ads SDK, saves a user agent string, configures Universal Image Loader, starts
 * an alarm and creates the reusable toast. The banner follows a cycle: loadGoogleBannerAd creates
 * it and its listener sets adLoaded, getAdView hands it out detached from any old parent, pause
 * and resume act only once it has loaded, and destroyAdView drops it. Two helpers run the media
 * scanner on a file; one also deletes the scanned entry.
 */
package dhn.test.com.photosuit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.util.AppConstants;
import app.util.AppShareHelper;
import app.util.AppUtils;
import app.util.ErrorLogger;
import app.network.ServiceLocator;
import com.dhn.royal.photo.frames.editor.R;

import app.imagecache2.DefaultImageCache;

import java.io.File;
import java.util.ArrayList;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class MyApplication extends Application {

    /**
     * One toast reused by showToast, so a new message replaces the text of the current toast
     * instead of queuing another.
     */
    Toast toast;
    private String logTag = this.getClass().getSimpleName();

    /**
     * The single shared banner; a View can have only one parent, so getAdView and destroyAdView
     * detach it first. Null before the first load and after destroyAdView.
     */
    public AdView adView;

    private ArrayList<Object> pendingObjects = new ArrayList<Object>();

    private int count = 0;
    /**
     * Set true only by the listener's onAdLoaded; reset to false when a load starts, when it
     * fails, or when the view is destroyed.
     */
    public boolean adLoaded = false;


    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
     * during the rest of startup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    /**
     * destroy ad View
     */
    public void destroyAdView(Context context) {
        try {

            ErrorLogger.log(logTag, "call:addDestory");
            if (adView != null) {
                try {
                    // Detaching is wrapped separately so a failure here still lets
                    // adView.destroy() run.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
                adView.destroy();
            }
            adView = null;
            adLoaded = false;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * get the banner ad view, detached from its parent, loading a new one if none exists
     */
    public AdView getAdView(Context context) {

        if (adView != null) {
            ErrorLogger.log(logTag, "getAdView:!null");
            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        } else {
            ErrorLogger.log(logTag, "getAdView:null");
            loadGoogleBannerAd(context);
        }
        return adView;
    }

    /**
     * Configuration for the image loader
     */
    public void initImageCache() {
        try {
            File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);
            ErrorLogger.log(logTag, "cacheDir:" + cacheDir.getAbsolutePath());
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).considerExifParams(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY).build();
            // denyCacheImageMultipleSizesInMemory keeps one decoded size per image URI, and
            // WeakMemoryCache holds bitmaps weakly so they can be reclaimed under memory pressure.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPriority(3).denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new WeakMemoryCache())
                    .diskCache(new DefaultImageCache(cacheDir))
                    .defaultDisplayImageOptions(defaultOptions).build();
            ImageLoader.getInstance().init(config);

        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }

    /**
     * True as soon as a view exists, even while loading or after a failed load.
     */
    public boolean hasAdView() {

        return adView != null;
    }

    /**
     * is Ad loaded
     *
     * @return boolean
     */
    public boolean isAdLoaded() {

        return adLoaded;
    }

    /**
     * is Ad loading
     */
    public boolean isAdLoading() {
        // True both once a load has finished and while adView.isLoading() reports in progress, so
        // callers use it to avoid starting a second load.
        if ((adView != null && adLoaded) || (adView != null && adView.isLoading())) {
            ErrorLogger.log(logTag, "isAdloading:true");
            return true;
        } else {
            ErrorLogger.log(logTag, "isAdloading:false");
            return false;
        }
    }

    /**
     * Google Ad Network ad loading
     */
    public void loadGoogleBannerAd(final Context context) {

        try {
            ErrorLogger.log(logTag, "loadGoogleBannerAdd Call11||");
            adLoaded = false;
            adView = new AdView(context);
            String adUnitId = AppUtils.getStringPref(context, AppConstants.bannerAdIdKey,
                    AppShareHelper.adUnitIdPrimary);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.BANNER);

            AdRequest adRequest = new
                    AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);

            // The callbacks read the adView field, so they act on whichever view the field holds
            // when they run.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    try {
                        // The failed view is destroyed and the "reload_ad_view" preference is set
                        // true, but adView stays non-null, so hasAdView keeps returning true until
                        // destroyAdView runs.
                        adLoaded = false;
                        try {
                            if (adView != null) {
                                adView.destroy();
                            }
                            AppUtils.putBooleanPref(context, "reload_ad_view", Boolean.TRUE);
                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);

                    }
                }


                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ErrorLogger.log(logTag, "loadGoogleBannerAdd onAdLoaded11||");
                    adLoaded = true;

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * pause the ad view
     */
    public void pauseAdView() {
        // Only a loaded ad is paused; a null or still-loading view is left alone, and resumeAdView
        // applies the same check.
        if (adView != null && adLoaded) {
            adView.pause();
        }
    }

    /**
     * Refresh Gallery
     */
    public void refreshGallery(final File file) {
        // Null MIME types let the scanner infer the type from the file; the callback only logs.
        try {
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            ErrorLogger.log(logTag, "Gallery Refreshed Successfully");
                            try {
                                if (uri != null) {
                                    ErrorLogger.log(logTag, "Gallery Refreshed uri:" + uri);
                                }
                                if (path != null) {
                                    ErrorLogger.log(logTag, "Gallery Refreshed path:" + path);

                                }

                            } catch (Exception e) {
                                ErrorLogger.logException(e);
                            }
                        }
                    });
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }


    }

    /**
     * Refresh Gallery and remove images
     */
    public void refreshGalleryAndRemove(final File file) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            ErrorLogger.log(logTag, "Gallery Refreshed Successfully");
                            try {

                                if (path != null) {
                                    ErrorLogger.log(logTag, "Gallery Refreshed path:" + path);

                                }
                                if (uri != null) {
                                    ErrorLogger.log(logTag, "Gallery Refreshed uri:" + uri);
                                    getApplicationContext().getContentResolver().delete(uri, null, null);
                                    getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                                }

                            } catch (Exception e) {
                                ErrorLogger.logException(e);
                            }
                        }
                    });
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }


    }

    /**
     * Resume the ad View
     */
    public void resumeAdView() {
        if (adView != null && adLoaded) {
            adView.resume();
        }
    }

    /**
     * Show Toast Message
     */
    public void showToast(Activity activity, final String text) {
        // The work is posted to the UI thread, which Toast requires. A 41-character message shows
        // LONG; one of 40 or fewer shows SHORT. A null text throws inside run, and the exception
        // is only logged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), "",
                                Toast.LENGTH_SHORT);
                    }
                    toast.setText(text);
                    toast.setDuration(text.length() > 40 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        });
    }

    /**
     * Intilize object
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ServiceLocator.baseUrl = getString(R.string.server_base_url);
        // The external cache directory with a trailing slash, so a file name can be appended
        // directly.
        AppConstants.pendingImagePath = getExternalCacheDir().getAbsolutePath() + "/";
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                ErrorLogger.log("TAG", "Intilize OpenAds");
            }
        });
        try {
            // The suffix is "(versionCode;versionName)", for example "(12;1.2)", and is appended
            // to the system http.agent value. A NameNotFoundException leaves the "User_Agent"
            // preference unchanged.
            String versionSuffix = "(" + getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode + ";" +
                    getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName + ")";
            String userAgent = System.getProperty("http.agent") + versionSuffix;
            AppUtils.putStringPref(getApplicationContext(), "User_Agent", userAgent);
            ErrorLogger.log("onCreate", "http.agent:" + AppUtils.getStringPref(getApplicationContext(), "User_Agent", ""));
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.logException(e);
        }
        initImageCache();
        AppUtils.startAlarm(this);
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);


    }


}
