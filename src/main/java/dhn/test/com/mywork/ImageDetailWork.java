/*
 * Shows one saved work full size with pinch zoom and lets the user page through the saved list,
 * share it, set it as wallpaper or delete it. onCreate reads the start index, the count and an
 * optional JSON item from the launching intent, then posts loadImages, which fills items from
 * AppUtils.loadSavedWorks and resets total. position is the shared cursor into items: the next and
 * previous handlers move it, loadCurrentItem reads it, and after a delete handleBack decides where
 * it lands. A delete the system refuses is retried through a user consent request whose result
 * comes back to onDeleteResult and reloads the list.
 */
package dhn.test.com.mywork;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.dhn.royal.photo.frames.editor.R;
import com.google.gson.Gson;

import dhn.test.com.photosuit.BaseAdActivity;

import app.util.AppShareHelper;
import app.util.AppUtils;
import app.util.ErrorLogger;

import app.adconfig.AdUtils;
import app.adconfig.AppEntry;

import app.network.ApiService;
import app.network.ServiceLocator;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import callback.EventCallback;
import compat.SecurityExceptionCompat;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;

public class ImageDetailWork extends BaseAdActivity {
    /**
     * Log tag taken from the runtime class name.
     */
    private String tag = getClass().getSimpleName();
    private ImageView fullPhotoView, nextIcon, previousIcon, deleteIcon;
    private PhotoViewAttacher photoViewer;
    /**
     * The item on screen; it is set from the intent's JSON or from items[position], and delete,
     * share and wallpaper all read it.
     */
    private AppEntry currentItem;

    private FrameLayout nextButton, previousButton;
    private LinearLayout deleteButton, shareButton, wallpaperButton;
    private TextView titleText;

