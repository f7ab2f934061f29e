/*
 * Shared static values: key names, activity request codes and a few mutable globals. Most fields
 * are not final, so any code can reassign them at run time.
 */
package app.util;

import android.os.Environment;

public class AppConstants {

    public static String openAdsIdKey = "addUnitOpenadsId";
    /**
     * Computed once, when the class loads, from the external storage root.
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static int minimumFreeSpace = 72000000;
    public static String bannerAdIdKey = "addUnitBannerId";
    public static String interstitialAdIdKey = "addUnitInterstitialId";
    public static String fbBannerAdIdKey = "addUnitFbBannerId";
    public static String fbInterstitialAdIdKey = "addUnitFbInterstitialId";
    public static String fbNativeAdKey = "FbNativeAd";
    public static int retryCount = 0;
    public static String  disableAdKey = "disable_ad";
    public static String  disableAccountKey = "disable_account";
    public static int pickImageRequest = 121;
    public static int cropRequest = 333;
    public static int saveRequest = 131;
    public static int shareRequest = 666;
    public static int rateRequest = 777;
    public static int purchaseRequest = 2922;
    /**
     * Copied from purchaseRequest at class load, so both codes are 2922 and a result handler
     * cannot tell them apart; later changes to purchaseRequest do not carry over.
     */
    public static int inAppRequest = purchaseRequest;
    public static int cameraRequest = 4942;
    public static int galleryRequest = 3934;
    public static String pendingImagePath = "";
    public static String imagePathKey = "image_path";

}
