/*
 * Downloads the frames zip from the server and unpacks its folders into the frames directory,
 * using fixed paths handed to Downloader. An inner adapter turns Downloader.Listener's three
 * callbacks into this class's start, completed and cancelled callbacks.
 */
package download;

import android.app.Activity;

import com.dhn.royal.photo.frames.editor.R;

import app.util.AppConstants;
import app.util.AppShareHelper;

/**
 * Downloads the other_frames pack and unpacks its category folders into frames/.
 */
public class DownloadTask extends Downloader {

    public interface DownloadListener {
        void onStart();

        void onCompleted();

        void onCancelled();
    }

    public DownloadTask(Activity a, boolean showProgress, final DownloadListener l) {
        super(a, showProgress, a.getString(R.string.server_base_url) + AppShareHelper.otherFramesZipUrl,
                AppConstants.pendingImagePath + "frames/other_frames.zip",
                AppConstants.pendingImagePath + "frames/", new Listener() {
                    @Override
                    public void onStart() {
                        l.onStart();
                    }

                    @Override
                    public void onComplete() {
                        l.onCompleted();
                    }

                    // Downloader calls onFinish both when the task is cancelled and when the
                    // download or unzip fails, so onCancelled here covers both cases.
                    @Override
                    public void onFinish() {
                        l.onCancelled();
                    }
                });
    }
}
