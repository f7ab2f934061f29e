package dhn.test.com.photosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dhn.royal.photo.frames.editor.R;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import app.util.AppShareHelper;
import app.util.AppUtils;
import app.util.ErrorLogger;

import java.io.File;

public class SaveImageActivity extends BaseAdActivity {

    /**
     * Read from the "image_path" extra; it must be present, because setupViews calls startsWith on
     * it.
     */
    String imagePath;
    private ImageView closeButton, backButton;

    private void setupViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        backButton = (ImageView) findViewById(R.id.iv_back);

        imagePath = getIntent().getStringExtra("image_path");
        final ImageView cropPhoto = (ImageView) findViewById(R.id.crop_photo);
        if (imagePath.startsWith("file://")) {
            // drop any cached copy so the freshly saved image is shown
            MemoryCacheUtils.removeFromCache(imagePath, imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache(imagePath, imageLoader.getDiskCache());
            imageLoader.displayImage(imagePath, cropPhoto);
        } else {
            // The file is read with DiskCacheStrategy.NONE and skipMemoryCache(true), and the bitmap is set
            // directly on the view.
            Glide.with(this).asBitmap().load(new File(imagePath)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    cropPhoto.setImageBitmap(resource);
                }

                // Nothing to release; the bitmap already set on the view stays there.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }

        // Each of the five app-specific buttons runs tryShowInterstitial and rotateAd, turns the
        // progress indicator on, then calls shareImageWithAd with its target package name.
        // onActivityResult turns the progress indicator off again. Exceptions from the share step
        // are logged.
        ImageView shareFacebook = (ImageView) findViewById(R.id.share_facebook);
        shareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryShowInterstitial();
                rotateAd();
                try {
                    setProgress(true, getResources().getColor(R.color.colorPrimary));
                    AppShareHelper.shareImageWithAd(getActivityContext(), imagePath, getString(R.string.app_name), "com.facebook.katana");
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        });
        ImageView shareWhatsApp = (ImageView) findViewById(R.id.share_whatup);
        shareWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryShowInterstitial();
                rotateAd();
                try {
                    setProgress(true, getResources().getColor(R.color.colorPrimary));
                    AppShareHelper.shareImageWithAd(getActivityContext(), imagePath, getString(R.string.app_name), "com.whatsapp");
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        });
        ImageView shareInsta = (ImageView) findViewById(R.id.share_instagram);
        shareInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryShowInterstitial();
                rotateAd();
                try {
                    setProgress(true, getResources().getColor(R.color.colorPrimary));
                    AppShareHelper.shareImageWithAd(getActivityContext(), imagePath, getString(R.string.app_name), "com.instagram.android");
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        });
        ImageView shareGplus = (ImageView) findViewById(R.id.share_gplus);
        shareGplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryShowInterstitial();
                rotateAd();
                try {
                    setProgress(true, getResources().getColor(R.color.colorPrimary));
                    AppShareHelper.shareImageWithAd(getActivityContext(), imagePath, getString(R.string.app_name), "com.google.android.apps.plus");
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        });
        ImageView shareTwitter = (ImageView) findViewById(R.id.share_twitter);
        shareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryShowInterstitial();
                rotateAd();
                try {
                    setProgress(true, getResources().getColor(R.color.colorPrimary));
                    AppShareHelper.shareImageWithAd(getActivityContext(), imagePath, getString(R.string.app_name), "com.twitter.android");
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        });
        // The generic share skips the interstitial and rotateAd calls and passes no target
        // package; it has no try block.
        ImageView shareOther = (ImageView) findViewById(R.id.share_other);
        shareOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgress(true, getResources().getColor(R.color.colorPrimary));
                AppShareHelper.shareImage(getActivityContext(), imagePath, getString(R.string.app_name));
            }
        });

        // A button whose package is not installed is set to GONE, so its click listener can never
        // fire.
        if (AppUtils.isPackageInstalled(getActivityContext(), "com.facebook.katana"))
            shareFacebook.setVisibility(View.VISIBLE);
        else
            shareFacebook.setVisibility(View.GONE);

        if (AppUtils.isPackageInstalled(getActivityContext(), "com.whatsapp"))
            shareWhatsApp.setVisibility(View.VISIBLE);
        else
            shareWhatsApp.setVisibility(View.GONE);

        if (AppUtils.isPackageInstalled(getActivityContext(), "com.instagram.android"))
            shareInsta.setVisibility(View.VISIBLE);
        else
            shareInsta.setVisibility(View.GONE);

        if (AppUtils.isPackageInstalled(getActivityContext(), "com.google.android.apps.plus"))
            shareGplus.setVisibility(View.VISIBLE);
        else
            shareGplus.setVisibility(View.GONE);

        if (AppUtils.isPackageInstalled(getActivityContext(), "com.twitter.android"))
            shareTwitter.setVisibility(View.VISIBLE);
        else
            shareTwitter.setVisibility(View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count defaults to 0, so the first close stores 1.
                AppUtils.putIntPref(getActivityContext(), "save_image_count", AppUtils.getIntPref(getActivityContext(), "save_image_count", 0) + 1);
                ErrorLogger.log(className, "!!! SAVE_IMAGE_COUNT: " + AppUtils.getIntPref(getActivityContext(), "save_image_count", 0));
                final Intent intent = new Intent(SaveImageActivity.this, StartActivity.class);
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                );
                // StartActivity is started once, in onFinished, when the ad flow completes.
                processDirectAd(getActivityContext(), new AdCallback() {
                    @Override
                    public void onFinished() {
                        startActivity(intent);
                        finish();
                    }
                });

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes without counting the save or running the ad flow.
                finish();
            }
        });



    }

    /**
     * Turns off the progress indicator that the share clicks turned on, once a result returns to
     * this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setProgress(false, getResources().getColor(R.color.colorPrimary));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_image);
        initImageLoader();

        setupViews();

        // The banner is requested only when a network is available; otherwise adLayout is left
        // untouched.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            loadBannerInto(R.id.adLayout);
        }
    }
}
