/*
 * Lists images by path in a RecyclerView. Each row shows the path as a title, loads the image with
 * Glide, and is a quarter of the screen tall. The host activity's type, checked at construction,
 * sets the tap behavior. A FramesActivity host returns the tapped path as its result, a
 * StickerActivity host opens StickerEditActivity with the path and sourceKey, and any other host
 * ignores taps. In both active modes the navigation is wrapped in a callback that is handed to the
 * host's processDirectAd on each tap.
 */
package app.photoui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dhn.royal.photo.frames.editor.R;
import com.wang.avi.AVLoadingIndicatorView;

import app.util.AppConstants;
import app.util.ErrorLogger;

import dhn.test.com.photosuit.BaseAdActivity;
import dhn.test.com.photosuit.DashActivity;
import dhn.test.com.photosuit.FramesActivity;
import dhn.test.com.photosuit.StickerActivity;
import dhn.test.com.photosuit.StickerEditActivity;

import java.util.List;

/**
 *
 * 图片列表适配器
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {


    /**
     * Kept by reference, not copied, so changes the caller makes to this list show up here once
     * the view is notified.
     */
    private List<String> paths;
    StickerActivity stickerActivity;
    FramesActivity framesActivity;
    public final String sourceKey;
    Activity activity;

    public ImageListAdapter(Activity activity, List<String> paths, String sourceKey) {
        // At most one of the two typed fields is set; both stay null for any other activity type.
        if (activity instanceof StickerActivity) {
            this.stickerActivity = (StickerActivity) activity;
        } else if (activity instanceof FramesActivity) {
            this.framesActivity = (FramesActivity) activity;
        }
        this.activity = activity;
        this.paths = paths;
        this.sourceKey = sourceKey;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        ErrorLogger.logDebug("RecyclerAdapter", "getItemCount: " + paths.size());

        return paths.size();
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        Log.e("RecyclerAdapter", "onBindViewHolder: " + paths.get(position));
        holder.titleView.setText(paths.get(position));

        // The height is a quarter of the full screen height in pixels, e.g. 2400 / 4 = 600, and is
        // set again on each bind.
        holder.frameLayout.getLayoutParams().height = Resources.getSystem().getDisplayMetrics().heightPixels / 4;
        holder.frameLayout.requestLayout();
        if (framesActivity != null) {
            // A 7-pixel padding, not density-scaled, applied only when the host is a
            // FramesActivity.
            holder.imageView.setPadding(7, 7, 7, 7);
        }
        // Both callbacks hide the row's loading indicator. Returning false lets Glide still put
        // the result or the error into the ImageView.
        Glide.with(activity).load(paths.get(position)).listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {

                setLoading(false, holder.loadingIndicator);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                setLoading(false, holder.loadingIndicator);
                return false;
            }
        }).into(holder.imageView);
        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    BaseAdActivity adActivity;
                    Activity host;
                    BaseAdActivity.AdCallback callback;
                    // The frames flow returns the chosen path to the caller with RESULT_OK and
                    // closes this screen.
                    if (framesActivity != null) {
                        // This intent is never started; it only carries "image_uri" back as result
                        // data.
                        final Intent intent = new Intent(activity, DashActivity.class);
                        intent.putExtra("image_uri", paths.get(position));
                        adActivity = framesActivity;
                        host = activity;
                        callback = new BaseAdActivity.AdCallback() {
                            @Override
                            public void onFinished() {
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }
                        };
                    } else if (stickerActivity != null) {
                        ErrorLogger.logDebug("Sticker", paths.get(position));
                        ErrorLogger.logDebug("Sticker", sourceKey);
                        final Intent intent = new Intent(activity, StickerEditActivity.class);
                        intent.putExtra("sticker_path", paths.get(position));
                        intent.putExtra(AppConstants.imagePathKey, sourceKey);
                        adActivity = stickerActivity;
                        host = activity;
                        callback = new BaseAdActivity.AdCallback() {
                            @Override
                            public void onFinished() {
                                ErrorLogger.logDebug("RecyclerAdapter", "onClick: ----- IdeaAdapter.... ");
                                activity.startActivityForResult(intent, 555);
                                activity.finish();
                            }
                        };
                    } else {
                        // For any other host type the tap does nothing.
                        return;
                    }
                    // Navigation happens only when processDirectAd invokes callback.onFinished.
                    // Any exception thrown while building or handing over the callback is logged,
                    // not rethrown.
                    adActivity.processDirectAd(host, callback);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }

            }
        });

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so unlike the other adapters here
        // the row keeps its XML layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_recycler, parent, false);
        Log.e("RecyclerAdapter", "onCreateViewHolder: ");
        return new ImageViewHolder(v);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        ImageView imageView;
        AVLoadingIndicatorView loadingIndicator;
        FrameLayout frameLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvname);
            imageView = (ImageView) itemView.findViewById(R.id.image01);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.frmImage01);
            loadingIndicator = (AVLoadingIndicatorView) itemView.findViewById(R.id.progressBar01);

        }
    }


    /**
     * true shows the indicator and false removes it from layout with GONE. Within this adapter
     * only false is ever passed.
     */
    public void setLoading(boolean isLoading, AVLoadingIndicatorView progressBar) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
