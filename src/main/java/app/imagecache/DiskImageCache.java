package app.imagecache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.nostra13.universalimageloader.utils.IoUtils;

/**
 * Interface for disk image cache.
 */
public interface DiskImageCache {

    /**
     * Get cached file.
     */
    File getCachedFile(String url);

    /**
     * Save input stream in disk.
     */
    boolean saveStream(String imageUrl, InputStream inputStream, IoUtils.CopyListener downloadListener) throws IOException;

    /**
     * Stores a bitmap under the given URL; returns whether it was written.
     */
    boolean saveBitmap(String targetUrl, Bitmap targetBitmap) throws IOException;

    /**
     * Clear disk image cache.
     */
    void clear();
}
