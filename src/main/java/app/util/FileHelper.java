/*
 * Returns a file uri's path directly. A content uri is looked up through its MediaStore DATA
 * column; if that gives no readable file, the content stream is copied into a new file. Any
 * exception is logged and the method returns null, and any other scheme also ends in null.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked image's uri into a file path; returns null when it cannot.
 */
public class FileHelper {

    private static String logTag = "FileHelper";

    /**
     * A content uri without a readable file behind its DATA column is copied into
     * AppConstants.pendingImagePath, and the copy's path is returned.
     */
    public static String getPathFromUri(Context c, Uri uri) {
        try {
            // The path is returned without checking that the file exists.
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                return uri.getPath();
            }
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                String path = null;
                Cursor cursor = c.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null) {
                    try {
                        // The provider may not offer the DATA column, so the index can be -1 and
                        // no path is read.
                        int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if (index >= 0 && cursor.moveToFirst()) {
                            path = cursor.getString(index);
                        }
                    } finally {
                        // Closed in finally, so the cursor is released even if reading the row
                        // throws.
                        cursor.close();
                    }
                }
                // The column can name a file this app cannot read; in that case the content is
                // copied instead.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
                File dir = new File(AppConstants.pendingImagePath);
                dir.mkdirs();
                // Each call writes a new timestamped file, which is not deleted here. The name
                // always ends in .jpg, whatever the content is.
                File file = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
                InputStream in = c.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    IoUtils.copyStream(in, out, null);
                } finally {
                    in.close();
                    out.close();
                }
                return file.getAbsolutePath();
            }
        } catch (Exception ex) {
            // Logged both as a debug line and as an exception, and then the method falls through
            // to return null.
            ErrorLogger.logDebug(logTag, "getPathFromUri: " + ex.getMessage());
            ErrorLogger.logException(ex);
        }
        return null;
    }
}
