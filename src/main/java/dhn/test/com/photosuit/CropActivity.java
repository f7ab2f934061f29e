/*
 * Lets the user square-crop and rotate an image whose path arrives in the launching intent, then
 * returns the cropped file's path to the caller. onCreate reads the "image_path" extra and stops
 * early when it is absent; otherwise it wires the buttons and loads the bitmap asynchronously into
 * the crop view, with a progress indicator shown during the load. Every button goes through one
 * shared listener that first tries an interstitial and rotates ads, then gates the action on
 * permission. Saving crops and writes the file on a background task, and the result intent always
 * carries "cropp_path".
 */
package dhn.test.com.photosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dhn.royal.photo.frames.editor.R;
import com.isseiaoki.simplecropview.CropImageView;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.ErrorLogger;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Uses imageLoader, imageArray, activityHelper and the ad, progress and permission helpers
 * inherited from BaseAdActivity.
 */
public class CropActivity extends BaseAdActivity {

    private CropImageView cropView;
    TextView croppingTypeText;
    private String imagePath;
    ImageView doneButton;
    ImageView croppingTypeImage;
    LinearLayout croppingTypeLayout;
    ImageView rotateAntiClockButton;
    ImageView rotateClockButton;
    private boolean loading = true;
    /**
     * getClass() is the runtime class, so a subclass would log under its own name.
     */
    String logTag = getClass().getSimpleName();
    int defaultCropType = 1;
    int selectedCropType = 0;
    private boolean showAds = true;

    // Asks for storage permission first; the click is handled only once it is granted.
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            tryShowInterstitial();
            rotateAd();

            // From API level 33 the media permission is checked; older releases check the storage
            // permission instead.
            boolean haveStorageAccess = Build.VERSION.SDK_INT >= 33 ? hasMediaPermission() : hasStoragePermission();
            boolean permissionRequested = false;

            if (!haveStorageAccess) {
                // Nothing records which view was tapped, so once access is granted the user has to
                // tap again.
                requestWriteStoragePermission(AppConstants.pickImageRequest);
                permissionRequested = true;
            }

            if (permissionRequested) {
                return;
            }

