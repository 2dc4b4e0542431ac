package renritra;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a mutable bitmap in place: a box blur across the rows, then down the columns, with a radius
 * of up to 25 px at strength 100.
 */
public final class BitmapBlurer {

    public static void blur(Context context, Bitmap bitmap, int strength) {
        int radius = Math.max(0, Math.min(strength, 100)) / 4;
        if (radius == 0) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] line = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            boxBlur(pixels, y * width, 1, width, radius, line);
        }
        for (int x = 0; x < width; x++) {
            boxBlur(pixels, x, width, height, radius, line);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Each pixel of the line becomes the mean of the pixels within radius of it (edges repeated). */
    private static void boxBlur(int[] pixels, int start, int step, int count, int radius, int[] out) {
        int[] sums = new int[4];
        for (int i = -radius; i <= radius; i++) {
            add(sums, pixels[start + Math.max(0, Math.min(i, count - 1)) * step], 1);
        }
        int window = radius * 2 + 1;
        for (int i = 0; i < count; i++) {
            out[i] = (sums[0] / window) << 24 | (sums[1] / window) << 16 | (sums[2] / window) << 8 | sums[3] / window;
            add(sums, pixels[start + Math.min(i + radius + 1, count - 1) * step], 1);
            add(sums, pixels[start + Math.max(i - radius, 0) * step], -1);
        }
        for (int i = 0; i < count; i++) {
            pixels[start + i * step] = out[i];
        }
    }

    private static void add(int[] sums, int color, int sign) {
        sums[0] += sign * (color >>> 24);
        sums[1] += sign * (color >> 16 & 0xFF);
        sums[2] += sign * (color >> 8 & 0xFF);
        sums[3] += sign * (color & 0xFF);
    }
}
