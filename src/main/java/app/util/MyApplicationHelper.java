/*
 * Static wrappers around the banner ad held by the app's MyApplication object. Each casts the
 * application context to MyApplication and forwards the call; any exception, including a failed
 * cast, goes to ErrorLogger.logException and is dropped, so getAdView returns null and isReady and
 * isLoaded return false instead of throwing.
 */
package app.util;

import android.content.Context;

import com.google.android.gms.ads.AdView;

import dhn.test.com.photosuit.MyApplication;

public class MyApplicationHelper {
    public static void destroyAdView(Context context) {
        try {
            ((MyApplication) context.getApplicationContext()).destroyAdView(context);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Starts a banner load only when none is in progress, unlike reload, which always calls
     * loadGoogleBannerAd.
     */
    public static void initializeIfNeeded(Context context) {
        try {
            MyApplication myApplication =
                    (MyApplication) context.getApplicationContext();
            if (!myApplication.isAdLoading())
                myApplication.loadGoogleBannerAd(context);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Returns null when the cast or lookup fails, so callers must check before using the view.
     */
    public static AdView getAdView(Context context) {
        AdView ad = null;
        try {
            ad = ((MyApplication) context.getApplicationContext()).getAdView(context);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return ad;
    }

    /**
     * Reports MyApplication.hasAdView, a different check from isLoaded's isAdLoaded.
     */
    public static boolean isReady(Context context) {
        boolean decision = false;
        try {
            decision = ((MyApplication) context.getApplicationContext()).hasAdView();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return decision;
    }

    public static boolean isLoaded(Context context) {
        boolean decision = false;
        try {
            decision = ((MyApplication) context.getApplicationContext()).isAdLoaded();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return decision;
    }

    public static void reload(Context context) {
        try {
            ((MyApplication) context.getApplicationContext()).loadGoogleBannerAd(context);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public static void pause(Context context) {
        try {
            ((MyApplication) context.getApplicationContext()).pauseAdView();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public static void resume(Context context) {
        try {
            ((MyApplication) context.getApplicationContext()).resumeAdView();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
