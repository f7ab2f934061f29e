package dhn.test.com.photosuit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dhn.royal.photo.frames.editor.R;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import photoui.StickerPagerAdapter;
import app.util.AppConstants;
import app.util.AppShareHelper;
import app.util.AppUtils;
import app.util.ErrorLogger;
import download.Downloader;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class StickerActivity extends BaseAdActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    StickerPagerAdapter adapter;
    /**
     * Set to true when the page titled "More" is selected; the shown code never sets it back to
     * false.
     */
    public static boolean moreSelected = false;
    LinearLayout adLayout2;

    private File rootDir;
    private String rootPath;
    /**
     * Appended to AppConstants.pendingImagePath to form the sticker root; the trailing slash lets
     * names from AppShareHelper.stickerZipFileNames be appended directly when the downloaded
     * archive is deleted.
     */
    private String stickerDirName = "stickers" + "/";

    /**
     * One sticker path list per tab; index i must match categoryNames index i, since both go to
     * the adapter together and "More" is added and removed at the end of both.
     */
    ArrayList<ArrayList<String>> stickerLists;
    /**
     * Index into the parallel AppShareHelper arrays (stickerCountKeys, stickerZipFileNames,
     * stickerZipUrls, stickerZipSizeKeys); set by checkNextDownloadLink and read later by
     * FileSizeTask and startDownload, so both act on the link the last walk picked.
     */
    private int currentLinkIndex = 0;

    /**
     * When 1, FileSizeTask opens the download dialog with the size it fetched; any other value
     * only logs the size.
     */
    int showDialogMode = 0;
    FileSizeTask fileSizeTask;
    TextView fileSizeText;
    /**
     * Number of top-level directories under the sticker root, taken by loadStickers before the
     * walk and compared with each link's stored count.
     */
    int stickerSize;
    Downloader downloader;
    /**
     * Builds a BigDecimal from the exact binary value of the float and rounds to scale places with
     * ties going to the even digit, e.g. 0.125 at scale 2 gives 0.12 while 0.375 gives 0.38.
     */
    public static float roundToScale(float value, int scale) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(scale, RoundingMode.HALF_EVEN);
        return bd.floatValue();
    }

    /**
     * Recounts the top-level sticker directories and starts the link walk at link 0; the local
     * rootDir hides the field of the same name.
     */
    private void loadStickers() {
        rootPath = AppConstants.pendingImagePath + stickerDirName;
        File rootDir = new File(rootPath);

        stickerFiles.clear();
        stickerSize = countDirectories(rootDir);
        checkNextDownloadLink(0);
    }

    /**
     * Shared result of filterStickersByKeyword; each call clears and refills it, so a caller that
     * keeps a result must copy it first.
     */
    ArrayList<String> matchedItems = new ArrayList<>();

    /**
     * Walks the download links from startingPoint, recursing to the next link while the on-disk
     * directory count shows a link as present, and stops at the first link that needs downloading
     * or after resetting the counts. It writes "noMoreDown" in each call and updates
     * currentLinkIndex and the "More" tab on the way. Any exception, such as get on an empty
     * categoryNames, ends the walk silently in the catch.
     */
    private void checkNextDownloadLink(int startingPoint) {
        try {
            // All links checked: drop the "More" page and remember that nothing is left to download
            if (startingPoint >= AppShareHelper.stickerCountKeys.length) {
                if (categoryNames.get(categoryNames.size() - 1).equals("More")) {
                    // Removes the trailing list, the one added with the "More" name, with the name.
                    stickerLists.remove(stickerLists.size() - 1);
                    categoryNames.remove("More");
                    setupViewPager(viewPager);
                    AppUtils.putBooleanPref(getActivityContext(), "noMoreDown", true);

                } else {
                    AppUtils.putBooleanPref(getActivityContext(), "noMoreDown", true);
                }
            } else {
                // An in-range call writes false; a deeper call past the end writes true
                // afterwards, so the pref ends true only when every link was passed over as
                // present.
                AppUtils.putBooleanPref(getActivityContext(), "noMoreDown", false);
            }


            if (startingPoint < AppShareHelper.stickerCountKeys.length) {
                ErrorLogger.logDebug("StickerActivity", "Link Number ==>> " + startingPoint);
                ErrorLogger.logDebug("StickerActivity", "FileCount==>" + startingPoint + " - " + AppUtils.getIntPref(getActivityContext(), AppShareHelper.stickerCountKeys[startingPoint], 0));


                // Three cases for stored count c against n directories on disk: n >= c with c
                // nonzero counts as downloaded and moves on; c = 0 marks the link as still to
                // download; n < c is judged against half of c.
                if (stickerSize >= AppUtils.getIntPref(getActivityContext(), AppShareHelper.stickerCountKeys[startingPoint], 0)
                        && AppUtils.getIntPref(getActivityContext(), AppShareHelper.stickerCountKeys[startingPoint], 0) != 0) {
                    // This link's stickers are already present: go on with the next link
                    ErrorLogger.logDebug("StickerActivity", "--==stickerSizeINN==--" + stickerSize);
                    ErrorLogger.logDebug("StickerActivity", "--==PrefDirSize==--" + AppUtils.getIntPref(getActivityContext(), AppShareHelper.stickerCountKeys[startingPoint], 0));
                    // Only the name is dropped here, not its list in stickerLists.
                    if (categoryNames.get(categoryNames.size() - 1).equals("More")) {
                        categoryNames.remove("More");
                    }
                    checkNextDownloadLink(startingPoint + 1);
                } else if (stickerSize >= AppUtils.getIntPref(getActivityContext(), AppShareHelper.stickerCountKeys[startingPoint], 0)) {
                    currentLinkIndex = startingPoint;

                    ErrorLogger.logDebug("StickerActivity", "--==stickerSizeOUT==--" + stickerSize);
                    ErrorLogger.logDebug("StickerActivity", "--==PrefDirSize==--" + AppUtils.getIntPref(getActivityContext(), AppShareHelper.stickerCountKeys[startingPoint], 0));
                    if (categoryNames.size() != 0) {
                        if (!categoryNames.get(categoryNames.size() - 1).equals("More"))
                            categoryNames.add("More");
                    }
                } else {
                    ErrorLogger.logDebug("StickerActivity", "--==PrefDirSize==--" + AppUtils.getIntPref(getActivityContext(), AppShareHelper.stickerCountKeys[startingPoint], 0));
                    ErrorLogger.logDebug("StickerActivity", "--==stickerSizeOUT=<<<=--" + stickerSize);
                    // A link whose stored count is well above what is on disk, e.g. a stored 20
                    // against 11 or fewer directories, resets every stored count to 0 and points
                    // back to link 0. The "More" entry stays for a fresh download.
                    if (stickerSize <= (AppUtils.getIntPref(getActivityContext(), AppShareHelper.stickerCountKeys[startingPoint], 0) / 2) + 1) {
                        if (!categoryNames.get(categoryNames.size() - 1).equals("More")) {
                            categoryNames.add("More");
                        }
                        currentLinkIndex = 0;

                        // Reset every stored sticker count
                        for (int i = 0; i < AppShareHelper.stickerCountKeys.length; i++) {
                            AppUtils.putIntPref(getActivityContext(), AppShareHelper.stickerCountKeys[i], 0);
                        }
                    } else {
                        // E.g. c = 10 and n = 8: 8 is above 10 / 2 + 1 = 6, so the link is treated
                        // as present and the walk goes on; with integer division the limit for c =
                        // 15 is 8.
                        if (categoryNames.get(categoryNames.size() - 1).equals("More")) {
                            categoryNames.remove("More");
                        }
                        currentLinkIndex = startingPoint;
                        checkNextDownloadLink(startingPoint + 1);
                    }
                }

                ErrorLogger.logDebug("StickerActivity", "CheckForNextDownloadLink: " + categoryNames.size() + " " + stickerLists.size());
                // Runs once per call, after any deeper call has returned, so the outermost call's
                // state is what the adapter ends with.
                adapter.updateData(stickerLists, categoryNames);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Builds a titleless dialog on a transparent window; nothing is shown when the dialog has no
     * window. The argument is the size in megabytes as text, or empty to hide the message line.
     */
    private void showDownloadDialog(final String currentLinkFileSize) {
        final Dialog dialog = new Dialog(getActivityContext(), R.style.DialogTheme);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.copyFrom(window.getAttributes());
            window.setAttributes(lp);
            View view = getActivityContext().getLayoutInflater().inflate(R.layout.dialog_download_sticker, null);

            TextView tvTitleText = (TextView) view.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(AppUtils.loadAppFont(getActivityContext()));
            final ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_close_dialog);
            TextView txtNow = (TextView) view.findViewById(R.id.txt_now);
            TextView txtLater = (TextView) view.findViewById(R.id.txt_later);
            TextView txtMsg = (TextView) view.findViewById(R.id.txt_msg_mb);
            try {
                txtNow.setTypeface(Typeface.createFromAsset(getAssets(),
                        "fonts/Ubuntu-Medium.ttf"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (currentLinkFileSize.isEmpty()) {
                txtMsg.setVisibility(View.GONE);
            } else {
                txtMsg.setText(getString(R.string.download_sub_mb_msg) + " " + currentLinkFileSize + " MB");
            }


            dialog.setContentView(view);
            // Showing a dialog for an activity that is finishing can fail, so it is shown only
            // while the activity is live.
            if (!getActivityContext().isFinishing())
                dialog.show();

            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shows an interstitial and rotates the ad before dismissing and downloading the link
            // at currentLinkIndex; Later does the same without the download.
            txtNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tryShowInterstitial();
                    rotateAd();
                    dialog.dismiss();
                    startDownload();
                }
            });

            txtLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tryShowInterstitial();
                    rotateAd();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Downloads the archive for currentLinkIndex when a network is available, otherwise shows a
     * connection alert.
     */
    private void startDownload() {
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            ErrorLogger.logDebug("StickerActivity", "DownloadSticker:------------------ " + currentLinkIndex);
            downloader = new Downloader(getActivityContext(), true,currentLinkIndex, new Downloader.Listener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete() {

                    rootPath = AppConstants.pendingImagePath + stickerDirName;
                    File rootDir = new File(rootPath);

                    stickerFiles.clear();

                    try {
                        // Remove the downloaded archive and store the new directory count for this link
                        File filetoDelete = new File(AppConstants.pendingImagePath + stickerDirName + AppShareHelper.stickerZipFileNames[currentLinkIndex] );
                        filetoDelete.delete();
                        // The stored value is the total of top-level directories, not only this
                        // link's, so counts grow link by link: if the root holds 9 directories
                        // after link 1, its key stores 9, and the next walk with n = 9 passes link
                        // 1 because 9 >= 9.
                        int stickerSizeNew = countDirectories(rootDir);
                        ErrorLogger.logDebug("StickerActivity", "--==stickerSizeAfterDownload==--" + stickerSizeNew);
                        AppUtils.putIntPref(getActivityContext(), AppShareHelper.stickerCountKeys[currentLinkIndex], stickerSizeNew);
                        // Recreating reruns onCreate, which rescans the folder and repeats the
                        // walk with the new count.
                        getActivityContext().recreate();

                        // Clearing ImageLoader's disk and memory caches makes images load again
                        // from the files instead of earlier cached copies.
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearMemoryCache();
                    } catch (Exception ex) {
                        ErrorLogger.logDebug("StickerActivity", "onTaskCompleted: ---" + ex.getMessage());
                        ErrorLogger.logException(ex);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
            downloader.execute();

        } else {
            activityHelper.showAlert(getActivityContext(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * Fetches the byte length of the archive at currentLinkIndex off the main thread and shows it
     * in megabytes, with a progress indicator during the request.
     */
    class FileSizeTask extends AsyncTask<Void, Void, Float> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true, getResources().getColor(R.color.white));
        }

        @Override
        protected Float doInBackground(Void... voids) {
            URL url = null;
            try {
                // The URL is the server_base_url string followed by the relative path for the
                // current link.
                url = new URL(getString(R.string.server_base_url) + AppShareHelper.stickerZipUrls[currentLinkIndex]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            URLConnection conection = null;
            try {
                conection = url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                conection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // getContentLength gives -1 when the server sends no length, which onPostExecute keeps
            // out of the label.
            float filesize = (float) conection.getContentLength();
            ((HttpURLConnection) conection).disconnect();


            return filesize;
        }

        @Override
        protected void onPostExecute(Float result) {

            // Bytes to megabytes by two divisions by 1024, rounded to 2 places: 1,500,000 bytes
            // gives 1464.84375 KB, then about 1.4305 MB, shown as 1.43.
            float sizeInKB = result / 1024;
            float currentLinkFileSize = roundToScale(sizeInKB / 1024, 2);

            // An unknown length is not shown, so the label keeps its layout text.
            if (result >= 0) {
                fileSizeText.setText(getResources().getString(R.string.download_sub_mb_msg) + " " + currentLinkFileSize + " MB");
            }
            // The float becomes text by string concatenation, so a size of exactly 5 MB reads
            // "5.0".
            if (showDialogMode == 1) {
                showDownloadDialog("" + currentLinkFileSize);
            } else {
                // Compares the new size text with the one stored for this link (default "0");
                // either way only a log line is written and nothing is stored.
                if (!AppUtils.getStringPref(getActivityContext(), AppShareHelper.stickerZipSizeKeys[currentLinkIndex], "0").equals("" + currentLinkFileSize)) {
                    ErrorLogger.logDebug("StickerActivity", "MMMMBBBB" + currentLinkFileSize);
                } else {
                    ErrorLogger.logDebug("StickerActivity", "ELSE MMMMBBBB" + currentLinkFileSize);
                }
            }


            setProgress(false, getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Path of the image being edited, read from the intent extra and passed to the adapter; stays
     * null when the extra is missing.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker);
        stickerLists = new ArrayList<ArrayList<String>>();
        adLayout2 = (LinearLayout) findViewById(R.id.adLayout);
        Intent intent = getIntent();
        if (intent.hasExtra(AppConstants.imagePathKey)) {
            imagePath = intent.getStringExtra(AppConstants.imagePathKey);
        }

        AppUtils.initImageLoader(getApplicationContext());

        viewPager = findViewById(R.id.viewpager);
        adapter = new StickerPagerAdapter(StickerActivity.this, imagePath);
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        rootPath = AppConstants.pendingImagePath + stickerDirName;
        ErrorLogger.logDebug("StickerActivity", "onCreate: rootpath - " + rootPath);
        rootDir = new File(rootPath);
        // The returned list is stickerUris itself, so both names refer to one list; the scan also
        // fills categoryDirs, which the loop below needs.
        allStickers = collectStickerFiles(rootDir);
        AppUtils.initImageLoader(getActivityContext());

        // Builds one list per category directory with "_" in its name, the ones setCategoryTexts
        // names, in the same order as categoryDirs.
        for (int i = 0; i < categoryDirs.size(); i++) {
            if (!categoryDirs.get(i).contains("_")) {
                continue;
            }
            ArrayList<String> category = new ArrayList<String>();
            category.addAll(filterStickersByKeyword(allStickers.toArray(new String[allStickers.size()]), categoryDirs.get(i)));
            stickerLists.add(category);
        }
        setCategoryTexts();
        // "More" is added only when at least one category exists and it is not already last; its
        // list holds the stickers whose paths contain the first collected directory name, added
        // together with the name.
        if (categoryNames.size() != 0) {
            if (!categoryNames.get(categoryNames.size() - 1).equals("More")) {
                categoryNames.add("More");
                stickerLists.add(filterStickersByKeyword(allStickers.toArray(new String[allStickers.size()]), categoryDirs.get(0)));
            }


        }
        // The pager is filled before loadStickers so the walk starts from the full tab set and can
        // then add or remove "More".
        setupViewPager(viewPager);
        loadStickers();
        adapter.setListener(new StickerPagerAdapter.OnStickerClickListener() {
        });
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ErrorLogger.logDebug("StickerActivity", "onClick: ");
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ErrorLogger.logDebug("StickerActivity", "onPageSelected: " + position);
                // The adapter's static currentPage tracks the selected tab for code outside this
                // listener.
                StickerPagerAdapter.currentPage = position;
                if (categoryNames.get(position).equals("More")) {
                    moreSelected = true;
                    ErrorLogger.logDebug("StickerActivity", "onPageSelected: More :: ");
                    // Looks up the selected page by the tag "View" plus its position and then
                    // shows its download section.
                    final View currentPage = viewPager.findViewWithTag("View" + position);
                    ImageView btnDownloadSticker = (ImageView) currentPage.findViewById(R.id.tv1);
                    LinearLayout moreDownloadLayout = (LinearLayout) currentPage.findViewById(R.id.lnmoreDownload);
                    // Kept in a field because FileSizeTask's onPostExecute writes the size into
                    // it; the task is started only after this assignment.
                    fileSizeText = (TextView) currentPage.findViewById(R.id.tvfilesize);

                    moreDownloadLayout.setVisibility(View.VISIBLE);
                    ErrorLogger.logDebug("StickerActivity", "onPageSelected: ------- ");
                    if (AppUtils.isNetworkAvailable(getActivityContext())) {
                        fileSizeTask = new FileSizeTask();
                        fileSizeTask.execute();
                    }
                    btnDownloadSticker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The page's button starts the download directly, without the
                            // confirmation dialog.
                            startDownload();
                        }
                    });

                } else {
                    adLayout2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Banners are requested into both ad containers only when a network is available.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            loadBannerInto(R.id.adLayout);
        }
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            loadBannerInto(R.id.adLayout1);
        }
    }

    /**
     * Counts only the immediate subdirectories of file, keeping their names in directoryNames; a
     * folder for which listFiles returns null counts as 0.
     */
    public int countDirectories(File file) {
        directoryNames.clear();
        File[] fList = file.listFiles();
        if (fList != null && fList.length > 0) {
            for (int i = 0; i < fList.length; i++) {
                if (fList[i].isDirectory()) {
                    directoryNames.add(fList[i].getName());
                }
            }
        }
        return directoryNames.size();
    }


    /**
     * Rebuilds categoryNames from the first 50 entries of categoryDirs, taking only names that
     * contain "_"; within that bound the names follow the order of the lists built in onCreate.
     */
    private void setCategoryTexts() {

        categoryNames.clear();

        // Tab title: directory name after the first "_", capitalised
        for (int j = 0; j < 50; j++) {
            if (categoryDirs.size() > j && categoryDirs.get(j).contains("_")) {
                // E.g. "03_animals" gives "animals", which the next line makes "Animals"; a name
                // with more underscores keeps everything after the first.
                String categoryText = categoryDirs.get(j).substring(categoryDirs.get(j).indexOf("_") + 1);
                // A name ending in "_" leaves an empty string here, and substring(0, 1) then
                // throws StringIndexOutOfBoundsException.
                categoryText = categoryText.substring(0, 1).toUpperCase() + categoryText.substring(1);
                categoryNames.add(categoryText);
                ErrorLogger.logDebug("StickerActivity", "setTextforCategory: text:::" + categoryText);
            }
        }
    }

    /**
     * Pushes the current lists and names to the adapter and asks it to redraw; used at start-up
     * and when the walk drops "More".
     */
    private void setupViewPager(ViewPager viewPager) {

        ErrorLogger.logDebug("StickerActivity", "setupViewPager: ----" + stickerLists.size() + " " + categoryNames.size());
        adapter.updateData(stickerLists, categoryNames);
        adapter.refresh();
    }

    /**
     * Tab titles, one per entry of stickerLists, with "More" possibly last.
     */
    private ArrayList<String> categoryNames = new ArrayList<>();
    private ArrayList<String> allStickers = new ArrayList<>();


    private ArrayList<File> stickerFiles = new ArrayList<>();

    /**
     * Names from the last countDirectories call, cleared at its start.
     */
    private ArrayList<String> directoryNames = new ArrayList<>();

    /* Collect directory labels */
    ArrayList<String> categoryDirs = new ArrayList<>();
    ArrayList<String> stickerUris = new ArrayList<>();
    ArrayList<String> thumbUris = new ArrayList<>();


    /**
     * Returns the entries of stringArray that contain keyword, in input order, inside the shared
     * matchedItems list.
     */
    public ArrayList<String> filterStickersByKeyword(String[] stringArray, String keyword) {
        matchedItems.clear();
        int count = 0;
        String[] tempArray = new String[stringArray.length];

        for (int i = 0; i < stringArray.length; i++) {

            // A plain substring test on the full path, so keyword "1_cat" also matches files under
            // a folder named "11_cat".
            if (stringArray[i].contains(keyword)) {
                ErrorLogger.logDebug("StickerActivity", "content :: " + stringArray[i]);
                matchedItems.add(stringArray[i]);
                ErrorLogger.logDebug("StickerActivity", "count :" + count);
                tempArray[count] = stringArray[i];
                count++;
            }
        }

        return matchedItems;
    }

    /**
     * Depth-first scan: each level is sorted by name, every directory name at any depth is
     * appended to categoryDirs before its contents are scanned, and ".data" files go to thumbUris
     * or stickerUris. The result is the stickerUris field, which keeps growing across calls.
     */
    public ArrayList<String> collectStickerFiles(File rootFile) {
        File[] fileList = rootFile.listFiles();
        // String.compareTo is case-sensitive, so names starting with an upper-case letter sort
        // before lower-case ones.
        if (fileList != null && fileList.length > 1) {
            Arrays.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File first, File second) {
                    return first.getName().compareTo(second.getName());
                }
            });

        }
        if (fileList != null && fileList.length > 0) {
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    categoryDirs.add(fileList[i].getName());
                    // The recursive result is ignored because it is the same stickerUris list this
                    // call returns.
                    collectStickerFiles(fileList[i]);
                } else if (fileList[i].getName().endsWith(".data")) {
                    if (fileList[i].getName().endsWith("thumb.data")) {// Thumbnail files
                        thumbUris.add("file://" + fileList[i].getAbsolutePath());
                        // Re-sorted after every addition, so the list stays in case-insensitive
                        // order throughout the scan.
                        Collections.sort(thumbUris, new Comparator<String>() {
                            @Override
                            public int compare(String first, String second) {
                                return first.compareToIgnoreCase(second);
                            }
                        });
                    } else { // Sticker image files
                        stickerUris.add("file://" + fileList[i].getAbsolutePath());
                    }
                }
            }
        }

        ErrorLogger.logDebug("StickerActivity", "getfile: file List : " + stickerUris.size());


        return stickerUris;
    }
}