    /**
     * Saved works, refilled on each loadImages; its order defines what position indexes.
     */
    private ArrayList<AppEntry> items = new ArrayList<>();
    private ApiService apiService;
    boolean loading = false;
    /**
     * Registered as a field initialiser so it exists before the activity starts, as the Activity
     * Result API requires; it launches the system delete consent and routes the outcome to
     * onDeleteResult.
     */
    final ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> onDeleteResult(result));

    private void disableNextIcon() {
        // A MULTIPLY tint with gray darkens the arrow to show it is inactive; the click listener
        // stays attached, so goToNext and goToPrevious still check the bounds themselves.
        nextIcon.setColorFilter(ContextCompat.getColor(getActivityContext(), R.color.gray), android.graphics.PorterDuff.Mode.MULTIPLY);

    }

    private void disablePreviousIcon() {
        int color = Color.parseColor("#77777777");
        previousIcon.setColorFilter(ContextCompat.getColor(getActivityContext(), R.color.gray), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void enableNextIcon() {
        int color = Color.parseColor("#7f7e7e");
        // Multiplying by white leaves the icon's colours unchanged, which undoes the gray tint.
        nextIcon.setColorFilter(ContextCompat.getColor(getActivityContext(), R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void enablePreviousIcon() {
        int color = Color.parseColor("#7f7e7e");
        previousIcon.setColorFilter(ContextCompat.getColor(getActivityContext(), R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
    }


    /**
     * Zero-based index of the shown item in items.
     */
    private int position = 0;
    /**
     * Number of items; it comes from the intent first and from items.size() after each load.
     */
    private int total = 0;

    /**
     * Greys out the arrow at each end before loading: with total 3, position 2 disables next and
     * position 0 disables previous, and total 1 disables both.
     */
    private void loadCurrentItem() {
        if (position == total - 1) {
            disableNextIcon();
        }
        if (position == 0) {
            disablePreviousIcon();
        }
        try {
            // Skipped while items is still empty, which is the case during onCreate before the
            // posted load has run.
            if (items.size() > position) {
                currentItem = items.get(position);
                loadImage();
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    private int targetImageSize;

    private void readIntentData() {
        ErrorLogger.logDebug(tag, "getIntentData:1:");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ErrorLogger.logDebug(tag, "getIntentData:2:");
            if (bundle.containsKey("start")) {
                // The start index and the count arrive as strings and are parsed, so a non-numeric
                // value throws NumberFormatException out of onCreate.
                position = Integer.parseInt(bundle.getString("start"));
                Log.e(tag, "getIntentData: startPos::: " + position);
            }
            if (bundle.containsKey("total")) {
                total = Integer.parseInt(bundle.getString("total"));
            }
            // When present, the item is decoded from JSON so it can be shown at once, without
            // waiting for the saved list to load.
            if (bundle.containsKey("Category")) {

                String imgData = bundle.getString("Category");
                ErrorLogger.logDebug(tag, "Category Image Deatails::" + imgData);
                currentItem = new AppEntry();

                Gson gson = new Gson();
                currentItem = gson.fromJson(imgData, AppEntry.class);
                Log.e(tag, "getIntentData: loagimage  photo id - " + currentItem.id + " "+position);
            }
        }
        if (position == 0) {
            disablePreviousIcon();
        }
        // A single item has nowhere to go, so both arrows are greyed.
        if (total == 1) {
            disablePreviousIcon();
            disableNextIcon();
        }

    }

    /**
     * An isBack of 1 reloads the item at the current position without moving; handleBack uses this
     * after a delete at index 0, where the following item has shifted into that slot. Any other
     * value advances by one. In both cases, at the last index only the next arrow is greyed.
     */
    private void goToNext(int isBack) {
        if (isBack == 1) {
            if (position < (total - 1)) {
                Log.e(tag, "goToNext: startpos -- " + position);
            } else {
                disableNextIcon();
                return;
            }
        } else {
            if (position < (total - 1)) {
                position += 1;
                Log.e(tag, "goToNext: startpos -- " + position);
            } else {
                disableNextIcon();
                return;
            }
        }
        // Both arrows are re-enabled first so that loadCurrentItem can grey the one at a new end;
        // moving to position total-1, for example, leaves only next grey.
        enableNextIcon();
        enablePreviousIcon();
        loadCurrentItem();
        // Each successful move offers an interstitial and rotates the ad.
        tryShowInterstitial();
        rotateAd();


    }

    private void goToPrevious() {
        Log.e(tag, "goToPrevious: startpos -- before " + position);
        // At position 0 there is no earlier item, so only the previous arrow is greyed.
        if (position > 0) {
            position -= 1;
            Log.e(tag, "goToPrevious: startpos -- " + position);

            enableNextIcon();
            enablePreviousIcon();
            loadCurrentItem();
            tryShowInterstitial();
            rotateAd();


        } else {
            disablePreviousIcon();
        }
    }

    private void bindViews() {
        fullPhotoView = (ImageView) findViewById(R.id.imgFullPhoto);
        // The attacher adds pinch zoom and pan to the image view; loadImage calls update on it
        // once a new bitmap is in.
        photoViewer = new PhotoViewAttacher(fullPhotoView);
        photoViewer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        nextButton = findViewById(R.id.frm_next);
        nextButton.setOnClickListener(navClickListener);

        previousButton = findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(navClickListener);

        // The view with id frmDownload acts as the delete button here, and actionClickListener
        // tells the actions apart by comparing view references.
        deleteButton = findViewById(R.id.frmDownload);
        deleteButton.setOnClickListener(actionClickListener);

        deleteIcon = (ImageView) findViewById(R.id.imgDownload);

        shareButton = findViewById(R.id.frmShare);
        shareButton.setOnClickListener(actionClickListener);

        titleText = findViewById(R.id.tvTitleText);

        nextIcon = (ImageView) findViewById(R.id.img_next);
        previousIcon = (ImageView) findViewById(R.id.img_previous);

        wallpaperButton = findViewById(R.id.frmSetAsWallpaper);
        wallpaperButton.setOnClickListener(actionClickListener);

        titleText.setText(R.string.mywork);

    }

    // Using intentSender launcher (Activity Result API)
    private void onDeleteResult(ActivityResult result) {
        // The list is reloaded only when the user allowed the delete, and handleBack then picks what
        // to show.
        ErrorLogger.logDebug("TAG", ":IntentSenderRequest deletefile" + result.getResultCode());
        // Any other result code, such as a cancelled consent dialog, leaves the list and position
        // unchanged.
        if (result.getResultCode() == RESULT_OK) loadImages(1);
    }

    /*****************
     * LOAD IMAGE
     ****************/
    private void loadImage() {
        // Clears the previous picture first so it isn't shown while the next one downloads.
        fullPhotoView.setImageResource(android.R.color.transparent);
        fullPhotoView.setImageBitmap(null);

        // The address comes from AdUtils.getImageUrl for the current item; the listener turns the
        // progress indicator on when loading starts and off on every outcome.
        imageLoader.displayImage(AdUtils.getImageUrl(getActivityContext(), currentItem), fullPhotoView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                setProgress(true, getResources().getColor(R.color.white));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                try {
                    setProgress(false, getResources().getColor(R.color.colorPrimary));
                    activityHelper.showMessage(getActivityContext(), getString(R.string.Fail_to_load_image));
                } catch (Exception ex) {
                    ErrorLogger.logException(ex);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
                try {
                    setProgress(false, getResources().getColor(R.color.colorPrimary));
                    // The zoom attacher must be told the drawable changed, or it keeps the scale
                    // and bounds of the earlier image.
                    photoViewer.update();
                    onImageLoaded();
                } catch (Exception ex) {
                    ErrorLogger.logException(ex);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                try {
                    setProgress(false, getResources().getColor(R.color.colorPrimary));
                } catch (Exception ex) {
                    ErrorLogger.logException(ex);
                }
            }
        });
    }


    private void onImageLoaded() {
    }

    /**
     * BUTTONS SETTINGS
     **/
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every action tap, including delete, first offers an interstitial and rotates the ad.
            tryShowInterstitial();
            rotateAd();
            if (view == deleteButton) {


                // Only items with a stored file path can be deleted; the others get a message that
                // the picture is not on the card.
                if (currentItem.imagePath != null && currentItem.imagePath.length() > 0) {


                    final File file = new File(currentItem.imagePath);
                    // The first attempt removes the file through AppUtils; on success the list is
                    // reloaded with isFromDelete 1 so that handleBack repositions.
                    boolean deleted = AppUtils.removeFromDownloads(getActivityContext(), file);

                    if (deleted) {
                        loadImages(1);
                    } else {
                        // Otherwise the file is looked up in MediaStore by path to get a content
                        // URI; if no row exists there is nothing more to delete, so the list is
                        // reloaded here as well.
                        final Uri imageUri = getMediaUri(ImageDetailWork.this, file.getAbsolutePath());
                        if (imageUri == null) { loadImages(1); return; }

                        final ContentResolver contentResolver = getContentResolver();
                        try {
                            contentResolver.delete(imageUri, null, null);
                            loadImages(1);

                        } catch (SecurityException securityException) {
                            // Deleting media the app does not own throws SecurityException under
                            // scoped storage, so a consent request is built instead.
                            PendingIntent pendingIntent = null;

                            // From Android 11, MediaStore.createDeleteRequest asks the user to
                            // approve the delete; on Android 10 the exception itself carries the
                            // action when it is a RecoverableSecurityException. Below Android 10
                            // no request is built and nothing is launched.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                ArrayList<Uri> collection = new ArrayList<>();
                                collection.add(imageUri);
                                pendingIntent = MediaStore.createDeleteRequest(contentResolver, collection);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && securityException instanceof RecoverableSecurityException) {
                                RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) securityException;
                                pendingIntent = SecurityExceptionCompat.getUserAction(recoverableSecurityException).getActionIntent();
                            }
                            if (pendingIntent != null) {
                                final IntentSender intentSender = pendingIntent.getIntentSender();
                                final IntentSenderRequest request = new IntentSenderRequest.Builder(intentSender).build();
                                // The outcome arrives in onDeleteResult, which reloads the list on
                                // RESULT_OK.
                                intentSenderLauncher.launch(request);
                            }

                        }

                    }
                } else {
                    activityHelper.showMessage(getActivityContext(), getString(R.string.Picture_not_exist_in_memory_card));
                }
            } else if (view == shareButton) {
                shareImage();
            } else if (view == wallpaperButton) {
                setAsWallpaper();
            }


        }
    };

    private void setAsWallpaper() {
        // Clears any progress indicator before opening the chooser.
        setProgress(false, getResources().getColor(R.color.colorPrimary));
        if (currentItem.imagePath != null && currentItem.imagePath.length() > 0) {

            openSetAsChooser(currentItem.imagePath);

        } else {
            activityHelper.showMessage(getActivityContext(), getString(R.string.Picture_not_exist_in_memory_card));
        }


    }

    /**
     * NAVIGATION BUTTONS
     **/
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Paging is refused while no network is available; an alert is shown and position
            // stays as it is.
            if (!AppUtils.isNetworkAvailable(getActivityContext())) {
                activityHelper.showAlert(getActivityContext(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                return;
            }
            if (view == nextButton) {
                // An argument of 0 means advance by one.
                goToNext(0);
            } else if (view == previousButton) {
                goToPrevious();
            }
        }
    };

    EventCallback eventCallback = new EventCallback() {};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details_workgallery);
        apiService = ServiceLocator.getClient().create(ApiService.class);
        bindViews();
        readIntentData();
        initImageLoader();
        // loadImages is posted to the handler, so items is still empty when the lines below run.
        // loadCurrentItem therefore only updates the arrows until the list arrives; without a
        // "Category" item the posted loadImages then loads items[position].
        loadImages(0);
        targetImageSize = AppShareHelper.getTargetImageSize(getActivityContext());
        // An item passed with the intent is shown straight away; otherwise loadCurrentItem only
        // sets the arrows until the posted load fills items.
        if (currentItem != null) {
            loadImage();
        } else {
            loadCurrentItem();
        }
        // The banner is only requested when a connection is available.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            loadBannerInto(R.id.adLayout);
        }
    }

    /**
     * Created during field initialisation on the main thread, so posted runnables run there after
     * the current message, for example after onCreate returns.
     */
    Handler loadHandler = new Handler();

    /**
     * An isFromDelete of 1 means the reload follows a delete and hands over to handleBack. A value
     * of 0 is the first load, which shows items[position] only when no item came with the intent.
     */
    public void loadImages(final int isFromDelete) {
        loadHandler.post(new Runnable() {
            @Override
            public void run() {
                items.clear();
                try {
                    // A failure while reading the saved works is ignored, leaving items empty and
                    // total 0.
                    if (AppUtils.loadSavedWorks(getApplicationContext()) != null) {
                        items.addAll(AppUtils.loadSavedWorks(getApplicationContext()));
                    }
                } catch (Exception ex) {
                }

                // total is reset from the real list size, replacing the intent's value.
                total = items.size();
                if (isFromDelete == 1) {
                    handleBack();
                } else if (currentItem == null) {
                    loadCurrentItem();
                }

            }
        });


    }

    /**
     * Finds the MediaStore image row whose DATA column equals the given path and builds its
     * content URI from the _ID. It returns null when no row matches or the query gives no cursor,
     * and the finally block closes the cursor in every case.
     */
    public Uri getMediaUri(Context context, String imgFile) {
        Uri fileUri = null;
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + " = ?",
                new String[]{imgFile}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                fileUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(idx));
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return fileUri;
    }


    // Picks the image to show after the current one was deleted
    private void handleBack() {
        // total is already the new size after the delete, so position == total means the last item
        // was removed. With 5 items at position 4, total becomes 4 and goToPrevious moves to 3;
        // with none left, back is pressed on the activity.
        if (position == total) {
            if (total == 0) {
                getActivityContext().onBackPressed();
            } else {
                goToPrevious();
            }

        } else {
            // With one item left at position 0 it is simply reloaded; with more, goToNext(1)
            // reloads index 0, which now holds the item after the deleted one. A delete in the
            // middle, such as position 2 of 5, moves back to position 1.
            if (total == 1 && position == 0) {
                loadCurrentItem();
            } else if (total > 1 && position == 0) {
                goToNext(1);
            } else {

                goToPrevious();
            }
        }


    }

    public void shareImage() {
        setProgress(false, getResources().getColor(R.color.colorPrimary));
        // Sharing needs a file path; items without one get the not-on-card message.
        if (currentItem.imagePath != null && currentItem.imagePath.length() > 0) {

            shareImageFile(getActivityContext(), currentItem.imagePath);

        } else {
            activityHelper.showMessage(getActivityContext(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * The file is first passed to the media scanner to get a content URI, which the set-as intent
     * carries; a path that isn't an existing file does nothing.
     */
    public void openSetAsChooser(final String imagePath) {
        try {
            File imageFile = new File(imagePath);
            if (imageFile.isFile()) {

                String[] paths = new String[]{imageFile.toString()};
                MediaScannerConnection.scanFile(getActivityContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, android.net.Uri uri) {
                        try {
                            // The scan callback may arrive off the main thread, so the intent is
                            // started on the UI thread.
                            getActivityContext().runOnUiThread(new Runnable() {
                                public void run() {
                                    setProgress(false, getResources().getColor(R.color.colorPrimary));
                                    ErrorLogger.logDebug(tag, "picUri : " + uri);
                                    try {
                                        // ACTION_ATTACH_DATA lets the user pick an app to use the
                                        // image, such as a wallpaper setter; if the chooser cannot
                                        // start, a plain ACTION_VIEW is tried.
                                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setDataAndType(uri, "image/*");
                                        intent.putExtra("mimeType", "image/*");
                                        startActivity(Intent.createChooser(intent, "Set as:"));
                                    } catch (Exception ex) {
                                        ErrorLogger.logException(ex);

                                        try {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setDataAndType(uri, "image/*");
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            ErrorLogger.logException(e);
                                        }
                                    }


                                }
                            });
                        } catch (Exception ex) {
                            ErrorLogger.logException(ex);
                            setProgress(false, getResources().getColor(R.color.colorPrimary));
                            activityHelper.showMessage(getActivityContext(), getString(R.string.Fail_to_load_image));
                        }
                    }
                });
            }

        } catch (Exception ex) {
            ErrorLogger.logException(ex);
            setProgress(false, getResources().getColor(R.color.colorPrimary));
            activityHelper.showMessage(getActivityContext(), getString(R.string.Fail_to_load_image));
        }
    }

    public void shareImageFile(Activity activity, String path) {
        // Progress stays on until onActivityResult clears it when the user comes back.
        setProgress(true, getResources().getColor(R.color.white));
        AppShareHelper.shareImage(activity, path, getString(R.string.app_name));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the progress indicator shown by shareImageFile when the user returns from the
        // share screen.
        setProgress(false, getResources().getColor(R.color.colorPrimary));
    }
}
