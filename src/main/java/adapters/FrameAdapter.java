package adapters;

import android.app.Activity;

import photoui.StickerPagerAdapter;

import java.util.ArrayList;

/**
 * The frame category pager of FramesActivity: the sticker pager under the names its caller uses.
 */
public class FrameAdapter extends StickerPagerAdapter {

    public int selectedPage;
    private Callback callback;

    public interface Callback {
    }

    public FrameAdapter(Activity activity, String sourceKey) {
        super(activity, sourceKey);
    }

    /**
     * Passes both lists to the superclass's updateData unchanged, lists first and names second.
     */
    public void setData(ArrayList<ArrayList<String>> lists, ArrayList<String> names) {
        updateData(lists, names);
    }

    /**
     * Only forwards to refresh().
     */
    public void notifyDataChanged() {
        refresh();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
