/*
 * Backs a ViewPager of image grids. updateData copies the per-tab lists and titles, and each page
 * gets its own three-column grid with an ImageListAdapter that is passed sourceKey. The number of
 * tabs follows the titles, not the lists. Both updateData and refresh call notifyDataSetChanged,
 * which makes the pager rebuild its live pages.
 */
package photoui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dhn.royal.photo.frames.editor.R;

import app.photoui.ImageListAdapter;
import app.util.ErrorLogger;

import java.util.ArrayList;

/**
 * One page per category tab, each a three-column grid of images. The lists handed over are
 * copied, so the activity can keep changing its own lists. Each page is tagged "View" + position,
 * which the activities use to find the "More" page's download views.
 */
public class StickerPagerAdapter extends PagerAdapter {
    private String tag = StickerPagerAdapter.class.getSimpleName();

    public static int currentPage;

    private Activity activity;
    private String sourceKey;
    private ArrayList<ArrayList<String>> lists = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private OnStickerClickListener listener;

    public interface OnStickerClickListener {
    }

    public StickerPagerAdapter(Activity activity, String sourceKey) {
        this.activity = activity;
        this.sourceKey = sourceKey;
    }

    public void updateData(ArrayList<ArrayList<String>> lists, ArrayList<String> names) {
        try {
            // A new outer list is made before copying, so if a copy throws part way the adapter
            // keeps only the lists copied so far and the titles stay as they were.
            this.lists = new ArrayList<>();
            for (ArrayList<String> list : lists) {
                this.lists.add(new ArrayList<>(list));
            }
            this.names = new ArrayList<>(names);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return names.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page makes the pager drop its pages on each data
        // change and call instantiateItem again for those it shows, so the grids take up the new
        // lists.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.pager_item_images, container, false);
        // For position 2 the tag is "View2"; only pages the pager is currently holding exist, so a
        // lookup for a distant tab finds nothing.
        page.setTag("View" + position);
        try {
            RecyclerView recyclerView = (RecyclerView) page.findViewById(R.id.rv_images);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            // The names and lists can differ in length; a page without a list shows an empty grid.
            recyclerView.setAdapter(new ImageListAdapter(activity, position < lists.size() ? lists.get(position) : new ArrayList<String>(), sourceKey));
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // The page is added even when the grid setup failed. The page itself is the key object
        // that isViewFromObject and destroyItem receive.
        container.addView(page);
        ErrorLogger.logDebug(tag, "instantiateItem: " + position);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the addView in instantiateItem; the object is the page view itself.
        container.removeView((View) object);
    }
}
