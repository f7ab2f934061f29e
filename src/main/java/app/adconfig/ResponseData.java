/*
 * Plain data holders with public fields and no logic. Gson fills them by reflection, and the
 * nested MetaValues, AdIds, AdRatio and AppInfo objects mirror the reply's nested JSON objects and
 * array.
 */
package app.adconfig;

import java.util.ArrayList;

/**
 * The config server's reply, read by Gson; the JSON keys are the field names.
 */
public class ResponseData {

    /**
     * A key missing from the reply leaves its int field at 0 and its object field null, so code
     * reading metaValues or the id blocks has to allow for null.
     */
    public int statusCode;
    public int disabledAd;
    public MetaValues metaValues;

    /**
     * Static, so Gson can create it without an enclosing ResponseData instance.
     */
    public static class MetaValues {
        public AdIds admobAdIds;
        public AdIds fbAdIds;
        public AdRatio adRatio;
        public int rateUsCount;
        public int flickrImg;
        public int blogData;
        public int progressDelay;
        public int rotateData;
        public int showProgress;
        public int visibleMoreApps;
        public int reloadAdView;
        /**
         * Positions and showAdAfterDays are kept as the strings the server sent; nothing here
         * parses them.
         */
        public String interstitialPosition;
        public String directPosition;
        public String rotatePosition;
        public String showAdAfterDays;
        public int isUpdate;
        public String updateAppUrl;
        public int currentAppVersion;
        public ArrayList<AppInfo> adDatas;
    }

    public static class AdIds {
        public String openAdId;
        public String bannerAdId;
        public String interstitialAdId;
        public String nativeAdId;
    }

    public static class AdRatio {
        public int google;
        public int facebook;
    }
}
