/*
 * Static Android helpers that persist app state in one private SharedPreferences file named after
 * the package, and read it back to decide which ad network to use, when ads may reappear and when
 * interstitials fire. The rotate-ad path runs in a cycle: incrementRotateAdCounter advances two
 * counters, and shouldShowRotateAd reads them, returns true at a threshold and resets them. Other
 * helpers report and format storage sizes, compute day differences and notification times, and
 * save, list and delete images under a fixed Pictures subfolder and a temp folder. They also
 * schedule alarms through AlarmReceiver and set up the ImageLoader singleton. Most methods catch
 * their own exceptions and return a fallback such as 0, "", false or null.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.adconfig.AdConfigFlag;
import app.adconfig.AppEntry;
import app.adconfig.ConfigFlag;
import app.imagecache2.DefaultImageCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import dhn.test.android.alarmservice.AlarmReceiver;
import dhn.test.com.photosuit.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class AppUtils {

    /**
     * Tag for this class's own debug and info logs; it is a public mutable static, so any caller
     * can change it.
     */
    public static String logTag = "Utils";

    // Get a user PREFERENCE INTEGER
    public static int getIntPref(Context context, String key, int def) {
        // Every getter and putter opens the same private file, named by the package, so a key
        // written by putIntPref is read back by getIntPref with that key. Reading a key that was
        // stored with another type throws ClassCastException, which these getters do not catch.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getInt(key, def);
    }

    // Get a user PREFERENCE STRING
    public static String getStringPref(Context context, String key, String def) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getString(key, def);
    }

    // Get a user PREFERENCE BOOLEAN
    public static boolean getBooleanPref(Context context, String key, Boolean def) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The Boolean default is unboxed for getBoolean, so passing null as def throws
        // NullPointerException.
        return preferences.getBoolean(key, def);
    }

    // Read The Disable Account Flag
    public static boolean isAccountDisabled(Context c) {
        // Returns false until the flag has been written to the preference file.
        return getBooleanPref(c, AppConstants.disableAccountKey, false);
    }

    // Read The Disable Ad Flag
    public static boolean isAdDisabled(Context c) {
        return getBooleanPref(c, AppConstants.disableAdKey, false);
    }

    // Get Random Ad Type By The Stored Ratios
    public static int getRandomAdType(Context c) {
        int google = AppUtils.getIntPref(c, "google_ad_ratio", 100);
        int facebook = AppUtils.getIntPref(c, "facebook_ad_ratio", 0);
        // The two stored ratios are weights, not percentages. With google 70 and facebook 30,
        // random falls in 1..100, values 1..70 give type 1 and 71..100 give type 2. With nothing
        // stored, the defaults 100 and 0 always give type 1. If both weights are 0, randomInt(1,
        // 0) returns 0, and 0 <= 0 also gives type 1.
        int random = AppUtils.randomInt(1, google + facebook);

        ErrorLogger.logDebug("GetRandomAd", "Google Ratio: " + google);
        ErrorLogger.logDebug("GetRandomAd", "Facebook Ratio: " + facebook);
        ErrorLogger.logDebug("GetRandomAd", "Random Number: " + random);

        // Type 1 is the Google share and type 2 the Facebook share, matching the preference keys
        // read above.
        if (random <= google) {
            return 1;
        } else {
            return 2;
        }
    }

    // Get Number Of Non-System Apps
    public static int countNonSystemApps(Context context) {
        try {
            int count = 0;
            // The count covers only the packages this call returns, excluding those whose flags
            // carry FLAG_SYSTEM.
            final List<ApplicationInfo> applicationInfos = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo applicationInfo : applicationInfos) {
                if (!isSystemApp(applicationInfo))
                    count++;
            }
            return count;
        } catch (Exception e) {
            // A failure returns 0, which callers cannot tell apart from a count of zero apps.
            ErrorLogger.logException(e);
            return 0;
        }
    }

    // Get External Storage Size
    public static String getExternalStorageSize() {
        String external = "";
        try {
            if (isExternalStorageMounted()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                // Block size and count are held in long variables before multiplying, so the
                // product is computed in long and does not overflow int for large volumes.
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                external = formatFileSize(blockSize * totalBlocks);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // The result is "" when storage is not mounted or StatFs fails, otherwise a string from
        // formatFileSize such as "5,120MB".
        return external;
    }

    // Get External Storage Available Space
    public static String getExternalAvailableSpace() {
        String external = "";
        try {
            if (isExternalStorageMounted()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                external = formatFileSize(blockSize * availableBlocks);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return external;
    }

    // Get Internal Storage Size
    public static String getInternalStorageSize() {
        String internal;
        internal = "";
        try {
            // Environment.getDataDirectory is the internal data partition; no mount check is
            // needed here, unlike the external variants.
            File pathInternal = Environment.getDataDirectory();
            StatFs statInternal = new StatFs(pathInternal.getPath());
            long blockSizeInternal = statInternal.getBlockSize();
            long blocksInternal = statInternal.getBlockCount();
            internal = formatFileSize(blockSizeInternal * blocksInternal);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return internal;
    }

    // Get Internal Storage Available Space
    public static String getInternalAvailableSpace() {
        String internal = "";
        try {
            File pathInternal = Environment.getDataDirectory();
            StatFs statInternal = new StatFs(pathInternal.getPath());
            long blockSizeInternal = statInternal.getBlockSize();
            long availableBlocksInternal = statInternal.getAvailableBlocks();
            internal = formatFileSize(blockSizeInternal * availableBlocksInternal);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return internal;
    }

    // Get Android ID
    public static String getDeviceId(Context c) {
        String deviceId;
        try {
            deviceId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Null, empty and failing lookups all collapse to the same placeholder, so callers
            // always get a non-null string.
            if (deviceId == null || deviceId.length() <= 0) {
                deviceId = "No DeviceId";
            }
        } catch (Exception e) {
            deviceId = "No DeviceId";
            ErrorLogger.logException(e);
        }
        return deviceId;
    }

    // Get App Version Code
    public static int getVersionCode(Context c) {
        try {
            // Reads the int versionCode of this package; 0 means the lookup failed.
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return 0;
        }
    }

    // Get Screen Width
    public static int getScreenWidth(Context c) {
        try {
            return c.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // The fallback width of 480 is reached only when reading the display metrics throws.
        return 480;
    }

    // Get INT Color Of Specified COLOR NAME
    public static int getCompatColor(Context c, int color) {
        // The color argument is a color resource id. Both branches resolve it against the context;
        // only the older one uses Resources.getColor directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (ContextCompat.getColor(c, color));
        } else {
            return (c.getResources().getColor(color));
        }
    }

    // Get The Number Of Days Between Two Dates
    public static int daysBetween(String startDate, String endDate) {
        // Custom Date Format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Whole days in UTC, where no daylight-saving change shortens a day
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Both dates are parsed as UTC midnight, so the millisecond gap is an exact multiple of
        // 86,400,000. A start ten days before the end gives 10, an end before the start gives a
        // negative count, and diff stays 0 when either string fails to parse.
        int diff = 0;
        // Inputs must be in yyyy-MM-dd; shouldShowAdAfterDays converts its dd-MM-yyyy strings to
        // this form first.
        try {
            // Parsing The Entered Dates To The Date Format Created Above
            Date startingDate = sdf.parse(startDate);
            Date endingDate = sdf.parse(endDate);

            // Checking The Two Dates If They Are Not Null
            if (startingDate != null && endingDate != null) {
                // The Calculated Days Between The Two Dates
                diff = (int) ((endingDate.getTime() - startingDate.getTime()) / (24 * 60 * 60 * 1000));
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return diff;
    }

    // Get Next Notification Time, freq Days Ahead At A Random Time Between 6 And 18 Hours
    public static long getNextNotificationTime(int freq) {
        // This value is returned only if building the calendar time below throws.
        long next = AppConstants.minimumFreeSpace;
        try {
            ErrorLogger.logDebug(logTag, "freq:" + freq);

            Calendar calendar = Calendar.getInstance();
            Date notiDate1 = calendar.getTime();

            // Adds freq days to the current local time; the hour and minute are then overwritten,
            // so freq 0 yields a time today that may already be past.
            calendar.add(Calendar.DAY_OF_YEAR, freq);

            // randomInt(6, 18) yields an hour from 6 to 18 inclusive, and the minute below is
            // drawn from 1 to 59.
            int hour = randomInt(6, 18);
            calendar.set(Calendar.HOUR_OF_DAY, hour);

            int minute = randomInt(1, 59);
            calendar.set(Calendar.MINUTE, minute);

            // Zeroing seconds and milliseconds makes, e.g., freq 2, hour 9, minute 30 land exactly
            // on 09:30:00.000 two days ahead in local time.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date notiDate = calendar.getTime();

            // This 12-hour pattern with an AM/PM marker is used only to log the start and result
            // times.
            DateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS aa", Locale.US);
            String date1 = format.format(notiDate1);
            String date2 = format.format(notiDate);
            ErrorLogger.logDebug(logTag, date1);
            ErrorLogger.logDebug(logTag, date2);
            // The result is epoch milliseconds, ready for an alarm schedule.
            next = notiDate.getTime();

        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return next;
    }

    // Check if External Storage Is Available
    public static boolean isExternalStorageMounted() {
        // Only the exact MEDIA_MOUNTED state counts, so read-only mounted storage reports false.
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    // Check Network Availability
    public static boolean isNetworkAvailable(Context c) {
        try {
            // Only the mobile and Wi-Fi network types are checked; a device connected solely
            // through another type reports false.
            ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Connecting counts as available, so true does not promise that a request will
                // succeed yet.
                if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) {
                    return true;
                } else return wifiNetwork != null && wifiNetwork.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return false;
    }

    // Check For SYSTEM App
    private static boolean isSystemApp(ApplicationInfo pInfo) {
        // Tests the FLAG_SYSTEM bit of the application flags.
        return ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    // Load App Font
    public static Typeface loadAppFont(Context context) {
        try {
            // The font is loaded from the APK assets; a missing file returns null, so callers must
            // handle a null Typeface.
            return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return null;
        }
    }

    // Shuffle A List In Place
    public static ArrayList<ConfigFlag> shuffleList(ArrayList<ConfigFlag> arrayList) {

        // The list is shuffled in place and the same instance is returned; an empty list skips the
        // loop and comes back unchanged.
        int arraySize = arrayList.size();
        Random random = new Random();
        int pos;
        random.nextInt();

        for (int i = 0; i < arraySize; i++) {
            // Fisher–Yates step: pos is drawn from i up to the last index. For size 4, i = 0 picks
            // from 0..3, then i = 1 from 1..3, so each element is settled once and never moved
            // again.
            pos = random.nextInt(arraySize - i) + i;
            swapListItems(arrayList, i, pos);
        }
        return arrayList;
    }

    // Swap List Items
    private static void swapListItems(ArrayList<ConfigFlag> arrayList, int i, int j) {
        // Swapping an index with itself leaves the list unchanged, which happens whenever pos
        // equals i.
        ConfigFlag configFlag = arrayList.get(i);
        arrayList.set(i, arrayList.get(j));
        arrayList.set(j, configFlag);
    }

    // Refresh Media Gallery
    public static void refreshMediaGallery(Context c, File f) {
        // The application context must be a MyApplication; otherwise the cast throws
        // ClassCastException, which is caught and logged.
        try {
            ((MyApplication) c.getApplicationContext()).refreshGallery(f);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    // Remove From Media Gallery
    public static void removeFromMediaStore(Context c, File f) {
        try {
            ((MyApplication) c.getApplicationContext()).refreshGalleryAndRemove(f);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    // Show A Toast Through The Application
    public static void showToast(Activity activity, String pageTitle) {
        // Routes the toast through the application object with the same cast, so a mismatched
        // application class only logs.
        try {
            ((MyApplication) activity.getApplicationContext()).showToast(activity, pageTitle);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    // Check If The Ad Needs To Be Shown Again
    public static boolean shouldShowAdAfterDays(Context context) {
        // The date is stored as dd-MM-yyyy; when it has never been written, the fallback string
        // puts the last update years back, which yields a large day gap.
        String last_update = getStringPref(context, "last_user_ad_update_date", "01-01-2016");
        String current_update = formatDate(new Date().getTime(), "dd-MM-yyyy");
        // Both dates are reformatted to yyyy-MM-dd because daysBetween parses only that pattern.
        // If a conversion fails it yields "", daysBetween then returns 0, and only a zero setting
        // still shows the ad.
        int day_different = daysBetween(convertDateFormat(last_update, "dd-MM-yyyy", "yyyy-MM-dd"), convertDateFormat(current_update, "dd-MM-yyyy", "yyyy-MM-dd"));

        ErrorLogger.logDebug("checkForAdLoad", "last_update:" + last_update);
        ErrorLogger.logDebug("checkForAdLoad", "current_update:" + current_update);
        ErrorLogger.logDebug("checkForAdLoad", "day_different:" + day_different);
        // A setting of 0 or no setting always shows the ad. Otherwise the gap must strictly exceed
        // it: with setting 3, a gap of 3 days gives false and 4 gives true.
        if (getIntPref(context, "show_ad_after_days", 0) == 0)
            return true;
        else return day_different > getIntPref(context, "show_ad_after_days", 0);
    }

    // Convert One Date Format TO Another
    public static String convertDateFormat(String inputDate, String inputFormat, String outputFormat) {
        // Both formatters are built with the default locale. Parse and format failures yield "",
        // but the input formatter is built before the try, so an invalid pattern throws to the
        // caller.
        SimpleDateFormat inFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
        String date = "";
        try {
            Date parsed = inFormat.parse(inputDate);
            SimpleDateFormat outFormat = new SimpleDateFormat(outputFormat, Locale.getDefault());
            date = outFormat.format(parsed);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return date;
    }

    // Format A Specific Date & Time
    public static String formatDate(long date, String format) {
        // The pattern is applied in the default time zone. As in convertDateFormat, an invalid
        // pattern throws from the constructor before the try.
        SimpleDateFormat simpleformat = new SimpleDateFormat(format, Locale.getDefault());
        String dateFormat = "";
        try {
            dateFormat = simpleformat.format(new Date(date));
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return dateFormat;
    }

    // Format A Specific File Size
    public static String formatFileSize(long size) {
        String hrSize = "";
        try {
            String suffix = null;
            // Units stop at MB and integer division truncates: 1536 gives "1KB", 2047 still gives
            // "1KB", 512 stays "512" without a suffix, and 5,368,709,120 bytes becomes 5,120 MB.
            if (size >= 1024) {
                suffix = "KB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = "MB";
                    size /= 1024;
                }
            }

            StringBuilder stringBuilder = new StringBuilder(Long.toString(size));
            // Commas are inserted from the right in steps of three, so earlier indices stay valid.
            // "1234567" gets a comma at 4 and then at 1, giving "1,234,567".
            for (int i = stringBuilder.length() - 3; i > 0; i = i - 3) {
                stringBuilder.insert(i, ',');
            }
            if (suffix != null) {
                stringBuilder.append(suffix);
            }

            hrSize = stringBuilder.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return hrSize;
    }

    // Remove From The Downloads Folder
    public static boolean removeFromDownloads(Context context, File f) {
        try {

            // Returns true only when the file existed and delete() succeeded; a failed delete
            // falls through to the final false.
            if (f.exists()) {
                ErrorLogger.logDebug("removeFromDownload", "exists");
                // Only after a successful delete is the file also removed from the media store, so
                // the gallery never drops an entry for a file that remains.
                if (f.delete()) {
                    ErrorLogger.logDebug("removeFromDownload", "" + " deleted from download folder");
                    AppUtils.removeFromMediaStore(context, f);
                    return true;
                }
            } else {
                ErrorLogger.logDebug("removeFromDownload", "" + " file not exist to delete from download folder");
                return false;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return false;
    }

    // Use This To Check Whether App Is Installed Or NOT
    public static boolean isPackageInstalled(Context c, String packageName) {
        PackageManager pm = c.getPackageManager();
        try {
            // Only NameNotFoundException maps to false; any other exception from the package
            // lookup propagates to the caller.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    // Restrict The Intent To The First Activity Whose Package Starts With The Given Prefix
    public static void setPackageByPrefix(Context context, Intent sendIntent, String packageName) {
        // Lists the activities that can handle the intent, in the order the package manager
        // returns them.
        List<ResolveInfo> activityList = context.getPackageManager().queryIntentActivities(sendIntent, 0);

        for (final ResolveInfo app : activityList) {
            ErrorLogger.logDebug("packageName:", "" + app.activityInfo.packageName.toLowerCase());
            // Only the candidate package is lowercased, so the prefix argument must already be
            // lowercase to match.
            if ((app.activityInfo.packageName.toLowerCase()).startsWith(packageName)) {
                sendIntent.setPackage(app.activityInfo.packageName);
                // The first match wins; if none matches, the intent is left without a package and
                // stays open to every handler.
                break;
            }
        }
    }

    // Delete Directory If NOT Empty OR NOT Needed
    public static boolean deleteDirectory(File path) {
        // Null and regular files return false, while a path that does not exist already counts as
        // deleted and returns true.
        if (path == null) {
            return false;
        }
        if (!path.exists()) {
            return true;
        }
        if (!path.isDirectory()) {
            return false;
        }

        // list() can return null on an I/O error; then no children are removed and the final
        // delete fails on a non-empty folder.
        String[] files = path.list();

        if (files != null) {
            for (String file : files) {
                File fileDir = new File(path, file);
                if (fileDir.isDirectory()) {
                    // The walk is depth-first and stops at the first failure, leaving whatever was
                    // already deleted gone and the rest in place.
                    if (!deleteDirectory(fileDir)) {
                        return false;
                    }
                } else {
                    if (!fileDir.delete()) {
                        return false;
                    }
                }
            }
        }
        // The directory itself can be removed only once emptied; the result is logged and
        // returned.
        boolean deleted = path.delete();
        ErrorLogger.logInfo(logTag, "Temp Image Dir Deleted :- " + deleted);
        return deleted;
    }

    // Reset Interstitial Counters
    public static void resetInterstitialCounters(Context context) {
        // The new threshold comes from interstitial_position, which defaults to 7 when unset.
        int position = AppUtils.getIntPref(context, "interstitial_position", 7);
        putIntPref(context, "progress_ad_counter", 0);
        putIntPref(context, "ad_counter_progress", 0);
        putIntPref(context, "progress_ad_count", position);
        // apply() updates the in-memory preferences at once, so this read-back already sees the
        // new value; it is used only for logging.
        int progress_ad_count = getIntPref(context, "progress_ad_count", 0);
        ErrorLogger.logDebug(logTag, "canShowAd set after progress_ad_count:" + progress_ad_count);
    }

    // Check If There Are Requirements To Show Rotate IMAGE Interstitial
    public static boolean shouldShowRotateAd(Context context) {

        // rotate_ad_counter and ad_counter_rotate are both advanced by incrementRotateAdCounter.
        // rotate_position is the configured interval and rotate_ad_count the current threshold,
        // which defaults to the interval.
        try {
            int rotate_ad_counter = getIntPref(context, "rotate_ad_counter", 0);
            int rotate_ad_position = getIntPref(context, "rotate_position", 7);
            int ad_counter = getIntPref(context, "ad_counter_rotate", 0);
            int rotate_ad_count = getIntPref(context, "rotate_ad_count", rotate_ad_position);

            ErrorLogger.logDebug(logTag, "canShowRotateAd #######################################");
            ErrorLogger.logDebug(logTag, "canShowRotateAd rotate_ad_counter:" + rotate_ad_counter);
            ErrorLogger.logDebug(logTag, "canShowRotateAd rotate_position:" + rotate_ad_position);
            ErrorLogger.logDebug(logTag, "canShowRotateAd ad_counter:" + ad_counter);
            ErrorLogger.logDebug(logTag, "canShowRotateAd rotate_ad_count:" + rotate_ad_count);

            // First branch: the second counter reaching the interval exactly resets both counters,
            // stores a new threshold and shows the ad.
            if (ad_counter == rotate_ad_position) {
                putIntPref(context, "rotate_ad_counter", 0);
                putIntPref(context, "ad_counter_rotate", 0);
                // The new threshold stays within two of the interval: for an interval of 7 it is
                // randomInt(5, 7). Intervals of 3 or less draw from 1 up to the interval. Only the
                // local variable changes, so the stored rotate_position is untouched.
                rotate_ad_position = rotate_ad_position > 3 ? randomInt(rotate_ad_position - 2, rotate_ad_position) : randomInt(1, rotate_ad_position);

                putIntPref(context, "rotate_ad_count", rotate_ad_position);

                int rotate_ad_count2 = AppUtils.getIntPref(context, "rotate_ad_count", 0);
                ErrorLogger.logDebug(logTag, "canShowRotateAd set after rotate_ad_count:" + rotate_ad_count2);
                return true;
            } else if (rotate_ad_counter >= rotate_ad_position) {
                putIntPref(context, "rotate_ad_counter", 0);
                putIntPref(context, "ad_counter_rotate", 0);
                rotate_ad_position = rotate_ad_position > 3 ? randomInt(rotate_ad_position - 2, rotate_ad_position) : randomInt(1, rotate_ad_position);

                putIntPref(context, "rotate_ad_count", rotate_ad_position);

                int rotate_ad_count2 = AppUtils.getIntPref(context, "rotate_ad_count", 0);
                ErrorLogger.logDebug(logTag, "canShowRotateAd set without rotate_ad_count:" + rotate_ad_count2);
            } else {
                int ad_counter2 = AppUtils.getIntPref(context, "ad_counter_rotate", 0);
                ErrorLogger.logDebug(logTag, "canShowRotateAd check ad_counter:" + ad_counter2);


                // Example with interval 7 and threshold 5, counters advanced together: after 5
                // increments this branch returns true, zeroes only ad_counter_rotate and raises
                // the threshold to 8. Two increments later rotate_ad_counter hits 7, and the
                // second branch resets everything without an ad.
                if (ad_counter2 >= rotate_ad_count) {
                    AppUtils.putIntPref(context, "ad_counter_rotate", 0);
                    // A threshold of interval + 1 cannot be reached by ad_counter_rotate before
                    // rotate_ad_counter reaches the interval and triggers the reset, as long as
                    // the two counters are advanced together.
                    AppUtils.putIntPref(context, "rotate_ad_count", rotate_ad_position + 1);
                    int rotate_ad_count2 = AppUtils.getIntPref(context, "rotate_ad_count", 0);
                    ErrorLogger.logDebug(logTag, "canShowRotateAd set rotate rotate_ad_count:" + rotate_ad_count2);
                    return true;
                }

            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return false;
    }

    // Increment Progress Ad Counters
    public static void incrementAdCounters(Context context) {
        // Each counter is read, incremented and written separately, which
        // resetInterstitialCounters later zeroes.
        AppUtils.putIntPref(context, "progress_ad_counter", AppUtils.getIntPref(context, "progress_ad_counter", 0) + 1);
        AppUtils.putIntPref(context, "ad_counter_progress", AppUtils.getIntPref(context, "ad_counter_progress", 0) + 1);
        ErrorLogger.logDebug(logTag, "PROGRESS_AD_COUNTER *** " + AppUtils.getIntPref(context, "progress_ad_counter", 0));
        ErrorLogger.logDebug(logTag, "AD_COUNTER_PROGRESS *** " + AppUtils.getIntPref(context, "ad_counter_progress", 0));
    }

    // Common Counter
    public static void incrementCommonCounter(Activity activity) {
        // The counter is incremented by one and stored before the broadcast, so the intent carries
        // the new value.
        AppUtils.putIntPref(activity, "Common_Counter", AppUtils.getIntPref(activity, "Common_Counter", 0) + 1);
        try {
            // Sends an implicit broadcast with this custom action and the counter under the extra
            // "some_msg"; failures are only printed.
            activity.sendBroadcast(new Intent("android.intent.action.SETCOMMONPREF").putExtra("some_msg", AppUtils.getIntPref(activity, "Common_Counter", 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Increment Rotate Interstitial Counters
    public static void incrementRotateAdCounter(Context context) {
        // Both counters always rise together here, which is what the branch order in
        // shouldShowRotateAd depends on.
        AppUtils.putIntPref(context, "rotate_ad_counter", AppUtils.getIntPref(context, "rotate_ad_counter", 0) + 1);
        AppUtils.putIntPref(context, "ad_counter_rotate", AppUtils.getIntPref(context, "ad_counter_rotate", 0) + 1);
    }

    // Increment Notification Counter
    public static void incrementNotificationCounter(Context context) {
        // Each call adds one to the stored notification count, starting from 0 when unset.
        AppUtils.putIntPref(context, "notification_generate_count", AppUtils.getIntPref(context, "notification_generate_count", 0) + 1);
    }

    // Start Alarm
    public static void startAlarm(Context context) {
        try {
            // A fresh AlarmReceiver is created per call; scheduling is delegated to it, and
            // failures only reach the debug log.
            AlarmReceiver alarm = new AlarmReceiver();
            alarm.scheduleAlarm(context);
        } catch (Exception e) {
            ErrorLogger.logDebug(logTag, "In Stop Profile " + e.toString());
        }
    }

    // Cancel Alarm
    public static void cancelAlarm(Context context) {
        try {
            AlarmReceiver alarm = new AlarmReceiver();
            alarm.cancelAlarm(context);
            ErrorLogger.logDebug(logTag, "after stoping : Alarm is not active");
        } catch (Exception e) {
            ErrorLogger.logDebug(logTag, "In Stop Profile " + e.toString());
        }
    }

    // Reset Alarm
    public static void resetAlarm(Context context) {
        // Cancelling first means an existing schedule is replaced rather than kept alongside the
        // new one.
        cancelAlarm(context);
        startAlarm(context);
    }

    // Update Notification Service
    public static void updateNotificationService(boolean isFromTomorrow, Context context) {
        // REPEAT_TIME is read only for the log line; "N/A" appears when it was never stored.
        String nextTime = AppUtils.getStringPref(context, "REPEAT_TIME", "N/A");
        ErrorLogger.logDebug(logTag, "notification service previous repeated " + nextTime);
        // True reschedules the alarm; false cancels it and schedules nothing.
        if (isFromTomorrow) {
            AppUtils.resetAlarm(context);
        } else {
            AppUtils.cancelAlarm(context);
        }
    }

    // Capture View AS Bitmap
    public static Bitmap captureViewBitmap(ImageView imageView) {
        Bitmap returnedBitmap = null;
        try {
            // The drawing cache is enabled and built before reading and torn down afterwards, so
            // the view is left with caching off; any failure returns null.
            imageView.setDrawingCacheEnabled(true);
            imageView.buildDrawingCache();
            returnedBitmap = Bitmap.createBitmap(imageView.getDrawingCache());
            imageView.destroyDrawingCache();
            imageView.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return returnedBitmap;
    }

    // Capture View AS Bitmap
    public static Bitmap captureLayoutBitmap(FrameLayout frameLayout) {
        // Same sequence as captureViewBitmap, applied to a layout so its children are captured
        // together.
        Bitmap returnedBitmap = null;
        try {
            frameLayout.setDrawingCacheEnabled(true);
            frameLayout.buildDrawingCache();
            returnedBitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
            frameLayout.destroyDrawingCache();
            frameLayout.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return returnedBitmap;
    }

    // Find The Index Of The First Item With The Given Value, Or -1
    public static int indexOfItemByName(ArrayList<AdConfigFlag> lists, String value) {
        int index = -1;
        for (int i = 0; i < lists.size(); i++) {
            // Compares each entry's value field with equals and returns the first match. An entry
            // whose value is null throws NullPointerException, and duplicates after the first are
            // never found.
            if ((lists.get(i)).value.equals(value)) {
                index = i;
                break;
            }
        }
        return index;
    }

    // Random Integer Between min And max, Inclusive
    public static int randomInt(int min, int max) {
        int randomNum = 0;
        // Draws a float in [min, max + 1) and rounds it. For 6..18, a draw of 0.99 gives 6 + 12.87
        // = 18.87, which rounds to 19.
        randomNum = Math.round((float) (min + (Math.random() * ((max - min) + 1))));
        // Results above max are clamped to max, keeping the range inclusive; for min greater than
        // max, e.g. (1, 0), this returns max.
        return randomNum < max ? randomNum : max;
    }

    // Dialog Theme Wrapper
    public static ContextThemeWrapper createDialogTheme(Activity activity) {
        // Wraps the activity in the framework's Holo light dialog theme without an action bar.
        return new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    /**
     * This method save picture
     *
     * @param pic  Picture
     * @param name File name
     */
    public static String saveBitmapToGallery(Context context, Bitmap pic, String name, int quality, String extension) {

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // The target is a fixed subfolder of the public Pictures directory, the same folder
        // loadSavedWorks lists.
        File dir = new File(path, "Royal Photo Frames Editor");

        boolean isdirectoryCreated = true;

        // isdirectoryCreated stays true when the folder already exists; only a failed creation
        // changes it.
        if (!dir.exists()) {
            boolean created = dir.mkdirs();
            // On a failed mkdirs, creation is retried once on the same path, and only that second
            // result decides whether to continue.
            if (!created) {

                ErrorLogger.logDebug("savePicture", dir + " not success");
                dir = new File(path, "Royal Photo Frames Editor");
                if (!dir.exists()) {
                    isdirectoryCreated = dir.mkdirs();
                }

            }
        }
        if (isdirectoryCreated) {
            ErrorLogger.logDebug("savePicture", dir + " is success");

            String newImagePng = name + "." + extension;
            File newFile = new File(dir, newImagePng);

            try {
                if (!newFile.exists()) {
                    newFile.createNewFile();
                }
                FileOutputStream nfos = new FileOutputStream(newFile);


                try {
                    // The extension picks the format case-insensitively: png and jpg map directly,
                    // and anything else is written as PNG while keeping the given extension in the
                    // name. PNG ignores quality.
                    if (extension.equalsIgnoreCase("png")) {

                        pic.compress(Bitmap.CompressFormat.PNG, quality, nfos);

                    } else if (extension.equalsIgnoreCase("jpg")) {

                        pic.compress(Bitmap.CompressFormat.JPEG, quality, nfos);

                    } else {
                        pic.compress(Bitmap.CompressFormat.PNG, quality, nfos);
                    }
                    // The stream is closed before the media scan so the scanner sees the complete
                    // file; the absolute path is returned on success.
                    nfos.close();
                    // Media Scanning
                    AppUtils.refreshMediaGallery(context, newFile);
                    return newFile.toString();
                } catch (Exception e) {
                    // A failed compress closes the stream and sends a crash report; the method
                    // then returns null, leaving the partly written file in place.
                    nfos.close();
                    ErrorLogger.logDebug("savePicture", "cannot save picture");
                    ErrorLogger.sendCrashReport(context, "savePicture", e);
                }
            } catch (IOException e) {
                // Errors creating or opening the file are reported the same way and also lead to
                // null.
                ErrorLogger.logDebug("savePicture", "cannot save picture");

                ErrorLogger.sendCrashReport(context, "savePicture", e);
            }
            return null;

        } else {
            ErrorLogger.logDebug("savePicture", dir + " not success");
        }
        return null;
    }

    // Put INT Preferences
    public static void putIntPref(Context context, String key, int value) {
        try {
            // Writes to the same private file the getters read; failures are only printed.
            SharedPreferences mSettings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = mSettings.edit();
            prefEditor.putInt(key, value);
            // apply() changes memory immediately and writes to disk in the background, so a
            // following get sees the value at once.
            prefEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Put BOOLEAN Preferences
    public static void putBooleanPref(Context context, String key, Boolean value) {
        try {
            // The Boolean value is unboxed, so null throws NullPointerException, which this method
            // catches and prints.
            SharedPreferences mSettings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = mSettings.edit();
            prefEditor.putBoolean(key, value);
            prefEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Put STRING Preferences
    public static void putStringPref(Context context, String key, String value) {
        try {
            // Stores under the same file and key space as getStringPref.
            SharedPreferences mSettings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = mSettings.edit();
            prefEditor.putString(key, value);
            prefEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Set Up The Image Loader, Falling Back To One Without Disk Cache
    public static ImageLoader initImageLoader(Context c) {
        ImageLoader imageLoader = null;
        try {
            // The cache folder is built under external storage; any failure from here to init
            // falls to the second configuration.
            File cacheDir = StorageUtils.getOwnCacheDirectory(c, Environment.getExternalStorageDirectory().getAbsolutePath() + "/Royal Photo Frames Editor");
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(c)
                    .defaultDisplayImageOptions(defaultOptions)
                    .diskCache(new DefaultImageCache(cacheDir))
                    .memoryCache(new WeakMemoryCache())
                    .build();
            // ImageLoader is a process-wide singleton, so this config applies to every user of
            // getInstance.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {

            // The fallback repeats the same display options but leaves the disk cache unset in the
            // configuration.
            try {
                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheOnDisk(true)
                        .considerExifParams(false)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(c)
                        .defaultDisplayImageOptions(defaultOptions)
                        .memoryCache(new WeakMemoryCache())
                        .build();
                imageLoader = ImageLoader.getInstance();
                imageLoader.init(config);
            } catch (Exception ignored) {
            }
        }
        // null is returned only when both configurations fail to build or init.
        return imageLoader;
    }

    // Delete Temporarily Created Images Folder
    public static void deleteTempDirectory() {
        // Removes the Temp folder under pendingImagePath, including the TempImage files written by
        // saveTempImage.
        AppUtils.deleteDirectory(new File(AppConstants.pendingImagePath + "Temp/"));
    }

    // Get Saved Works
    public static ArrayList<AppEntry> loadSavedWorks(Context context) {
        try {
            ArrayList<AppEntry> savedWorks = new ArrayList<AppEntry>();

            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            File dir = new File(path, "Royal Photo Frames Editor");
            Log.e(logTag, "getMyWorksFromSdcard: @@@" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            boolean isdirectoryCreated = true;


            // Uses the same folder and creation retry as saveBitmapToGallery, so an absent folder
            // is created and yields an empty list.
            if (!dir.exists()) {
                boolean created = dir.mkdirs();
                if (!created) {

                    ErrorLogger.logDebug("savePicture", dir + " not success");
                    dir = new File(path, "Royal Photo Frames Editor");
                    if (!dir.exists()) {
                        isdirectoryCreated = dir.mkdirs();
                    }
                    Log.e(logTag, "getMyWorksFromSdcard: dir " + dir.getName());
                }
            }
            // If listFiles returns null here, the NullPointerException is caught below and the
            // method returns null, not an empty list.
            if (isdirectoryCreated && dir.isDirectory()) {
                Log.e(logTag, "getMyWorksFromSdcard: ***" + dir.listFiles().length);
                File[] flist = dir.listFiles();
                Log.e(logTag, "getMyWorksFromSdcard: list of files:: " + flist.length);
                for (int i = 0; i < flist.length; i++) {
                    AppEntry appEntry = new AppEntry();

                    ErrorLogger.logDebug(logTag, "path:" + flist[i].getAbsolutePath());
                    // Only files whose names start with the folder name are kept, so images saved
                    // under other names are skipped.
                    if (flist[i].getAbsolutePath().contains("Royal Photo Frames Editor") && flist[i].getName().startsWith("Royal Photo Frames Editor")) {
                        appEntry.imagePath = flist[i].getAbsolutePath();
                        appEntry.lastModified = flist[i].lastModified();

                        Log.e(logTag, "getMyWorksFromSdcard: ------ " + appEntry.imagePath + " " + appEntry.lastModified);

                        savedWorks.add(appEntry);
                        Log.e(logTag, "getMyWorksFromSdcard: ******** " + savedWorks.get(savedWorks.size() - 1).imagePath);
                    }
                }

                // Sorted newest first by lastModified: entries at 100 and 200 come out as 200 then
                // 100, and equal times keep their order.
                Collections.sort(savedWorks, new Comparator<AppEntry>() {
                    @Override
                    public int compare(AppEntry o1, AppEntry o2) {
                        if (o1.lastModified < o2.lastModified)
                            return 1;
                        if (o1.lastModified == o2.lastModified)
                            return 0;
                        else
                            return -1;
                    }
                });
            }
            return savedWorks;
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return null;
        }
    }

    // Save Temporary BITMAP
    public static String saveTempImage(Context context, Bitmap bmBackgroundImage, String fName) {

        // Files go under pendingImagePath + "Temp/TempImage/", which deleteTempDirectory clears;
        // the mkdirs result is not checked.
        File file = new File(AppConstants.pendingImagePath + "Temp/TempImage/");
        file.mkdirs();
        String path;
        String filename = "Image_" + fName + ".png";
        final File outfile = new File(file, filename);

        // An existing file with the same name is deleted first, so each fName keeps one image that
        // is overwritten on every call.
        if (outfile.exists()) {
            outfile.delete();
        }

        try {
            try (FileOutputStream out = new FileOutputStream(outfile)) {
                // PNG is a lossless format, the compression factor (100) is ignored
                bmBackgroundImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is built after the write and returned in every case, including when compression
        // threw.
        path = outfile.getAbsolutePath();
        ErrorLogger.logInfo(logTag, "Image Path :- " + outfile.getAbsolutePath());

        // Return Path Of The Temp Image
        return path;
    }

    public static void onAppStart(Context context) {
    }

    public static void onAppStop(Context context) {
    }

}