            // Views are matched by identity against the fields assigned in initViews.
            if (view == doneButton) {
                try {
                    saveCroppedImage();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            } else if (view == rotateClockButton) {
                try {
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            } else if (view == rotateAntiClockButton) {
                try {
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
    };

    private void saveCroppedImage() {
        try {
            // onPreExecute and onPostExecute run on the main thread around doInBackground, so the
            // progress indicator is shown before the crop starts and hidden once the result is
            // ready.
            new AsyncTask<Void, Void, String>() {
                String croppedPath;

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        Bitmap bitmap = cropView.getCroppedBitmap();
                        // The current size of imageArray is passed as a string, e.g. "3" when it
                        // holds three entries.
                        croppedPath = AppUtils.saveTempImage(getActivityContext(), bitmap, String.valueOf(imageArray.size()));
                    } catch (Exception e) {
                        ErrorLogger.sendCrashReport(getActivityContext(), "cropped_", e);
                    }
                    // If cropping or saving throws, croppedPath keeps the null set in
                    // onPreExecute, and the caller receives a null "cropp_path".
                    return croppedPath;
                }

                @Override
                protected void onPostExecute(final String path) {
                    super.onPostExecute(path);

                    setProgress(false, getResources().getColor(R.color.white));
                    final Intent data = new Intent();
                    data.putExtra("cropp_path", path);

                    // With a network, the result is set and the activity finished only after the
                    // direct ad callback fires; offline this happens at once.
                    if (AppUtils.isNetworkAvailable(getActivityContext())) {
                        processDirectAd(getActivityContext(), new AdCallback() {
                            @Override
                            public void onFinished() {
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        });
                    } else {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    setProgress(true, getResources().getColor(R.color.white));
                    croppedPath = null;
                }

            }.execute();
        } catch (Exception e) {
            // This catch only covers creating or starting the task; errors inside doInBackground
            // are reported there.
            ErrorLogger.sendCrashReport(getActivityContext(), "cropped_", e);
        }
    }


    private void loadImage() {
        ErrorLogger.logDebug(logTag, "file_path:" + imagePath);
        if (!imagePath.startsWith("file://"))
            imagePath = "file://" + imagePath;
        try {
            // No target view is given, so the bitmap reaches the crop view only through
            // onLoadingComplete; every terminal callback hides the progress indicator.
            imageLoader.loadImage(imagePath, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    setProgress(true, getResources().getColor(R.color.white));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    setProgress(false, getResources().getColor(R.color.white));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    cropView.setImageBitmap(loadedImage);
                    setProgress(false, getResources().getColor(R.color.white));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    setProgress(false, getResources().getColor(R.color.white));
                }
            });

        } catch (Exception e) {
            // Only synchronous errors while starting the load land here; asynchronous failures
            // arrive in onLoadingFailed, which hides the progress but shows no message.
            ErrorLogger.sendCrashReport(getActivityContext(), logTag, e);
            setProgress(false, getResources().getColor(R.color.white));
            activityHelper.showMessage(getActivityContext(), getString(R.string.Fail_to_load_image));
        }
    }

    private void readImagePath() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("image_path")) {
            imagePath = bundle.getString("image_path");
            ErrorLogger.logDebug(logTag, "image_path:" + imagePath);
        }
        // finish() does not end onCreate, so onCreate repeats this check before touching any
        // views.
        if (imagePath == null || imagePath.length() == 0) {
            ErrorLogger.logDebug(logTag, "finish!!!");
            finish();
        }
    }

    private void initViews() {
        // Every listener below is the shared clickListener, so each of these taps passes the same
        // ad and permission steps.
        doneButton = (ImageView) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(clickListener);
        croppingTypeText = (TextView) findViewById(R.id.cropping_type);
        croppingTypeText.setOnClickListener(clickListener);
        croppingTypeImage = (ImageView) findViewById(R.id.img_cropping_type);
        croppingTypeLayout = (LinearLayout) findViewById(R.id.ll_cropping_type);
        rotateAntiClockButton = (ImageView) findViewById(R.id.img_rotate_antiClock);
        rotateClockButton = (ImageView) findViewById(R.id.img_rotate_Clock);

        cropView = (CropImageView) findViewById(R.id.cropimageview);
        cropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        // SQUARE fixes the crop frame to a 1:1 aspect ratio.
        cropView.setCropMode(CropImageView.CropMode.SQUARE);
        cropView.setFrameColor(ContextCompat.getColor(getActivityContext(), R.color.frame));
        cropView.setHandleColor(ContextCompat.getColor(getActivityContext(), R.color.handle));
        cropView.setGuideColor(ContextCompat.getColor(getActivityContext(), R.color.guide));
        rotateAntiClockButton.setOnClickListener(clickListener);
        rotateClockButton.setOnClickListener(clickListener);

        // Called last because the loader callbacks write into cropView, which must already be
        // assigned.
        loadImage();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result, including a permission flow, clears the progress
        // indicator.
        setProgress(false, getResources().getColor(R.color.white));
    }

    @Override
    public void onBackPressed() {
        final Intent data = new Intent();
        // The literal "finish" tells the caller that no cropped file was produced; it is still
        // sent with RESULT_OK.
        data.putExtra("cropp_path", "finish");
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        initImageLoader();
        readImagePath();
        // readImagePath may already have called finish(); returning here skips view setup for an
        // activity that is closing.
        if (imagePath == null || imagePath.length() == 0) {
            return;
        }

        initViews();

        // The banner is only requested when a network is available.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            loadBannerInto(R.id.adLayout);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped so that a failure while removing the banner cannot stop super.onDestroy()
            // from running.
            removeBanner(true);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ErrorLogger.logDebug(logTag, "onResume");
    }
}
