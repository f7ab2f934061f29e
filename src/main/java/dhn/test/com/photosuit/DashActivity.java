/*
 * Runs the main photo editing screen. It loads the picked image, letterboxes it to the image view
 * and records each fitted or saved result in imageArray, whose last entry is treated as the
 * current image. Menus switch between several tools: adjustment sliders that apply Android color
 * filters, lookup-table filters rendered with GPUImage on a background task, and an overlay strip
 * fed from files unpacked under AppConstants.pendingImagePath. Stickers arrive by broadcast or
 * from TextActivity and become StickerView children of the canvas layout. Saving captures the main
 * frame layout to the gallery through SaveLayoutTask. The flags hasEdits and hasUnsavedChanges
 * decide whether a back press finishes at once or shows the save dialog.
 */
package dhn.test.com.photosuit;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dhn.royal.photo.frames.editor.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.ErrorLogger;

import app.photoui.FrameAdapter;
import app.photoui.PhotoAdapter;

import app.adconfig.AdSettingFlag;
import app.adconfig.ToggleValue;

import app.sticker.StickerView;
import app.task.SaveTask;
import app.touch.GestureTouchListener;
import app.touch.TouchEventCallback;
import app.filter.ColorFilters;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Relies on BaseAdActivity for imageArray, addImage, imageLoader, setProgress and the ad helpers.
 * Most click handlers here call tryShowInterstitial and rotateAd before doing their own work.
 */
public class DashActivity extends BaseAdActivity {

    private final String logTag = this.getClass().getSimpleName();
    /**
     * GPUImage instance that every FilterTask reuses. It is created in onCreate after the image
     * load has been started.
     */
    private GPUImage lutProcessor;
    /**
     * Set by touches, stickers, filters, overlays and image loads, and cleared after a successful
     * gallery save. While it is true, a back press on the main menu shows the exit dialog instead
     * of finishing.
     */
    boolean hasEdits = false;
    /**
     * Mode flags tell seekListener which adjustment the slider drives. clearAdjustmentModes resets
     * all of them before a mode button sets its own, so at most one is true at a time.
     */
    private boolean brightnessMode = false;
    private boolean exposureMode = false;
    private boolean hueMode = false;
    private boolean saturationMode = false;
    private boolean unusedFlag = false;
    private boolean tempMode = false;
    /**
     * Makes loadPixelEffects run only once per scan. It is reset to false when a download
     * completes, so the new files get listed.
     */
    private boolean framesLoaded = false;
    private LinearLayout frameMenu;
    RecyclerView pixelRecycler;
    PhotoAdapter pixelAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Every sticker currently on the canvas. Entries are removed by the sticker's own delete
     * callback.
     */
    private ArrayList<StickerView> stickerViews = new ArrayList<>();
    /**
     * Set when the adjustment menu is opened or backed out of. The exit dialog buttons read it to
     * choose between ending the adjustment flow and saving or leaving the whole image.
     */
    private boolean hasUnsavedChanges = false;
    /**
     * Toggle items shown in the overlay strip, built from downloadedPaths by buildPixelList.
     * Exactly one item is enabled after a click.
     */
    private ArrayList<ToggleValue> pixelItems = new ArrayList<>();

    /**
     * Flags that adjustment changes are pending.
     */
    private void markChanged() {
        hasUnsavedChanges = true;
    }

    /**
     * Tracks the lock button state; the lock branch of clickListener flips it and attaches or
     * removes the gesture listener on mainImage to match.
     */
    boolean touchLocked = true;

