/*
 * Keeps images on disk, one file per URI, named by the FileNameGenerator. Files go inside cacheDir
 * or, if cacheDir cannot be created, inside the reserve directory. Both save methods write a
 * sibling ".tmp" file and rename it onto the target only after a complete write; any failure
 * deletes the temp file. Lookups return a path without checking that it exists, and close does
 * nothing.
 */
package app.imagecache2;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.utils.IoUtils;

/**
 *
 * ImageLoader缓存类
 */
public abstract class AbstractImageCache implements DiskCache {
    /**
     * PNG is lossless, so the quality setting is ignored with this default.
     */
    public static final Bitmap.CompressFormat defaultFormat = Bitmap.CompressFormat.PNG;

    protected final File cacheDir;

    protected final File reserveCacheDir;

    protected final FileNameGenerator fileNameGenerator;

    /**
     * 32 × 1024 = 32768 bytes, used both for the stream buffer and for the copy loop.
     */
    protected int bufferSize = 32 * 1024; // 32 Kb

    protected Bitmap.CompressFormat compressFormat = defaultFormat;

    protected int quality = 100;

    public AbstractImageCache(File cacheDir) {
        this(cacheDir, null);
    }

    public AbstractImageCache(File cacheDir, File reserveCacheDir) {
        this(cacheDir, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator());
    }

    public AbstractImageCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }
        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File getDirectory() {
        return cacheDir;
    }

    /**
     * The returned file may not exist, so callers must check.
     */
    @Override
    public File get(String imageUri) {
        return getCacheFile(imageUri);
    }

    @Override
    public boolean save(final String imageUri, final InputStream is, final IoUtils.CopyListener l) throws IOException {
        File imageFile = getCacheFile(imageUri);
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        boolean loaded = false;
        try {
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
            try {
                loaded = IoUtils.copyStream(is, os, l, bufferSize);
            } finally {
                IoUtils.closeSilently(os);
            }
        } finally {
            // Runs even when the copy throws. Only a finished copy plus a successful rename counts
            // as saved; any other outcome deletes the temp file.
            if (loaded && !tmpFile.renameTo(imageFile)) {
                loaded = false;
            }
            if (!loaded) {
                tmpFile.delete();
            }
        }
        return loaded;
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws FileNotFoundException {
        File imageFile = getCacheFile(imageUri);
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        boolean savedSuccessfully = false;
        // Opened outside the try, so a FileNotFoundException here reaches the caller without
        // recycling the bitmap.
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
        try {
            savedSuccessfully = bitmap.compress(compressFormat, quality, os);
        } catch (Throwable e) {
            IoUtils.closeSilently(os);
            tmpFile.delete();
            throw e;
        }
        IoUtils.closeSilently(os);
        if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
            savedSuccessfully = false;
        }
        if (!savedSuccessfully) {
            tmpFile.delete();
        }
        // The bitmap is recycled whether or not the save worked, so the caller must not draw it
        // after a normal return.
        bitmap.recycle();
        return savedSuccessfully;
    }

    @Override
    public boolean remove(String imageUri) {
        return getCacheFile(imageUri).delete();
    }

    @Override
    public void close() {
    }

    @Override
    public void clear() {
        // listFiles gives null when cacheDir is missing or unreadable. Only cacheDir's direct
        // children are deleted, never the reserve directory's files.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    protected File getCacheFile(String imageUri) {
        String fileName = fileNameGenerator.generate(imageUri);
        File dir = cacheDir;
        // The reserve is used only when cacheDir is missing and mkdirs fails. If the reserve also
        // cannot be made, the path stays in cacheDir and a later write there fails.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }
        return new File(dir, fileName);
    }
}
