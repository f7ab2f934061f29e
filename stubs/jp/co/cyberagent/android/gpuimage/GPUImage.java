// Stand-in for GPUImage's GPUImage: the real one needs OpenGL ES 2.0 and EGL, which this build
// does not have. This one never checks for GL and applies the lookup filter on the CPU, on int[]
// pixel arrays, the way GPUImage's lookup shader does at intensity 1: the table holds 8x8 tiles of
// T x T (T = table width / 8); blue picks the two nearest tiles, red and green the cell in each,
// and the two samples are mixed by the fraction of blue. The source alpha is kept. It touches no
// view, so it may run on a background thread.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap image;
    private GPUImageLookupFilter filter;

    /**
     * GPUImage throws here when OpenGL ES 2.0 is missing; this never does.
     */
    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    public void setFilter(GPUImageLookupFilter filter) {
        this.filter = filter;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the image's size; null without an image, and a copy of the
     * image without a filter or a table.
     */
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) {
            return null;
        }
        Bitmap lut = filter == null ? null : filter.getBitmap();
        if (lut == null) {
            return image.copy(Bitmap.Config.ARGB_8888, true);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        int lutWidth = lut.getWidth();
        int lutHeight = lut.getHeight();
        int[] table = new int[lutWidth * lutHeight];
        lut.getPixels(table, 0, lutWidth, 0, 0, lutWidth, lutHeight);
        // T is taken from the width, so a density-scaled table still works.
        int tile = lutWidth / 8;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            float r = ((pixel >> 16) & 0xff) / 255f;
            float g = ((pixel >> 8) & 0xff) / 255f;
            float b = (pixel & 0xff) / 255f;
            float blue = b * 63f;
            int q1 = (int) Math.floor(blue);
            int q2 = Math.min(63, (int) Math.ceil(blue));
            // Nearest cell; the shader's linear sampling also blends neighbouring red and green
            // cells.
            int dx = Math.round(r * (tile - 1));
            int dy = Math.round(g * (tile - 1));
            int sample1 = table[((q1 / 8) * tile + dy) * lutWidth + (q1 % 8) * tile + dx];
            int sample2 = table[((q2 / 8) * tile + dy) * lutWidth + (q2 % 8) * tile + dx];
            float mix = blue - q1;
            int red = mixChannel(sample1 >> 16, sample2 >> 16, mix);
            int green = mixChannel(sample1 >> 8, sample2 >> 8, mix);
            int blueOut = mixChannel(sample1, sample2, mix);
            pixels[i] = (pixel & 0xff000000) | (red << 16) | (green << 8) | blueOut;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int mixChannel(int first, int second, float mix) {
        int a = first & 0xff;
        int b = second & 0xff;
        return Math.round(a + (b - a) * mix);
    }
}
