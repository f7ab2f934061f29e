package app.adconfig;

import android.content.Context;

import java.util.HashMap;

import app.metadata.MetaDataManager;
import app.util.AppUtils;
import app.util.ErrorLogger;

/**
 * Builds the config request's form fields, the crash report's user agent and a saved picture's
 * image URL.
 */
public class AdUtils {

    // Every value is non-null, because Retrofit's @FieldMap rejects a null value.
    public static HashMap<String, String> buildRequestParams(Context c) {
        MetaDataManager metaDataManager = new MetaDataManager();
        HashMap<String, String> params = new HashMap<>();
        params.put("package_name", c.getPackageName());
        // Concatenating with "" turns the int code into its decimal text.
        params.put("version_code", "" + AppUtils.getVersionCode(c));
        params.put(metaDataManager.getVersionNameKey(), getVersionName(c));
        // "" + id also turns a null id into the text "null", so the map value is never null.
        params.put(metaDataManager.getDeviceIdKey(), "" + AppUtils.getDeviceId(c));
        params.put(metaDataManager.getFixedParamKey(), metaDataManager.getFixedParamValue());
        return params;
    }

    // The system agent followed by "(versionCode;versionName)", as MyApplication stores it.
    public static String buildUserAgent(Context c) {
        // With version code 12 and name 1.2 the suffix is (12;1.2).
        return System.getProperty("http.agent") + "(" + AppUtils.getVersionCode(c) + ";" + getVersionName(c) + ")";
    }

    public static String getImageUrl(Context c, AppEntry e) {
        return "file://" + e.imagePath;
    }

    private static String getVersionName(Context c) {
        try {
            // A null versionName becomes the text "null" here, not an empty string.
            return "" + c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            ErrorLogger.logException(e);
            // An empty name on failure keeps the form value non-null.
            return "";
        }
    }
}
