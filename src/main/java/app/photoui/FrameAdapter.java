/*
 * Shows frame thumbnails in a RecyclerView. Each entry's value names a drawable resource that is
 * looked up at bind time, and enabled entries get a marker. setItems empties Universal Image
 * Loader's disk and memory caches and then replaces the whole list. Taps are forwarded by position
 * to the listener that was set when the row was bound.
 */
package app.photoui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.adconfig.AdSettingFlag;
import app.util.ErrorLogger;

import com.dhn.royal.photo.frames.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 *
 * 边框列表适配器
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    private String tag = this.getClass().getSimpleName();
    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<AdSettingFlag> items = new ArrayList<>();

    public FrameClickListener listener;

    public FrameAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置列表
     * @param items 列表数据
     */
    public void setItems(ArrayList<AdSettingFlag> items) {
        // items.size() runs outside the try, so a null list throws to the caller before anything
        // changes.
        ErrorLogger.logDebug(tag, "addAll: pixel adapter----" + items.size());
        try {
            // If either cache clear throws, the catch skips the list swap and the old items stay
            // shown.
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
    public void onBindViewHolder(FrameViewHolder holder, int position) {

        try {
            // Clears the recycled row's previous image before the new one is set.
            holder.imageView.setImageResource(0);
            holder.imageView.setImageBitmap(null);
            ErrorLogger.logDebug(tag, "getView: ------" + items.get(position).value);
            // getIdentifier returns 0 for an unknown name, and resource 0 leaves the view empty.
            holder.imageView.setImageResource(activity.getResources().getIdentifier(items.get(position).value, "drawable", activity.getPackageName()));
            if (items.get(position).enabled) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
            // The position is captured at bind time. notifyDataSetChanged in setItems rebinds
            // every row, which keeps the captured positions current.
            holder.bindClick(position, listener);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's XML layout params are not applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_item_frames, null);
        return new FrameViewHolder(view);
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView selectedView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_main_gallery);
            selectedView = (ImageView) itemView.findViewById(R.id.iv_selected);
        }

        public void bindClick(final int position, final FrameClickListener listener) {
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
     * Rows keep the listener they were bound with, so a new listener only reaches rows bound after
     * this call.
     */
    public void setOnItemClickListener(FrameClickListener listener) {
        this.listener = listener;
    }

    public interface FrameClickListener {
        void onItemClick(int position);
    }
}
