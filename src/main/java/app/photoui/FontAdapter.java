/*
 * Feeds font choices to an AdapterView. Each row shows "Aa" in the typeface loaded from the asset
 * path in the entry's value. Enabled entries are drawn in seekbarcolor and the rest in white.
 * setFonts copies entries into the adapter's own list and refreshes, and rows are reused through a
 * holder kept in the view tag.
 */
package app.photoui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.adconfig.ConfigFlag;
import app.util.ErrorLogger;

import com.dhn.royal.photo.frames.editor.R;

import java.util.ArrayList;

/**
 *
 * 字体样式列表适配器
 */
public final class FontAdapter extends BaseAdapter {
    private String tag = FontAdapter.class.getSimpleName();
    private ArrayList<ConfigFlag> fonts = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;

    public FontAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置字体列表数据
     * @param fonts 字体列表
     */
    public void setFonts(ArrayList<ConfigFlag> fonts) {
        try {
            this.fonts.clear();
            // A null argument throws here after the list was cleared. The error is logged and the
            // refresh below still runs, leaving an empty list.
            this.fonts.addAll(fonts);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public ConfigFlag getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FontViewHolder holder;

        if (convertView == null) {
            // No parent is passed, so the row root's XML layout params are not applied.
            convertView = inflater.inflate(R.layout.row_item_text, null);
            holder = new FontViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.txt_font_style);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }
        try{
            holder.textView.setText("Aa");
            // The typeface is loaded from assets on every bind. A missing asset throws, and the
            // catch skips the color update, so a recycled row keeps its previous color.
            holder.textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), fonts.get(position).value));
            if(fonts.get(position).enabled){
                holder.textView.setTextColor(activity.getResources().getColor(R.color.seekbarcolor));
            }else{
                holder.textView.setTextColor(activity.getResources().getColor(R.color.white));
            }

        }catch (Exception e){
            ErrorLogger.logException(e);
        }

        return convertView;
    }

    public class FontViewHolder {
        TextView textView;
        ImageView selectedView;
    }
}
