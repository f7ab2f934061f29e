// Stand-in for GPUImage's GPUImageLookupFilter, at intensity 1: it only keeps the lookup table
// bitmap; the stand-in GPUImage applies it on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter {
    private Bitmap bitmap;

    public GPUImageLookupFilter() {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
