package app.filter;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the editor's adjustment sliders. Each returns a ColorFilter, because
 * ImageView.setColorFilter(int) would take an int as a tint colour.
 */
public class ColorFilters {

    /**
     * @param v -100..100, 0 is no change. Adds v to red, green and blue (0..255 scale).
     */
    public static ColorFilter brightnessFilter(int v) {
        // Same scale as channel values: v = 50 turns 100 into 150; results are clamped to 0..255.
        float offset = v;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * @param v -100..100, 0 is no change; -100 is grey.
     */
    public static ColorFilter saturationFilter(int v) {
        ColorMatrix matrix = new ColorMatrix();
        // v = -100 gives saturation 0 (grey), 0 gives 1 (unchanged), 100 gives 2.
        matrix.setSaturation(1 + v / 100f);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * @param v -100..100, 0 is no change. Scales red, green and blue by 2^(v/100).
     */
    public static ColorFilter exposureFilter(int v) {
        // v = 100 doubles each channel, -100 halves it, 50 multiplies by about 1.41.
        float scale = (float) Math.pow(2, v / 100f);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(scale, scale, scale, 1);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * @param v -100..100, 0 is no change. Rotates the hue by v * 1.8 degrees and keeps the
     *          luminance.
     */
    public static ColorFilter hueFilter(int v) {
        // v = 100 and v = -100 both turn the hue by half a circle, giving the same result.
        double radians = Math.toRadians(v * 1.8f);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // Luminance weights for red, green and blue; they sum to 1, so greys stay grey.
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                lumR + cos * (1 - lumR) + sin * (-lumR), lumG + cos * (-lumG) + sin * (-lumG), lumB + cos * (-lumB) + sin * (1 - lumB), 0, 0,
                lumR + cos * (-lumR) + sin * 0.143f, lumG + cos * (1 - lumG) + sin * 0.140f, lumB + cos * (-lumB) + sin * (-0.283f), 0, 0,
                lumR + cos * (-lumR) + sin * (-(1 - lumR)), lumG + cos * (-lumG) + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * @param t raw slider value 0..510, 255 is no change. Higher is warmer: red up, blue down.
     */
    public static ColorFilter temperatureFilter(int t) {
        float d = (t - 255) / 255f;
        ColorMatrix matrix = new ColorMatrix();
        // t = 510 gives d = 1: red times 1.25, blue times 0.75; t = 0 does the reverse. Alpha is
        // untouched.
        matrix.setScale(1 + 0.25f * d, 1, 1 - 0.25f * d, 1);
        return new ColorMatrixColorFilter(matrix);
    }
}
