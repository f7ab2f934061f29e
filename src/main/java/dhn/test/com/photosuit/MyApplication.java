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

import com.google.android.gms.ads.MobileAds;

import util.AppConstants;
import app.util.AppShareHelper;
import app.util.AppUtils;
import app.util.ErrorLogger;

import app.imagecache2.b_2;

import java.io.File;
import java.util.ArrayList;

import k5.g_2;
import k5.h_2;
import k5.l_2;

import k8.c_2;
import k8.e_2;

import l8.d_2;

public class MyApplication extends Application {

    Toast toast;
    private String logTag = this.getClass().getSimpleName();

    public h_2 adView;

    private ArrayList<Object> pendingObjects = new ArrayList<Object>();

    private int count = 0;
    public boolean adLoaded = false;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        l0.a_2.k(this);
    }


    /**
     * destroy ad View
     */
    public void destroyAdView(Context context) {
        try {

            ErrorLogger.log(logTag, "call:addDestory");
            if (adView != null) {
                try {
                    // Detaching is wrapped separately so a failure here still lets adView.a() run.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
                adView.a();
            }
            // Cleared even when adView was already null, so after this call hasAdView and
            // isAdLoaded are always false.
            adView = null;
            adLoaded = false;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * get the banner ad view, detached from its parent, loading a new one if none exists
     */
    public h_2 getAdView(Context context) {

        if (adView != null) {
            ErrorLogger.log(logTag, "getAdView:!null");
            try {
                // A view can belong to only one parent, so it is detached from its previous layout
                // before the caller adds it elsewhere.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        } else {
            ErrorLogger.log(logTag, "getAdView:null");
            // Runs only when no view is held; the new view is assigned at once, so the caller gets
            // a view that may still be loading rather than null.
            loadGoogleBannerAd(context);
        }
        return adView;
    }

    /**
     * Configuration for the image loader
     */
    public void initImageCache() {
        try {
            File cacheDir = t8.f_2.b(getApplicationContext(), true);
            ErrorLogger.log(logTag, "cacheDir:" + cacheDir.getAbsolutePath());
            c_2 defaultOptions = new c_2.b_2()
                    .v(true).y(true).w(true).t(Bitmap.Config.ARGB_8888).z(d_2.EXACTLY).u();
            e_2 config = new e_2.b_2(getApplicationContext())
                    .z(3).v()
                    .y(new j8.c_2())
                    .w(new b_2(cacheDir))
                    .u(defaultOptions).t();
            k8.d_2.j().l(config);

        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }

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
        // True both once a load has finished and while adView.b() reports in progress, so callers
        // use it to avoid starting a second load.
        if ((adView != null && adLoaded) || (adView != null && adView.b())) {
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
            // Cleared before the new view is created so a stale true from a previous view never
            // applies to this one.
            adLoaded = false;
            adView = new h_2(context);
            // The stored preference overrides the ad unit id; the primary id from AppShareHelper
            // is used only when none is stored.
            String addId = AppUtils.getStringPref(context, AppConstants.bannerAdIdKey,
                    AppShareHelper.adUnitIdPrimary);
            adView.setAdUnitId(addId);
            adView.setAdSize(g_2.i);

            k5.f_2 adRequest = new
                    k5.f_2.a_2()
                    .c();
            // The request is started before the listener is attached below.
            adView.c(adRequest);

            adView.setAdListener(new k5.c_2() {
                @Override
                public void e() {
                    super.e();
                }

                @Override
                public void f(l_2 errorCode) {
                    super.f(errorCode);
                    try {
                        // On a failed load the view is released but the field keeps pointing at
                        // it, so hasAdView stays true; the "reload_ad_view" flag is what signals a
                        // reload.
                        adLoaded = false;
                        try {
                            if (adView != null) {
                                adView.a();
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
                public void i() {
                    super.i();
                    ErrorLogger.log(logTag, "loadGoogleBannerAdd onAdLoaded11||");
                    // Only this callback sets adLoaded, which gates pauseAdView and resumeAdView.
                    adLoaded = true;

                }

                @Override
                public void n() {
                    super.n();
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
        // Pause and resume are skipped until a load has succeeded.
        if (adView != null && adLoaded) {
            adView.d();
        }
    }

    /**
     * Refresh Gallery
     */
    public void refreshGallery(final File file) {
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
                                    // The scan yields a media-store uri only for an indexed file;
                                    // deleting by that uri removes the gallery entry, and a null
                                    // uri means nothing is deleted.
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
            adView.e();
        }
    }

    /**
     * Show Toast Message
     */
    public void showToast(Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Reuses one Toast so a new message replaces the shown text instead of queuing
                    // another toast.
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), "",
                                Toast.LENGTH_SHORT);
                    }
                    toast.setText(text);
                    // Texts over 40 characters get the long duration; 40 or fewer get the short
                    // one.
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
        MobileAds.a(this, new q5.c_2() {
            @Override
            public void a(q5.b_2 initializationStatus) {
                ErrorLogger.log("TAG", "Intilize OpenAds");
            }
        });
        try {
            // Appends "(versionCode;versionName)" to the system http.agent; for example code 12
            // and name "1.2" add "(12;1.2)".
            String str1 = "(" + getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode + ";" +
                    getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName + ")";
            String useragent = System.getProperty("http.agent") + str1;
            AppUtils.putStringPref(getApplicationContext(), "User_Agent", useragent);
            ErrorLogger.log("onCreate", "http.agent:" + AppUtils.getStringPref(getApplicationContext(), "User_Agent", ""));
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.logException(e);
        }
        // Runs after the user agent is stored; a failure inside is logged and the app keeps
        // starting.
        initImageCache();
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);


    }


}
