/*
 * An AsyncTask that saves a zip from a URL to a file and then unpacks it into a target folder,
 * both on the background thread. The listener hears onStart in onPreExecute, then onComplete or
 * onFinish on the main thread once the work ends or the task is cancelled. When showProgress is
 * true, the activity's spinner is shown before the work starts and hidden before either closing
 * callback.
 */
package download;

import android.app.Activity;
import android.os.AsyncTask;

import com.dhn.royal.photo.frames.editor.R;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.util.AppConstants;
import app.util.AppShareHelper;
import app.util.ErrorLogger;
import dhn.test.com.photosuit.BaseAdActivity;

/**
 * Downloads a zip from the server of R.string.server_base_url and unpacks it into a folder. The
 * caller deletes the zip afterwards.
 */
public class Downloader extends AsyncTask<Void, Integer, Boolean> {

    public interface Listener {
        void onStart();

        void onComplete();

        // Called when the download did not complete.
        void onFinish();
    }

    private Activity activity;
    private boolean showProgress;
    private String url;
    private String zipPath;
    private String targetDir;
    private Listener listener;

    // A sticker pack: link linkIndex of AppShareHelper, unpacked into the sticker root.
    public Downloader(Activity a, boolean showProgress, int linkIndex, Listener l) {
        // linkIndex indexes stickerZipUrls and stickerZipFileNames together, so both arrays must
        // have an entry at that index.
        this(a, showProgress, a.getString(R.string.server_base_url) + AppShareHelper.stickerZipUrls[linkIndex],
                AppConstants.pendingImagePath + "stickers/" + AppShareHelper.stickerZipFileNames[linkIndex],
                AppConstants.pendingImagePath + "stickers/", l);
    }

    /**
     * The activity must be a BaseAdActivity when showProgress is true, because onPreExecute and
     * hideProgress cast it.
     */
    public Downloader(Activity a, boolean showProgress, String url, String zipPath, String targetDir, Listener l) {
        this.activity = a;
        this.showProgress = showProgress;
        this.url = url;
        this.zipPath = zipPath;
        this.targetDir = targetDir;
        this.listener = l;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The listener is called before the spinner is shown and must not be null.
        listener.onStart();
        if (showProgress) {
            ((BaseAdActivity) activity).setProgress(true, activity.getResources().getColor(R.color.white));
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // Both folders are created first; a false return from mkdirs, as when the folder
            // already exists, is ignored.
            new File(targetDir).mkdirs();
            // The zip's parent folder may differ from targetDir, so it is created separately.
            new File(zipPath).getParentFile().mkdirs();
            InputStream in = new BufferedInputStream(new URL(url).openStream());
            OutputStream out = new BufferedOutputStream(new FileOutputStream(zipPath));
            // The whole response is written to zipPath before unpacking starts; unzip then reads
            // that saved file.
            IoUtils.copyStream(in, out, null);
            out.close();
            in.close();
            unzip(zipPath, targetDir);
            return true;
        } catch (IOException e) {
            ErrorLogger.logException(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // The spinner is hidden on success and failure alike, before the listener is told.
        hideProgress();
        if (done) {
            listener.onComplete();
        } else {
            listener.onFinish();
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after cancel, so it hides the spinner and
        // reports onFinish like a failed download.
        hideProgress();
        listener.onFinish();
    }

    private void hideProgress() {
        if (showProgress) {
            ((BaseAdActivity) activity).setProgress(false, activity.getResources().getColor(R.color.colorPrimary));
        }
    }

    // Entries that resolve outside destPath (such as "../x") are skipped, as in DashActivity.unzip.
    private void unzip(String zipFilePath, String destPath) throws IOException {
        // Entries are visited in the zip's own order; directory entries are created even when
        // empty, and each file's parent is created first, so a file may come before its folder's
        // entry.
        ZipFile zipFile = new ZipFile(new File(zipFilePath));
        File dest = new File(destPath);
        String destCanonicalPath = dest.getCanonicalPath();
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = entries.nextElement();
            File outFile = new File(dest, zipEntry.getName());
            String canonicalPath = outFile.getCanonicalPath();
            // Example with destPath /x/stickers: entry pack/a.png resolves to
            // /x/stickers/pack/a.png and is written, while ../a.png resolves to /x/a.png and is
            // passed over. The separator suffix stops a sibling such as /x/stickers2 from matching
            // by prefix.
            if (canonicalPath.equals(destCanonicalPath)
                    || canonicalPath.startsWith(destCanonicalPath + File.separator)) {
                if (zipEntry.isDirectory()) {
                    outFile.mkdirs();
                } else {
                    outFile.getParentFile().mkdirs();
                    InputStream in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile));
                    IoUtils.copyStream(in, out, null);
                    out.close();
                    in.close();
                }
            }
        }
        zipFile.close();
    }
}
