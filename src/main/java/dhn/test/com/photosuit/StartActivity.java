/*
 * Runs the home screen of a photo editor, where image buttons lead to camera capture, gallery
 * pick, saved work, rating, sharing, the privacy page and feedback, and a grid lists other apps.
 * Every button goes through one click listener. The listener runs a permission check that either
 * opens the flow or requests access, and actionReceiver re-runs the check once access arrives. A
 * captured or picked image goes to CropActivity, and the cropped result goes to DashActivity.
 * Remote config is fetched with Retrofit, stored as JSON under "updateappdata" and parsed by
 * loadAdData. mainHandler holds the delayed rate prompt and config fetch, which onDestroy and a
 * status 3 reply cancel.
 */
package dhn.test.com.photosuit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dhn.royal.photo.frames.editor.R;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dhn.test.com.mywork.MyworkActivity;

import app.metadata.MetaDataManager;

import app.util.AppConstants;
import app.util.ErrorLogger;
import app.util.AppShareHelper;
import app.util.AppUtils;
import app.util.BusyFlag;
import app.util.CrashHandler;
import app.util.FileHelper;
import app.util.MyApplicationHelper;

import app.photoui.MoreAppsAdapter;
import app.tasks.Task;

import app.network.ApiService;
import app.network.ServiceLocator;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adconfig.AdUtils;
import app.adconfig.AppInfo;
import app.adconfig.ResponseData;

/**
 * All listeners and runnables are built in the constructor, so they exist before onCreate calls
 * bindViews and posts them on mainHandler.
 */
