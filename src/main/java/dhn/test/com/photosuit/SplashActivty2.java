/*
 * Runs the launch screen: on each start it settles ad consent through the Google User Messaging
 * Platform, writes default settings to preferences and, when the network is up, fetches remote
 * configuration with Retrofit. onStart calls requestConsent, whose callbacks reach scheduleLaunch,
 * which posts startRunnable through launchHandler; that leads to updateAppData and
 * sendUpdateRequest. The response callback copies ad ids into preferences and static
 * AppShareHelper fields and stores feature switches. It then either hands the screen to
 * adManager.showAd or opens StartActivity. Failures of consent, network or request lead on to
 * scheduleLaunch or openStartActivity, except a cancelled call; onDestroy drops the queued
 * runnable and cancels the stored call.
 */
package dhn.test.com.photosuit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dhn.royal.photo.frames.editor.R;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.metadata.MetaDataManager;
import app.util.AppConstants;
import app.util.AppShareHelper;
import app.util.AppUtils;
import app.util.ErrorLogger;
import app.util.MyApplicationHelper;

import app.network.ApiService;
import app.network.ServiceLocator;

import ads.AdManager;

import app.adconfig.AdUtils;
import app.adconfig.ResponseData;

import retrofit2.Call;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds the state for one pass through the launch: the consent objects, the request in flight and
 * a flag that decides whether the response callback navigates by itself.
 */
