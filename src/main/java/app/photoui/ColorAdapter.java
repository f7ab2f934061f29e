/*
 * Feeds color swatches to an AdapterView. Each row tints its swatch with the entry's color string
 * and shows a check mark when the entry is enabled. setColors copies the given entries into the
 * adapter's own list and refreshes the view. getView reuses rows through a holder stored in the
 * view's tag.
 */
package app.photoui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.adconfig.AdConfigFlag;
import app.util.ErrorLogger;

import com.dhn.royal.photo.frames.editor.R;

import java.util.ArrayList;

/**
 *
 * 颜色选择框适配器
 */
public final class ColorAdapter extends BaseAdapter {
    private String tag = ColorAdapter.class.getSimpleName();
    private ArrayList<AdConfigFlag> colors = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;

    public ColorAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置颜色列表
     * @param colors 列表
     */
    public void setColors(ArrayList<AdConfigFlag> colors) {
        try {
            // The list is cleared first, so a null argument makes addAll throw after clearing. The
            // error is logged and the refresh below then shows an empty list.
            this.colors.clear();
            this.colors.addAll(colors);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public AdConfigFlag getItem(int position) {
        return colors.get(position);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ColorViewHolder holder;

        if (convertView == null) {
            // Inflated with no parent, so the row root's XML layout params are dropped; the lint
            // check for this is suppressed above.
            convertView = inflater.inflate(R.layout.row_item_color, null);
            holder = new ColorViewHolder();
            holder.colorView = (ImageView) convertView.findViewById(R.id.iv_color);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }
        try{
            if(colors.get(position).enabled){
                holder.selectedView.setVisibility(View.VISIBLE);
            }else{
                holder.selectedView.setVisibility(View.GONE);
            }
            // Color.parseColor accepts strings such as "#FF0000" and throws on anything else. The
            // catch then logs the error, and the recycled swatch keeps its old tint even though
            // the check mark was already updated.
            holder.colorView.getBackground().setColorFilter(Color.parseColor(colors.get(position).value), PorterDuff.Mode.SRC_ATOP);
        }catch (Exception e){
            ErrorLogger.logException(e);
        }

        return convertView;
    }

    public class ColorViewHolder {
        ImageView colorView;
        ImageView selectedView;
    }
}
