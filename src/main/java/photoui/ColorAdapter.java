/*
 * Shows a RecyclerView strip of colour swatches built from AdConfigFlag items, where value is a
 * colour string for Color.parseColor and enabled marks the chosen swatch. Binding tints each
 * swatch and shows a tick on enabled items. A click rewrites every item's enabled flag in the
 * shared list, rebinds all rows and reports the position.
 */
package photoui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.adconfig.AdConfigFlag;
import app.util.ErrorLogger;

import com.dhn.royal.photo.frames.editor.R;

import java.util.ArrayList;

/**
 * Colour strip of the sticker editor. It works on the caller's list: a click marks that colour as
 * the only enabled one and tells the listener its position.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    private Activity activity;
    /**
     * The caller's own list, not a copy, so the caller sees the enabled flags change after each
     * click.
     */
    private ArrayList<AdConfigFlag> items;
    private OnColorSelectedListener listener;

    public interface OnColorSelectedListener {
        void onColorSelected(int position);
    }

    public ColorAdapter(Activity activity, ArrayList<AdConfigFlag> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_item_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        try {
            // The tick follows enabled alone, so several ticks show if the caller marks more than
            // one item enabled.
            if (items.get(position).enabled) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
            // value must be a string Color.parseColor accepts, such as #RRGGBB or #AARRGGBB. An
            // unparsable value throws; the exception is logged and a recycled swatch keeps its old
            // tint.
            holder.colorView.getBackground().setColorFilter(Color.parseColor(items.get(position).value), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // The listener keeps the position from bind time; notifyDataSetChanged rebinds every row
        // after each click, so the captured positions are renewed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    for (AdConfigFlag item : items) {
                        item.enabled = false;
                    }
                    items.get(position).enabled = true;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onColorSelected(position);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        });
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView colorView;
        ImageView selectedView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (ImageView) itemView.findViewById(R.id.iv_color);
            selectedView = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }
}
