/*
 * Builds a styled text overlay. The user types a line of text, then sets its font, color, shadow,
 * size, opacity and bold or italic style on a live preview, and the activity returns a PNG of that
 * preview to its caller. onCreate looks up every view, fills the font and color lists and wires
 * all listeners, and each handler below relies on it having run first. One shared click listener
 * routes toolbar buttons to the panel openers, and routes each panel's tick or close button back
 * to the main toolbar. Tick keeps the current choice, while close restores the last kept one. The
 * preview TextView shows the result, and fields such as textColor, shadowColor, shadowRadius and
 * shadowOffset hold the values that handlers reapply together.
 */
package dhn.test.com.photosuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.adconfig.AdConfigFlag;
import app.adconfig.ConfigFlag;
import com.dhn.royal.photo.frames.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.photoui.ColorAdapter;
import app.photoui.FontAdapter;
import app.util.AppUtils;
import app.util.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The ad helpers used throughout (tryShowInterstitial, rotateAd, processDirectAd, loadBannerInto,
 * removeBanner) are inherited from the superclass rather than declared in this class.
 */
public class TextActivity extends BaseAdActivity
{
    RadioButton boldItalicRadio;
    RadioButton boldRadio;
    Gallery colorGallery;
    LinearLayout colorLayout;
    ColorAdapter shadowColorAdapter;
    Gallery shadowColorGallery;
    ColorAdapter colorAdapter;
    LinearLayout colorButtonLayout;
    LinearLayout styleButtonLayout;
    private ImageView textTickButton;
    RadioButton italicRadio;
    LinearLayout allLayout;
    LinearLayout boldFontButtonLayout;
    private LinearLayout formatLayout;
    private ImageLoader imageLoader;
    Gallery fontGallery;
    FontAdapter fontAdapter;
    ImageView fontIcon;
    LinearLayout fontButtonLayout;
    LinearLayout fontLayout;
    private String logTag = getClass().getSimpleName();
    private TextView previewText;
    private RelativeLayout previewLayout;
    /**
     * Starting size. It equals a size seek bar progress of 25, because the size handler adds 5 to
     * the progress.
     */
    private int textSize = 30;
    /**
     * Color string passed to Color.parseColor whenever the preview is recolored; onCreate sets it
     * from the first color item.
     */
    private String textColor;
    /**
     * One value used for both the x and the y shadow offset; the offset seek bar maps its progress
     * to progress / 5 - 10.
     */
    private int shadowOffset = 0;
    /**
     * Second color choice; the text color handler writes here instead of textColor when
     * useTextColor is false.
     */
    private String altTextColor;
    private String shadowColor;
    /**
     * onCreate overwrites this with 10, so 0 only holds before onCreate runs.
     */
    private int shadowRadius = 0;
    /**
     * Initialized true and not changed in this class, so color taps write textColor.
     */
    private boolean useTextColor = true;
    /**
     * Chooses in onCreate whether applyColors receives textColor twice or textColor with
     * altTextColor.
     */
    private boolean useSameColor = true;
    private Typeface fontTypeface;
    ImageView textColorIcon;
    SeekBar sizeSeekBar;
    SeekBar opacitySeekBar;
    SeekBar shadowRadiusSeekBar;
    SeekBar shadowOffsetSeekBar;
    private LinearLayout mainToolsLayout;
    ImageView saveButton;
    private LinearLayout saveLayout;
    /**
     * Typeface style constant (NORMAL, BOLD, ITALIC or BOLD_ITALIC) last chosen through the style
     * radios.
     */
    private int styleIndex = 0;
    RadioButton normalRadio;
    LinearLayout textStyleLayout;
    /**
     * The three style flags are set so that at most one is true; selectStyleRadio reads them to
     * decide which radio to check.
     */
    boolean isBold = false;
    boolean isBoldItalic = false;
    boolean isItalic = false;
    /**
     * Font items whose value is an asset path; the enabled flag marks the single highlighted entry
     * in the font gallery.
     */
    ArrayList<ConfigFlag> fontList = new ArrayList();
    /**
     * This one list backs both the text color gallery and the shadow color gallery. Enabled flags
     * set by one handler are therefore the same objects the other handler resets.
     */
    ArrayList<AdConfigFlag> colorList = new ArrayList();
    ImageView normalBoldIcon;
    /**
     * Last committed text color. The color tick button copies the live value in here, and the
     * color close button restores from here.
     */
    private String savedTextColor;
    /**
     * Last committed shadow color, written by the shadow tick button and read by the shadow close
     * button.
     */
    private String savedShadowColor;
    /**
     * Output file. Each save recreates it in the app's files directory under one fixed name, so a
     * new save overwrites the previous one.
     */
    File pngFile;
    ImageView styleIcon;
    private Typeface styledTypeface;
    private FrameLayout mainFrame;
    private boolean textEditable = true;
    private androidx.appcompat.app.AlertDialog progressDialog2;
    private ImageView fontCloseButton;
    private ImageView fontTickButton;
    private ImageView colorTickButton;
    private ImageView colorCloseButton;
    private ImageView shadowTickButton;
    private ImageView shadowCloseButton;
    private ImageView textCloseButton;
    /**
     * Initialized true and not changed in this class, so a back press shows the save dialog.
     */
    private boolean confirmExitEnabled = true;
    /**
     * Highlights the tapped font and loads its typeface straight from the asset path held in the
     * item's value. The plain asset typeface replaces any bold or italic applied earlier through
     * the style radios.
     */
    AdapterView.OnItemClickListener fontItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Every flag is cleared first so that exactly one font is highlighted after the tap.
            for (int i = 0; i < TextActivity.this.fontList.size() ; i++)
            {
                TextActivity.this.fontList.get(i).enabled = false;
            }
            TextActivity.this.fontList.get(position).enabled = true;
            TextActivity.this.fontAdapter.setFonts(TextActivity.this.fontList);
            // fontTypeface is kept in a field because the format close button rebuilds the normal
            // style from it.
            TextActivity.this.fontTypeface = Typeface.createFromAsset(TextActivity.this.getActivityContext().getAssets(), TextActivity.this.fontAdapter.getItem(position).value);
            TextActivity.this.previewText.setTypeface(TextActivity.this.fontTypeface);
        }
    };
    /**
     * Highlights the tapped color and stores its value in textColor, or in altTextColor when
     * useTextColor is false. The preview is then recolored from textColor, and its alpha is reset
     * from the opacity seek bar; for example, progress 60 gives alpha 0.6.
     */
    AdapterView.OnItemClickListener textColorClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Log.i("check", "in textcolor text" + position);
            for (int i = 0; i < TextActivity.this.colorList.size() ; i++)
            {
                TextActivity.this.colorList.get(i).enabled = false;
            }
            TextActivity.this.colorList.get(position).enabled = true;
            TextActivity.this.colorAdapter.setColors(TextActivity.this.colorList);
            if (TextActivity.this.useTextColor) {
                TextActivity.this.textColor = TextActivity.this.colorAdapter.getItem(position).value;
            } else {
                TextActivity.this.altTextColor = TextActivity.this.colorAdapter.getItem(position).value;
            }
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // every color list value must be in a form it accepts.
            TextActivity.this.previewText.setTextColor(Color.parseColor(TextActivity.this.textColor));
            TextActivity.this.previewText.setAlpha(TextActivity.this.opacitySeekBar.getProgress() / 100.0F);
        }
    };
    /**
     * Highlights the tapped item in the shared color list, stores its value in shadowColor, and
     * redraws the shadow with the current radius and offset.
     */
    AdapterView.OnItemClickListener shadowColorClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            for (int i = 0; i < TextActivity.this.colorList.size() ; i++)
            {
                TextActivity.this.colorList.get(i).enabled = false;
            }
            TextActivity.this.colorList.get(position).enabled = true;
            TextActivity.this.shadowColorAdapter.setColors(TextActivity.this.colorList);
            TextActivity.this.shadowColor = TextActivity.this.shadowColorAdapter.getItem(position).value;
            // Clearing the paint's shader lets the plain text color set just below show through.
            TextActivity.this.previewText.getPaint().setShader(null);
            // The offset is used for both dx and dy, so the shadow always moves diagonally. A
            // radius of 0 removes the shadow layer altogether.
            TextActivity.this.previewText.setShadowLayer(TextActivity.this.shadowRadius, TextActivity.this.shadowOffset, TextActivity.this.shadowOffset, Color.parseColor(TextActivity.this.shadowColor));
            TextActivity.this.previewText.setTextColor(Color.parseColor(TextActivity.this.textColor));
            TextActivity.this.previewText.invalidate();
        }
    };
    /**
     * One listener serves all four seek bars and tells them apart by view id. The size and opacity
     * cases return early, while the two shadow cases break out so the shared setShadowLayer call
     * after the switch redraws the shadow.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
    {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            switch (seekBar.getId())
            {
                case R.id.seekBar:
                    // Adding 5 keeps the size at 5 or more; progress 25 gives 30, the starting
                    // size. TextView.setTextSize(float) reads the value in scaled pixels.
                    TextActivity.this.textSize = (5 + progress);
                    TextActivity.this.previewText.setTextSize(TextActivity.this.textSize);
                    return;
                case R.id.shadowRadiosSeekBar:
                    // Integer division: progress 52 gives radius 10, and any progress below 5
                    // gives 0, which removes the shadow.
                    TextActivity.this.shadowRadius = (progress / 5);
                    break;
                case R.id.shadwoXYSeekBar:
                    // Centers the offset on zero: progress 0 gives -10, 50 gives 0 and 75 gives 5.
                    // Negative values cast the shadow up and to the left.
                    TextActivity.this.shadowOffset = (progress / 5 - 10);
                    break;
                case R.id.textOpacitySeekBar:
                    try
                    {
                        ErrorLogger.logDebug(TextActivity.this.logTag, "onProgressChanged::: " + progress);
                        // Progress is read as a percent, so 40 becomes alpha 0.4.
                        TextActivity.this.previewText.setAlpha(progress / 100.0F);
                        return;
                    }
                    catch (Exception localException)
                    {
                        ErrorLogger.logException(localException);
                        return;
                    }
                default:
                    return;
            }
            // Reached only from the two shadow cases. It reuses the stored shadowColor, so moving
            // a slider keeps the chosen color.
            TextActivity.this.previewText.setShadowLayer(TextActivity.this.shadowRadius, TextActivity.this.shadowOffset, TextActivity.this.shadowOffset, Color.parseColor(TextActivity.this.shadowColor));
        }

        public void onStartTrackingTouch(SeekBar seekBar) {}

        public void onStopTrackingTouch(SeekBar seekBar) {}
    };
    /**
     * Handles the toolbar buttons and every panel's tick and close buttons. Each click first runs
     * the ad hooks and resets the common counter, then dispatches on which view was clicked. The
     * first chain uses else-if and the later blocks are separate ifs, but a view equals at most
     * one field, so only one branch acts.
     */
    View.OnClickListener toolClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            TextActivity.this.tryShowInterstitial();
            TextActivity.this.rotateAd();
            try {
                // The counter is set to 0 and then incremented on every click. A failure here is
                // only logged and does not stop the dispatch below.
                AppUtils.putIntPref(getActivityContext(), "Common_Counter",0);
                AppUtils.incrementCommonCounter(getActivityContext());
            }
            catch (Exception e){
                ErrorLogger.logException(e);
            }
            if (view == TextActivity.this.saveLayout)
            {
                // The image is written synchronously before the ad runs, so the file already
                // exists when onFinished delivers the result.
                TextActivity.this.pngFile = new File(TextActivity.this.getFilesDir(), "Nature_1.png");
                final Intent intent = new Intent();
                intent.putExtra("text_path", TextActivity.this.saveTextImage());
                processDirectAd(getActivityContext(), new AdCallback() {
					@Override
					public void onFinished() {
						// The intent carries the PNG's absolute path under "text_path".
						TextActivity.this.setResult(RESULT_OK, intent);
                    	TextActivity.this.finish();
					}
                });
            }else if (view == TextActivity.this.fontButtonLayout){
                TextActivity.this.showFontPanel();
            }else if (view == TextActivity.this.colorButtonLayout) {
                TextActivity.this.showColorPanel();
            } else if (view == TextActivity.this.styleButtonLayout) {
                TextActivity.this.showStylePanel();
            } else if (view == TextActivity.this.boldFontButtonLayout) {
                TextActivity.this.showFormatPanel();
            } else if (view == TextActivity.this.fontTickButton){
                TextActivity.this.saveButton.setVisibility(View.VISIBLE);
                TextActivity.this.hideView(TextActivity.this.allLayout);
                TextActivity.this.hideView(TextActivity.this.fontLayout);
                TextActivity.this.showView(TextActivity.this.mainToolsLayout);
            }else if (view == TextActivity.this.fontCloseButton){
                TextActivity.this.saveButton.setVisibility(View.VISIBLE);
                TextActivity.this.hideView(TextActivity.this.allLayout);
                TextActivity.this.hideView(TextActivity.this.fontLayout);
                TextActivity.this.showView(TextActivity.this.mainToolsLayout);
                TextActivity.this.fontTypeface = Typeface.createFromAsset(TextActivity.this.getActivityContext().getAssets(), "fonts/OpenSans-Regular.ttf");
                TextActivity.this.previewText.setTypeface(TextActivity.this.fontTypeface);
            }
            // Color tick commits the live text color, so a later color close reverts to it.
            if (view == TextActivity.this.colorTickButton) {
                savedTextColor = textColor;
                TextActivity.this.saveButton.setVisibility(View.VISIBLE);
                TextActivity.this.hideView(TextActivity.this.allLayout);
                TextActivity.this.hideView(TextActivity.this.colorLayout);
                TextActivity.this.showView(TextActivity.this.mainToolsLayout);
            }
            // Color close restores the committed color and moves the highlight to that color's
            // entry. If the lookup returns -1 the first entry is highlighted, and an empty list
            // leaves nothing highlighted.
            if (view == TextActivity.this.colorCloseButton) {
                TextActivity.this.saveButton.setVisibility(View.VISIBLE);
                TextActivity.this.hideView(TextActivity.this.allLayout);
                TextActivity.this.hideView(TextActivity.this.colorLayout);
                TextActivity.this.showView(TextActivity.this.mainToolsLayout);
                // Only the preview's color is restored here; the textColor field keeps whatever
                // was picked before the close.
                TextActivity.this.previewText.setTextColor(Color.parseColor(savedTextColor));
                for (int i = 0; i < colorList.size(); i++) {
                    colorList.get(i).enabled = false;
                }
                if (colorList.size() > 0) {
                    AdConfigFlag colorFlag = colorList.get(0);
                    if (AppUtils.indexOfItemByName(colorList, savedTextColor) != -1) {
                        colorFlag = colorList.get(AppUtils.indexOfItemByName(colorList, savedTextColor));
                    }
                    colorFlag.enabled = true;
                }
                colorAdapter.setColors(colorList);
            }

            // Closes the panel opened by showStylePanel. It ends with radius 10 and offset 0,
            // redraws the shadow in the committed shadow color, and highlights that color the same
            // way color close does.
            if (view == TextActivity.this.shadowCloseButton) {
                TextActivity.this.saveButton.setVisibility(View.VISIBLE);
                TextActivity.this.hideView(TextActivity.this.allLayout);
                TextActivity.this.hideView(TextActivity.this.textStyleLayout);
                TextActivity.this.showView(TextActivity.this.mainToolsLayout);
                shadowRadius = 10;
                shadowOffset = 50;
                shadowOffset = 50;
                shadowOffset = 0;
                shadowRadius = 10;
                previewText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(savedShadowColor));
                for (int i = 0; i < colorList.size(); i++) {
                    colorList.get(i).enabled = false;
                }
                if (colorList.size() > 0) {
                    AdConfigFlag colorFlag = colorList.get(0);
                    if (AppUtils.indexOfItemByName(colorList, savedShadowColor) != -1) {
                        colorFlag = colorList.get(AppUtils.indexOfItemByName(colorList, savedShadowColor));
                    }
                    colorFlag.enabled = true;
                }
                shadowColorAdapter.setColors(colorList);
            }

            // Shadow tick commits the live shadow color for later reverts.
            if (view == TextActivity.this.shadowTickButton) {
                savedShadowColor = shadowColor;
                TextActivity.this.saveButton.setVisibility(View.VISIBLE);
                TextActivity.this.hideView(TextActivity.this.allLayout);
                TextActivity.this.hideView(TextActivity.this.textStyleLayout);
                TextActivity.this.showView(TextActivity.this.mainToolsLayout);
            }

            // Format close returns the style to normal: it clears the radios and flags, checks the
            // normal radio, and rebuilds the typeface at NORMAL.
            if (view == TextActivity.this.textCloseButton) {
                TextActivity.this.saveButton.setVisibility(View.VISIBLE);
                TextActivity.this.hideView(TextActivity.this.allLayout);
                TextActivity.this.hideView(TextActivity.this.formatLayout);
                TextActivity.this.showView(TextActivity.this.mainToolsLayout);
                clearStyleRadios();
                isBold = false;
                isItalic = false;
                isBoldItalic = false;
                selectStyleRadio();
                styleIndex = android.graphics.Typeface.NORMAL;
                Typeface normalStyledTypeface = Typeface.createFromAsset(getActivityContext().getAssets(), "fonts/OpenSans-Regular.ttf");
                // If the preview's typeface equals a freshly loaded regular asset, that one is set
                // again. Otherwise fontTypeface is recreated at NORMAL, which keeps the chosen
                // font family.
                if (previewText.getTypeface().equals(normalStyledTypeface)) {
                    previewText.setTypeface(normalStyledTypeface);
                } else {
                    styledTypeface = Typeface.create(fontTypeface, TextActivity.this.styleIndex);
                    TextActivity.this.previewText.setTypeface(styledTypeface);
                }
            }
            // Format tick keeps the current style and only returns to the main toolbar.
            if (view == TextActivity.this.textTickButton) {
                TextActivity.this.saveButton.setVisibility(View.VISIBLE);
                TextActivity.this.hideView(TextActivity.this.allLayout);
                TextActivity.this.hideView(TextActivity.this.formatLayout);
                TextActivity.this.showView(TextActivity.this.mainToolsLayout);
            }
        }
    };
    private int pendingCount = 0;

    /**
     * Each panel opener reveals the shared container allLayout plus one panel, fades out the main
     * toolbar, and hides the save button until a tick or close button brings them back.
     */
    private void showFontPanel() {
        showView(allLayout);
        showView(fontLayout);
        hideView(mainToolsLayout);
        saveButton.setVisibility(View.GONE);
    }

    /**
     * Opens a text entry dialog over the preview with the soft keyboard forced open. The dialog is
     * not cancelable, so only its two buttons close it.
     */
    private void showTextDialog()
    {
        try
        {
            mainToolsLayout.setVisibility(View.GONE);
            // Any progress dialog still showing is closed first so it does not sit above the entry
            // dialog.
            dismissProgressDialog();
            ((InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            final Dialog dialog = new Dialog(getActivityContext(), R.style.MyAlertDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.entertext_dialog);
            dialog.setCancelable(false);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.txt_exit);
            final EditText editText = (EditText) dialog.findViewById(R.id.edgettext);
            // Existing preview text is prefilled for editing; when there is none, the hint is
            // shown instead.
            if (this.previewText.getText().toString().length() > 0)
            {
                editText.setText(this.previewText.getText());
            }
            else
            {
                editText.setHint(R.string.enter_your_text);
            }
            TextView doneButton = (TextView) dialog.findViewById(R.id.txt_save);
            // Single-line text input that capitalizes the first letter of each sentence.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            dialog.show();
            // Done copies the entered text to the preview, hides the keyboard and closes the
            // dialog. The toolbar is shown first, so it comes back even if a later step throws.
            doneButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                	TextActivity.this.tryShowInterstitial();
                	TextActivity.this.rotateAd();
                    TextActivity.this.mainToolsLayout.setVisibility(View.VISIBLE);
                    try
                    {
                        String text = editText.getText().toString();
                        try
                        {
                            // An empty entry is set as well, which leaves the preview blank.
                            TextActivity.this.previewText.setText(text);
                        }
                        catch (Exception localException)
                        {
                            ErrorLogger.logException(localException);
                        }
                        ((InputMethodManager) TextActivity.this.getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    catch (Exception localException2)
                    {
                        ErrorLogger.logException(localException2);
                    }
                }
            });
            // Cancel restores the toolbar and closes the dialog, leaving the preview text
            // unchanged.
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                	TextActivity.this.tryShowInterstitial();
                	TextActivity.this.rotateAd();
                    TextActivity.this.mainToolsLayout.setVisibility(View.VISIBLE);
                    ((InputMethodManager) TextActivity.this.getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    try
                    {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    catch (Exception localException)
                    {
                        ErrorLogger.logException(localException);
                    }
                }
            });
            return;
        }
        catch (Exception localException)
        {
            // A failure while building the dialog is logged, and the toolbar stays gone because it
            // was hidden at the start.
            ErrorLogger.logDebug(this.logTag, "openEditTextFonts: " + localException.getMessage());
            ErrorLogger.logException(localException);
        }
    }

    private void showFormatPanel() {
        saveButton.setVisibility(View.GONE);
        showView(allLayout);
        showView(formatLayout);
        hideView(mainToolsLayout);
    }

    /**
     * Replaces the view's typeface with a bold or normal version of its current family. A null
     * view is ignored, and a null typeface starts from the platform default or default bold.
     */
    private void applyBold(TextView textView, boolean bold)
    {
        if (textView == null) {
            return;
        }
        Typeface typeface = textView.getTypeface();
        if (typeface == null) {
            if (bold) {
                typeface = Typeface.DEFAULT_BOLD;
            } else {
                typeface = Typeface.DEFAULT;
            }
        }
        // Only BOLD or NORMAL is requested, so any italic on the current typeface is dropped.
        int style = bold ? Typeface.BOLD : Typeface.NORMAL;
        textView.setTypeface(Typeface.create(typeface, style));
    }

    private void showColorPanel()
    {
        saveButton.setVisibility(View.GONE);
        showView(allLayout);
        showView(colorLayout);
        hideView(mainToolsLayout);
    }

    /**
     * Checks exactly one radio, testing bold, then italic, then bold italic; with no flag set it
     * falls back to normal.
     */
    private void selectStyleRadio()
    {
        RadioButton radioButton = this.normalRadio;
        if (this.isBold) {
            radioButton = this.boldRadio;
        } else if (this.isItalic) {
            radioButton = this.italicRadio;
        } else if (this.isBoldItalic) {
            radioButton = this.boldItalicRadio;
        }
        radioButton.setChecked(true);
    }

    private void showStylePanel() {
        saveButton.setVisibility(View.GONE);
        showView(allLayout);
        showView(textStyleLayout);
        hideView(mainToolsLayout);
    }

    /**
     * Unchecks all four radios so that only the one selectStyleRadio picks ends up checked.
     */
    private void clearStyleRadios() {
        normalRadio.setChecked(false);
        boldRadio.setChecked(false);
        boldItalicRadio.setChecked(false);
        italicRadio.setChecked(false);
    }

    /**
     * Dismisses the progress dialog if it is showing, cancels it and drops the reference. With no
     * dialog it does nothing, and any error is logged.
     */
    private void dismissProgressDialog()
    {
        try
        {
            if (this.progressDialog2 != null)
            {
                if (this.progressDialog2.isShowing()) {
                    this.progressDialog2.dismiss();
                }
                this.progressDialog2.cancel();
                this.progressDialog2 = null;
            }
            return;
        }
        catch (Exception localException)
        {
            ErrorLogger.logException(localException);
        }
    }

    /**
     * Renders the preview layout to a bitmap through its drawing cache, writes it as PNG to
     * pngFile and returns the file's absolute path. pngFile must be set before the call.
     */
    private String saveTextImage() {
        previewLayout.setDrawingCacheEnabled(true);
        // Lays the layout out at its measured size so the cache covers its full area.
        previewLayout.layout(0, 0, previewLayout.getMeasuredWidth(), previewLayout.getMeasuredHeight());
        // The argument requests an auto-scaled cache bitmap.
        Bitmap bitmap = previewLayout.getDrawingCache(true);
        try {
            FileOutputStream out = new FileOutputStream(pngFile);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e){
            ErrorLogger.logException(e);
        }
        AppUtils.removeFromMediaStore(getActivityContext(), pngFile);
        ErrorLogger.logDebug(logTag, "text_path:" + pngFile.getAbsolutePath());
        return pngFile.getAbsolutePath();
    }

    /**
     * Exit confirmation dialog. Close only dismisses it; save performs the same save and return as
     * the toolbar save button; exit finishes the activity with no result once the ad flow ends.
     */
    public void showSaveDialog() {
        final Dialog dialog = new Dialog(AppUtils.createDialogTheme(getActivityContext()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is built only when a window exists; without one nothing is shown, and the
        // back press does nothing further.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // A full-screen, transparent window, so only the inflated layout's content is visible
            // over the activity.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View view = getLayoutInflater().inflate(R.layout.dialog_save_change, null);
            ((TextView) view.findViewById(R.id.tvTitleText)).setTypeface(AppUtils.loadAppFont(getActivityContext()));
            ImageView iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
            TextView txt_save = (TextView) view.findViewById(R.id.txt_save);
            TextView txt_exit = (TextView) view.findViewById(R.id.txt_exit);
            dialog.setContentView(view);
            dialog.show();
            iv_close_dialog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	TextActivity.this.tryShowInterstitial();
                	TextActivity.this.rotateAd();
                    dialog.dismiss();
                }
            });
            txt_save.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
					TextActivity.this.tryShowInterstitial();
					TextActivity.this.rotateAd();
                    dialog.dismiss();
                    // Same sequence as the toolbar save branch: the file is written now and the
                    // path is delivered in onFinished.
                    TextActivity.this.pngFile = new File(TextActivity.this.getFilesDir(), "Nature_1.png");
                    final Intent intent = new Intent();
                    intent.putExtra("text_path", TextActivity.this.saveTextImage());
                    processDirectAd(getActivityContext(), new AdCallback() {
						@Override
						public void onFinished() {
		                    TextActivity.this.setResult(RESULT_OK, intent);
		                    TextActivity.this.finish();
						}
                    });
                }
            });
            txt_exit.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
					TextActivity.this.tryShowInterstitial();
					TextActivity.this.rotateAd();
                    dialog.dismiss();
                    processDirectAd(getActivityContext(), new AdCallback() {
						@Override
						public void onFinished() {
		    	            // Exit finishes without calling setResult, so the caller receives no
		    	            // path.
		    	            getActivityContext().finish();
						}
                    });
                }
            });
        }
    }

    /**
     * Fades the view to transparent over 100 ms and marks it GONE only at the end, so it keeps its
     * space during the fade.
     */
    public void hideView(final View view) {
        view.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Back opens the save dialog while confirmExitEnabled is true. Otherwise the ad flow runs and
     * the activity then finishes.
     */
    @Override
	public void onBackPressed()
	{
		if (this.confirmExitEnabled)
		{
			this.showSaveDialog();
		}
		else
		{
			this.processDirectAd(this.getActivityContext(), new AdCallback()
			{
				@Override
				public void onFinished()
				{
				    TextActivity.this.getActivityContext().finish();
				}
			});
		}
	}

    /**
     * Order matters here. Views are found before listeners are attached, lists are filled before
     * the adapters receive them, and colors are read from the adapter before the shadow gallery
     * and seek bars use them.
     */
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_text);
        this.imageLoader = ImageLoader.getInstance();
        this.previewText = ((TextView)findViewById(R.id.textView));
        this.previewLayout = ((RelativeLayout)findViewById(R.id.textviewLayout));
        this.mainToolsLayout = ((LinearLayout)findViewById(R.id.ll_text_main));

        this.fontCloseButton = (ImageView)findViewById(R.id.im_font_close);
        this.fontTickButton = (ImageView)findViewById(R.id.im_font_tick);
        this.colorTickButton = (ImageView)findViewById(R.id.im_col_tick);
        this.colorCloseButton = (ImageView)findViewById(R.id.im_col_close);
        this.shadowTickButton = (ImageView)findViewById(R.id.im_shadow_tick);
        this.shadowCloseButton = (ImageView)findViewById(R.id.im_shadow_close);

        this.textTickButton = ((ImageView)findViewById(R.id.im_text_tick));
        this.textCloseButton = ((ImageView)findViewById(R.id.im_text_close));

        this.textCloseButton.setOnClickListener(this.toolClickListener);
        this.textTickButton.setOnClickListener(this.toolClickListener);
        this.shadowCloseButton.setOnClickListener(this.toolClickListener);
        this.shadowTickButton.setOnClickListener(this.toolClickListener);

        this.fontCloseButton.setOnClickListener(this.toolClickListener);
        this.fontTickButton.setOnClickListener(this.toolClickListener);

        this.colorTickButton.setOnClickListener(this.toolClickListener);
        this.colorCloseButton.setOnClickListener(this.toolClickListener);

        this.mainFrame = ((FrameLayout)findViewById(R.id.layout_main_frame));
        this.allLayout = ((LinearLayout)findViewById(R.id.allLayout));
        this.saveButton = ((ImageView)findViewById(R.id.img_save));
        this.saveLayout = ((LinearLayout)findViewById(R.id.ll_img_save));

        this.fontIcon = ((ImageView)findViewById(R.id.img_font));
        this.textColorIcon = ((ImageView)findViewById(R.id.img_textColor));
        this.styleIcon = ((ImageView)findViewById(R.id.img_textStyle));

        this.formatLayout = ((LinearLayout)findViewById(R.id.textFormatLayout));
        this.fontLayout = ((LinearLayout)findViewById(R.id.fontLayout));
        this.colorLayout = ((LinearLayout)findViewById(R.id.colorLayout));
        this.textStyleLayout = ((LinearLayout)findViewById(R.id.textStyleLayout));
        this.normalBoldIcon = ((ImageView)findViewById(R.id.img_normal_bold_font));

        this.fontButtonLayout = ((LinearLayout)findViewById(R.id.ll_img_font));
        this.colorButtonLayout = ((LinearLayout)findViewById(R.id.ll_img_textColor));
        this.styleButtonLayout = ((LinearLayout)findViewById(R.id.ll_img_textStyle));
        this.boldFontButtonLayout = ((LinearLayout)findViewById(R.id.ll_img_normal_bold_font));

        this.saveLayout.setOnClickListener(this.toolClickListener);
        this.fontButtonLayout.setOnClickListener(this.toolClickListener);
        this.colorButtonLayout.setOnClickListener(this.toolClickListener);
        this.styleButtonLayout.setOnClickListener(this.toolClickListener);
        this.boldFontButtonLayout.setOnClickListener(this.toolClickListener);

        // The list is cleared before filling, so a repeated onCreate does not duplicate entries.
        this.fontList.clear();
        String[] fontNames = getResources().getStringArray(R.array.FontFamily);
        for (int i = 0; i < fontNames.length; i++)
        {
            this.fontList.add(new ConfigFlag(fontNames[i], false));
            ErrorLogger.logDebug(this.logTag, "font_style_list:- " + fontNames[i]);
        }
        // fontList is replaced by whatever shuffleList returns, and entry 0 of that list is
        // highlighted below.
        fontList = AppUtils.shuffleList(fontList);
        colorList.clear();
        String[] colorStr = this.getResources().getStringArray(R.array.colorArray);
        for (int i = 0; i < colorStr.length; i++)
        {
            this.colorList.add(new AdConfigFlag(colorStr[i], false));
        }
        
        this.fontAdapter = new FontAdapter(this.getActivityContext());
        this.fontGallery = ((Gallery)findViewById(R.id.fontGallery));
        this.fontGallery.setAdapter(this.fontAdapter);
        // The first font is highlighted, but the preview keeps its layout typeface until a font is
        // tapped.
        if (this.fontList.size() > 0) {
            this.fontList.get(0).enabled = true;
        }
        this.fontAdapter.setFonts(this.fontList);
        this.fontGallery.setOnItemClickListener(this.fontItemClickListener);

        this.colorAdapter = new ColorAdapter(this.getActivityContext());
        this.colorGallery = ((Gallery)findViewById(R.id.colorGallery));
        this.colorGallery.setAdapter(this.colorAdapter);
        this.colorGallery.setOnItemClickListener(this.textColorClickListener);
        this.colorAdapter.setColors(this.colorList);
        // Item 0 becomes both the starting and the committed text color, and item 1 the alternate,
        // so the color array needs at least two entries.
        this.savedTextColor = (this.textColor = this.colorAdapter.getItem(0).value);
        this.altTextColor = this.colorAdapter.getItem(1).value;

        this.shadowColorAdapter = new ColorAdapter(this.getActivityContext());
        this.shadowColorGallery = ((Gallery)findViewById(R.id.shadowcolorGallery));
        this.shadowColorGallery.setAdapter(this.shadowColorAdapter);
        // The shadow adapter receives the same list with entry 0 highlighted.
        if (this.colorList.size() > 0) {
            this.colorList.get(0).enabled = true;
        }
        this.shadowColorAdapter.setColors(this.colorList);
        this.shadowColorGallery.setOnItemClickListener(this.shadowColorClickListener);

        // The first color is also the starting and committed shadow color.
        this.savedShadowColor = (this.shadowColor = this.colorList.get(0).value);

        this.sizeSeekBar = ((SeekBar)findViewById(R.id.seekBar));
        this.sizeSeekBar.setOnSeekBarChangeListener(this.seekBarChangeListener);
        this.opacitySeekBar = ((SeekBar)findViewById(R.id.textOpacitySeekBar));
        this.opacitySeekBar.setOnSeekBarChangeListener(this.seekBarChangeListener);

        this.shadowOffsetSeekBar = ((SeekBar)findViewById(R.id.shadwoXYSeekBar));
        this.shadowOffsetSeekBar.setOnSeekBarChangeListener(this.seekBarChangeListener);

        this.shadowRadiusSeekBar = ((SeekBar)findViewById(R.id.shadowRadiosSeekBar));
        this.shadowRadiusSeekBar.setOnSeekBarChangeListener(this.seekBarChangeListener);

        // Default shadow radius; it changes only when the radius seek bar is moved or shadow close
        // runs.
        this.shadowRadius = 10;

        try
        {
            int white = getResources().getColor(R.color.white);
            // MULTIPLY with white leaves each icon's pixels unchanged.
            this.saveButton.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            this.normalBoldIcon.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            this.textColorIcon.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            this.styleIcon.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            this.fontIcon.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
        }
        catch (Exception localException)
        {
            ErrorLogger.logException(localException);
        }
        try
        {
            // useSameColor is true from its initializer, so applyColors receives textColor for
            // both arguments.
            if (this.useSameColor)
            {
                applyColors(this.textColor, this.textColor);
            }
            else
            {
                applyColors(this.textColor, this.altTextColor);
            }
        }
        catch (Exception localException1)
        {
            localException1.printStackTrace();
        }
        // The preview starts fully opaque, whatever position the opacity seek bar is in.
        this.previewText.setAlpha(1.0F);
        // Tapping the preview opens the text entry dialog.
        this.previewText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                TextActivity.this.showTextDialog();
            }
        });

        this.normalRadio = ((RadioButton)findViewById(R.id.radio_normal));
        this.boldRadio = ((RadioButton)findViewById(R.id.radio_bold));
        this.italicRadio = ((RadioButton)findViewById(R.id.radio_italic));
        this.boldItalicRadio = ((RadioButton)findViewById(R.id.radio_boldItalic));

        // Normal starts checked to match the style flags, which all start false.
        this.normalRadio.setChecked(true);
        this.boldRadio.setChecked(false);
        this.italicRadio.setChecked(false);
        this.boldItalicRadio.setChecked(false);

        // Sets the preview typeface with a null family and NORMAL style. applyBold(false) then
        // finds the typeface null and falls back to Typeface.DEFAULT, so the font chosen in the
        // gallery is replaced by the default family.
        this.normalRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TextActivity.this.clearStyleRadios();
                isBold = false;
                isItalic = false;
                isBoldItalic = false;
                TextActivity.this.selectStyleRadio();
                styleIndex = Typeface.NORMAL;
                TextActivity.this.previewText.setTypeface(null, Typeface.NORMAL);
                TextActivity.this.applyBold(TextActivity.this.previewText, false);
                TextActivity.this.previewText.invalidate();
            }
        });
        
        // Derives a bold version of the current preview typeface; TextView applies fake bold when
        // the family has no bold style.
        this.boldRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextActivity.this.clearStyleRadios();
                isBold = true;
                isItalic = false;
                isBoldItalic = false;
                TextActivity.this.selectStyleRadio();
                styleIndex = Typeface.BOLD;
                TextActivity.this.previewText.setTypeface(TextActivity.this.previewText.getTypeface(), Typeface.BOLD);
                TextActivity.this.previewText.invalidate();
            }
        });
        
        // Same as bold, using ITALIC; TextView applies a skew when the family has no italic style.
        this.italicRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextActivity.this.clearStyleRadios();
                isItalic = true;
                isBold = false;
                isBoldItalic = false;
                TextActivity.this.selectStyleRadio();
                styleIndex = Typeface.ITALIC;
                TextActivity.this.previewText.setTypeface(TextActivity.this.previewText.getTypeface(), Typeface.ITALIC);
                TextActivity.this.previewText.invalidate();
            }
        });
        
        // Same as bold, using BOLD_ITALIC, with fake bold and skew filling in any style the family
        // lacks.
        this.boldItalicRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextActivity.this.clearStyleRadios();
                isBoldItalic = true;
                isBold = false;
                isItalic = false;
                TextActivity.this.selectStyleRadio();
                styleIndex = Typeface.BOLD_ITALIC;
                TextActivity.this.previewText.setTypeface(TextActivity.this.previewText.getTypeface(), Typeface.BOLD_ITALIC);
                TextActivity.this.previewText.invalidate();
            }
        });

        // The final highlight moves to entry 15 and the gallery scrolls there, which needs at
        // least 16 colors. textColor keeps the value read from entry 0 earlier.
        for (int i = 0; i < colorList.size(); i++) {
            colorList.get(i).enabled = false;
        }
        if (colorList.size() > 0) {
            colorList.get(15).enabled = true;
        }
        colorGallery.setSelection(15);
        colorAdapter.setColors(colorList);

        // The banner is loaded only when a network connection is available.
        if (AppUtils.isNetworkAvailable(getActivityContext()))
        	loadBannerInto(R.id.adLayout);
    }
    
    /**
     * The banner is removed before super.onDestroy, and a failure there is logged so that
     * destruction still completes.
     */
    public void onDestroy() {
        try
        {
            removeBanner(true);
        }
        catch (Exception localException)
        {
            ErrorLogger.logException(localException);
        }
        super.onDestroy();
    }
    
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * The view becomes VISIBLE only when the 100 ms animation ends. A view that was GONE therefore
     * appears at full opacity at the end rather than visibly fading in.
     */
    public void showView(final View view) {
        view.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    public void applyColors(String textColor, String shadowColor) {}
}
