/*
 * Builds a Downloader with a fixed pack URL, the zip's target path and the unpack folder, and
 * forwards the events of the Downloader's listener to the given Callback.
 */
package app.task;

import android.app.Activity;

import com.dhn.royal.photo.frames.editor.R;

import app.util.AppConstants;
import app.util.AppShareHelper;
import download.Downloader;

/**
 * Downloads the royal_frames pack and unpacks its frame images flat into royal_effect/.
 */
public class SaveTask extends Downloader {

    public interface Callback {
        void onStart();

        void onComplete();

        void onCancel();
    }

    public SaveTask(Activity a, boolean showProgress, final Callback c) {
        // The URL is the server base URL followed by the pack path. The zip is saved inside the
        // same folder it is unpacked into.
        super(a, showProgress, a.getString(R.string.server_base_url) + AppShareHelper.royalFramesZipUrl,
                AppConstants.pendingImagePath + "royal_effect/royal_frames.zip",
                AppConstants.pendingImagePath + "royal_effect/", new Listener() {
                    @Override
                    public void onStart() {
                        // c is called without a null check, so a null Callback fails at the first
                        // event.
                        c.onStart();
                    }

                    @Override
                    public void onComplete() {
                        c.onComplete();
                    }

                    // The Downloader's onFinish reaches the caller as onCancel.
                    @Override
                    public void onFinish() {
                        c.onCancel();
                    }
                });
    }
}
