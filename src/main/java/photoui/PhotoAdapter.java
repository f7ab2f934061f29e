/*
 * Lists saved works in a RecyclerView grid, loading each tile from its local imagePath with
 * Universal Image Loader. The adapter keeps its own list, which setItems refills before redrawing.
 * Each row's click listener captures the entry and position from bind time and passes them on to
 * the detail screen.
 */
package photoui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.adconfig.AppEntry;
import app.util.ErrorLogger;

import com.dhn.royal.photo.frames.editor.R;

import dhn.test.com.mywork.ImageDetailWork;

import java.util.ArrayList;

/**
 * My Work grid. A click opens ImageDetailWork on that work, with "start" and "total" as strings
 * and the work itself as JSON under "Category".
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private String tag = PhotoAdapter.class.getSimpleName();
    private FragmentActivity activity;
    /**
     * Owned by the adapter: setItems replaces its contents rather than the reference, so later
     * changes to the caller's list do not reach the grid.
     */
    private ArrayList<AppEntry> items = new ArrayList<>();

    public PhotoAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setItems(ArrayList<AppEntry> items) {
        try {
            this.items.clear();
            // A null argument throws here; the exception is logged and the grid is left empty,
            // because clear has already run.
            this.items.addAll(items);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_item_frames, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        try {
            final AppEntry item = items.get(position);
            ErrorLogger.logDebug(tag, "onBindViewHolder: " + item.imagePath);
            ImageLoader.getInstance().displayImage("file://" + item.imagePath, holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(activity, ImageDetailWork.class);
                        // Both numbers travel as strings, so the receiver reads them with
                        // getStringExtra. Example: the third of five works gives start "2" and
                        // total "5".
                        intent.putExtra("start", String.valueOf(position));
                        intent.putExtra("total", String.valueOf(items.size()));
                        intent.putExtra("Category", new Gson().toJson(item));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView selectedView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_main_gallery);
            selectedView = (ImageView) itemView.findViewById(R.id.iv_selected);
            // The row layout's selection tick is not used in this grid, so it is hidden once for
            // each holder.
            selectedView.setVisibility(View.GONE);
        }
    }
}