public class StartActivity extends BaseAdActivity {
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears permission results
     * while this activity exists.
     */
    public BroadcastReceiver actionReceiver;
    MetaDataManager apiHelper;
    ResponseData adData;
    /**
     * Set by openCamera to the file the camera app writes into, or by onActivityResult to the
     * resolved gallery path; openSelectedImage reads it.
     */
    File capturedImageFile;
    /**
     * Cleared by the first onResume, so the stored update dialog is re-shown at most once per
     * instance.
     */
    boolean firstResume = true;
    /**
     * True once DashActivity has been launched from openCroppedImage. Any result with request code
     * 9824 resets it, and that includes the privacy page. While it is true, update and disabled
     * notices are broadcast to the screen in front instead of shown here.
     */
    boolean navigatedToEditor = false;
    public StartActivity() {
        // loadAdData clears and refills this list, and the more-apps click handler indexes into it
        // by adapter position.
        adItems = new ArrayList<>();
        firstResume = true;
        // Posted 3 seconds after onCreate; fetchRemoteConfigIfConnected checks the network again
        // before calling the API.
        fetchDataRunnable = new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isNetworkAvailable(getActivityContext())) {
                    fetchRemoteConfigIfConnected();
                }
            }
        };
        // Each click first calls tryShowInterstitial and rotateAd, then compares the view id
        // against each button. The ids differ, so at most one branch runs per click.
        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ad handling comes before the dispatch, so it runs even when the chosen action
                // later stops on a missing permission or network.
                tryShowInterstitial();
                rotateAd();
                if (v.getId() == R.id.ivWork) {
                    checkMyWorkPermission();
                }

                if (v.getId() == R.id.ivSelectPic) {
                    checkGalleryPermission();
                }

                if (v.getId() == R.id.ivCamera) {
                    checkCameraPermission();
                }

                if (v.getId() == R.id.ivRate) {
                    rateApp();
                }

                if (v.getId() == R.id.ivShare) {
                    shareApp();
                }

                if (v.getId() == R.id.tvprivacy_policy) {
                    openPrivacyPolicy();
                }

                if (v.getId() == R.id.ivFeedback) {
                    sendFeedback();
                }
            }
        };
        // Resumes the pending action once the requested permission has been granted
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter registered in registerActionReceiver only admits "ACTION_PERMISSION".
                // The keys are tested in the order my work, camera, gallery, so if several were
                // present only the first would run. Calling the check method again now finds the
                // permission granted and opens the flow.
                if (intent.getAction().equals("ACTION_PERMISSION")) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("ACTION_MY_WORK")) {
                            ErrorLogger.logDebug("MainActivity", "permission_granted_000");
                            checkMyWorkPermission();
                        } else if (bundle.containsKey("ACTION_CAMERA")) {
                            ErrorLogger.logDebug("MainActivity", "permission_granted_000");
                            checkCameraPermission();
                        } else if (bundle.containsKey("ACTION_GALLERY")) {
                            ErrorLogger.logDebug("MainActivity", "permission_granted_000");
                            checkGalleryPermission();
                        }
                    }
                }
            }
        };
        // Asks for a rating once the app has been opened often enough, unless the user already rated
        rateUsRunnable = new Runnable() {
            @Override
            public void run() {
                // A count of -1 is written by rateApp and means the user already went to the store
                // page, so no prompt is shown again.
                if (AppUtils.getIntPref(getActivityContext(), "app_open_count", 0) == -1) {
                    return;
                }

                if (!AppUtils.isNetworkAvailable(getActivityContext())) {
                    return;
                }

                // Example: with rate_us_count 5, an open count of 4 skips the prompt and 5 or more
                // shows it. With rate_us_count unset it reads 0, so any non-negative count passes.
                if (AppUtils.getIntPref(getActivityContext(), "app_open_count", 0) < AppUtils.getIntPref(getActivityContext(), "rate_us_count", 0)) {
                    return;
                }

                requestInAppReview();
            }
        };
    }

    /**
     * Created in onCreate from ServiceLocator; fetchRemoteConfig uses it to call getMetaData.
     */
    private ApiService apiService;
    ArrayList<AppInfo> adItems;
    Runnable fetchDataRunnable;
    private View.OnClickListener buttonClickListener;
    private ImageView workButton;
    private ImageView selectPicButton;
    private ImageView cameraButton;
    private ImageView rateButton;
    private ImageView shareButton;
    LinearLayout moreAppLayout;
    private MoreAppsAdapter moreAppAdapter;
    RecyclerView moreAppRecycler;
    private GridLayoutManager gridLayoutManager;
    TextView privacyPolicyText;
    private ImageView feedbackButton;
    /**
     * Both sizes come from the default display in bindViews; only the height is used, to size the
     * splash image.
     */
    private double screenHeight;
    private double screenWidth;
    ImageView splashImage;
    TextView moreAppTitle;

    /**
     * A null or empty path shows the missing-picture message. Otherwise navigatedToEditor is set
     * before the direct ad, so that update notices arriving meanwhile are routed to the editor.
     * DashActivity then starts with code 9824 once the ad callback finishes.
     */
    private void openCroppedImage(String croppedPath) {
        if (croppedPath == null || croppedPath.length() == 0) {
            activityHelper.showMessage(getActivityContext(), getString(R.string.Picture_not_exist_in_memory_card));
        } else {
            ErrorLogger.logDebug("MainActivity", "cropp_path::" + croppedPath);
            navigatedToEditor = true;
            Intent intent = new Intent(getActivityContext(), DashActivity.class);
            intent.putExtra("image_uri", croppedPath);
            processDirectAd(getActivityContext(), new AdCallback() {
                @Override
                public void onFinished() {
                    // Code 9824 makes onActivityResult clear navigatedToEditor when the editor
                    // returns.
                    startActivityForResult(intent, 9824);
                }
            });
        }

    }

    // The result of the launched flow is not needed
    private static void ignoreResult(Task task) {
    }

    /**
     * Proceeds only when task.isSuccessful() reports true. The returned purchase details are
     * passed on with this activity's context.
     */
    private void handleBillingResult(ReviewManager billingManager, Task task) {
        if (task.isSuccessful()) {
            // The cast supplies the ReviewInfo that launchReviewFlow expects.
            ReviewInfo purchaseDetails = (ReviewInfo) task.getResult();
            billingManager.launchReviewFlow(getActivityContext(), purchaseDetails)
                    .addOnCompleteListener(result -> ignoreResult(result));
        }
    }

    /**
     * Any exception is logged and swallowed, for example the IllegalArgumentException Android
     * throws for a receiver that is not registered, so onDestroy still goes on to super.onDestroy.
     */
    private void unregisterActionReceiver() {
        try {
            this.unregisterReceiver(this.actionReceiver);
        } catch (Exception ex) {
            ErrorLogger.logDebug("MainActivity", "Exception in bc 2- " + ex.getMessage());
        }

    }

    /**
     * Failure to register is only logged, in which case permission grants will not resume the
     * pending action.
     */
    private void registerActionReceiver() {
        try {
            this.registerReceiver(this.actionReceiver, new IntentFilter("ACTION_PERMISSION"));
        } catch (Exception ex) {
            ErrorLogger.logDebug("MainActivity", "Exception in bc 1- " + ex.getMessage());
        }

    }

    /**
     * Uses the same request code 9824 as the editor, so returning from the privacy page also
     * clears navigatedToEditor.
     */
    private void openPrivacyPolicy() {
        final Intent privacyPolicyIntent = new Intent(getActivityContext(), PrivacyPolicy.class);
        processDirectAd(getActivityContext(), new AdCallback() {
            @Override
            public void onFinished() {
                startActivityForResult(privacyPolicyIntent, 9824);
            }
        });

    }

    /**
     * Needs setContentView to have run first, since every findViewById result is dereferenced
     * straight away.
     */
    private void bindViews() {
        workButton = (ImageView) findViewById(R.id.ivWork);
        workButton.setOnClickListener(buttonClickListener);
        selectPicButton = (ImageView) findViewById(R.id.ivSelectPic);
        selectPicButton.setOnClickListener(buttonClickListener);
        cameraButton = (ImageView) findViewById(R.id.ivCamera);
        cameraButton.setOnClickListener(buttonClickListener);
        rateButton = (ImageView) findViewById(R.id.ivRate);
        rateButton.setOnClickListener(buttonClickListener);
        shareButton = (ImageView) findViewById(R.id.ivShare);
        shareButton.setOnClickListener(buttonClickListener);
        privacyPolicyText = (TextView) findViewById(R.id.tvprivacy_policy);
        privacyPolicyText.setOnClickListener(buttonClickListener);
        feedbackButton = (ImageView) findViewById(R.id.ivFeedback);
        feedbackButton.setOnClickListener(buttonClickListener);
        moreAppLayout = (LinearLayout) findViewById(R.id.lnMoreApp);
        moreAppAdapter = new MoreAppsAdapter(getActivityContext());
        moreAppRecycler = (RecyclerView) findViewById(R.id.rv_moreApp);
        splashImage = (ImageView) findViewById(R.id.imbac_splash);
        moreAppTitle = (TextView) findViewById(R.id.txtmoreapp);
        // Starts with three columns; loadAdData switches to one column when fewer than three apps
        // are listed.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        moreAppRecycler.setLayoutManager(gridLayoutManager);
        moreAppRecycler.setItemAnimator(new DefaultItemAnimator());
        moreAppRecycler.setAdapter(this.moreAppAdapter);
        moreAppAdapter.setOnItemClickListener(new MoreAppsAdapter.MoreAppsClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes adItems, which is the same list handed to the adapter
                // through setItems, so positions match.
                AppShareHelper.rateAppWithPackage(getActivityContext(), adItems.get(position).packageName);
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;
        this.screenHeight = size.y;
        // The splash image takes 56% of the screen height; on a 1920 px screen 1920 × 0.56 =
        // 1075.2, which the int cast truncates to 1075 px.
        splashImage.getLayoutParams().height = (int) (this.screenHeight * 0.56);
        splashImage.requestLayout();

    }

    /**
     * Clears "isFromGallery" before launching. With a network connection the direct ad runs first
     * and MyworkActivity starts in its callback; offline it starts at once. Both paths use
     * AppConstants.inAppRequest, which onActivityResult passes through without handling.
     */
    private void openMyWork() {
        try {
            final Intent myworkIntent = new Intent(getActivityContext(), MyworkActivity.class);

            AppUtils.putBooleanPref(getActivityContext(), "isFromGallery", false);

            if (AppUtils.isNetworkAvailable(getActivityContext())) {

                ErrorLogger.logDebug("Tairaru", "on Process DirectAd");

                processDirectAd(getActivityContext(), new AdCallback() {
                    @Override
                    public void onFinished() {
                        startActivityForResult(myworkIntent, AppConstants.inAppRequest);
                    }
                });

            } else {
                startActivityForResult(myworkIntent, AppConstants.inAppRequest);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    private void showUpdateIfNeeded() {
        // Status 1 and 2 mark a usable reply. If adData came from loadAdData it is non-null only
        // when metaValues is set, so the nested reads below are reached only with meta values
        // present.
        if (this.adData != null && (this.adData.statusCode == 1 || this.adData.statusCode == 2)) {


            final String updateJson = AppUtils.getStringPref(getActivityContext(), "updateappdata", "");

            // An update is offered only when the flag is 1 or 2 and the server's version code is
            // higher than the installed one, for example 12 against an installed 11.
            if ((this.adData.metaValues.isUpdate == 1 || this.adData.metaValues.isUpdate == 2) && this.adData.metaValues.currentAppVersion > AppUtils.getVersionCode(getActivityContext())) {
                if (this.navigatedToEditor) {
                    // Hand the update data to the screen that is now in front
                    try {
                        // The 4000 ms delay gives the front screen time to be ready. The broadcast
                        // carries the raw stored JSON under packageName + ".SPLASH_DATA" with
                        // action packageName + ".UPDATE_ACTION".
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    ErrorLogger.logDebug("MainActivity", "UpdateAppData Call:" + updateJson);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(getActivityContext().getPackageName() + ".SPLASH_DATA", updateJson);
                                    Intent updateIntent = new Intent();
                                    updateIntent.setAction(getActivityContext().getPackageName() + ".UPDATE_ACTION");
                                    updateIntent.putExtras(bundle);
                                    LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(updateIntent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 4000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // The flag is kept in preferences, so the first onResume of a later instance
                    // shows the dialog again from the stored "update_app" and "update_url".
                    AppUtils.putBooleanPref(getActivityContext(), "isshowupdateDialog", true);
                    activityHelper.showUpdateDialog(getActivityContext(), this.adData.metaValues.isUpdate, this.adData.metaValues.updateAppUrl);
                }
            }
        }
    }

    /**
     * Works for both sources because onActivityResult leaves capturedImageFile pointing at the
     * camera output or the resolved gallery file. A missing or absent file shows the
     * missing-picture message instead of starting the crop screen.
     */
    public void openSelectedImage() {
        if (this.capturedImageFile != null && this.capturedImageFile.exists()) {
            String filePath = this.capturedImageFile.getAbsolutePath();
            ErrorLogger.logDebug("MainActivity", "file_path::" + filePath);

            Intent cropIntent = new Intent(getActivityContext(), CropActivity.class);
            cropIntent.putExtra("image_path", filePath);
            // The crop result comes back under AppConstants.cropRequest and is forwarded to
            // openCroppedImage.
            startActivityForResult(cropIntent, AppConstants.cropRequest);
        } else {

            activityHelper.showMessage(getActivityContext(), getString(R.string.Picture_not_exist_in_memory_card));
        }

    }

    /**
     * Does nothing when no reply has been stored, leaving adData as it was; null on a fresh
     * instance. It is called after the 10 ms delay in onCreate and again after each successful
     * fetch.
     */
    public void loadAdData() {
        if (AppUtils.getStringPref(getActivityContext(), "updateappdata", "").length() != 0) {
            final String data = AppUtils.getStringPref(getActivityContext(), "updateappdata", "");

            Type responseType = new TypeToken<ResponseData>() {
            }.getType();
            adData = new Gson().fromJson(data, responseType);
            // A stored reply without meta values has no apps or update to show, as on a first
            // launch.
            if (adData.metaValues == null) {
                adData = null;
                return;
            }
            ErrorLogger.logDebug("MainActivity", "adData::IN::" + this.adItems.size() + " " + this.adData.metaValues.adDatas.size());
            // Clearing before addAll keeps repeated calls from duplicating entries in the grid.
            this.adItems.clear();

            // Example: two apps give a single column with the section height fixed to
            // R.dimen.more_app and a resized title; three or more restore the three-column grid.
            if (adData.metaValues.adDatas.size() < 3) {
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                moreAppRecycler.setLayoutManager(gridLayoutManager);
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lnMoreApp);
                ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                params.height = (int) getResources().getDimension(R.dimen.more_app);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                linearLayout.setLayoutParams(params);
                moreAppTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));

            } else {
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
                moreAppRecycler.setLayoutManager(gridLayoutManager);
            }

            this.adItems.addAll(adData.metaValues.adDatas);
            moreAppAdapter.setItems(adItems);
        }

    }

    /**
     * The progress overlay shown here is hidden again in onResume when the camera app returns. The
     * output file is named by the current time in milliseconds inside the app's private files
     * directory. Exceptions are logged and the camera simply does not open.
     */
    public void openCamera() {
        try {
            setProgress(true, getResources().getColor(R.color.white));
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            this.capturedImageFile = new File(getFilesDir() + File.separator + new Date().getTime() + ".jpg");

            Uri outputFileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // SDK >= N
                ErrorLogger.logDebug("MainActivity", "SDK >= N " + Build.VERSION_CODES.N);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                outputFileUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", this.capturedImageFile);
            } else { // SDK < N
                ErrorLogger.logDebug("MainActivity", "SDK: " + Build.VERSION.SDK_INT);
                outputFileUri = Uri.fromFile(this.capturedImageFile);
            }

            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputFileUri);
            // Request code 191 sends a successful result straight to openSelectedImage, using the
            // file chosen above.
            startActivityForResult(cameraIntent, 191);

        } catch (final Exception ex) {
            ErrorLogger.logDebug("MainActivity", "Image_From_Camera: " + ex.getMessage());
            ErrorLogger.logException(ex);
        }
    }

    /**
     * Request code 292 makes onActivityResult resolve the picked URI to a file path before
     * cropping. The progress overlay is cleared by onResume.
     */
    public void openGallery() {
        try {
            setProgress(true, getResources().getColor(R.color.white));
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_PICK);


            // Keeps the picker out of the recents list.
            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            startActivityForResult(galleryIntent, 292);
        } catch (final Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * API 33 and up checks media permission, and older versions check storage permission. On
     * denial, the request is sent with AppConstants.cameraRequest; when access later arrives as an
     * ACTION_PERMISSION broadcast with ACTION_CAMERA, actionReceiver calls this again.
     */
    public void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (hasMediaPermission()) {
                try { openCamera(); }
                catch (Exception error) { ErrorLogger.logException(error); }
            } else { requestMediaPermission(AppConstants.cameraRequest); }
        } else {
            if (this.hasStoragePermission()) {

                try { openCamera(); }
                catch (Exception error) { ErrorLogger.logException(error); }
            } else { requestWriteStoragePermission(AppConstants.cameraRequest); }
        }

    }

    /**
     * Same split as checkCameraPermission, but it opens the gallery and requests with
     * AppConstants.galleryRequest; actionReceiver re-enters here on ACTION_GALLERY.
     */
    public void checkGalleryPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (hasMediaPermission()) {
                try { openGallery(); }
                catch (Exception error) { ErrorLogger.logException(error); }
            } else { requestMediaPermission(AppConstants.galleryRequest); }
        } else {
            if (this.hasStoragePermission()) {
                try { openGallery(); }
                catch (Exception error) { ErrorLogger.logException(error); }
            } else { requestWriteStoragePermission(AppConstants.galleryRequest); }
        }

    }

    /**
     * No try block is needed around openMyWork because it catches and logs its own exceptions. The
     * request uses AppConstants.inAppRequest, and actionReceiver re-enters on ACTION_MY_WORK.
     */
    public void checkMyWorkPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (hasMediaPermission()) { openMyWork(); }
            else { requestMediaPermission(AppConstants.inAppRequest); }
        } else {
            if (this.hasStoragePermission()) { openMyWork(); }
            else { requestWriteStoragePermission(AppConstants.inAppRequest); }
        }

    }

    /**
     * Exceptions raised while building or enqueuing the request are logged rather than thrown to
     * the posting handler.
     */
    public void fetchRemoteConfigIfConnected() {
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            try {
                fetchRemoteConfig();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }

        }
    }

    /**
     * Offline, only a toast is shown. Otherwise the send intent is filled with the support address
     * and a subject naming the app and Google Play Store, and started with code 108, whose result
     * hides the progress overlay.
     */
    public void sendFeedback() {
        try {
            if (!AppUtils.isNetworkAvailable(getActivityContext())) {
                AppUtils.showToast(getActivityContext(), getString(R.string.connection_not_available));
                return;
            }
            setProgress(true, getResources().getColor(R.color.colorPrimary));
            String subject = "Feedback for " + getString(R.string.app_name) + " downloaded from ";
            subject = subject + "Google Play Store";

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_address)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);


            // Prefer a Gmail client when one is installed
            List<ResolveInfo> matches = getPackageManager().queryIntentActivities(emailIntent, 0);
            ResolveInfo best = null;
            // The loop keeps the last match, so with several Gmail-like handlers the final one in
            // the list is used. With none, the intent stays implicit and the system chooses the
            // mail app.
            for (final ResolveInfo info : matches)
                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                    best = info;
                }
            if (best != null) {
                emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            }
            startActivityForResult(emailIntent, 108);
        } catch (final Exception ex) {
            ErrorLogger.logException(ex);
        }

    }

    /**
     * Writing -1 to "app_open_count" before opening the store page stops both the rate prompt and
     * the open counter in onCreate for good.
     */
    public void rateApp() {
        try {
            if (!AppUtils.isNetworkAvailable(getActivityContext())) {
                AppUtils.showToast(getActivityContext(), getString(R.string.connection_not_available));
                return;
            }

            AppUtils.putIntPref(getActivityContext(), "app_open_count", -1);
            setProgress(true, getResources().getColor(R.color.colorPrimary));

            AppShareHelper.rateApp(getActivityContext());

        } catch (final Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * With a connection it shows progress and hands off to AppShareHelper.shareApp, then returns;
     * only the offline path reaches the toast.
     */
    public void shareApp() {
        try {
            if (AppUtils.isNetworkAvailable(getActivityContext())) {
                setProgress(true, getResources().getColor(R.color.colorPrimary));
                AppShareHelper.shareApp(getActivityContext());
                return;
            }
            AppUtils.showToast(getActivityContext(), getString(R.string.connection_not_available));
        } catch (final Exception ex) {
            ErrorLogger.logException(ex);
        }

    }

    /**
     * Both steps are asynchronous: requestReviewFlow completes later, and handleBillingResult
     * receives the same manager so it can launch the flow with the returned info.
     */
    public void requestInAppReview() {
        try {
            ReviewManager billingManager = ReviewManagerFactory.create(this);
            billingManager.requestReviewFlow()
                    .addOnCompleteListener(result -> handleBillingResult(billingManager, result));
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * The call is enqueued, so this returns at once and the reply is handled in the callback. The
     * query comes from AdUtils.buildRequestParams and the endpoint from apiHelper.
     */
    public void fetchRemoteConfig() {

        final HashMap<String, String> queryParams = AdUtils.buildRequestParams(getActivityContext());

        apiService.getMetaData(this.apiHelper.getUrl(), queryParams).enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(
                    Call<ResponseData> call,
                    Response<ResponseData> response
            ) {
                // A reply without a body serializes to the text "null", which Gson parses back to
                // null, so neither status branch below runs for it.
                ErrorLogger.logDebug("MainActivity", "onResponse: Response data : " + new Gson().toJson(response.body()));

                // The date is written for every reply, whatever its status.
                AppUtils.putStringPref(getApplicationContext(), "LAST_META_DATE", AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));

                final String data = new Gson().toJson(response.body());
                if (data.length() > 0) {
                    ErrorLogger.logDebug("MainActivity", "UpdateAppData response:" + data);
                    AppUtils.putIntPref(getActivityContext(), "notification_generate_count", 0);
                    Type responseType = new TypeToken<ResponseData>() {
                    }.getType();
                    ResponseData adData = new Gson().fromJson(data, responseType);
                    // Only a reply with status 1 or 2 replaces the stored JSON that loadAdData and
                    // showUpdateIfNeeded read. Storing it also clears the disabled-account flag,
                    // so a later valid reply undoes an earlier status 3.
                    if (adData != null && (adData.statusCode == 1 || adData.statusCode == 2)) {

                        AppUtils.putStringPref(getActivityContext(), "updateappdata", data);

                        AppUtils.putBooleanPref(getActivityContext(), AppConstants.disableAccountKey, false);
                        if (adData.disabledAd == 1) {
                            AppUtils.putBooleanPref(getActivityContext(), AppConstants.disableAdKey, true);
                        } else {
                            AppUtils.putBooleanPref(getActivityContext(), AppConstants.disableAdKey, false);
                        }

                        ErrorLogger.logDebug("MainActivity", "IsAdViewDisabled Call:" + AppUtils.isAdDisabled(getActivityContext()));

                        if (adData.metaValues != null) {


                            // These numbers are stored as given, with no fallback, so a reply with
                            // metaValues must also carry adRatio.
                            AppUtils.putIntPref(getActivityContext(), "google_ad_ratio", adData.metaValues.adRatio.google);
                            AppUtils.putIntPref(getActivityContext(), "facebook_ad_ratio", adData.metaValues.adRatio.facebook);
                            AppUtils.putIntPref(getActivityContext(), "rate_us_count", adData.metaValues.rateUsCount);
                            AppUtils.putIntPref(getActivityContext(), "flickr_img", adData.metaValues.flickrImg);
                            AppUtils.putIntPref(getActivityContext(), "BlOG_DATA", adData.metaValues.blogData);
                            AppUtils.putIntPref(getActivityContext(), "PROGRESS_DELAY", adData.metaValues.progressDelay);

                            // The value is inverted: 1 stores rotate_data false, and any other
                            // value stores true.
                            if (adData.metaValues.rotateData == 1) {
                                AppUtils.putBooleanPref(getActivityContext(), "rotate_data", false);
                            } else {
                                AppUtils.putBooleanPref(getActivityContext(), "rotate_data", true);
                            }

                            if (adData.metaValues.showProgress == 1) {
                                AppUtils.putBooleanPref(getActivityContext(), "show_progress", true);
                            } else {
                                AppUtils.putBooleanPref(getActivityContext(), "show_progress", false);
                            }

                            // Only the non-1 case also calls MyApplicationHelper.reload.
                            if (adData.metaValues.reloadAdView == 1) {
                                AppUtils.putBooleanPref(getActivityContext(), "reload_ad_view", true);
                            } else {
                                AppUtils.putBooleanPref(getActivityContext(), "reload_ad_view", false);
                                MyApplicationHelper.reload(getActivityContext());
                            }

                            // The position fields arrive as strings; null or empty falls back to 7
                            // here, 5 for direct, 7 for rotate and 0 for show_ad_after_days.
                            if (adData.metaValues.interstitialPosition != null && adData.metaValues.interstitialPosition.length() > 0) {
                                AppUtils.putIntPref(getActivityContext(), "interstitial_position", Integer.parseInt(adData.metaValues.interstitialPosition));
                            } else {
                                AppUtils.putIntPref(getActivityContext(), "interstitial_position", 7);
                            }

                            if (adData.metaValues.directPosition != null && adData.metaValues.directPosition.length() > 0) {
                                AppUtils.putIntPref(getActivityContext(), "direct_position", Integer.parseInt(adData.metaValues.directPosition));
                            } else {
                                AppUtils.putIntPref(getActivityContext(), "direct_position", 5);
                            }

                            if (adData.metaValues.rotatePosition != null && adData.metaValues.rotatePosition.length() > 0) {
                                AppUtils.putIntPref(getActivityContext(), "rotate_position", Integer.parseInt(adData.metaValues.rotatePosition));
                            } else {
                                AppUtils.putIntPref(getActivityContext(), "rotate_position", 7);
                            }

                            if (adData.metaValues.showAdAfterDays != null && adData.metaValues.showAdAfterDays.length() > 0) {
                                AppUtils.putIntPref(getActivityContext(), "show_ad_after_days", Integer.parseInt(adData.metaValues.showAdAfterDays));
                            } else {
                                AppUtils.putIntPref(getActivityContext(), "show_ad_after_days", 0);
                            }

                            AppUtils.putIntPref(getActivityContext(), "update_app", adData.metaValues.isUpdate);
                            AppUtils.putStringPref(getActivityContext(), "update_url", adData.metaValues.updateAppUrl);

                            // Same rule as showUpdateIfNeeded, but applied to the fresh reply;
                            // here the broadcast carries the new JSON.
                            if ((adData.metaValues.isUpdate == 1 || adData.metaValues.isUpdate == 2) && adData.metaValues.currentAppVersion > AppUtils.getVersionCode(getActivityContext())) {
                                if (navigatedToEditor) {
                                    try {
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                try {
                                                    ErrorLogger.logDebug("MainActivity", "UpdateAppData Call:" + data);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString(getActivityContext().getPackageName() + ".SPLASH_DATA", data);
                                                    Intent updateIntent = new Intent();
                                                    updateIntent.setAction(getActivityContext().getPackageName() + ".UPDATE_ACTION");
                                                    updateIntent.putExtras(bundle);
                                                    LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(updateIntent);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }, 4000);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    AppUtils.putBooleanPref(getActivityContext(), "isshowupdateDialog", true);
                                    activityHelper.showUpdateDialog(getActivityContext(), adData.metaValues.isUpdate, adData.metaValues.updateAppUrl);
                                }
                            }

                            // Each ad id is written to both preferences and the static field on
                            // AppShareHelper, but only when non-empty, so an empty value keeps the
                            // previously stored id.
                            if (adData.metaValues.admobAdIds.bannerAdId != null && !adData.metaValues.admobAdIds.bannerAdId.equals("")) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.bannerAdIdKey, adData.metaValues.admobAdIds.bannerAdId);
                                AppShareHelper.adUnitIdPrimary = adData.metaValues.admobAdIds.bannerAdId;
                            }

                            if (adData.metaValues.fbAdIds.bannerAdId != null && !adData.metaValues.fbAdIds.bannerAdId.equals("")) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.fbBannerAdIdKey, adData.metaValues.fbAdIds.bannerAdId);
                                AppShareHelper.fbBannerAdId = adData.metaValues.fbAdIds.bannerAdId;
                            }
                            if (adData.metaValues.admobAdIds.interstitialAdId != null && !adData.metaValues.admobAdIds.interstitialAdId.equals("")) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.interstitialAdIdKey, adData.metaValues.admobAdIds.interstitialAdId);
                                AppShareHelper.adUnitIdSecondary = adData.metaValues.admobAdIds.interstitialAdId;
                            }

                            if (adData.metaValues.fbAdIds.interstitialAdId != null && !adData.metaValues.fbAdIds.interstitialAdId.equals("")) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.fbInterstitialAdIdKey, adData.metaValues.fbAdIds.interstitialAdId);
                                AppShareHelper.fbInterstitialAdId = adData.metaValues.fbAdIds.interstitialAdId;
                            }

                            if (adData.metaValues.fbAdIds.nativeAdId != null && !adData.metaValues.fbAdIds.nativeAdId.equals("")) {
                                AppUtils.putStringPref(getActivityContext(), AppConstants.fbNativeAdKey, adData.metaValues.fbAdIds.nativeAdId);
                                AppShareHelper.fbNativeAdId = adData.metaValues.fbAdIds.nativeAdId;
                            }

                            // Re-reads the JSON just stored, so the more-apps grid shows the new
                            // list.
                            loadAdData();
                        }

                    } else if (adData != null && adData.statusCode == 3) {

                        // The stored flag also makes a later onCreate show the no-service notice
                        // before any fetch. Removing both runnables stops the pending rate prompt
                        // and config fetch.
                        AppUtils.putBooleanPref(getActivityContext(), AppConstants.disableAccountKey, true);
                        mainHandler.removeCallbacks(rateUsRunnable);
                        mainHandler.removeCallbacks(fetchDataRunnable);
                        if (navigatedToEditor) {
                            try {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        try {
                                            ErrorLogger.logDebug("MainActivity", "UpdateAppData Call:" + data);
                                            Bundle bundle = new Bundle();
                                            bundle.putString(getActivityContext().getPackageName() + ".SPLASH_DATA", data);
                                            Intent updateIntent = new Intent();
                                            updateIntent.setAction(getActivityContext().getPackageName() + ".UPDATE_ACTION");
                                            updateIntent.putExtras(bundle);
                                            LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(updateIntent);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }, 4000);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // The notice is shown here only when the editor is not in front;
                            // otherwise the delayed broadcast above carries the reply to it.
                            activityHelper.showNotice(getActivityContext(), getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                // On failure nothing is stored, so the previous "updateappdata" stays in effect.
                ErrorLogger.logDebug("MainActivity", "onFailure: ");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches run in order: 9824 and 108 only reset state. The crop result returns early.
        // After that, only a successful camera result (191) or gallery result (292) reaches
        // openSelectedImage; every other code returns.
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the editor, home is in front again, so update or disable data shows here.
        if (requestCode == 9824) {
            navigatedToEditor = false;
        }

        // Request 108 is the feedback email; its overlay is hidden whatever the result.
        if (requestCode == 108) {
            setProgress(false, getResources().getColor(R.color.colorPrimary));

        }

        // The crop screen returns the cropped file under "cropp_path", or "finish" when the user
        // backed out, which keeps the home screen.
        if (requestCode == AppConstants.cropRequest) {
            if (resultCode == Activity.RESULT_OK) {
                String croppedPath = data.getStringExtra("cropp_path");
                if (!"finish".equals(croppedPath)) {
                    openCroppedImage(croppedPath);
                }
            }
            return;
        }

        // A successful camera result needs no data intent; the file path was fixed in openCamera.
        if (requestCode == 191) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

        } else {
            // This also catches every unhandled code, such as AppConstants.inAppRequest, and
            // returns without opening an image.
            if (requestCode != 292 || resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data != null && data.getData() != null) {
                Uri pickedUri = data.getData();
                ErrorLogger.logDebug("MainActivity", "tmp_fileUri : " + pickedUri.getPath());
                // The picked content URI is turned into a file path because the crop screen takes
                // "image_path" as a file path; a null or empty result leaves capturedImageFile
                // unchanged.
                String selectedImagePath = FileHelper.getPathFromUri(getActivityContext(), pickedUri);
                if (selectedImagePath != null && selectedImagePath.length() != 0) {
                    ErrorLogger.logDebug("MainActivity", "selectedImagePath : " + selectedImagePath);
                    this.capturedImageFile = new File(selectedImagePath);
                    ErrorLogger.logDebug("MainActivity", "fileUri : " + this.capturedImageFile.getAbsolutePath());
                }
            }
        }
        openSelectedImage();
    }

    /**
     * A double press exits: the first press shows the exit toast and marks BusyFlag for 3000 ms,
     * and a second press within that time calls finishAffinity, closing every activity of this
     * task.
     */
    @Override
    public void onBackPressed() {
        ErrorLogger.logDebug("MainActivity", "onBackPressed: ");
        setProgress(false, getResources().getColor(R.color.colorPrimary));

        if (BusyFlag.isBusy()) finishAffinity();
        else {
            Toast.makeText(this, R.string.exit_msg, Toast.LENGTH_SHORT).show();
            BusyFlag.markBusy(3000);
        }
    }

    /**
     * Order matters. The layout must be set before bindViews, and mainHandler must exist before
     * the runnables are posted. loadAdData must run before showUpdateIfNeeded because the latter
     * reads the adData it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Ends with a slash so other screens can append a file name directly.
        AppConstants.pendingImagePath = getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/";
        registerActionReceiver();
        bindViews();
        apiHelper = new MetaDataManager();
        apiService = ServiceLocator.getClient().create(ApiService.class);
        this.mainHandler = new Handler();
        // The 10 ms post lets the first layout pass start before the stored JSON is parsed and the
        // update check runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdData();
                showUpdateIfNeeded();
            }
        }, 10);
        // Example: a stored count of 4 becomes 5 on this launch, while -1 stays -1 after rating.
        if (AppUtils.getIntPref(getActivityContext(), "app_open_count", 0) != -1) {
            int openCount = AppUtils.getIntPref(getActivityContext(), "app_open_count", 0);
            AppUtils.putIntPref(getActivityContext(), "app_open_count", openCount + 1);
        }
        // The pending prompt is removed before posting, so at most one is queued on mainHandler.
        // onDestroy and a status 3 response remove it the same way.
        this.mainHandler.removeCallbacks(this.rateUsRunnable);
        this.mainHandler.postDelayed(this.rateUsRunnable, 3000);
        // The config is fetched again from here after the same delay; onDestroy and a status 3
        // response remove this too.
        this.mainHandler.postDelayed(this.fetchDataRunnable, 3000);

        if (AppUtils.getBooleanPref(getActivityContext(), AppConstants.disableAccountKey, false)) {
            activityHelper.showNotice(getActivityContext(), getString(R.string.no_service_available), false, true);
        }
        // Installed on each onCreate, and it replaces the default handler for all threads of the
        // process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getActivityContext()));

        // The more-apps section is visible only when the "moreeapp_show" preference is true; it
        // defaults to hidden.
        if (AppUtils.getBooleanPref(this, "moreeapp_show", false)) {
            moreAppLayout.setVisibility(View.VISIBLE);
        } else {
            moreAppLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Created in onCreate; onDestroy dereferences it, so it relies on onCreate having run.
     */
    Handler mainHandler;

    Runnable rateUsRunnable;

    /**
     * Ad teardown, callback removal and receiver unregistration share one try, so an exception in
     * the first skips the later two but still reaches super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            MyApplicationHelper.destroyAdView(getActivityContext());
            this.mainHandler.removeCallbacks(this.rateUsRunnable);
            this.mainHandler.removeCallbacks(this.fetchDataRunnable);
            unregisterActionReceiver();
        } catch (final Exception ex) {
            ErrorLogger.logException(ex);
        }
        super.onDestroy();
    }

    /**
     * Hides the progress overlay that the camera, gallery, feedback, rate and share flows show
     * before leaving, once this screen comes back. The update dialog check runs only on this
     * instance's first resume, driven by the flag that showUpdateIfNeeded or fetchRemoteConfig
     * stored.
     */
    @Override
    protected void onResume() {
        setProgress(false, getResources().getColor(R.color.colorPrimary));

        try {
            if (this.firstResume) {
                this.firstResume = false;
                if (AppUtils.getBooleanPref(getActivityContext(), "isshowupdateDialog", false)) {
                    activityHelper.showUpdateDialog(getActivityContext(), AppUtils.getIntPref(getActivityContext(), "update_app", 0), AppUtils.getStringPref(getActivityContext(), "update_url", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }
}