    /**
     * Shows the progress overlay, then starts loadFilters, whose post step hides the overlay
     * again.
     */
    private void startFilterLoading() {
        setProgress(true, getResources().getColor(R.color.colorPrimary));
        try {
            loadFilters();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Copies each file in the frames asset folder into AppConstants.pendingImagePath under the
     * same name, placing it directly in that folder and not in a frames subfolder. It runs on the
     * background thread of extractFrames. A failure on one file is logged and the loop moves on to
     * the next file.
     */
    private void copyFramesFromAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("frames");
        } catch (IOException e) {
            ErrorLogger.logDebug("tag", e.getMessage());
        }
        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            System.out.println("File name => " + filename);
            try {
                in = assetManager.open("frames/" + filename);
                ErrorLogger.logDebug(logTag, "assets Path : frames/" + filename);
                // The destination is flat. An asset named frames/frames.zip would therefore land
                // exactly at zipPath, which onFramesExtracted unpacks next.
                out = new FileOutputStream(AppConstants.pendingImagePath + filename);
                ErrorLogger.logDebug(logTag, "Storage Path: " + AppConstants.pendingImagePath + filename);
                copyStream(in, out);
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                ErrorLogger.logDebug(logTag, e.getMessage());
            } finally {
                // The finally block closes both streams quietly, which covers the error path where
                // the explicit closes above were skipped.
                IoUtils.closeSilently(in);
                IoUtils.closeSilently(out);
            }
        }
    }

    /**
     * Index of the chosen filter in filterItems. loadFilters re-enables this index after
     * rebuilding the list, so the highlight survives reopening the filter menu.
     */
    int selectedFilterIndex = 0;
    private boolean seekChanged = false;

    /**
     * Rescans royal_effect/ under pendingImagePath and, on the first run only, builds the overlay
     * strip from the result. collectFilePaths returns the shared filePaths list itself, so after
     * the first call downloadedPaths and filePaths are the same object. The clear() below
     * therefore also empties filePaths before the rescan; without it every path would be appended
     * a second time.
     */
    private void loadFrameList() {
        try {
            downloadedPaths.clear();
            File dir = new File(AppConstants.pendingImagePath + "royal_effect/");
            downloadedPaths = collectFilePaths(dir);
            fileCount = downloadedPaths.size();
            try {
                if (!framesLoaded) {
                    loadPixelEffects();
                    framesLoaded = true;

                }

            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Fills filterItems with 20 unselected entries named filter_0 to filter_19. In FilterTask,
     * entry 0 shows the unfiltered original and entry n uses the drawable lookup(n-1), so entries
     * 1 to 19 map to lookup0 to lookup18.
     */
    private void addFilters() {
        filterItems.clear();
        for (int i = 0; i < 20; i++) {
            filterItems.add(new AdSettingFlag("filter_" + i, false));
        }
        ErrorLogger.logDebug(logTag, "addFilters: filter res :" + filterItems.size());
    }

    /**
     * Turns downloadedPaths into toggle items in the same order and preselects index 1, which
     * loadPixelEffects also previews. Example: three scanned paths give items 0 to 2 with only
     * item 1 enabled, then a fourth item for downloadPath, because a size of 3 is at most 22.
     */
    private void buildPixelList() {
        pixelItems.clear();
        for (int i = 0; i < downloadedPaths.size(); i++) {
            if (i == 1) {
                pixelItems.add(new ToggleValue(downloadedPaths.get(i), true));
                Log.e("b", "clicked" + pixelItems);

            } else {
                pixelItems.add(new ToggleValue(downloadedPaths.get(i), false));
                Log.e("b", "clicked" + pixelItems);

            }
        }
        if (downloadedPaths.size() <= 22) {
            // The appended entry's value equals downloadPath. This is how the strip's click
            // handler recognises it and starts a download instead of showing a preview.
            pixelItems.add(new ToggleValue(downloadPath, false));
            ErrorLogger.logDebug(logTag, "download Path==>" + downloadPath);
        }
    }


    /**
     * Applies the active mode's slider value as one color filter on mainImage, replacing whatever
     * filter was set before. Brightness, saturation, exposure and hue use the 0 to 200 range set
     * by updateSeekRange and are shifted down by 100, so 100 is the midpoint. Example: progress
     * 150 gives brightnessFilter(50) and progress 40 gives brightnessFilter(-60). Temperature uses
     * 0 to 510 and passes the raw value, starting from 255.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ErrorLogger.logInfo(logTag, "Adjust Seekbar:- " + progress);
            ErrorLogger.logDebug(logTag, "onProgressChanged: " + brightnessMode +
                    "  " + exposureMode);
            seekChanged = true;
            AppConstants.retryCount = 0;
            int finalBrightness = 0, finalSaturation = 0, finalValue = 0;
            if (brightnessMode) {
                ErrorLogger.logWarning(logTag, "Brightness Adjust Seekbar");
                brightnessValue = progress;
                finalBrightness = brightnessValue != 100 ? brightnessValue - 100 : 0;
                mainImage.setColorFilter(ColorFilters.brightnessFilter((finalBrightness)));
            } else if (saturationMode) {
                ErrorLogger.logWarning(logTag, "Saturation Adjust Seekbar");
                saturationValue = progress;
                finalSaturation = saturationValue != 100 ? saturationValue - 100 : 0;
                mainImage.setColorFilter(ColorFilters.saturationFilter((finalSaturation)));
            } else if (exposureMode) {
                ErrorLogger.logWarning(logTag, "Exposure Adjust Seekbar");
                exposureValue = progress;
                finalValue = exposureValue != 100 ? exposureValue - 100 : 0;
                mainImage.setColorFilter(ColorFilters.exposureFilter((finalValue)));
            } else if (hueMode) {
                ErrorLogger.logWarning(logTag, "Hue Adjust Seekbar");
                hueValue = progress;
                finalValue = hueValue != 100 ? hueValue - 100 : 0;
                mainImage.setColorFilter(ColorFilters.hueFilter((finalValue)));
            } else if (tempMode) {
                ErrorLogger.logWarning(logTag, "Temp Adjust Seekbar");
                tempValue = progress;
                mainImage.setColorFilter(ColorFilters.temperatureFilter((tempValue)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * adjustmentMenu lists the five adjustment buttons, and insideAdjustMenu is the slider screen
     * for one of them. Click and back handling show these two alternately.
     */
    LinearLayout adjustmentMenu;
    LinearLayout insideAdjustMenu;
    LinearLayout brightnessButton, saturationButton, exposureButton, tempButton, hueButton;
    /**
     * Last slider position for each mode. Each starts at the midpoint of its range: 100 of 200,
     * and 255 of 510 for temperature.
     */
    private int brightnessValue = 100;
    private int exposureValue = 100;
    private int hueValue = 100;
    private int saturationValue = 100;
    private int tempValue = 255;
    /**
     * setMainBitmap sets both fields to the loaded bitmap. fitImageToView then replaces
     * currentBitmap with a letterboxed copy, while FilterTask starts from originalBitmap on every
     * run, so filters do not stack on each other.
     */
    private Bitmap currentBitmap;
    private Bitmap originalBitmap;
    private String imagePath;
    private RelativeLayout canvasLayout;
    private ImageView frameButton, stickerButton, textButton;
    ImageView lockButton;
    private ImageView pixelPreview;
    private Button nextButton;
    ImageView tickButton, closeAdjustButton;
    TextView adjustLabel;
    SeekBar adjustSeekBar;
    private FrameLayout mainFrame;
    LinearLayout filterMenu, sliceMenu;
    SaveTask saveTask;
    ImageView adjustButton, filterButton;
    ImageView selectedImage;
    private String savedName;

    private StickerView activeSticker;

    ImageView mainImage, saveButton;
    /**
     * Set in initFramePaths from AppConstants.pendingImagePath: framesPath is its frames folder,
     * basePath is the folder itself, and zipPath is frames.zip beside the frames folder.
     */
    String framesPath;
    LinearLayout mainMenu;
    String zipPath;
    String basePath;
    /**
     * One listener serves the toolbar, menu and adjustment controls and dispatches by comparing v
     * with each view field. Every click first offers an interstitial, rotates the ad and takes any
     * sticker out of edit mode. The checks are separate ifs, but each compares v with a different
     * view, so at most one branch acts per click.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tryShowInterstitial();
            rotateAd();
            deselectSticker();
            // Opening the adjustment menu marks changes as pending. Because of that flag, back
            // presses and the exit dialog later treat the adjustment flow separately from the
            // whole image.
            if (v == adjustButton) {
                hideView(mainMenu);
                showView(adjustmentMenu);
                markChanged();
                saveButton.setImageResource(R.drawable.ic_save);
            }
            // Shows the overlay strip and rescans royal_effect/. loadFrameList rebuilds the strip
            // itself only on its first run.
            if (v == frameButton) {
                hideView(mainMenu);
                showView(sliceMenu);
                saveButton.setImageResource(R.drawable.ic_save);
                loadFrameList();
            }
            // StickerActivity receives the path of the newest entry in imageArray. The activity
            // starts only once processDirectAd reports that it has finished.
            if (v == stickerButton) {
                final Intent intent = new Intent(DashActivity.this, StickerActivity.class);
                intent.putExtra(AppConstants.imagePathKey, imageArray.get(imageArray.size() - 1));
                processDirectAd(getActivityContext(), new AdCallback() {
                    @Override
                    public void onFinished() {
                        startActivity(intent);
                    }
                });
            }
            // Unlocking wraps touchHandler in a new GestureTouchListener on mainImage. Locking
            // removes the touch listener entirely, so the image ignores gestures.
            if (v == lockButton) {
                if (touchLocked) {
                    touchLocked = false;
                    lockButton.setImageResource(R.drawable.btn_unlock);
                    mainImage.setOnTouchListener(new GestureTouchListener(touchHandler));
                } else {
                    touchLocked = true;
                    lockButton.setImageResource(R.drawable.btn_lock);
                    mainImage.setOnTouchListener(null);
                }
            }
            // TextActivity is started for a result with code 444. onActivityResult turns the image
            // at its text_path into a sticker.
            if (v == textButton) {
                final Intent intent = new Intent(DashActivity.this, TextActivity.class);
                processDirectAd(getActivityContext(), new AdCallback() {
                    @Override
                    public void onFinished() {
                        startActivityForResult(intent, 444);
                    }
                });
            }
            if (v == filterButton) {
                hideView(mainMenu);
                showView(filterMenu);
                saveButton.setImageResource(R.drawable.ic_save);
                startFilterLoading();

            }
            // Tapping the frame menu area opens FramesActivity with request code 222. Its
            // image_uri result is shown in pixelPreview.
            if (v == frameMenu) {
                startActivityForResult(new Intent(DashActivity.this, FramesActivity.class), 222);
            }
            // The save button acts as a done button for whichever sub-menu is visible, checked in
            // this order: filter menu, overlay strip, adjustment list, slider screen. Each case
            // returns to the parent menu after the ad callback. Only when no sub-menu is visible
            // does it save mainFrame to the gallery and then open SaveImageActivity. The progress
            // overlay shown here is hidden by each callback or by SaveLayoutTask.
            if (v == saveButton) {
                setProgress(true, getResources().getColor(R.color.colorPrimary));
                try {
                    saveButton.setImageResource(R.drawable.ic_done);
                    if (filterMenu.getVisibility() == View.VISIBLE) {
                        processDirectAd(getActivityContext(), new AdCallback() {
                            @Override
                            public void onFinished() {
                                hideView(filterMenu);
                                showView(mainMenu);
                                setProgress(false, getResources().getColor(R.color.colorPrimary));
                            }
                        });

                    } else if (sliceMenu.getVisibility() == View.VISIBLE) {
                        processDirectAd(getActivityContext(), new AdCallback() {
                            @Override
                            public void onFinished() {
                                hideView(sliceMenu);
                                showView(mainMenu);
                                setProgress(false, getResources().getColor(R.color.colorPrimary));
                            }
                        });

                    } else if (adjustmentMenu.getVisibility() == View.VISIBLE) {
                        processDirectAd(getActivityContext(), new AdCallback() {
                            @Override
                            public void onFinished() {
                                hideView(adjustmentMenu);
                                showView(mainMenu);
                                setProgress(false, getResources().getColor(R.color.colorPrimary));
                            }
                        });

                    } else if (insideAdjustMenu.getVisibility() == View.VISIBLE) {
                        processDirectAd(getActivityContext(), new AdCallback() {
                            @Override
                            public void onFinished() {
                                hideView(insideAdjustMenu);
                                showView(adjustmentMenu);
                                saveButton.setImageResource(R.drawable.ic_save);
                                setProgress(false, getResources().getColor(R.color.colorPrimary));
                            }
                        });

                    } else {
                        new SaveLayoutTask(true, false).execute(mainFrame);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
            // Closing the slider resets its range and position for the current mode. If the
            // position moves, seekListener then applies the midpoint value of that mode to
            // mainImage.
            if (v == closeAdjustButton) {
                hideView(insideAdjustMenu);
                showView(adjustmentMenu);
                if (brightnessMode || saturationMode || exposureMode || hueMode || tempMode) {
                    updateSeekRange();
                }
            }
            // Accepting the slider keeps the current color filter on mainImage and only returns to
            // the adjustment list.
            if (v == tickButton) {
                hideView(insideAdjustMenu);
                showView(adjustmentMenu);
                saveButton.setVisibility(View.VISIBLE);
                if (brightnessMode) {
                    Log.e(logTag, "onClick: brightness value : " + brightnessValue);
                }

            }
            // Each of the five mode buttons follows the same steps. It keeps the current look
            // through resetColorFilter, clears every mode flag, sets its own flag, switches to the
            // slider screen, sets the icon and label, and resets the slider. The flag must be set
            // before updateSeekRange, because that method picks the range from the flags.
            if (v == brightnessButton) {
                resetColorFilter(mainImage);
                clearAdjustmentModes();
                brightnessMode = true;
                hideView(adjustmentMenu);
                showView(insideAdjustMenu);
                selectedImage.setImageResource(R.drawable.img_brightness);
                adjustLabel.setText("Brightness");
                updateSeekRange();
            }
            if (v == saturationButton) {
                resetColorFilter(mainImage);
                clearAdjustmentModes();
                saturationMode = true;
                hideView(adjustmentMenu);
                showView(insideAdjustMenu);
                selectedImage.setImageResource(R.drawable.img_saturation);
                adjustLabel.setText("Saturation");
                updateSeekRange();
            }
            if (v == exposureButton) {
                resetColorFilter(mainImage);
                clearAdjustmentModes();
                exposureMode = true;
                hideView(adjustmentMenu);
                showView(insideAdjustMenu);
                selectedImage.setImageResource(R.drawable.img_exposure);
                adjustLabel.setText("Exposure");
                updateSeekRange();
            }
            if (v == hueButton) {
                resetColorFilter(mainImage);
                clearAdjustmentModes();
                hueMode = true;
                hideView(adjustmentMenu);
                showView(insideAdjustMenu);
                selectedImage.setImageResource(R.drawable.img_hue);
                adjustLabel.setText("Hue");
                updateSeekRange();
            }
            if (v == tempButton) {
                resetColorFilter(mainImage);
                clearAdjustmentModes();
                tempMode = true;
                hideView(adjustmentMenu);
                showView(insideAdjustMenu);
                selectedImage.setImageResource(R.drawable.img_temp);
                adjustLabel.setText("Temperature");
                updateSeekRange();
            }
        }
    };
    /**
     * Lookup filter whose table bitmap FilterTask replaces for each selection; it is created in
     * onCreate.
     */
    private GPUImageLookupFilter lutFilter;
    FrameAdapter effectAdapter;
    RecyclerView effectRecycler;
    /**
     * Overlay file paths from the most recent scan. After loadFrameList has run, this is the same
     * list object as filePaths.
     */
    private ArrayList<String> downloadedPaths = new ArrayList<>();
    /**
     * Accumulator that collectFilePaths appends to and returns. It is emptied only through the
     * clear() calls made on downloadedPaths once the two names refer to the same list.
     */
    ArrayList<String> filePaths = new ArrayList<>();

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Takes the previous sticker out of edit mode and puts the given one into it, so at most one
     * sticker is in edit mode. A null view makes setInEdit throw; the exception is caught and
     * logged.
     */
    private void setActiveSticker(StickerView view) {
        try {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            activeSticker = view;
            activeSticker.setInEdit(true);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Entries for the filter strip, rebuilt by addFilters. The enabled flag marks the single
     * selected filter.
     */
    private ArrayList<AdSettingFlag> filterItems = new ArrayList<>();
    /**
     * Quality and format passed to AppUtils.saveBitmapToGallery when SaveLayoutTask writes the
     * final image.
     */
    private int jpegQuality = 100;
    private String imageFormat = "jpg";
    /**
     * Counts compared in initFramePaths. expectedCount comes from scanning the frames folder, and
     * storedCount from the FRAME_FILE_TOTAL_COUNT preference written after the last unzip.
     */
    int expectedCount = -1;
    int storedCount = 0;
    private String downloadPath;

    /**
     * Builds the filter list in the background and shows it in the effect adapter.
     */
    private void loadFilters() {
        // AsyncTask runs onPostExecute only after doInBackground completes, so filterItems is
        // fully rebuilt before it is handed to the adapter on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    addFilters();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The stored index is enabled again because addFilters recreated every item as
                // unselected.
                if (filterItems.size() > 0) {
                    filterItems.get(selectedFilterIndex).enabled = true;
                }
                effectAdapter.setItems(filterItems);
                setProgress(false, getResources().getColor(R.color.colorPrimary));
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setProgress(true, getResources().getColor(R.color.colorPrimary));
            }
        }.execute();
    }

    /**
     * Builds the frame list in the background and previews its second entry.
     */
    private void loadPixelEffects() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    buildPixelList();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Log.e("b", "clickedpost");
                super.onPostExecute(aVoid);
                setProgress(false, getResources().getColor(R.color.white));
                pixelAdapter.setItems(pixelItems);
                // Previews item 1 to match the selection buildPixelList made. With fewer than two
                // items the preview is left unchanged.
                if (!pixelItems.isEmpty()) {
                    if (pixelItems.size() > 1) {
                        imageLoader.loadImage(pixelItems.get(1).value, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                pixelPreview.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();


            }
        }.execute();
    }


    private String framesFolderName = "frames";
    ArrayList<File> filelist = new ArrayList<>();
    private File framesDir;
    private int fileCount = 0;

    /**
     * Handles ACTION_DASH broadcasts that carry a sticker_path extra by loading that image as a
     * sticker. Broadcasts without the extra are ignored.
     */
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_DASH")) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("sticker_path")) {
                    initImageLoader();
                    String stickerPath = extras.getString("sticker_path");
                    ErrorLogger.logDebug("HEre", stickerPath);
                    ErrorLogger.logDebug(logTag, "sticker_path:--NEW " + stickerPath);
                    hasEdits = true;
                    loadSticker(stickerPath);
                }
            }
        }
    };

    /**
     * Installs a freshly loaded bitmap as both the current and the original image and shows it. It
     * then letterboxes the bitmap to the view, which also stores the fitted copy in imageArray. A
     * null bitmap changes nothing.
     */
    private void setMainBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            hasEdits = true;
            currentBitmap = bitmap;
            originalBitmap = bitmap;
            mainImage.setImageBitmap(bitmap);

            fitImageToView(mainImage);
        }
    }

    /**
     * Glide decodes the file and calls onResourceReady on the main thread, which passes the bitmap
     * to setMainBitmap. With fitToWidth, the bitmap is first scaled to the usable screen width.
     * The progress overlay shown here is hidden by SaveBitmapTask once the fitted copy has been
     * stored.
     */
    private void loadImage(String filePath, final boolean fitToWidth) {
        setProgress(true, getResources().getColor(R.color.white));
        ErrorLogger.logDebug(logTag, "file_path:" + filePath);
        Glide.with(this)
                .asBitmap()
                .load(new File(filePath))
                .into(new CustomTarget<Bitmap>() {

                    public void onResourceReady(Bitmap original, Transition<? super Bitmap> transition) {

                        if (fitToWidth) {
                            float scale = computeScale((original));
                            Bitmap scaled = scaleBitmap(original, scale);

                            setMainBitmap(scaled);
                        } else {
                            Log.e(logTag, "bitmap_00" + original.toString());
                            setMainBitmap(original);
                        }
                    }

                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * Divides the display width, minus mainImage's left and right margins, by the bitmap width.
     * Example: a 1080 px display with 20 px margins on each side leaves 1040, so a 2080 px wide
     * bitmap gets a scale of 0.5.
     */
    private float computeScale(Bitmap original) {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainImage.getLayoutParams();

        int useableWidth = width - (params.leftMargin + params.rightMargin);
        return ((float) useableWidth) / original.getWidth();
    }

    /**
     * Multiplies both sides by the factor and truncates to whole pixels. Example: a factor of 0.5
     * on a 1001x600 bitmap gives 500x300.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, float scaleFactor) {
        int newWidth = (int) (bitmap.getWidth() * scaleFactor);
        int newHeight = (int) (bitmap.getHeight() * scaleFactor);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Gesture callback for mainImage. Any touch event takes the active sticker out of edit mode,
     * and a touch-down counts as an edit for the back-press check.
     */
    TouchEventCallback touchHandler = new TouchEventCallback() {
        @Override
        public void onTouchEvent(View v, MotionEvent event) {
            deselectSticker();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hasEdits = true;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
            }
        }
    };

    /**
     * Registered in onCreate for ACTION_DASH. A registration failure is printed and otherwise
     * ignored.
     */
    private void registerStickerReceiver() {
        try {
            registerReceiver(stickerReceiver, new IntentFilter("ACTION_DASH"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onDestroy. Unregistering a receiver that is not registered throws, and that
     * exception is caught and printed here.
     */
    private void unregisterStickerReceiver() {
        try {
            unregisterReceiver(stickerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the frame folder paths and decides whether to unpack the bundled frames. The
     * preference defaults to the scanned count, so on a first run both counts match and extraction
     * happens only when that count is 0. On later runs, any difference between the stored and
     * scanned counts also triggers extraction. In either case extraction is skipped when
     * framesDir/stickers already exists.
     */
    private void initFramePaths() {
        framesPath = AppConstants.pendingImagePath + framesFolderName;
        basePath = AppConstants.pendingImagePath;
        zipPath = AppConstants.pendingImagePath + framesFolderName + ".zip";
        framesDir = new File(framesPath);
        try {
            if (!framesDir.exists()) {
                framesDir.mkdirs();
            }
        } catch (Exception e) {
            ErrorLogger.logDebug(logTag, "initPathForFrames: -----" + e.getMessage());
            e.printStackTrace();
        }
        ErrorLogger.logDebug(logTag, "initPathForFrames: " + framesDir);
        // countDataFiles counts subfolders as well as .data files, and it returns the running
        // total of its shared list.
        expectedCount = countDataFiles(framesDir);
        storedCount = AppUtils.getIntPref(DashActivity.this, "FRAME_FILE_TOTAL_COUNT", expectedCount);
        ErrorLogger.logWarning(logTag, "TotalFileCount==>" + expectedCount);

        /*verify data*/
        if (storedCount != expectedCount || (expectedCount == 0 && storedCount == 0)) {
            File stickerDir = new File(framesDir + "/stickers");
            if (!stickerDir.exists()) {
                extractFrames("frames");
            }
        }
    }

    /**
     * Looks up the views from activity_dash and wires them to clickListener, the seek bar listener
     * and the two adapters' item listeners. onCreate calls it before loadImage, which needs
     * mainImage.
     */
    private void bindViews() {
        stickerButton = findViewById(R.id.im_Sticker);
        stickerButton.setOnClickListener(clickListener);
        filterButton = findViewById(R.id.im_filter);
        filterButton.setOnClickListener(clickListener);
        textButton = findViewById(R.id.im_Text);
        textButton.setOnClickListener(clickListener);
        filterMenu = findViewById(R.id.ll_filter);
        frameMenu = findViewById(R.id.ll_frame);
        frameMenu.setOnClickListener(clickListener);
        frameButton = findViewById(R.id.im_frame);
        frameButton.setOnClickListener(clickListener);
        canvasLayout = findViewById(R.id.canvasView);
        mainImage = findViewById(R.id.img_main_background);
        mainFrame = findViewById(R.id.layout_main_frame);
        mainImage.setOnTouchListener(new GestureTouchListener(touchHandler));
        mainMenu = findViewById(R.id.ll_main_menu);
        adjustmentMenu = findViewById(R.id.ll_adjustment_menu);
        insideAdjustMenu = findViewById(R.id.ll_Inside_Adjust_menu);
        brightnessButton = findViewById(R.id.ll_img_brightness);
        saturationButton = findViewById(R.id.ll_img_saturation);
        exposureButton = findViewById(R.id.ll_img_exposure);
        hueButton = findViewById(R.id.ll_img_hue);
        tempButton = findViewById(R.id.ll_img_temp);
        adjustSeekBar = findViewById(R.id.seekbar_adjust);
        selectedImage = findViewById(R.id.im_sel_image);
        adjustLabel = findViewById(R.id.tv_sel_adjust);
        tickButton = findViewById(R.id.im_adj_tick);
        closeAdjustButton = findViewById(R.id.im_adj_close);
        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(clickListener);
        lockButton = findViewById(R.id.img_lock);
        lockButton.setOnClickListener(clickListener);
        adjustButton = findViewById(R.id.im_Adjustment);
        adjustButton.setOnClickListener(clickListener);
        effectAdapter = new FrameAdapter(getActivityContext());
        effectRecycler = findViewById(R.id.effect_Layout);
        // Each RecyclerView gets its own horizontal layout manager. The field is reassigned below,
        // so it ends up referring to the pixel strip's manager.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        effectRecycler.setLayoutManager(linearLayoutManager);

        effectRecycler.setItemAnimator(new DefaultItemAnimator());
        effectRecycler.setAdapter(effectAdapter);

        sliceMenu = findViewById(R.id.ll_slice);

        pixelRecycler = findViewById(R.id.pixel_layout);
        pixelAdapter = new PhotoAdapter(getActivityContext());
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        pixelRecycler.setLayoutManager(linearLayoutManager);

        pixelRecycler.setItemAnimator(new DefaultItemAnimator());
        pixelRecycler.setAdapter(pixelAdapter);
        pixelPreview = findViewById(R.id.pixel);
        // The save button starts with the done icon; opening a sub-menu switches it to the save
        // icon.
        saveButton.setImageResource(R.drawable.ic_done);
/*Seek Bar Listener for Adjustments*/
        adjustSeekBar.setOnSeekBarChangeListener(seekListener);
// To Close and Check the adjustments made.
        adjustmentMenu.setOnClickListener(clickListener);
        closeAdjustButton.setOnClickListener(clickListener);
        tickButton.setOnClickListener(clickListener);
/*Adjustment Menu Listeners*/
        brightnessButton.setOnClickListener(clickListener);
        saturationButton.setOnClickListener(clickListener);
        exposureButton.setOnClickListener(clickListener);
        hueButton.setOnClickListener(clickListener);
        tempButton.setOnClickListener(clickListener);
        // Moves the single enabled flag to the clicked filter, records it as selectedFilterIndex
        // and runs FilterTask for it. The adapter receives the whole list again so it redraws the
        // selection.
        effectAdapter.setOnItemClickListener(new FrameAdapter.FrameClickListener() {
            @Override
            public void onItemClick(int position) {
                tryShowInterstitial();
                rotateAd();
                ErrorLogger.logDebug(logTag, "onItemClick: ----" + position);
                for (int i = 0; i < filterItems.size(); i++) {
                    filterItems.get(i).enabled = false;
                }
                filterItems.get(position).enabled = true;
                effectAdapter.setItems(filterItems);
                selectedFilterIndex = position;
                ErrorLogger.logDebug("data", "checkfilter clicxked");
                new FilterTask(position).execute();
                hasEdits = true;
            }
        });
        // Moves the single enabled flag to the clicked overlay and scrolls to it. The value then
        // decides the action: the download entry starts a download, an entry containing
        // royal00.data clears the preview, and any other entry is loaded into pixelPreview.
        pixelAdapter.setOnItemClickListener(new PhotoAdapter.PhotoClickListener() {
            @Override
            public void onItemClick(int position) {
                tryShowInterstitial();
                rotateAd();
                try {
                    for (int i = 0; i < pixelItems.size(); i++) {
                        pixelItems.get(i).enabled = false;
                    }
                    pixelItems.get(position).enabled = true;
                    pixelAdapter.setItems(pixelItems);
                    hasEdits = true;
                    pixelRecycler.scrollToPosition(position);

                    ErrorLogger.logWarning(logTag, "pixel_res.get(position).Pixel==> " + pixelItems.get(position).value);
                    ErrorLogger.logWarning(logTag, "downloadSnowPath==> " + downloadPath);


                    // The download entry needs a network connection. Offline, an alert is shown
                    // and nothing is fetched.
                    if (pixelItems.get(position).value.equals(downloadPath)) {
                        if (AppUtils.isNetworkAvailable(getActivityContext())) {
                            saveTask = new SaveTask(getActivityContext(), true, new SaveTask.Callback() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onComplete() {

                                    // Once the task completes, royal_effect/royal_frames.zip is
                                    // deleted, the folder is rescanned, and framesLoaded is reset
                                    // so loadPixelEffects rebuilds the strip with the new entries
                                    // before the strip is shown.
                                    File file = new File(AppConstants.pendingImagePath + "royal_effect/royal_frames" + ".zip");
                                    file.delete();

                                    framesLoaded = false;
                                    downloadedPaths.clear();
                                    downloadedPaths = collectFilePaths(new File(AppConstants.pendingImagePath + "royal_effect/"));
                                    fileCount = downloadedPaths.size();
                                    try {
                                        if (!framesLoaded) {
                                            loadPixelEffects();
                                            framesLoaded = true;

                                        }

                                    } catch (Exception e) {
                                        ErrorLogger.logException(e);
                                    }

                                    showView(sliceMenu);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            saveTask.execute();
                        } else {
                            activityHelper.showAlert(getActivityContext(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                        }


                    } else if (pixelItems.get(position).value.contains("royal00.data")) {
                        // Reached for an entry whose path contains royal00.data. Instead of
                        // loading an image, the overlay preview is cleared.
                        ErrorLogger.logDebug(logTag, "royal00.data" + pixelItems.get(position));

                        pixelPreview.setImageBitmap(null);

                    } else {
                        // Any other entry is loaded asynchronously by the image loader. Only a
                        // completed load replaces the preview; a failed or cancelled load leaves
                        // the old preview in place.
                        imageLoader.loadImage(pixelItems.get(position).value, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                pixelPreview.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        });
    }

    /**
     * Copies the bundled frames on a background thread, then calls onFramesExtracted from
     * onPostExecute, so unzipping starts only after the copy has finished. onPreExecute first
     * deletes framesDir; File.delete removes a directory only when it is empty.
     */
    public void extractFrames(final String filename) {
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    copyFramesFromAssets();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                onFramesExtracted();
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                framesDir.delete();
            }
        }.execute();
    }

    /**
     * Unzips zipPath into basePath in the background. Then, on the main thread, it stores the
     * frame count in FRAME_FILE_TOTAL_COUNT for initFramePaths to compare on later launches, and
     * deletes the archive.
     */
    public void onFramesExtracted() {
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    unzip(zipPath, basePath);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                AppUtils.putIntPref(getActivityContext(), "FRAME_FILE_TOTAL_COUNT", countDataFiles(framesDir));
                // Deletion is tried three ways in turn: the plain path, then the canonical path,
                // then Context.deleteFile by name. The last one reaches only files in the app's
                // private files directory.
                File zip = new File(zipPath);
                zip.delete();
                if (zip.exists()) {
                    try {
                        zip.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (zip.exists()) {
                        getApplicationContext().deleteFile(zip.getName());
                    }
                }
            }

            @Override
            protected void onProgressUpdate(String... values) {
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();
    }


    /**
     * Computes the largest size with the drawable's aspect ratio that fits the view's measured
     * size, letterboxes currentBitmap to that size and saves the result in the background. If the
     * view has not been measured yet, the computed size is 0x0 and fitBitmap returns the bitmap
     * unchanged.
     */
    public void fitImageToView(ImageView imageView) {
        int imgViewH = imageView.getMeasuredHeight();
        int imgViewW = imageView.getMeasuredWidth();
        int imgH = imageView.getDrawable().getIntrinsicHeight();
        int imgW = imageView.getDrawable().getIntrinsicWidth();
        int newW;
        int newH;
        // The smaller of the two view-to-image ratios decides which side fills the view. Example:
        // a 1080x1500 view with a 2000x1000 image compares 1.5 against 0.54, so the width fills
        // and the height becomes 1080*1000/2000 = 540. A 1000x2000 image instead gives 750x1500.
        if ((float) imgViewH / imgH <= (float) imgViewW / imgW) {
            newW = imgViewH * imgW / imgH;
            newH = imgViewH;
        } else {
            newW = imgViewW;
            newH = imgViewW * imgH / imgW;
        }
        ErrorLogger.logDebug(logTag, "New Width => " + newW + " Height => " + newH);
        currentBitmap = fitBitmap(currentBitmap, newW, newH);
        new SaveBitmapTask().execute(currentBitmap);

    }

    public ArrayList<String> collectFilePaths(File dir) {

        File[] files = dir.listFiles();
        if (files != null) {
            if (files.length > 1) {
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
            }
        }

        ErrorLogger.logDebug(logTag, "getfile: -----" + files.length);
        if (files.length > 0) {

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {

                    filePaths.add(files[i].getAbsolutePath());
                    countDataFiles(files[i]);
                } else {
                    if (files[i].getName().endsWith(".data")) {
                        if (files[i].getName().endsWith("down.data")) {
                            downloadPath = "file://" + files[i].getAbsolutePath();
                        } else {
                            filePaths.add(("file://" + files[i].getAbsolutePath()));
                        }
                    }
                }
            }

        }

        ErrorLogger.logDebug(logTag, "getfile: filesnow list------" + filePaths.size());
        return filePaths;
    }

    /**
     * Walks dir recursively and adds each subfolder and each .data file to the shared filelist,
     * then returns the list's total size. filelist is never cleared, so the result includes
     * entries from earlier calls. Example: two calls on a folder holding three .data files return
     * 3 and then 6.
     */
    public int countDataFiles(File dir) {
        File[] files = dir.listFiles();
        if ((files != null) && (files.length > 0)) {

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    filelist.add(files[i]);
                    countDataFiles(files[i]);
                } else {
                    if (files[i].getName().endsWith(".data")) {
                        filelist.add(files[i]);
                    }
                }
            }

        }
        return filelist.size();
    }

    /**
     * Extracts the archive's entries into destPath, copying file contents through 2048-byte
     * buffers. An exception ends the extraction and is only logged, so entries after the failing
     * one are not written.
     */
    public void unzip(String zipFilePath, String destPath) {
        ZipFile zipFile = null;
        try {
            File archive = new File(zipFilePath);
            zipFile = new ZipFile(archive);
            File destDir = new File(destPath);
            // mkdir creates only the last folder level; the destination's parent is expected to
            // exist already.
            destDir.mkdir();
            String destCanonicalPath = destDir.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.getName();
                File outFile = new File(destDir, name);
                String canonicalPath = outFile.getCanonicalPath();
                // only entries that resolve beneath the extraction folder are extracted
                if (canonicalPath.equals(destCanonicalPath)
                        || canonicalPath.startsWith(destCanonicalPath + File.separator)) {
                    // Parent folders are created for each entry, so a file still extracts when its
                    // directory entry is missing or comes later in the archive.
                    outFile.getParentFile().mkdirs();
                    if (!zipEntry.isDirectory()) {
                        InputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                        byte[] buffer = new byte[2048];
                        FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 2048);
                        while (true) {
                            int read = bufferedInputStream.read(buffer, 0, 2048);
                            if (read == -1) {
                                break;
                            }
                            bufferedOutputStream.write(buffer, 0, read);
                        }
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                        bufferedInputStream.close();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logDebug(logTag, "ERROR: " + e.getMessage());
        } finally {
            // Closing the archive also closes the entry streams read from it.
            IoUtils.closeSilently(zipFile);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; closing is
     * left to the caller.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }

    }

    private void releaseResources() {

    }

    /**
     * Renders one filter choice from originalBitmap on a background thread and shows the result.
     * Index 0 returns originalBitmap itself. Index n decodes the drawable named lookup(n-1), found
     * by name with getIdentifier, as the table for GPUImageLookupFilter; for example, index 3 uses
     * lookup2. If an exception occurs, resultBitmap keeps whatever value it had when the failure
     * happened.
     */
    private class FilterTask extends AsyncTask<Void, Void, Bitmap> {

        Bitmap resultBitmap;
        int filterIndex;

        public FilterTask(int index) {
            filterIndex = index;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                resultBitmap = originalBitmap;
                if (filterIndex == 0) {
                    resultBitmap = originalBitmap;
                } else {
                    lutFilter.setBitmap(BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier("lookup" + (filterIndex - 1), "drawable", getPackageName())));
                    // The image must be set before the filter is applied.
                    // getBitmapWithFilterApplied then returns a new bitmap, so originalBitmap is
                    // not altered.
                    lutProcessor.setImage(resultBitmap);
                    lutProcessor.setFilter(lutFilter);
                    resultBitmap = lutProcessor.getBitmapWithFilterApplied();
                }

            } catch (Exception e) {
                ErrorLogger.logDebug(logTag, "doInBackground: ---" + e.getMessage());
                ErrorLogger.logException(e);
            }
            return resultBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            setProgress(false, getResources().getColor(R.color.colorPrimary));
            if (bitmap != null) {
                mainImage.setImageBitmap(bitmap);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true, getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Wraps the bitmap in a StickerView that fills canvasLayout and is centered in it, records the
     * view in stickerViews and puts it into edit mode. Its delete callback removes it from both
     * the list and the layout. Its edit callback moves edit mode to the sticker that reported the
     * edit.
     */
    public void addStickerView(final Bitmap bitmap) {
        if (bitmap != null) {
            try {
                hasEdits = true;
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(bitmap);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDelete() {
                        stickerViews.remove(stickerView);
                        canvasLayout.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        ErrorLogger.logDebug(logTag, " onEdit: StickerView --- ");
                        activeSticker.setInEdit(false);
                        activeSticker = stickerView;
                        hasEdits = true;
                        activeSticker.setInEdit(true);
                    }
                });
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                canvasLayout.addView(stickerView, layoutParams);
                stickerViews.add(stickerView);
                setActiveSticker(stickerView);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }

        }
    }

    public void loadSticker(String stickerPath) {
        ErrorLogger.logDebug(logTag, "sticker_path OLD:" + stickerPath);
        String prefix = "file://";
        if (stickerPath.startsWith(prefix)) {
            stickerPath = stickerPath.replace(prefix, "");
        }
        Glide.with(DashActivity.this).asBitmap().load(new File(stickerPath)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap photoImg, Transition<? super Bitmap> transition) {
                setProgress(false, getResources().getColor(R.color.colorPrimary));
                if (photoImg != null) {
                    ErrorLogger.logDebug(logTag, " photoImg.getHeight():" + photoImg.getHeight());
                    ErrorLogger.logDebug(logTag, "photoImg.getWidth():" + photoImg.getWidth());
                    addStickerView(photoImg);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * Writes the fitted bitmap to a temporary file, passing the current imageArray size as its
     * name. Example: with only the opened photo recorded, the name passed is 1. onPostExecute
     * records the returned path with addImage and reloads mainImage from the newest entry,
     * skipping Glide's disk and memory caches so the file's current contents are shown.
     */
    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            String result = null;
            try {
                String fileName = String.valueOf(imageArray.size());
                if (bitmaps[0] != null) {
                    ErrorLogger.logDebug(logTag, "file_name --> " + fileName);
                    result = AppUtils.saveTempImage(getActivityContext(), bitmaps[0], fileName);
                }
            } catch (Exception e) {
                ErrorLogger.sendCrashReport(getActivityContext(), "SaveFilesTask", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            setProgress(false, getResources().getColor(R.color.colorPrimary));
            addImage(filePath);
            ErrorLogger.logInfo(logTag, "imageArrayU ==> " + imageArray.size());
            ErrorLogger.logDebug(logTag, "****************aaaa---- onPostExecute: ");

            Glide.with(getApplicationContext()).asBitmap().load(new File(imageArray.get(imageArray.size() - 1))).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mainImage);
            setProgress(false, getResources().getColor(R.color.colorPrimary));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Only mainImage is handled; other views are left unchanged. The snapshot is taken while the
     * color filter is still set, then the filter is cleared and the snapshot is shown as the new
     * image, so a following mode starts from that snapshot.
     */
    public void resetColorFilter(final ImageView view) {
        if (view == mainImage) {
            Bitmap snapshot = AppUtils.captureViewBitmap(mainImage);
            view.setColorFilter(null);
            view.setImageBitmap(snapshot);
        }
    }

    /**
     * Sets the slider for the active mode: 0 to 200 starting at 100 for the four centered modes,
     * or 0 to 510 starting at 255 for temperature. The max is set before the progress, because 255
     * would otherwise be clamped to an old max of 200. With no mode set, nothing changes.
     */
    private void updateSeekRange() {
        if (brightnessMode || exposureMode || hueMode || saturationMode) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);
        } else if (tempMode) {
            adjustSeekBar.setMax(510);
            adjustSeekBar.setProgress(255);
        }
    }

    public void deselectSticker() {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }

    /**
     * seekListener checks the flags in a fixed order and uses the first true one, so every flag is
     * reset before a new mode is chosen.
     */
    public void clearAdjustmentModes() {
        brightnessMode = false;
        exposureMode = false;
        hueMode = false;
        saturationMode = false;
        tempMode = false;
    }


    /**
     * Scales the bitmap to fit inside the given width and height, keeping its
     * aspect ratio, and centers it on a black bitmap of exactly that size.
     *
     * @param bitmap      The bitmap to resize (scale).
     * @param width       The width of the returned bitmap.
     * @param height      The height of the returned bitmap.
     * @return the letterboxed bitmap, or the input unchanged when a size is not
     * positive or the bitmap is null
     */
    public Bitmap fitBitmap(Bitmap bitmap, int width, int height) {

        ErrorLogger.logWarning(logTag, "MaxWidth and MaxHeight are " + width + "--" + height);

        if ((width <= 0) || (height <= 0) || bitmap == null) {
            return bitmap;
        }

        final int origWidth = bitmap.getWidth();
        final int origHeight = bitmap.getHeight();

        // The two ratios say how much each axis must scale to fill the requested size. Example: a
        // 2000x1000 bitmap into 1080x1500 gives widthScale 0.54 and heightScale 1.5.
        final float widthScale = width / (float) origWidth;
        final float heightScale = height / (float) origHeight;

        // Width scaling is tried first, and the height scale is used if that result overflows
        // either side. Example: 1000x2000 into 1080x1500 first gives 1080x2160, which is too tall,
        // so heightScale 0.75 gives 750x1500.
        int newWidth = (int) Math.floor(origWidth * widthScale);
        int newHeight = (int) Math.floor(origHeight * widthScale);

        if (newWidth > width || newHeight > height) {
            newWidth = (int) Math.floor(origWidth * heightScale);
            newHeight = (int) Math.floor(origHeight * heightScale);
        }

        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        // The whole target is filled black, so the bars around the scaled image are opaque.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        float newBitmapAspect = (float) newWidth / (float) newHeight;
        float requestedSizeAspect = (float) width / (float) height;

        float drawLeft;
        float drawTop;

        // If the scaled image's aspect ratio is at least the target's, it fills the width and is
        // centered vertically; otherwise it fills the height and is centered horizontally.
        // Example: 1080x540 in 1080x1500 compares 2 with 0.72 and is drawn at top 480. 750x1500
        // compares 0.5 and is drawn at left 165.
        if (newBitmapAspect >= requestedSizeAspect) {
            drawLeft = 0;
            drawTop = (height - newHeight) / 2.0f;
        } else {
            drawTop = 0;
            drawLeft = (width - newWidth) / 2.0f;
        }
        canvas.drawBitmap(newBitmap, drawLeft, drawTop, null);
        return returnBitmap;
    }

    /**
     * Handles the text result (444) and the frame pick (222). The progress overlay is hidden for
     * every result, including cancelled ones.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ErrorLogger.logDebug(logTag, "onActivityResult: request code " + requestCode + " result code: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        setProgress(false, getResources().getColor(R.color.colorPrimary));
        if (requestCode == 444) {
            if (AppUtils.isNetworkAvailable(getActivityContext())) {
                // The banner is reloaded after returning from TextActivity, but only when a
                // network connection is available.
                loadBannerInto(R.id.adLayout);
            }
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("text_path")) {
                            String textPath = data.getStringExtra("text_path");
                            if (textPath != null) {
                                if (textPath.length() != 0) {
                                    try {
                                        // The text image is decoded from its file path and added
                                        // as a sticker. A failed decode adds nothing.
                                        final Bitmap bitmap = BitmapFactory.decodeFile(textPath);
                                        if (bitmap != null) {
                                            ErrorLogger.logDebug(logTag, "decodeFile getHeight is " + bitmap.getHeight());
                                            ErrorLogger.logDebug(logTag, "decodeFile getHeight is " + bitmap.getWidth());
                                            addStickerView(bitmap);
                                        }
                                    } catch (Exception e) {
                                        ErrorLogger.logException(e);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // 222 is the request code used when FramesActivity is started from the frames menu. The
        // picked frame becomes the pixel overlay, as a pick from the strip does.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            try {
                imageLoader.displayImage(data.getStringExtra("image_uri"), pixelPreview);
                hasEdits = true;
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * Backs out one level at a time, checking the filter menu, overlay strip, adjustment list and
     * slider screen in that order. On the main menu it shows the save dialog only when hasEdits is
     * set, and otherwise finishes.
     */
    @Override
    public void onBackPressed() {
        if (filterMenu.getVisibility() == View.VISIBLE) {
            hideView(filterMenu);
            setProgress(false, getResources().getColor(R.color.colorPrimary));
            saveButton.setImageResource(R.drawable.ic_done);
            showView(mainMenu);

            Log.e(logTag, "onBackPressed: --- " + imageArray.size());

            // Leaving the filter menu runs FilterTask(0), which shows originalBitmap again and
            // drops the chosen filter.
            new FilterTask(0).execute();

        } else if (sliceMenu.getVisibility() == View.VISIBLE) {
            hideView(sliceMenu);

            setProgress(false, getResources().getColor(R.color.colorPrimary));
            saveButton.setImageResource(R.drawable.ic_done);
            showView(mainMenu);
        } else if (adjustmentMenu.getVisibility() == View.VISIBLE) {
            // Backing out of the adjustment list sets hasUnsavedChanges before showing the dialog,
            // so the dialog's buttons act on the adjustment flow.
            hasUnsavedChanges = true;
            showExitDialog();
            setProgress(false, getResources().getColor(R.color.colorPrimary));
            saveButton.setImageResource(R.drawable.ic_done);
            showView(mainMenu);
        } else if (insideAdjustMenu.getVisibility() == View.VISIBLE) {
            hideView(insideAdjustMenu);
            showView(adjustmentMenu);

            // Backing out of the slider removes the live color filter, discarding the slider's
            // current value.
            mainImage.setColorFilter(null);

        } else {
            if (hasEdits) {
                deselectSticker();
                showExitDialog();
            } else {
                (getActivityContext()).finish();
            }

        }
    }

    /**
     * Shows a full-screen dialog with close, save and exit choices; each dismisses it after the ad
     * steps. When hasUnsavedChanges is set, the choices act on the adjustment flow; otherwise they
     * act on the whole edited image.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(DashActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutInflater layoutInflater = getLayoutInflater();
            View viewLayout = layoutInflater.inflate(R.layout.dialog_save_change, null);
            TextView txtTitle = viewLayout.findViewById(R.id.tvTitleText);
            txtTitle.setTypeface(AppUtils.loadAppFont(getActivityContext()));

            ImageView close = viewLayout.findViewById(R.id.iv_close_dialog);
            TextView save = viewLayout.findViewById(R.id.txt_save);
            TextView exit = viewLayout.findViewById(R.id.txt_exit);
            dialog.setContentView(viewLayout);
            dialog.show();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryShowInterstitial();
                    rotateAd();
                    dialog.dismiss();

                    if (hasUnsavedChanges) {
                        hasUnsavedChanges = false;
                        saveButton.setImageResource(R.drawable.ic_save);
                        mainImage.setColorFilter(null);

                    }


                }
            });

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryShowInterstitial();
                    rotateAd();
                    // Every save choice adds one to the save_image_count preference, which is read
                    // with a default of 0.
                    AppUtils.putIntPref(getActivityContext(), "save_image_count", AppUtils.getIntPref(getActivityContext(), "save_image_count", 0) + 1);
                    dialog.dismiss();

                    if (hasUnsavedChanges) {
                        // performClick runs clickListener's save branch, which closes the visible
                        // sub-menu. If no sub-menu is visible, that branch saves the image to the
                        // gallery.
                        saveButton.performClick();
                        saveButton.setImageResource(R.drawable.ic_done);
                        hasUnsavedChanges = false;
                    } else {
                        // With no pending adjustment, the layout is saved and the activity
                        // finishes once the save succeeds.
                        new SaveLayoutTask(true, true).execute(mainFrame);
                    }


                }
            });

            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryShowInterstitial();
                    rotateAd();
                    dialog.dismiss();
                    // Leaving the adjustment flow hides its menu and shows the newest entry of
                    // imageArray again with no color filter, dropping the unsaved adjustment.
                    if (hasUnsavedChanges) {
                        Log.e(logTag, "onClick: exit adjustment ");
                        hasUnsavedChanges = false;
                        hideView(adjustmentMenu);
                        imageLoader.displayImage(imageArray.get(imageArray.size() - 1), mainImage);
                        mainImage.setColorFilter(null);
                    } else {
                        // Otherwise the app returns to StartActivity with flags asking to clear
                        // the task, and this activity finishes in the ad callback.
                        final Intent intent = new Intent(DashActivity.this, StartActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        processDirectAd(getActivityContext(), new AdCallback() {
                            @Override
                            public void onFinished() {
                                startActivity(intent);
                                getActivityContext().finish();
                            }
                        });
                    }


                }
            });
        }

    }


    /**
     * Captures the given layout as a bitmap and saves it to the gallery with jpegQuality and
     * imageFormat. Afterwards it either finishes the activity or opens SaveImageActivity with the
     * saved path, depending on finishAfterSave.
     */
    private class SaveLayoutTask extends AsyncTask<FrameLayout, Void, String> {

        final boolean saveToGallery;
        final boolean finishAfterSave;

        public SaveLayoutTask(boolean saveToGallery, boolean finishAfterSave) {
            this.saveToGallery = saveToGallery;
            this.finishAfterSave = finishAfterSave;
        }


        @Override
        protected String doInBackground(FrameLayout... layouts) {
            String result = null;
            try {
                // The name ends with the current time in whole seconds; for example, a clock
                // reading of 1234567 ms gives the suffix 1234.
                savedName = "Royal Photo Frames Editor" + "_" + System.currentTimeMillis() / 1000;
                ErrorLogger.logDebug(logTag, "doInBackground: " + savedName);
                Bitmap bitmap = AppUtils.captureLayoutBitmap(layouts[0]);
                if (bitmap != null) {
                    result = AppUtils.saveBitmapToGallery(getActivityContext(), bitmap, savedName, jpegQuality, imageFormat);
                }
            } catch (Exception e) {
                ErrorLogger.sendCrashReport(getActivityContext(), "SaveFilesTask", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String imagePath) {
            super.onPostExecute(imagePath);
            try {

                setProgress(false, getResources().getColor(R.color.colorPrimary));
                // A null or empty path means nothing was saved. The screen then stays as it is,
                // and hasEdits keeps its value.
                if (imagePath != null) {
                    if (imagePath.length() != 0) {
                        // A successful save clears hasEdits, so the next back press on the main
                        // menu finishes without the dialog.
                        hasEdits = false;
                        addImage(imagePath);
                        if (finishAfterSave) {
                            processDirectAd(getActivityContext(), new AdCallback() {
                                @Override
                                public void onFinished() {
                                    getActivityContext().finish();
                                }
                            });

                        } else {
                            final Intent intent = new Intent(DashActivity.this, SaveImageActivity.class);
                            intent.putExtra("image_path", imagePath);
                            processDirectAd(getActivityContext(), new AdCallback() {
                                @Override
                                public void onFinished() {
                                    startActivityForResult(intent, 100);
                                }
                            });

                        }
                    }
                }

            } catch (Exception e) {
                Toast.makeText(getActivityContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                ErrorLogger.logException(e);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true, getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash);
//initialization methods
        bindViews();
        registerStickerReceiver();
        nextButton = findViewById(R.id.btnnext);
        initFramePaths();
        initImageLoader();
        // The next button opens StickerActivity with the newest image directly, skipping the ad
        // step that the sticker button goes through.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashActivity.this, StickerActivity.class);
                intent.putExtra(AppConstants.imagePathKey, imageArray.get(imageArray.size() - 1));
                startActivity(intent);
            }
        });
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("image_uri")) {
                    imagePath = getIntent().getExtras().getString("image_uri");
                    ErrorLogger.logInfo(logTag, "file_path==> " + imagePath);
                    String prefix = "file://";
                    if (imagePath.startsWith(prefix)) {
                        imagePath = imagePath.replace(prefix, "");
                    }
                    addImage(imagePath);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
        // Returning here after finish() keeps loadImage from running with a null path.
        if (isFinishing()) return;
        loadImage(imagePath, false);
        // The filter objects are created after the image load has been started; FilterTask needs
        // both of them.
        lutFilter = new GPUImageLookupFilter();
        lutProcessor = new GPUImage(getActivityContext());
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            loadBannerInto(R.id.adLayout);
        }
    }

    /**
     * Unregisters the receiver, deletes the temp directory and removes the banner inside one try
     * block, so an exception in an earlier step skips the later ones. super.onDestroy still runs
     * afterwards.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterStickerReceiver();
            AppUtils.deleteTempDirectory();
            removeBanner(true);
            releaseResources();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        super.onDestroy();
    }
}