public class SplashActivty2 extends BaseAdActivity {
    /**
     * Created in onCreate and given the splash logo and dataTextView2 when the response allows an
     * ad; once showAd is called, leaving the screen is up to it.
     */
    public AdManager adManager;
    LottieAnimationView splashLogo;
    private ApiService apiService;
    private CountDownTimer countDownTimer;
    private TextView dataTextView2;
    private TextView dataTextView;
    MetaDataManager metaDataManager;
    /**
     * Only ever set to true in this class, never back to false; once set, onResponse opens
     * StartActivity at its end.
     */
    private boolean pendingNavigation = false;
    /**
     * Filled in requestConsent and read by each consent callback and by loadConsentForm, so
     * requestConsent must run before loadConsentForm.
     */
    public ConsentInformation consentInformation;
    public ConsentForm consentForm;
    /**
     * Built with the no-argument constructor while the activity is created, so it posts to the
     * looper of that thread, the main thread.
     */
    public Handler launchHandler = new Handler();
    /**
     * Kept so onDestroy can cancel the request still in flight.
     */
    private Call<ResponseData> metaCall;
    /**
     * Posted by scheduleLaunch; the network is checked here and again in updateAppData, and either
     * check failing goes straight to StartActivity.
     */
    Runnable startRunnable = new Runnable() {

        @Override
        public void run() {
            if (AppUtils.isNetworkAvailable(SplashActivty2.this)) {
                updateAppData();
                ErrorLogger.logDebug("TAG", "UpdateAppData Call66:");
            } else {
                openStartActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_activty2);
        metaDataManager = new MetaDataManager();
        // The Retrofit interface is built once per activity from the shared client and used later
        // by sendUpdateRequest.
        apiService = ServiceLocator.getClient().create(ApiService.class);
        dataTextView = findViewById(R.id.tv_showdata);
        dataTextView2 = findViewById(R.id.tv_showdata2);

        // Below API 26 the screen is fixed to portrait; newer versions leave the requested
        // orientation unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        splashLogo = findViewById(R.id.spl_logo);
        adManager = new AdManager();


    }

    private void requestConsent() {
        // Logs whether this device counts as a test device under a debug settings object built for
        // this log line.
        ErrorLogger.logDebug("TAG", "" + new ConsentDebugSettings.Builder(this)
                .setDebugGeography(2)
                .addTestDeviceHashedId("E78B29ED284CBDA8CC32885DEB2DB9B0")
                .build()
                .isTestDevice());

        // The request marks the user as not under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update runs asynchronously, and one of the two listeners below continues the launch.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        ErrorLogger.logDebug("TAG", "onConsentInfoUpdateSuccess00");
                        ErrorLogger.logDebug("TAG", "onConsentInfoUpdateSuccess0011_____" + consentInformation.isConsentFormAvailable());
                        ErrorLogger.logDebug("TAG", "onConsentInfoUpdateSuccess005555______" + consentInformation.getConsentStatus());
                        // Status values 1 and 3 skip the form and go on. Otherwise a form is
                        // loaded only when isConsentFormAvailable() is true, and in every other
                        // case launch goes ahead.
                        if (consentInformation.getConsentStatus() == 3 || consentInformation.getConsentStatus() == 1) {
                            ErrorLogger.logDebug("TAG", "onConsentInfoUpdateSuccess_MY_11");
                            scheduleLaunch();
                        } else if (consentInformation.isConsentFormAvailable()) {
                            ErrorLogger.logDebug("TAG", "onConsentInfoUpdateSuccess_MY_22");
                            loadConsentForm();
                        } else {
                            ErrorLogger.logDebug("TAG", "onConsentInfoUpdateSuccess_MY_33");
                            scheduleLaunch();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError error) {
                        ErrorLogger.logDebug("TAG", "onConsentInfoUpdateSuccess22");
                        // Without an answer on consent, launch goes ahead as when none is needed.
                        scheduleLaunch();
                    }
                });
    }

    /**
     * Loads a form and shows it only while the status is 2, showing it again after each dismissal
     * until the status reads 3. Example: the user closes the form and the status is still 2, so a
     * new form is loaded and shown; once it reads 3, scheduleLaunch runs. If the status is not 2
     * when the form loads, the form is stored and nothing else is called from here.
     */
    private void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm form) {
                        consentForm = form;
                        if (consentInformation.getConsentStatus() == 2) {
                            consentForm.show(
                                    SplashActivty2.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError error) {
                                            // Re-check consent status after dismissal
                                            if (consentInformation.getConsentStatus() == 3) {
                                                scheduleLaunch();
                                            } else {
                                                loadConsentForm();
                                            }
                                        }
                                    }
                            );
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // With no form to show, launch goes ahead.
                        scheduleLaunch();
                    }
                }
        );
    }

    /**
     * Writes the baseline settings on every launch, before the remote configuration can override
     * them. Most keys are overwritten unconditionally, so a value stored by an earlier response,
     * such as google_ad_ratio, returns to its default until the next response arrives.
     */
    private void initDefaultPrefs() {
        AppUtils.putStringPref(getActivityContext(), "APP_COLOR_THEME", "#7f7e7e");

        AppUtils.putBooleanPref(getActivityContext(), AppConstants.disableAccountKey, false);
        AppUtils.putBooleanPref(getActivityContext(), AppConstants.disableAdKey, false);

        AppUtils.putIntPref(getActivityContext(), "notification_open", 0);
        AppUtils.putIntPref(getActivityContext(), "show_ad_after_days", 0);
        AppUtils.putBooleanPref(getActivityContext(), "rotate_data", true);

        AppUtils.putBooleanPref(getActivityContext(), "reload_ad_view", false);
        AppUtils.putIntPref(getActivityContext(), "google_ad_ratio", 100);
        AppUtils.putIntPref(getActivityContext(), "facebook_ad_ratio", 0);
        AppUtils.putBooleanPref(getActivityContext(), "show_progress", true);
        AppUtils.putIntPref(getActivityContext(), "BlOG_DATA", 0);
        AppUtils.putIntPref(getActivityContext(), "PROGRESS_DELAY", 1000);
        AppUtils.putIntPref(getActivityContext(), "FLIP_ADS_DELAY", 8000);
        AppUtils.resetInterstitialCounters(getActivityContext());
        // These four keys are set only when the stored value reads 0, which also covers a key
        // never stored, since 0 is the default passed. Example: rate_us_count stored as 3 stays 3;
        // if absent, it becomes 5.
        if (AppUtils.getIntPref(getActivityContext(), "rate_us_count", 0) == 0) {
            AppUtils.putIntPref(getActivityContext(), "rate_us_count", 5);
        }
        if (AppUtils.getIntPref(getActivityContext(), "interstitial_position", 0) == 0) {
            AppUtils.putIntPref(getActivityContext(), "interstitial_position", 7);
        }
        if (AppUtils.getIntPref(getActivityContext(), "direct_position", 0) == 0) {
            AppUtils.putIntPref(getActivityContext(), "direct_position", 5);
        }
        if (AppUtils.getIntPref(getActivityContext(), "rotate_position", 0) == 0) {
            AppUtils.putIntPref(getActivityContext(), "rotate_position", 7);
        }


    }

    /**
     * An exception thrown while building or queueing the request is logged with no navigation
     * after it; failures of the request itself arrive in onFailure instead.
     */
    public void updateAppData() {
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            try {
                sendUpdateRequest();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        } else {
            openStartActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestConsent();
    }

    /**
     * Marks appopen as yes, resets the defaults and queues startRunnable after 1 ms. Calling
     * removeCallbacks first keeps at most one pending run when repeated starts or several consent
     * callbacks land here. The three LAST_META_DATE cases (no date, today's date as dd-MM-yyyy, or
     * another date) take the same steps, so the stored date does not change what happens.
     */
    public void scheduleLaunch() {
        try {
            AppUtils.putStringPref(getActivityContext(), "appopen", "yes");
            if (AppUtils.getStringPref(getActivityContext(), "LAST_META_DATE", "").equals("")) {
                initDefaultPrefs();
                launchHandler.removeCallbacks(startRunnable);
                launchHandler.postDelayed(startRunnable, 1L);
            } else if (AppUtils.getStringPref(getActivityContext(), "LAST_META_DATE", "").equals(AppUtils.formatDate(
                    (new Date()).getTime(), "dd-MM-yyyy"))) {
                initDefaultPrefs();
                launchHandler.removeCallbacks(startRunnable);
                launchHandler.postDelayed(startRunnable, 1L);
            } else {
                initDefaultPrefs();
                launchHandler.removeCallbacks(startRunnable);
                launchHandler.postDelayed(startRunnable, 1L);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the request parameters, logs every key and value, and sends them to the URL held by
     * metaDataManager.
     */
    public void sendUpdateRequest() {
        HashMap<String, String> params = AdUtils.buildRequestParams(getActivityContext());


        for (String key : params.keySet()) {
            Log.e("TAG", "sendPost11: " + key);
        }

        for (String value : params.values()) {
            Log.e("TAG", "sendPost22: " + value);
        }

        Log.e("TAG", "sendPost00: " + metaDataManager.getUrl());



        // Stored before enqueue so onDestroy can cancel it.
        metaCall = apiService.getMetaData(metaDataManager.getUrl(), params);
        metaCall.enqueue(new retrofit2.Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                ErrorLogger.logDebug(className, "onResponse: Response data : " + new Gson().toJson(response.body()));

                AppUtils.putStringPref(getApplicationContext(), "LAST_META_DATE", AppUtils.formatDate(
                        (new Date()).getTime(), "dd-MM-yyyy"));
                // For a null body Gson writes the four-character text null, so the length test
                // passes and fromJson returns null, which falls to the final else.
                String responseJson = (new Gson()).toJson(response.body());
                if (responseJson.length() > 0) {
                    ErrorLogger.logDebug(className, "UpdateAppData response:" + responseJson);
                    AppUtils.putIntPref(getActivityContext(), "notification_generate_count", 0);
                    Type type = new TypeToken<ResponseData>() {
                    }.getType();
                    ResponseData metaData = (new Gson()).fromJson(responseJson, type);
                    // Status 1 or 2 applies the configuration and keeps the raw JSON under
                    // updateappdata; it also clears the account-disabled flag.
                    if (metaData != null && (metaData.statusCode == 1 || metaData.statusCode == 2)) {
                        AppUtils.putStringPref(getActivityContext(), "updateappdata", responseJson);
                        AppUtils.putBooleanPref(getActivityContext(), AppConstants.disableAccountKey, false);
                        // Only disabledAd equal to 1 disables ads; any other value enables them.
                        if (metaData.disabledAd == 1)
                            AppUtils.putBooleanPref(getActivityContext(), AppConstants.disableAdKey, true);
                        else
                            AppUtils.putBooleanPref(getActivityContext(), AppConstants.disableAdKey, false);
                        ErrorLogger.logDebug(className, "IsAdViewDisabled Call:" + AppUtils.isAdDisabled(getActivityContext()));

                        if (metaData.metaValues != null) {
                            // Each id is stored only when it is non-blank after trimming, so an
                            // empty value from the server keeps the id saved earlier; the
                            // untrimmed value is what gets stored. The open-ad id is written
                            // before the ad decision below, while every other id and setting is
                            // written after it.
                            if (metaData.metaValues.admobAdIds.openAdId != null && !TextUtils.isEmpty(metaData.metaValues.admobAdIds.openAdId.trim())) {
                                AppUtils.putStringPref(SplashActivty2.this, AppConstants.openAdsIdKey, metaData.metaValues.admobAdIds.openAdId);
                                AppShareHelper.adUnitIdTertiary = metaData.metaValues.admobAdIds.openAdId;
                            }

                            // Either switch set means no ad here and navigation by this callback;
                            // otherwise, with a network, adManager.showAd takes over and
                            // pendingNavigation is left untouched.
                            if (AppUtils.isAccountDisabled(getActivityContext()) || AppUtils.isAdDisabled(getActivityContext())) {
                                pendingNavigation = true;
                            } else {

                                if (AppUtils.isNetworkAvailable(SplashActivty2.this)) {
                                    adManager.showAd(SplashActivty2.this, splashLogo, countDownTimer, dataTextView2);
                                }
                            }


                            if (metaData.metaValues.admobAdIds.bannerAdId != null && !TextUtils.isEmpty(metaData.metaValues.admobAdIds.bannerAdId.trim())) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.bannerAdIdKey, metaData.metaValues.admobAdIds.bannerAdId);
                                AppShareHelper.adUnitIdPrimary = metaData.metaValues.admobAdIds.bannerAdId;
                            }
                            if (metaData.metaValues.admobAdIds.interstitialAdId != null && !TextUtils.isEmpty(metaData.metaValues.admobAdIds.interstitialAdId.trim())) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.interstitialAdIdKey, metaData.metaValues.admobAdIds.interstitialAdId);
                                AppShareHelper.adUnitIdSecondary = metaData.metaValues.admobAdIds.interstitialAdId;
                            }

                            if (metaData.metaValues.fbAdIds.bannerAdId != null && !TextUtils.isEmpty(metaData.metaValues.fbAdIds.bannerAdId.trim())) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.fbBannerAdIdKey, metaData.metaValues.fbAdIds.bannerAdId);
                                AppShareHelper.fbBannerAdId = metaData.metaValues.fbAdIds.bannerAdId;
                            }
                            if (metaData.metaValues.fbAdIds.interstitialAdId != null && !TextUtils.isEmpty(metaData.metaValues.fbAdIds.interstitialAdId.trim())) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.fbInterstitialAdIdKey, metaData.metaValues.fbAdIds.interstitialAdId);
                                AppShareHelper.fbInterstitialAdId = metaData.metaValues.fbAdIds.interstitialAdId;
                            }
                            if (metaData.metaValues.fbAdIds.nativeAdId != null && !TextUtils.isEmpty(metaData.metaValues.fbAdIds.nativeAdId.trim())) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.fbNativeAdKey, metaData.metaValues.fbAdIds.nativeAdId);
                                AppShareHelper.fbNativeAdId = metaData.metaValues.fbAdIds.nativeAdId;
                            }

                            // The ratios are stored as sent, replacing the defaults of 100 and 0
                            // written by initDefaultPrefs.
                            AppUtils.putIntPref(getActivityContext(), "google_ad_ratio", metaData.metaValues.adRatio.google);
                            AppUtils.putIntPref(getActivityContext(), "facebook_ad_ratio", metaData.metaValues.adRatio.facebook);

                            AppUtils.putIntPref(getActivityContext(), "rate_us_count", metaData.metaValues.rateUsCount);
                            AppUtils.putIntPref(getActivityContext(), "flickr_img", metaData.metaValues.flickrImg);
                            AppUtils.putIntPref(getActivityContext(), "BlOG_DATA", metaData.metaValues.blogData);
                            AppUtils.putIntPref(getActivityContext(), "PROGRESS_DELAY", metaData.metaValues.progressDelay);


                            // A rotateData of 1 stores false and any other value stores true,
                            // while showProgress and reloadAdView map 1 to true and
                            // visibleMoreApps maps only 0 to false.
                            if (metaData.metaValues.rotateData == 1)
                                AppUtils.putBooleanPref(getActivityContext(), "rotate_data", false);
                            else
                                AppUtils.putBooleanPref(getActivityContext(), "rotate_data", true);

                            if (metaData.metaValues.showProgress == 1) {
                                AppUtils.putBooleanPref(getActivityContext(), "show_progress", true);
                            } else {
                                AppUtils.putBooleanPref(getActivityContext(), "show_progress", false);
                            }

                            if (metaData.metaValues.visibleMoreApps == 0) {
                                AppUtils.putBooleanPref(SplashActivty2.this, "moreeapp_show", false);
                            } else {
                                AppUtils.putBooleanPref(SplashActivty2.this, "moreeapp_show", true);
                            }

                            // Any reloadAdView other than 1 also calls MyApplicationHelper.reload.
                            if (metaData.metaValues.reloadAdView == 1) {
                                AppUtils.putBooleanPref(getActivityContext(), "reload_ad_view", true);
                            } else {
                                AppUtils.putBooleanPref(getActivityContext(), "reload_ad_view", false);
                                MyApplicationHelper.reload(getActivityContext());
                            }


                            // Position strings must parse as decimal integers or Integer.parseInt
                            // throws; null or empty falls back to the default. Example: "3" stores
                            // 3, which is read back and copied to progress_ad_count; null stores
                            // 7, so progress_ad_count becomes 7.
                            if (metaData.metaValues.interstitialPosition != null && metaData.metaValues.interstitialPosition.length() > 0) {
                                AppUtils.putIntPref(getActivityContext(), "interstitial_position", Integer.parseInt(metaData.metaValues.interstitialPosition));
                            } else {
                                AppUtils.putIntPref(getActivityContext(), "interstitial_position", 7);
                            }
                            int interstitialPosition= AppUtils.getIntPref(SplashActivty2.this, "interstitial_position", 7);
                            AppUtils.putIntPref(SplashActivty2.this, "progress_ad_count",interstitialPosition);

                            if (metaData.metaValues.directPosition != null && metaData.metaValues.directPosition.length() > 0) {
                                AppUtils.putIntPref(getActivityContext(), "direct_position", Integer.parseInt(metaData.metaValues.directPosition));
                            } else {
                                AppUtils.putIntPref(getActivityContext(), "direct_position", 5);
                            }

                            if (metaData.metaValues.rotatePosition != null && metaData.metaValues.rotatePosition.length() > 0) {
                                AppUtils.putIntPref(getActivityContext(), "rotate_position", Integer.parseInt(metaData.metaValues.rotatePosition));
                            } else {
                                AppUtils.putIntPref(getActivityContext(), "rotate_position", 7);
                            }

                            // The day count follows the same parse rule, with 0 as its fallback.
                            if (metaData.metaValues.showAdAfterDays != null && metaData.metaValues.showAdAfterDays.length() > 0) {
                                AppUtils.putIntPref(getActivityContext(), "show_ad_after_days", Integer.parseInt(metaData.metaValues.showAdAfterDays));
                            } else {
                                AppUtils.putIntPref(getActivityContext(), "show_ad_after_days", 0);
                            }


                            // The update mode and URL are stored for every response that reaches
                            // here, whatever the version comparison below gives.
                            AppUtils.putIntPref(getActivityContext(), "update_app", metaData.metaValues.isUpdate);
                            AppUtils.putStringPref(getActivityContext(), "update_url", metaData.metaValues.updateAppUrl);

                            // Example: isUpdate 0 with currentAppVersion 12 and an installed
                            // version code of 10 sets isshowupdateDialog; with 1 or 2 only
                            // update_app and update_url are stored here. An equal or lower server
                            // version leaves the flag as it was.
                            if (metaData.metaValues.isUpdate == 1 || metaData.metaValues.isUpdate == 2) {
                                if (metaData.metaValues.currentAppVersion > AppUtils.getVersionCode(getActivityContext())) {

                                }
                            } else if (metaData.metaValues.isUpdate == 0 && metaData.metaValues.currentAppVersion > AppUtils.getVersionCode(SplashActivty2.this)) {
                                AppUtils.putBooleanPref(getActivityContext(), "isshowupdateDialog", true);
                            }
                        } else {
                            // Without meta values there is no ad to show, so the screen moves on.
                            pendingNavigation = true;
                        }
                    } else if (metaData != null && metaData.statusCode == 3) {
                        // The account stays marked disabled until initDefaultPrefs resets it to
                        // false on the next launch or a later status 1 or 2 clears it.
                        AppUtils.putBooleanPref(getActivityContext(), AppConstants.disableAccountKey, true);
                        activityHelper.showNotice(getActivityContext(), getString(R.string.no_service_available), false, true);
                    } else {
                        // No body or another status: the defaults stay and the screen moves on.
                        pendingNavigation = true;
                    }
                }

                // Navigation here happens only when pendingNavigation was set above; otherwise
                // leaving the splash is left to adManager.showAd, and status 3 leaves this screen
                // open.
                if (pendingNavigation) {
                    openStartActivity();
                }
            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                ErrorLogger.logDebug(className, "onFailure: ");
                // A request cancelled by onDestroy leads nowhere.
                if (call.isCanceled()) {
                    return;
                }

                openStartActivity();


            }
        });
    }


    /**
     * This activity is not finished here; StartActivity is simply started on top of it.
     */
    public void openStartActivity() {
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);

    }

    public interface Callback {
        void onDone();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Once this screen is gone, a queued start or a pending request starts nothing more.
        launchHandler.removeCallbacks(startRunnable);
        if (metaCall != null) {
            // Cancelling makes Retrofit deliver onFailure with isCanceled true, which that
            // callback returns from at once.
            metaCall.cancel();
        }
        super.onDestroy();
    }
}
