/*
 * Lists the saved works in a three-column grid, or shows an empty message when there are none.
 * Each onResume rebuilds the views and adapter and posts loadItems, which reloads items from
 * AppUtils.loadSavedWorks and hands them to the adapter. Changes made elsewhere, such as a delete
 * on the detail screen, therefore show up on return. A boolean preference named isFromGallery
 * switches the window to full screen and picks the title and the empty-list text.
 */
package dhn.test.com.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dhn.royal.photo.frames.editor.R;

import dhn.test.com.photosuit.BaseAdActivity;

import photoui.PhotoAdapter;

import app.util.AppUtils;
import app.util.ErrorLogger;

import app.adconfig.AppEntry;

import java.util.ArrayList;

public class MyworkActivity extends BaseAdActivity {


    /**
     * Saved works, cleared and refilled on every load; the adapter receives this list.
     */
    private ArrayList<AppEntry> items = new ArrayList<>();
    private PhotoAdapter adapter;
    private TextView noMediaText, titleText;
    private LinearLayout noMediaLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    /**
     * Bound to the main thread's looper, so posting defers the load until after onResume returns.
     */
    private Handler loadHandler = new Handler();

    private int columnCount = 9;
    private int count = 0;
    private int index = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the full-screen check
        // comes first.
        if (AppUtils.getBooleanPref(getActivityContext(), "isFromGallery", Boolean.FALSE)) {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_mywork);

        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            loadBannerInto(R.id.adLayout);
        }

    }

    /**
     * Runs on every resume, so a fresh adapter replaces the old one each time.
     */
    private void initViews() {
        noMediaText = (TextView) findViewById(R.id.imgNoMedia);

        noMediaLayout = (LinearLayout) findViewById(R.id.ll_imgNoMedia);
        // Hidden until a load shows that the list is empty.
        noMediaLayout.setVisibility(View.GONE);

        titleText = findViewById(R.id.tvTitle);
        recyclerView = (RecyclerView) findViewById(R.id.rv_mywork);

        adapter = new PhotoAdapter(getActivityContext());
        layoutManager = new GridLayoutManager(getActivityContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        updateTitles();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initViews();
        loadItems();
    }

    public void loadItems() {
        loadHandler.post(new Runnable() {
            @Override
            public void run() {
                items.clear();
                // Read failures are ignored, which leaves items empty and shows the empty layout.
                try {
                    if (AppUtils.loadSavedWorks(getApplicationContext()) != null) {
                        items.addAll(AppUtils.loadSavedWorks(getApplicationContext()));
                    }
                } catch (Exception ex) {
                }

                showImages();
                updateEmptyView();
            }
        });


    }

    private void updateEmptyView() {

        // Visibility is only touched when it actually changes.
        if (items != null && items.isEmpty()) {
            if (noMediaLayout.getVisibility() == View.GONE)
                noMediaLayout.setVisibility(View.VISIBLE);
        } else {
            if (noMediaLayout.getVisibility() == View.VISIBLE)
                noMediaLayout.setVisibility(View.GONE);
        }
    }

    public void showImages() {
        try {

            Log.e(className, "getImages: " + items.size());
            // When there are items the adapter is given the list; otherwise the empty layout is
            // shown, and updateEmptyView then keeps it visible.
            if (items.size() > 0) {
                ErrorLogger.logDebug(className, "frameData.size():" + items.size());
                ErrorLogger.logDebug(className, "start:0");

                if (items.size() > 0) {
                    ErrorLogger.logDebug(className, "No Need previous click");
                } else {
                    ErrorLogger.logDebug(className, "Need previous click");
                }

                refreshAdapter();
                Log.e(className, "getImages: ----" + items.get(0).imagePath);
            } else {
                noMediaLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    private void refreshAdapter() {
        adapter.setItems(items);
    }

    private void updateTitles() {
        if (AppUtils.getBooleanPref(getActivityContext(), "isFromGallery", Boolean.FALSE)) {
            noMediaText.setText(R.string.no_download_Idea);
            titleText.setText(R.string.gallery);
        } else {
            noMediaText.setText(R.string.no_download_work);
            titleText.setText(R.string.mywork);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears any progress indicator left on when a started activity returns.
        setProgress(false, getResources().getColor(R.color.colorPrimary));
    }
}
