/*
 * Shows other apps in a RecyclerView, each row loading the entry's image field with Glide and
 * showing its name. setItems copies entries into the adapter's own list and refreshes all rows.
 * Taps go by position to the listener that was set when the row was bound.
 */
package app.photoui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ErrorLogger;
import app.adconfig.AppInfo;

import com.bumptech.glide.Glide;
import com.dhn.royal.photo.frames.editor.R;

import java.util.ArrayList;

/**
 *
 * 更多应用列表适配器
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MoreAppsViewHolder> {
    private String tag = this.getClass().getSimpleName();
    private ArrayList<AppInfo> items;
    private LayoutInflater inflater;
    private Activity activity;
    public MoreAppsClickListener listener;

    public MoreAppsAdapter(Activity activity) {
        this.items = new ArrayList<>();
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
     * 设置列表数据
     * @param items 列表数据
     */
    public void setItems(ArrayList<AppInfo> items) {
        ErrorLogger.logDebug(tag, "addAll: pixel adapter");
        try {
            this.items.clear();
            // A null argument makes addAll throw after clear, and the throw skips
            // notifyDataSetChanged. The list is then empty while the view still shows the old rows
            // until something else refreshes it.
            this.items.addAll(items);
            notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }

    @Override
    public void onBindViewHolder(MoreAppsViewHolder holder, int position) {

        try {
            // Bind order matters here. If the Glide call throws, the catch skips both the click
            // binding and the name, so a recycled row keeps its previous name and click target.
            Glide.with(activity).load(items.get(position).image).into(holder.imageView);
            holder.bindClick(position, listener);
            holder.nameView.setText(items.get(position).name);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }

    @Override
    public MoreAppsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the row root's XML layout params are not applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_item_moreapp, null);
        return new MoreAppsViewHolder(view);
    }

    class MoreAppsViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;

        public MoreAppsViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_moreapp);
            nameView = (TextView) itemView.findViewById(R.id.tvappName);
        }

        /**
         * The listener and position are captured now, and a null listener makes taps do nothing.
         */
        public void bindClick(final int position, final MoreAppsClickListener listener) {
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
     * Affects only rows bound after this call, because each row keeps the listener it was bound
     * with.
     */
    public void setOnItemClickListener(MoreAppsClickListener listener) {
        this.listener = listener;
    }

    public interface MoreAppsClickListener {
        void onItemClick(int position);
    }
}
