/*
 * Shows frame images from a local frames folder as tabbed pages, and offers an extra "More" tab
 * for downloading further frame packs. onCreate scans the folder tree depth-first and groups the
 * found .data file paths into one list per folder whose name contains "_". It builds tab titles
 * from those folders and hands both lists to FrameAdapter. loadFrames then counts the subfolders,
 * and checkNextDownloadLink compares that count with the count stored for each download link to
 * keep or drop the "More" tab and to choose currentLinkIndex. Selecting "More" starts FileSizeTask
 * and wires the download button, and a finished download stores the new folder count for that link
 * and recreates the activity so the scan runs again.
 */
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

import download.DownloadTask;
import adapters.FrameAdapter;
import app.util.AppConstants;
import app.util.AppShareHelper;
import app.util.AppUtils;
import app.util.ErrorLogger;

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

public class FramesActivity extends BaseAdActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String rootPath;
    private File rootDir;
    /**
     * framesDir is appended to AppConstants.pendingImagePath to form the root used by the scan,
     * the folder counts and the zip deletion.
     */
    private String imagePath, framesDir = "frames/";
    FileSizeTask fileSizeTask;
    /**
     * FileSizeTask opens the download dialog only when this is 1; otherwise it just compares and
     * logs the size.
     */
    int dialogMode = 0;
    /**
     * Index into AppShareHelper.otherFrameDirs chosen by checkNextDownloadLink. downloadFrames
     * stores the new folder count under that key, and FileSizeTask reads the size key at the same
     * index.
     */
    private int currentLinkIndex = 0;
    /**
     * Shared result of filterFilesByName: each call clears and refills it, so a caller that keeps
     * a result must copy it first.
     */
    ArrayList<String> matchingFiles = new ArrayList<>();
    private ArrayList<String> categoryNames = new ArrayList<>();
    private ArrayList<String> allFiles = new ArrayList<>();
    private ArrayList<File> dirs = new ArrayList<>();
    private ArrayList<String> subDirNames = new ArrayList<>();
    /**
     * Names of every folder met by scanFiles, each parent before its children, siblings in name
     * order.
     */
    ArrayList<String> categories = new ArrayList<>();
    ArrayList<String> fileUrls = new ArrayList<>();
    ArrayList<String> thumbUrls = new ArrayList<>();
    /**
     * One list of file paths per tab, at the same index as its title in categoryNames, with an
     * entry for the trailing "More" tab.
     */
    ArrayList<ArrayList<String>> fileLists;
    FrameAdapter adapter;
    private TextView fileSizeText;
    /**
     * Number of direct subfolders of the frames folder, set by loadFrames and compared with the
     * stored per-link counts.
     */
    int dirCount;
    DownloadTask downloadTask;


    /**
     * Counts the direct subfolders into dirCount, then starts the link check at the first link;
     * the count must be set first because checkNextDownloadLink compares against it.
     */
    private void loadFrames() {
        rootPath = AppConstants.pendingImagePath + framesDir;
        File folderFile = new File(rootPath);
        dirs.clear();
        dirCount = countSubDirectories(folderFile);
        checkNextDownloadLink(0);
    }

    // Compares the local folder count with the stored count of each download link
    // to decide whether the "More" download tab is shown.
    private void checkNextDownloadLink(int startIndex) {

        // Past the last link, every link's stored count has been met, so the "More" tab and its
        // list are dropped and the noMoreDown preference is set to true.
        if (startIndex >= AppShareHelper.otherFrameDirs.length) {
            if (categoryNames.get(categoryNames.size() - 1).equals("More")) {
                // The trailing list, the one added with the "More" tab, is removed with the name.
                fileLists.remove(fileLists.size() - 1);
                categoryNames.remove("More");
                setupViewPager(viewPager);
            }
            AppUtils.putBooleanPref(getActivityContext(), "noMoreDown", true);
        } else {
            AppUtils.putBooleanPref(getActivityContext(), "noMoreDown", false);
        }
        if (startIndex < AppShareHelper.otherFrameDirs.length) {
            ErrorLogger.logDebug("StickerActivity", "Link Number ==>> " + startIndex);
            ErrorLogger.logDebug("StickerActivity", "FileCount==>" + startIndex + " - " + AppUtils.getIntPref(getActivityContext(), AppShareHelper.otherFrameDirs[startIndex], 0));
            // Three cases against the stored count S for this link. If S is nonzero and dirCount
            // is at least S, the pack is already present and the next link is checked. If S is 0,
            // nothing has been stored yet and this link is offered. If dirCount is below S,
            // folders are missing (see the halving test below).
            if (dirCount >= AppUtils.getIntPref(getActivityContext(), AppShareHelper.otherFrameDirs[startIndex], 0) &&
                    AppUtils.getIntPref(getActivityContext(), AppShareHelper.otherFrameDirs[startIndex], 0) != 0) {

                ErrorLogger.logDebug("StickerActivity", "--==stickerSizeINN==--" + dirCount);
                ErrorLogger.logDebug("StickerActivity", "--==PrefDirSize==--" + AppUtils.getIntPref(getActivityContext(), AppShareHelper.otherFrameDirs[startIndex], 0));
                if (categoryNames.get(categoryNames.size() - 1).equals("More")) {
                    categoryNames.remove("More");
                }
                checkNextDownloadLink(startIndex + 1);
            } else if (dirCount >= AppUtils.getIntPref(getActivityContext(), AppShareHelper.otherFrameDirs[startIndex], 0)) {
                // Only reached with a stored count of 0, since any nonzero count met by dirCount
                // took the branch above; the search stops at this link.
                currentLinkIndex = startIndex;
                ErrorLogger.logDebug("StickerActivity", "--==stickerSizeOUT==--" + dirCount);
                ErrorLogger.logDebug("StickerActivity", "--==PrefDirSize==--" + AppUtils.getIntPref(getActivityContext(), AppShareHelper.otherFrameDirs[startIndex], 0));
                // "More" is added only when at least one other tab exists, and never twice.
                if (categoryNames.size() != 0) {
                    if (!categoryNames.get(categoryNames.size() - 1).equals("More")) {
                        categoryNames.add("More");
                    }
                }
            } else {
                ErrorLogger.logDebug("StickerActivity", "--==PrefDirSize==--" + AppUtils.getIntPref(getActivityContext(), AppShareHelper.otherFrameDirs[startIndex], 0));
                ErrorLogger.logDebug("StickerActivity", "--==stickerSizeOUT=<<<=--" + dirCount);
                // Integer halving: with a stored count of 10, 10/2+1 = 6, so 6 or fewer folders
                // means most of the pack is gone; every stored count is then reset to 0 and the
                // offer restarts at link 0. With 7 folders the link counts as present and the next
                // one is checked.
                if (dirCount <= (AppUtils.getIntPref(getActivityContext(), AppShareHelper.otherFrameDirs[startIndex], 0)) / 2 + 1) {
                    if (categoryNames.size() != 0 && !categoryNames.get(categoryNames.size() - 1).equals("More")) {
                        categoryNames.add("More");
                    }
                    currentLinkIndex = 0;
                    for (int i = 0; i < AppShareHelper.otherFrameDirs.length; i++) {
                        AppUtils.putIntPref(getActivityContext(), AppShareHelper.otherFrameDirs[i], 0);
                    }
                } else {
                    if (categoryNames.get(categoryNames.size() - 1).equals("More")) {
                        categoryNames.remove("More");

                    }
                    currentLinkIndex = startIndex;
                    checkNextDownloadLink(startIndex + 1);

                }

            }
            // Runs once per recursion level on the way back out, so the innermost call pushes its
            // lists first and the outermost call's setData is the last one applied.
            ErrorLogger.logDebug("StickerActivity", "CheckForNextDownloadLink: " + this.categoryNames.size() + " " + this.fileLists.size());
            this.adapter.setData(this.fileLists, this.categoryNames);
        }

    }


    /**
     * Starts a DownloadTask when the network is available, otherwise shows a connection alert. The
     * completion handler files its result under currentLinkIndex as it stands when the download
     * ends.
     */
    private void downloadFrames() {
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            ErrorLogger.logDebug("StickerActivity", "DownloadSticker:------------------ " + currentLinkIndex);

            downloadTask = new DownloadTask(getActivityContext(), true,
                    new DownloadTask.DownloadListener() {
                        @Override
                        public void onStart() {


                        }

                        @Override
                        public void onCompleted() {
                            // After the download, the zip is deleted and the folders are counted
                            // again; that count is stored as the link's count, which
                            // checkNextDownloadLink later compares with dirCount.
                            rootPath = AppConstants.pendingImagePath + framesDir;
                            File folderFile = new File(rootPath);
                            dirs.clear();
                            try {
                                File file = new File(AppConstants.pendingImagePath + framesDir + "other_frames.zip");
                                file.delete();
                                int downloadedDirs = countSubDirectories(folderFile);
                                ErrorLogger.logDebug("StickerActivity", "--==stickerSizeAfterDownload==--" + downloadedDirs);
                                AppUtils.putIntPref(FramesActivity.this.getActivityContext(), AppShareHelper.otherFrameDirs[currentLinkIndex], downloadedDirs);
                                // Recreating the activity runs onCreate again, so the new folders
                                // are scanned into tabs; the image loader caches are cleared so
                                // previously cached images are not reused.
                                FramesActivity.this.getActivityContext().recreate();
                                ImageLoader.getInstance().clearDiskCache();
                                ImageLoader.getInstance().clearMemoryCache();
                            } catch (Exception ex) {
                                // A failure is only logged; the steps after the failing one, such
                                // as storing the count or recreating, do not run.
                                ErrorLogger.logDebug("StickerActivity", "onTaskCompleted: ---" + ex.getMessage());
                                ErrorLogger.logException(ex);
                            }

                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
            downloadTask.execute();

        } else {
            activityHelper.showAlert(getActivityContext(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    // Fetches the size of the downloadable frames archive
    class FileSizeTask extends android.os.AsyncTask<Void, Void, Float> {


        /**
         * Connects to the archive URL built from the server base URL and
         * AppShareHelper.otherFramesZipUrl, and returns the reported content length in bytes,
         * which is -1 when the server gives none.
         */
        @Override
        protected Float doInBackground(Void... voids) {
            URL url = null;
            try {
                url = new URL(getString(R.string.server_base_url) + AppShareHelper.otherFramesZipUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            URLConnection conn = null;
            try {
                conn = url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            float length = (float) conn.getContentLength();
            ((HttpURLConnection) conn).disconnect();
            return length;
        }

        @Override
        protected void onPostExecute(Float fileSize) {
            // Bytes to megabytes at two places: 3,500,000 / 1024 / 1024 = 3.3379, shown as 3.34.
            float fileSizeInMB = (roundFloat(fileSize / 1024f / 1024f, 2));
            ErrorLogger.logDebug("StickerActivity", "fileSizeInMB ::" + fileSizeInMB);
            // An unknown size (-1) is not shown, so the label keeps its layout text.
            if (fileSize >= 0) {
                fileSizeText.setText(getResources().getString(R.string.download_sub_mb_msg) + " " + fileSizeInMB + " MB");
            }
            // With dialogMode 1 the size goes into the dialog; otherwise it is only compared with
            // the size stored under the current link's key, and the result is logged.
            if (dialogMode == 1) {
                showDownloadDialog(fileSizeInMB + "");
            } else {
                if (!AppUtils.getStringPref(getActivityContext(), AppShareHelper.otherFrameZipSizeKeys[currentLinkIndex], "0").equals(fileSizeInMB + "")) {
                    ErrorLogger.logDebug("StickerActivity", "MMMMBBBB" + fileSizeInMB);
                } else {
                    ErrorLogger.logDebug("StickerActivity", "ELSE MMMMBBBB" + fileSizeInMB);
                }
            }
            // The progress shown in onPreExecute is hidden here in every case.
            setProgress(false, getResources().getColor(R.color.colorPrimary));
        }

        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true, getResources().getColor(R.color.white));
        }
    }

    /**
     * Builds an untitled dialog with a transparent background from dialog_download_sticker, fills
     * its texts and shows it unless the activity is finishing. "Now" dismisses it and calls
     * downloadFrames; the close icon and "Later" only dismiss. An empty size string hides the size
     * line.
     */
    private void showDownloadDialog(String fileSizeInMB) {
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
            tvTitleText.setText(R.string.frames);
            tvTitleText.setTypeface(AppUtils.loadAppFont(getActivityContext()));
            ImageView iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
            TextView txt_now = (TextView) view.findViewById(R.id.txt_now);
            TextView txt_later = (TextView) view.findViewById(R.id.txt_later);
            TextView txt_msg = (TextView) view.findViewById(R.id.txt_msg);
            txt_msg.setText(R.string.download_frames_msg);
            final TextView txt_msg_mb = (TextView) view.findViewById(R.id.txt_msg_mb);
            // If the font cannot be loaded, the error is printed and the default font is kept.
            try {
                txt_now.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Medium.ttf"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (fileSizeInMB.isEmpty()) {
                txt_msg_mb.setVisibility(View.GONE);
            } else {
                txt_msg_mb.setText(getString(R.string.download_sub_mb_msg) + " " + fileSizeInMB + " MB");
            }
            dialog.setContentView(view);
            if (!getActivityContext().isFinishing()) {
                dialog.show();
            }
            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            txt_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    downloadFrames();

                }
            });
            txt_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Rounds through BigDecimal with HALF_EVEN. new BigDecimal(float) takes the exact binary
     * value, so rounding follows that value rather than the decimal text; for example, 3.33786f
     * with 2 places gives 3.34.
     */
    public static float roundFloat(float input, int places) {
        BigDecimal bd = new BigDecimal(input);
        BigDecimal round = bd.setScale(places, RoundingMode.HALF_EVEN);
        return round.floatValue();
    }

    /**
     * Turns each scanned folder name containing "_" into a title: the text after the first "_",
     * with its first letter upper-cased, so "01_wedding" becomes "Wedding". Names without "_" give
     * no title, and only the first 50 scanned folders are looked at.
     */
    private void buildCategoryNames() {
        String folderName, folderNameNew;
        this.categoryNames.clear();
        for (int i = 0; i < 50 && this.categories.size() > i; ++i) {
            if (this.categories.get(i).contains("_")) {
                folderName = categories.get(i).substring(categories.get(i).indexOf("_") + 1);
                folderNameNew = folderName.substring(0, 1).toUpperCase() + folderName.substring(1);
                categoryNames.add(folderNameNew);

                ErrorLogger.logDebug("StickerActivity", "setTextforCategory: text:::" + folderNameNew);

            }
        }
        ErrorLogger.logDebug("StickerActivity", "setTextforCategory: ------" + this.categoryNames.size());
    }

    private void setupViewPager(ViewPager pager) {
        ErrorLogger.logDebug("StickerActivity", "setupViewPager: ----" + fileLists.size() + " " + categoryNames.size());
        adapter.setData(fileLists, categoryNames);
        adapter.notifyDataChanged();
    }


    /**
     * Lists only the direct entries of dir, so deeper folders are not counted. A missing or
     * unreadable dir gives a null listing and a count of 0. subDirNames is cleared first, so it
     * holds just this call's names.
     */
    public int countSubDirectories(File dir) {
        subDirNames.clear();
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    subDirNames.add(files[i].getName());
                }
            }
        }
        return subDirNames.size();
    }

    /**
     * Keeps each path that contains filter anywhere, so a category name matches through the folder
     * part of a path. The list returned is the shared matchingFiles field.
     */
    public ArrayList<String> filterFilesByName(String[] files, String filter) {
        matchingFiles.clear();
        String[] data = new String[files.length];
        int dataCount = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].contains(filter)) {
                ErrorLogger.logDebug("StickerActivity", "content :: " + files[i]);
                matchingFiles.add(files[i]);
                ErrorLogger.logDebug("StickerActivity", "count :" + dataCount);
                data[dataCount] = files[i];
                dataCount++;
            }
        }
        return matchingFiles;

    }

    public ArrayList<String> scanFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null && files.length > 1) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(final File first, final File second) {
                    return first.getName().compareTo(second.getName());
                }
            });
        }
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    categories.add(files[i].getName());
                    scanFiles(files[i]);
                } else {
                    if (files[i].getName().endsWith(".data")) {
                        // The thumbnail test sits inside the .data test because "thumb.data" also
                        // ends with ".data".
                        if (files[i].getName().endsWith("thumb.data")) {
                            thumbUrls.add("file://" + files[i].getAbsolutePath());

                            Collections.sort(thumbUrls, new Comparator<String>() {
                                public int compare(final String first, final String second) {
                                    return (first.compareToIgnoreCase(second));

                                }
                            });

                        } else {
                            fileUrls.add("file://" + files[i].getAbsolutePath());
                        }
                    }
                }
            }
        }

        ErrorLogger.logDebug("StickerActivity", "getfile: file List : " + fileUrls.size());

        return fileUrls;
    }

    /**
     * Sets up the pager, scans the frames folder, builds one list and one title per "_" folder,
     * adds "More", then runs the link check. For example, folders "01_love" and "02_wedding" give
     * the titles Love, Wedding and More, with three lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        // Created before anything else reads it, since setupViewPager and checkNextDownloadLink
        // both use it.
        fileLists = new ArrayList<>();

        Intent previousScreenIntent = getIntent();
        // imagePath stays null when the intent lacks this extra; it is passed to FrameAdapter in
        // either case.
        if (previousScreenIntent.hasExtra(AppConstants.imagePathKey)) {
            imagePath = previousScreenIntent.getStringExtra(AppConstants.imagePathKey);
        }
        AppUtils.initImageLoader(getApplicationContext());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new FrameAdapter(this, imagePath);
        viewPager.setAdapter(adapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        rootPath = AppConstants.pendingImagePath + framesDir;
        ErrorLogger.logDebug("StickerActivity", "onCreate: rootpath - " + rootPath);

        rootDir = new File(rootPath);
        allFiles = scanFiles(rootDir);
        AppUtils.initImageLoader(getActivityContext());

        // fileLists gets one entry per scanned folder with "_" in its name, in the same order as
        // categories. Titles are built afterwards from the same folders in the same order.
        for (int i = 0; i < categories.size(); i++) {
            if (!categories.get(i).contains("_")) {
                continue;
            }
            ArrayList<String> filteredList = new ArrayList<String>();
            // addAll copies the shared result, because the next filterFilesByName call clears it.
            filteredList.addAll(filterFilesByName(allFiles.toArray(new String[allFiles.size()]), categories.get(i)));
            fileLists.add(filteredList);

        }
        buildCategoryNames();

        // The "More" title also gets a list, filtered by the first scanned folder name, so that it
        // has a matching entry in fileLists.
        if (categoryNames.size() != 0) {
            if (!categoryNames.get(categoryNames.size() - 1).equals("More")) {
                categoryNames.add("More");
                fileLists.add(filterFilesByName(allFiles.toArray(new String[allFiles.size()]), categories.get(0)));
            }
        }

        // The pager is filled before loadFrames, because checkNextDownloadLink reads and changes
        // the category names that are already in place.
        setupViewPager(viewPager);
        loadFrames();

        adapter.setCallback(new FrameAdapter.Callback() {
        });


        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorLogger.logDebug("StickerActivity", "onClick: ");
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                ErrorLogger.logDebug("StickerActivity", "onPageSelected: " + position);
                // The adapter is told which page is now showing.
                adapter.selectedPage = position;
                ImageView moreDownBtn;
                TextView more_down_click_msg;
                LinearLayout lnmoreDownload;

                // Only the "More" tab sets up the download controls; other pages just update
                // selectedPage.
                if (categoryNames.get(position).equals("More")) {
                    // The page at position is found by its "View" + position tag. If that page view
                    // does not exist yet, nothing is set up for it.
                    if (viewPager.findViewWithTag("View" + position) != null) {
                        tryShowInterstitial();
                        rotateAd();
                        View currentPage = viewPager.findViewWithTag("View" + position);
                        moreDownBtn = (ImageView) currentPage.findViewById(R.id.tv1);
                        lnmoreDownload = (LinearLayout) currentPage.findViewById(R.id.lnmoreDownload);
                        // fileSizeText is set here, before FileSizeTask runs, because its
                        // onPostExecute writes the size into this view.
                        fileSizeText = (TextView) currentPage.findViewById(R.id.tvfilesize);
                        TextView txt_msg;
                        txt_msg = (TextView) currentPage.findViewById(R.id.txt_msg);
                        txt_msg.setText(getResources().getString(R.string.download_frames_msg));
                        more_down_click_msg = (TextView) currentPage.findViewById(R.id.more_down_click_msg);
                        more_down_click_msg.setText(getResources().getString(R.string.click_for_down_frames));
                        lnmoreDownload.setVisibility(View.VISIBLE);
                        ErrorLogger.logDebug("StickerActivity", "onPageSelected: ------- ");
                        // Without network the size is not fetched, but the button is still wired,
                        // and downloadFrames then shows the connection alert.
                        if (AppUtils.isNetworkAvailable(getActivityContext())) {
                            fileSizeTask = new FileSizeTask();
                            fileSizeTask.execute();
                        }
                        moreDownBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                downloadFrames();
                            }
                        });
                    }
                }
            }
        });
        // The banner is loaded only when the network is available at creation time.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            loadBannerInto(R.id.adLayout);
        }
    }


}
