/*
 * Robolectric tests of DefaultImageCache, the DiskCache the app installs in Universal Image
 * Loader. The first test resets the global loader, runs the app's setup, loads a local image and
 * checks the cached copy's name and bytes, then saves a bitmap as PNG and clears the cache. The
 * second test builds caches directly to check naming by a given generator, removal of one entry,
 * that an aborted save leaves no file, and the fallback to a reserve folder. Native graphics mode
 * gives real bitmap encoding and decoding, which the pixel check needs.
 */
package app.imagecache2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import dhn.test.com.photosuit.MyApplication;
import testsupport.AppRun;

/** Job 21: the app's disk cache as Universal Image Loader uses it, and its naming, remove and failure rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiskCacheTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void theImageLoaderKeepsStreamsAndBitmapsInTheAppsCacheAndClearsThem() throws Exception {
        // the loader is a process-wide singleton: configure it afresh, as this app's start does
        ImageLoader.getInstance().destroy();
        app.initImageCache();
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        assertTrue(cache instanceof DefaultImageCache);

        File photo = AppRun.photo(new File(app.getFilesDir(), "p.png"), 40, 30, Color.RED);
        String uri = "file://" + photo.getAbsolutePath();
        // The decoded width must equal the 40 passed to AppRun.photo.
        assertEquals(40, ImageLoader.getInstance().loadImageSync(uri).getWidth());
        File kept = cache.get(uri);
        // The default name is the uri's String.hashCode in decimal, which starts with a minus sign
        // when the hash is negative.
        assertEquals(String.valueOf(uri.hashCode()), kept.getName());
        // The cached file must be a byte-for-byte copy of the source, not a re-encoding.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(kept.toPath()));

        Bitmap blue = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        assertTrue(cache.save("http://host/b.png", blue));
        // save(String, Bitmap) recycles the bitmap it was given, so the caller must not use it
        // afterwards.
        assertTrue(blue.isRecycled());
        byte[] png = Files.readAllBytes(cache.get("http://host/b.png").toPath());
        // A pixel near the centre of the decoded PNG must still be pure blue.
        assertEquals(Color.BLUE, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(3, 3));

        ImageLoader.getInstance().clearDiskCache();
        // After clearing, get still returns a File for each key, but neither file exists any more.
        assertFalse(kept.exists() || cache.get("http://host/b.png").exists());
    }

    @Test
    public void namesByTheGeneratorRemovesOneAndLeavesNothingOfAnAbortedSave() throws Exception {
        File dir = new File(app.getCacheDir(), "c");
        File reserve = new File(app.getCacheDir(), "r");
        DefaultImageCache cache = new DefaultImageCache(dir, reserve, u -> u.substring(u.lastIndexOf('/') + 1));
        byte[] data = {1, 2, 3, 4};
        assertTrue(cache.save("http://a/one.png", new ByteArrayInputStream(data), null));
        assertTrue(cache.save("http://b/two.png", new ByteArrayInputStream(data), null));
        assertEquals(new File(dir, "one.png"), cache.get("http://a/one.png"));
        assertTrue(cache.remove("http://a/one.png"));
        assertFalse(new File(dir, "one.png").exists());
        assertTrue(new File(dir, "two.png").exists());

        // A copy listener that answers false stops the copy; the save must fail and leave no
        // partial three.png, so two.png stays the only file.
        assertFalse(cache.save("http://a/three.png", new FileInputStream(new File(dir, "two.png")), (c, t) -> false));
        assertEquals(1, dir.list().length);

        // a cache folder that cannot be made falls back to the reserve folder
        File blocked = new File(app.getCacheDir(), "file");
        // A plain file named file takes the place where a folder would be, so its sub path cannot
        // be created as a folder.
        assertTrue(blocked.createNewFile());
        DefaultImageCache fallback = new DefaultImageCache(new File(blocked, "sub"), reserve, u -> "x");
        assertTrue(fallback.save("u", new ByteArrayInputStream(data), null));
        // The generator maps every uri to x, so the entry lands at reserve/x.
        assertArrayEquals(data, Files.readAllBytes(new File(reserve, "x").toPath()));
    }
}
