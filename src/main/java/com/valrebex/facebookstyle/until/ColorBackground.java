/*
 * Static helpers that read saved theme values or assets and paint views with them. The toolbar
 * gradient comes from three COLOR_TOOLBAR ints in the "data" preferences. Background images are
 * decoded from assets and tiled. blur runs a two-pass box filter over a bitmap's pixels.
 */
package com.valrebex.facebookstyle.until;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.valrebex.facebookstyle.ThemeCustomActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Paints the saved theme: toolbar gradient, tiled background images and blurred pictures.
 */
public class ColorBackground {

    public static void setImageBackgroundToolbar(View view) {
        SharedPreferences sp = view.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        // These defaults equal the first ToolbarFragment preset, so the toolbar looks the same
        // before any preset is saved as after that one is picked.
        int[] colors = {sp.getInt(ThemeCustomActivity.COLOR_TOOLBAR_1, 0xFF3B5998),
                sp.getInt(ThemeCustomActivity.COLOR_TOOLBAR_2, 0xFF3F51B5),
                sp.getInt(ThemeCustomActivity.COLOR_TOOLBAR_3, 0xFF2196F3)};
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
    }

    /** Shows assets/background/name tiled; leaves the view as it was if the asset can't be read. */
    public static void setImageBackground(String name, View view) {
        Bitmap bitmap;
        try {
            InputStream in = view.getContext().getAssets().open("background/" + name);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        view.setBackground(drawable);
    }

    /** Returns a box-blurred copy of image (a horizontal then a vertical pass). */
    public static Bitmap blur(Context context, Bitmap image, int radius) {
        int w = image.getWidth(), h = image.getHeight();
        int[] p = new int[w * h];
        image.getPixels(p, 0, w, 0, 0, w, h);
        // Averaging rows first and then columns gives the same result as a (2r+1) by (2r+1) box
        // average, but each pass reads only one line of pixels.
        p = pass(pass(p, w, h, radius, true), w, h, radius, false);
        return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int[] pass(int[] s, int w, int h, int r, boolean across) {
        int[] d = new int[s.length];
        // Window length: radius 2 averages 5 pixels, and radius 0 copies each pixel unchanged.
        int n = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    // Indexes past an edge are clamped to the first or last pixel, so the edge
                    // colour repeats instead of the read going outside the row or column.
                    int c = across ? s[y * w + Math.min(w - 1, Math.max(0, x + k))]
                            : s[Math.min(h - 1, Math.max(0, y + k)) * w + x];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would make an
                    // opaque 0xFF alpha negative.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Integer division truncates each channel's average: sums of 765 over n=3 give
                // 255, and 10 over 3 gives 3.
                d[y * w + x] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return d;
    }
}
