package dhn.test.com.photosuit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adconfig.AdConfigFlag;
import photoui.ColorAdapter;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.ErrorLogger;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.dhn.royal.photo.frames.editor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class StickerEditActivity extends BaseAdActivity implements OnSeekBarChangeListener {
    private final String logTag = getClass().getSimpleName();
    private ImageView stickerView;
    private String stickerPath;
    /**
     * Sticker exactly as loaded; every tint starts from this copy so colors never stack.
     */
    Bitmap stickerBitmap;

    /**
     * One entry per string in the sticker_colorArray resource, each flagged false.
     */
    ArrayList<AdConfigFlag> colorItems = new ArrayList<>();
    ColorAdapter colorAdapter;
    private SeekBar adjustSeekBar;
    private LinearLayout hueLayout;
    private RecyclerView colorRecycler;
    // "1" once the alpha seekbar has been moved, so the alpha-adjusted bitmap is saved
    String adjustMode = "0";
    /**
     * Most recently written PNG; null when creation or writing failed.
     */
    File tempFile;
    /**
     * tintedBitmap holds the current color at full opacity, and adjustedBitmap holds that tint
     * with the seekbar's alpha applied.
     */
    Bitmap tintedBitmap, adjustedBitmap;
    /**
     * initState stays "0" until the first load completes, and tintColor is the tint applied on
     * that load.
     */
    String initState, tintColor;
    private boolean exitDialogEnabled = true;
    ImageView saveView;

    /**
     * Returns a new ARGB_8888 bitmap drawn with a SRC_ATOP tint filter, which keeps each source
     * pixel's alpha and mixes its color toward the tint. A tint whose alpha is zero, like the
     * initial "#00000000", leaves the pixels unchanged.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int tint) {
        Paint paint = new Paint();
        Bitmap coloredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(coloredBitmap);
        paint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.OVERLAY));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(resultBitmap);
        paint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP));
        canvas2.drawBitmap(bitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Returns null only when the .TEMP folder under the cache directory is missing and cannot be
     * made. The name comes from the current time's text form, so two calls within the same second
     * get the same name and the later write replaces the earlier file.
     */
    private File createTempFile() {
        File tempFileFolder = new File(this.getCacheDir() + "/.TEMP");
        if (!tempFileFolder.exists()) {
            if (!tempFileFolder.mkdirs()) {
                return null;
            }
        }
        String fileName = Calendar.getInstance().getTime().toString() + ".png";
        return new File(tempFileFolder.getPath() + File.separator + fileName);
    }

    private void initViews() {
        colorRecycler = (RecyclerView) findViewById(R.id.rv_sticker_color);
        stickerView = (ImageView) findViewById(R.id.img_stiker);
        saveView = (ImageView) findViewById(R.id.img_save);
        adjustSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust);
        adjustSeekBar.setOnSeekBarChangeListener(this);
        hueLayout = (LinearLayout) findViewById(R.id.frm_seekbar_hue);
        imageLoader = ImageLoader.getInstance();
        Intent data = getIntent();
        Bundle bundle = data.getExtras();
        String imagePath = "";
        // Without the image path extra, the path falls back to the last entry of imageArray.
        if (bundle.containsKey(AppConstants.imagePathKey))
            imagePath = bundle.getString(AppConstants.imagePathKey);
        else {
            imagePath = imageArray.get(imageArray.size() - 1);
        }
        AppConstants.imagePathKey = imagePath;
        if (AppConstants.imagePathKey.startsWith("file://"))
            AppConstants.imagePathKey = AppConstants.imagePathKey.replace("file://", "");

        colorItems.clear();
        String[] colors = getResources().getStringArray(R.array.sticker_colorArray);
        // onColorSelected passes each of these strings to Color.parseColor, so every resource
        // entry must be a valid color string.
        for (int i = 0; i < colors.length; ++i)
            colorItems.add(new AdConfigFlag(colors[i], false));
        colorAdapter = new ColorAdapter(this, colorItems);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager);
        colorRecycler.setItemAnimator(new DefaultItemAnimator());
        colorRecycler.setAdapter(colorAdapter);

        if (data.getExtras().containsKey("sticker_path")) {
            stickerPath = data.getStringExtra("sticker_path");
            ErrorLogger.logDebug(logTag, "stiker_path: " + stickerPath);
            if (!stickerPath.startsWith("file://"))
                stickerPath = "file://" + stickerPath;
            ErrorLogger.logDebug(logTag, "stiker_path: " + stickerPath);
            imageLoader.loadImage(stickerPath, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason imageLoadFailReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Keeps the untinted original, then shows it tinted with tintColor.
                    stickerBitmap = bitmap;
                    tintedBitmap = tintBitmap(bitmap, Color.parseColor(tintColor));
                    stickerView.setImageBitmap(tintedBitmap);
                    // Only the first completed load writes the original to a temp file, which
                    // gives the save handlers a non-null tempFile to log before their own write.
                    if (initState.equals("0")) {
                        initState = "1";
                        saveBitmap(stickerBitmap);
                    }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }

            });
        }
    }

    /**
     * Each call makes a new temp file and replaces tempFile, so the broadcast path always points
     * to the latest write. If the file cannot be created, tempFile becomes null and nothing is
     * written.
     * A failed write also leaves tempFile null, so no path is broadcast.
     */
    private void saveBitmap(Bitmap bitmap) {
        // The old tempFile reference is replaced before any check, so a failure below leaves it
        // null rather than pointing at an earlier file.
        tempFile = createTempFile();
        if (tempFile == null) {
            Log.d(
                    logTag,
                    "Error creating media file, check storage permissions: ");
            return;
        }

        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            // PNG keeps the alpha channel from tinting and fading; the quality argument has no
            // effect for this lossless format.
            bitmap.compress(CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e1) {
            Log.d(logTag, "File not found: " + e1.getMessage());
            tempFile = null;
        } catch (IOException e2) {
            Log.d(logTag, "Error accessing file: " + e2.getMessage());
            tempFile = null;
        }
    }

    public void showSaveDialog() {
        // Builds a full-screen dialog with a transparent background offering close, save and exit
        // actions.
        final Dialog dialog = new Dialog(
                AppUtils.createDialogTheme(getActivityContext()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            View photoExitDialogLayout = getLayoutInflater().inflate(
                    R.layout.dialog_save_change, null);

            TextView txtTitle = (TextView) photoExitDialogLayout
                    .findViewById(R.id.tvTitleText);
            txtTitle.setTypeface(AppUtils.loadAppFont(getActivityContext()));

            ImageView ivCancel = (ImageView) photoExitDialogLayout
                    .findViewById(R.id.iv_close_dialog);
            TextView tvSaveChanges = (TextView) photoExitDialogLayout
                    .findViewById(R.id.txt_save);
            TextView tvExit = (TextView) photoExitDialogLayout
                    .findViewById(R.id.txt_exit);

            dialog.setContentView(photoExitDialogLayout);
            dialog.show();

            // Close only shows an ad and dismisses the dialog; the activity stays open.
            ivCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    tryShowInterstitial();
                    rotateAd();
                    dialog.dismiss();
                }
            });

            tvSaveChanges.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    tryShowInterstitial();
                    rotateAd();
                    tryShowInterstitial();
                    rotateAd();
                    dialog.dismiss();
                    try {
                        ErrorLogger.logDebug(logTag, "" + tempFile.getAbsolutePath());
                        // adjustMode "1" means the seekbar was moved, so the faded bitmap is
                        // written instead of the plain tint.
                        if (adjustMode.equals("0"))
                            saveBitmap(tintedBitmap);
                        else saveBitmap(adjustedBitmap);
                        final Intent resultIntent = new Intent();
                        resultIntent.setAction("ACTION_DASH");
                        final Bundle bundle = new Bundle();
                        // When the write fails, tempFile is null here, so the exception lands in
                        // the catch: nothing is broadcast and the activity stays open.
                        bundle.putString("sticker_path", tempFile.getAbsolutePath());
                        processDirectAd(getActivityContext(), new AdCallback() {
                            @Override
                            public void onFinished() {
                                // The extras are attached and the broadcast sent only after the
                                // direct ad reports it has finished, and then the activity closes.
                                resultIntent.putExtras(bundle);
                                sendBroadcast(resultIntent);
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
            });

            // Exit closes the activity after the ad without writing anything.
            tvExit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    tryShowInterstitial();
                    rotateAd();
                    dialog.dismiss();
                    processDirectAd(getActivityContext(), new AdCallback() {
                        @Override
                        public void onFinished() {
                            getActivityContext().finish();
                        }
                    });
                }
            });
        }
    }

    /**
     * Draws the source onto a cleared ARGB_8888 bitmap with the paint alpha, which scales every
     * pixel's alpha. For example, alpha 128 turns a fully opaque pixel into one of about 50%
     * opacity, 255 keeps it unchanged and 0 hides it.
     */
    public Bitmap applyAlpha(Bitmap originalBitmap, int alpha) {
        Bitmap resultBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(originalBitmap, 0, 0, paint);
        return resultBitmap;
    }
    @Override
    public void onBackPressed() {
        // With the flag set, back opens the save dialog instead of leaving directly.
        if (exitDialogEnabled)
            showSaveDialog();
        else
            processDirectAd(getActivityContext(), new AdCallback() {
                @Override
                public void onFinished() {
                    getActivityContext().finish();
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_edit);
        // Both values must be set before initViews starts the load, because onLoadingComplete
        // reads initState and parses tintColor.
        initState = "0";
        tintColor = "#00000000";
        // initViews calls imageLoader.loadImage, so the loader must be prepared here first.
        initImageLoader();
        initViews();
        // Registered after initViews because the adapter is created there.
        colorAdapter.setOnColorSelectedListener(new ColorAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int position) {
                // The tint is always taken from stickerBitmap, so picking red and then blue yields
                // plain blue on the original, not blue over red.
                tintedBitmap = tintBitmap(stickerBitmap, Color.parseColor(colorItems.get(position).value));
                stickerView.setImageBitmap(tintedBitmap);
                // Resets the slider to full opacity. When this changes the progress,
                // onProgressChanged rebuilds adjustedBitmap from the new tint and switches
                // adjustMode to "1".
                // When the slider already sits at full no change fires, so the new tint at full
                // opacity is set here.
                adjustedBitmap = tintedBitmap;
                adjustSeekBar.setProgress(255);
            }
        });

        // Same write, broadcast and finish flow as the dialog's save action.
        saveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tryShowInterstitial();
                rotateAd();
                try {
                    ErrorLogger.logDebug(logTag, "" + tempFile.getAbsolutePath());
                    if (adjustMode.equals("0"))
                        saveBitmap(tintedBitmap);
                    else saveBitmap(adjustedBitmap);
                    final Intent resultIntent = new Intent();
                    resultIntent.setAction("ACTION_DASH");
                    final Bundle bundle = new Bundle();
                    bundle.putString("sticker_path", tempFile.getAbsolutePath());
                    processDirectAd(getActivityContext(), new AdCallback() {
                        @Override
                        public void onFinished() {
                            resultIntent.putExtras(bundle);
                            sendBroadcast(resultIntent);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        });


        // The banner is requested only when a network connection is available.
        if (AppUtils.isNetworkAvailable(getActivityContext()))
            loadBannerInto(R.id.adLayout);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Before the sticker has loaded, or after its load failed, there is nothing to fade.
        if (tintedBitmap == null) {
            return;
        }
        // From here on, saves use adjustedBitmap.
        adjustMode = "1";
        // The alpha is always applied to tintedBitmap, never to the previous result. Moving from
        // 200 to 100 therefore gives alpha 100, not 200 scaled again by 100/255.
        adjustedBitmap = applyAlpha(tintedBitmap, progress);
        stickerView.setImageBitmap(applyAlpha(tintedBitmap, progress));
    }

    /**
     * All adjustment happens in onProgressChanged, which fires on every step of a drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
