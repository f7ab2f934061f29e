/*
 * AsyncTask that wraps a given error text with app, device and storage details and posts them as a
 * crash report through the Retrofit ApiService. The first block fills eight string fields step by
 * step; the second maps them to form keys named by MetaDataManager and enqueues the request, so
 * the upload runs asynchronously and can finish after doInBackground has returned.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dhn.royal.photo.frames.editor.R;

import java.util.HashMap;
import java.util.Map;

import app.adconfig.AdUtils;
import app.metadata.MetaDataManager;
import app.network.ApiService;
import app.network.ServiceLocator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrashReportTask extends AsyncTask<String, Void, Void> {

    private Context context;

    public CrashReportTask(Context context) {
        this.context = context;
    }

    /**
     * Expects the report text in params[0]; with no params the index fails at once and every field
     * is sent empty.
     */
    @Override
    protected Void doInBackground(String... params) {
        ErrorLogger.logDebug("CustomExceptionHandler", "Sending to server...");
        String stackTrace = "";
        String stringAppName = "";
        String stringDevicesID = "";
        String stringDeviceName = "";
        String stringCustomInfo = "";
        String versionName = "";
        String stringOSRelease = "";
        String stringOSSDKVersion = "";

        // a failing step leaves its own field and all later ones empty
        try {
            stackTrace = params[0];
            stringAppName = context.getString(R.string.app_name) + "("
                    + context.getPackageName() + ")";
            stringDevicesID = stringDevicesID
                    + AppUtils.getDeviceId(context);

            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            stringDeviceName = manufacturer + ": " + model;
            // The first device name uses ": "; this inner try replaces it with ":" plus the stored
            // screen information, and keeps the first form if reading the preference throws.
            try {
                stringDeviceName = manufacturer + ":" + model
                        + AppUtils.getStringPref(context, "screen_information", "");
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }

            // Builds br-separated lines of app count and storage figures; since the whole
            // expression is built before assignment, a failure leaves the string empty and lets
            // the outer block go on.
            try {
                stringCustomInfo = stringCustomInfo + "USER_APP_COUNT" + " : " + AppUtils.countNonSystemApps(context)
                        + "<br>" + "USER_INTERNAL_FREE_MEMORY" + " : " + AppUtils.getInternalAvailableSpace()
                        + "<br>" + "USER_INTERNAL_AVAIL_MEMORY" + " : " + AppUtils.getInternalStorageSize()
                        + "<br>" + "USER_EXTERNAL_FREE_MEMORY" + " : " + AppUtils.getExternalAvailableSpace()
                        + "<br>" + "USER_EXTERNAL_AVAIL_MEMORY" + " : " + AppUtils.getExternalStorageSize()
                        + "<br>";
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }

            // getPackageInfo can throw NameNotFoundException, which would leave the version and
            // both OS fields empty.
            versionName = versionName + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            stringOSRelease = "Android:" + Build.VERSION.RELEASE;
            stringOSSDKVersion = "" + Build.VERSION.SDK_INT;
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }

        // Runs even when the first block failed, so a report with empty fields is still sent.
        try {
            MetaDataManager metaDataManager = new MetaDataManager();
            ApiService apiService = ServiceLocator.getClient().create(ApiService.class);
            Map<String, String> reportParams = new HashMap();
            // The same stored User_Agent value goes into the form map and is also the second
            // argument of sendCrashReport.
            reportParams.put("User-Agent", AppUtils.getStringPref(context, "User_Agent", ""));
            reportParams.put(metaDataManager.getAppNameKey(), stringAppName);
            reportParams.put(metaDataManager.getDeviceIdKey(), stringDevicesID);
            reportParams.put(metaDataManager.getDeviceNameKey(), stringDeviceName + "");
            reportParams.put(metaDataManager.getStackTraceKey(), stackTrace);
            reportParams.put(metaDataManager.getCustomInfoKey(), stringCustomInfo);
            reportParams.put(metaDataManager.getVersionNameKey(), versionName);
            reportParams.put(metaDataManager.getOsReleaseKey(), stringOSRelease);
            reportParams.put(metaDataManager.getOsSdkVersionKey(), stringOSSDKVersion);
            // Install source is a fixed string, not read from the device.
            reportParams.put(metaDataManager.getInstallSourceKey(), "Google Play Store");
            reportParams.put(metaDataManager.getFixedParamKey(), metaDataManager.getFixedParamValue());
            // enqueue returns at once; onResponse only logs the HTTP status with Log.e and
            // onFailure ignores the error, so nothing reports back to doInBackground.
            apiService.sendCrashReport(
                    AdUtils.buildUserAgent(context),
                    AppUtils.getStringPref(context, "User_Agent", ""),
                    reportParams
            ).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Log.e("Crash Report ", "onResponse: " + response.code());
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                }
            });
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        // Returns null because the Void result carries nothing.
        return null;
    }
}
