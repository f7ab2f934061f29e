/*
 * Static helpers for sharing, rating and sizing images, plus server paths and key names for
 * downloadable sticker and frame packs. Every share and rate method launches through the given
 * Activity with request code 108 and catches any exception, handing it to
 * ErrorLogger.logException, so a failed launch never reaches the caller. Image shares expose the
 * file through a FileProvider whose authority is the package name plus ".provider".
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import dhn.test.com.photosuit.BaseAdActivity;

public class AppShareHelper extends BaseAdActivity {

    public static String adUnitIdPrimary = "YOUR_AD_UNIT_ID_PRIMARY";
    public static String adUnitIdSecondary = "YOUR_AD_UNIT_ID_SECONDARY";
    public static String adUnitIdTertiary = "YOUR_AD_UNIT_ID_TERTIARY";
    public static String fbBannerAdId = "";
    public static String fbInterstitialAdId = "";
    public static String fbNativeAdId = "";

    /**
     * Picks a target edge length from the screen width in steps: a width of 1080 fails the 1280
     * test, passes the 960 test and gives 1280, while 600 falls through to 720; 1280 and above
     * gives 1440.
     */
    public static int getTargetImageSize(Context mContext) {
        int resultSize;

        if (AppUtils.getScreenWidth(mContext) >= 1280) {
            resultSize = 1440;
        } else if (AppUtils.getScreenWidth(mContext) >= 960) {
            resultSize = 1280;
        } else if (AppUtils.getScreenWidth(mContext) >= 720) {
            resultSize = 960;
        } else {
            resultSize = 720;
        }
        return resultSize;
    }

    /**
     * Entry i here and in stickerZipFileNames, stickerZipSizeKeys and stickerCountKeys describes
     * the same pack, so the four arrays must keep the same order and length, two entries each.
     */
    public static final String[] stickerZipUrls = {
            "data/uploads/sticker_packs/more_extra_stickers_1.zip",
            "data/uploads/sticker_packs/more_extra_stickers_2.zip"
    };
    // Paths on the server of R.string.server_base_url, like stickerZipUrls.
    public static final String otherFramesZipUrl = "data/uploads/frame_resources/other_frames.zip";
    public static final String royalFramesZipUrl = "data/uploads/frame_resources/royal_frames.zip";
    public static final String[] stickerZipFileNames = {
            "more_extra_stickers_1.zip",
            "more_extra_stickers_2.zip"
    };
    public static final String[] stickerZipSizeKeys = {
            "STICKER_ZIP_SIZE_1",
            "STICKER_ZIP_SIZE_2"
    };
    public static final String[] stickerCountKeys = {
            "STICKER_COUNT_1",
            "STICKER_COUNT_2"
    };

    /**
     * The frame size key and dir lists are also parallel and must stay the same length.
     */
    public static final String[] otherFrameZipSizeKeys = {
            "OTHER_FRAMES_ZIP_SIZE_1",
    };

    /**
     * Entry i pairs with otherFrameZipSizeKeys[i]; both hold one entry.
     */
    public static final String[] otherFrameDirs = {
            "other_frames",
    };

    /**
     * Appending to an empty string yields just the notification_text resource.
     */
    public static String getNotificationText(Context context) {
        String result = "";
        result += context.getString(com.dhn.royal.photo.frames.editor.R.string.notification_text);
        return result;
    }

    /**
     * Returns the share_text resource followed by a colon, a newline and this app's store listing
     * address; all three share methods put it in EXTRA_TEXT.
     */
    public static String getShareText(Context context) {
        String shareText = "";
        shareText += context.getString(com.dhn.royal.photo.frames.editor.R.string.share_text);
        shareText += ":\nhttps://play.google.com/store/apps/details?id=com.dhn.royal.photo.frames.editor";
        return shareText;
    }

    /**
     * Tries the market: scheme first, which needs a store app to handle it; if starting that
     * throws, for example when no activity matches, it retries with the web address for the same
     * package, and a second failure is handed to ErrorLogger and dropped.
     */
    public static void rateApp(Activity context) {
        try {
            context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())), 108);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            try {
                context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())), 108);
            } catch (Exception e2) {
                ErrorLogger.logException(e2);
            }
        }
    }

    /**
     * Same two-step fallback as rateApp, but for the given package instead of this app's own.
     */
    public static void rateAppWithPackage(Activity mContext, String packageID) {
        try {
            mContext.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageID)), 108);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            try {
                mContext.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageID)), 108);
            } catch (Exception e2) {
                ErrorLogger.logException(e2);
            }
        }
    }

    /**
     * Sends plain text through a chooser, with the app name as subject and getShareText as body.
     */
    public static void shareApp(Activity context) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(com.dhn.royal.photo.frames.editor.R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "" + getShareText(context));
            context.startActivityForResult(Intent.createChooser(sharingIntent, "Share Apps"), 108);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * getUriForFile throws if photoFile lies outside the provider's configured paths; that lands
     * in the catch and no chooser appears.
     */
    public static void shareImage(Activity context, String photoFile, String packageId) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(photoFile)));
            intent.putExtra(Intent.EXTRA_TEXT, "" + getShareText(context));
            intent.putExtra(Intent.EXTRA_SUBJECT, "" + context.getString(com.dhn.royal.photo.frames.editor.R.string.app_name));
            intent.setType("image/*");
            // Grants the receiving app read access to the content URI, without which it cannot
            // open the image.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivityForResult(Intent.createChooser(intent, "Share image by..."), 108);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Builds the same image share as shareImage, then hands the intent and appID to
     * AppUtils.setPackageByPrefix before wrapping it in a chooser.
     */
    public static void shareImageWithAd(Activity context, String imagePath, String shareEndPoint, String appID) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(imagePath)));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" + getShareText(context));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "" + context.getString(com.dhn.royal.photo.frames.editor.R.string.app_name));
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            AppUtils.setPackageByPrefix(context, shareIntent, appID);
            context.startActivityForResult(Intent.createChooser(shareIntent, "Share image by..."), 108);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
