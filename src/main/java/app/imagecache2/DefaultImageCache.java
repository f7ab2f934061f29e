/*
 * Concrete disk cache with no added behavior. Its one-argument form gets no reserve directory and
 * the library's default file name generator.
 */
package app.imagecache2;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 *
 * 默认的ImageLoader缓存类
 */
public class DefaultImageCache extends AbstractImageCache {

    public DefaultImageCache(File cacheDir) {
        super(cacheDir);
    }

    public DefaultImageCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}
