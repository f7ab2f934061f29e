/*
 * Shows photos in a RecyclerView, passing each entry's value to Universal Image Loader as an image
 * URI and marking enabled entries. It reuses the frame row layout. setItems empties the loader's
 * disk and memory caches before replacing the list, so every image is fetched or decoded again
 * after each update. Taps go by position to the listener that was set at bind time.
 */
package app.photoui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.adconfig.ToggleValue;
import app.util.ErrorLogger;

import com.dhn.royal.photo.frames.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 *
 * 图片列表适配器
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private String tag = this.getClass().getSimpleName();
    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<ToggleValue> items = new ArrayList<>();

    public PhotoClickListener listener;

    public PhotoAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        ErrorLogger.logDebug(tag, "getItemCount: " + items.size());
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置列表数据
     * @param items 列表数据
     */
    public void setItems(ArrayList<ToggleValue> items) {
        // items.size() is evaluated before the try, so a null list throws to the caller with
        // nothing changed.
        ErrorLogger.logDebug(tag, "addAll: pixel adapter----" + items.size());
        try {
            // A throw from either cache clear skips the list swap, leaving the old items.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        try {
            // Blanking the recycled view first keeps its old photo from showing while displayImage
            // loads the new one asynchronously.
            holder.imageView.setImageResource(0);
            holder.imageView.setImageBitmap(null);
            ErrorLogger.logDebug(tag, "getView: ------" + items.get(position).value);
            ErrorLogger.logDebug(tag, "getView: *****" + items.get(position).value);
            ImageLoader.getInstance().displayImage(items.get(position).value, holder.imageView);
            if (items.get(position).enabled) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
            // The full refresh in setItems rebinds every row, which keeps each row's captured
            // position in step with the list.
            holder.bindClick(position, listener);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout and view ids as FrameAdapter. It is inflated without a parent,
        // so the root's XML layout params are ignored.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_item_frames, null);
        return new PhotoViewHolder(view);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView selectedView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_main_gallery);
            selectedView = (ImageView) itemView.findViewById(R.id.iv_selected);
        }

        public void bindClick(final int position, final PhotoClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Rows already bound keep the listener they captured until they are bound again.
     */
    public void setOnItemClickListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    public interface PhotoClickListener {
        void onItemClick(int position);
    }
}
