/*
 * Exercises the theme editor and the way the main screen reads the saved theme back from the app's
 * "data" shared preferences. openTheme reaches the editor through the main screen's theme button,
 * and page switches the editor's view pager, then finds the shown page by the tag that
 * FragmentPagerAdapter gives each fragment. pick answers the gallery request with a chosen uri.
 * The stored background type separates the kinds: 1 is a colour in "bg", 2 a bundled image in
 * "bg_image", 3 a gallery picture whose uri string is in "PATH_BACKGROUND". The StreamMedia shadow
 * replaces MediaStore's getBitmap for every test in the class.
 */
package com.valrebex.facebookstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrebex.facebookstyle.fragment.DiaryFragment;
import com.valrebex.facebookstyle.manager.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThemeTest.StreamMedia.class)
public class ThemeTest {
    /** Reads gallery pictures through the content resolver, as the framework does. */
    @Implements(MediaStore.Images.Media.class)
    public static class StreamMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            // A file that does not exist makes openInputStream throw FileNotFoundException;
            // failedPicksKeepTheEarlierChoice relies on this to feed a pick that cannot be read.
            return BitmapFactory.decodeStream(cr.openInputStream(uri));
        }
    }

    /**
     * Mode 0 is MODE_PRIVATE, and the file name and keys match those the assertions below expect
     * the app to write.
     */
    private final SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ThemeCustomActivity openTheme() {
        MainActivity main = main();
        main.findViewById(R.id.tr_theme).performClick();
        return Robolectric.buildActivity(ThemeCustomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The looper is idled after setCurrentItem so the pager can create the page's fragment before
     * it is looked up. As the tests use them, positions 0 to 3 hold colours, presets, fonts and
     * sizes.
     */
    private View page(ThemeCustomActivity theme, int pos, int id) {
        ((ViewPager) theme.findViewById(R.id.vp_catogory)).setCurrentItem(pos);
        ShadowLooper.idleMainLooper();
        return theme.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_catogory + ":" + pos).getView().findViewById(id);
    }

    /**
     * With write false, only the uri of a file that may not exist is built. With write true, a
     * transparent 20 by 20 PNG is written first.
     */
    private Uri png(String name, boolean write) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (write) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        }
        return Uri.fromFile(f);
    }

    private void pick(ThemeCustomActivity theme, Uri uri) {
        theme.findViewById(R.id.btn_gallery).performClick();
        // receiveResult delivers RESULT_OK with the uri as data for the intent the gallery button
        // started, so no picker ever runs.
        shadowOf(theme).receiveResult(shadowOf(theme).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
    }

    private int type() {
        return sp.getInt(ThemeCustomActivity.TYPE_BACKGROUND, 0);
    }

    private static int color(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    private static int toolbar(Activity a) {
        // getColors returns the gradient's colour array, and only its first colour is compared.
        return ((GradientDrawable) a.findViewById(R.id.toolbar_main).getBackground()).getColors()[0];
    }

    @Test
    public void theme() throws Exception {
        ThemeCustomActivity theme = openTheme();
        ((ViewGroup) page(theme, 0, R.id.layout_colors)).getChildAt(3).performClick();
        assertEquals("#E3F2FD", sp.getString("bg", ""));
        assertEquals(1, type());
        // 0xFFE3F2FD is #E3F2FD with full alpha, which is what Color.parseColor returns for a
        // six-digit string.
        assertEquals(0xFFE3F2FD, color(theme, R.id.activity_theme_custom));

        theme.findViewById(R.id.btn_image).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = theme.getSupportFragmentManager().findFragmentByTag("hihi").getView();
        ((GridView) dialog.findViewById(R.id.grid_sticker)).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("bg_2.png", sp.getString("bg_image", ""));
        assertEquals(2, type());
        assertTrue(theme.findViewById(R.id.activity_theme_custom).getBackground() instanceof BitmapDrawable);
        // The image dialog must dismiss itself once a picture has been chosen.
        assertNull(theme.getSupportFragmentManager().findFragmentByTag("hihi"));

        // A readable gallery picture switches to type 3 and shows the blur image view.
        pick(theme, png("p.png", true));
        assertEquals(3, type());
        assertEquals(View.VISIBLE, theme.findViewById(R.id.image_blur).getVisibility());

        ((ViewGroup) page(theme, 1, R.id.layout_presets)).getChildAt(1).performClick();
        // The second preset's toolbar gradient starts at 0xFFE91E63; the same colour is checked on
        // a new main screen at the end.
        assertEquals(0xFFE91E63, toolbar(theme));

        TextView title = (TextView) theme.findViewById(R.id.txt_title);
        Object font = title.getTypeface();
        ((ViewGroup) page(theme, 2, R.id.rv_font)).getChildAt(2).performClick();
        assertEquals(DataManager.getInstance().getListFont()[2], sp.getString(DiaryFragment.FONT_TITLE, ""));
        // The test only requires a different Typeface object, not a particular font.
        assertNotSame(font, title.getTypeface());
        ((SeekBar) page(theme, 3, R.id.seek_size)).setProgress(14);
        assertEquals(24, sp.getInt(DiaryFragment.SIZE_CONTENT, 0));
        // Progress 14 stored as size 24 means the saved size is progress plus 10. The content
        // view's pixel size is then 24 sp times scaledDensity, for example 48 px at scaledDensity
        // 2.
        assertEquals(24 * theme.getResources().getDisplayMetrics().scaledDensity, ((TextView) theme.findViewById(R.id.txt_content)).getTextSize(), 0.1);

        // A freshly built main screen must read the preset back from preferences.
        assertEquals(0xFFE91E63, toolbar(main()));
    }

    @Test
    public void mainRestoresBackgroundTypes() throws Exception {
        // Each block commits its type and value before a new main screen is built, so every screen
        // reads them while it starts.
        sp.edit().putInt(ThemeCustomActivity.TYPE_BACKGROUND, 1).putString("bg", "#FF0000").commit();
        assertEquals(0xFFFF0000, color(main(), R.id.layout_background));

        sp.edit().putInt(ThemeCustomActivity.TYPE_BACKGROUND, 2).putString("bg_image", "bg_1.png").commit();
        assertTrue(main().findViewById(R.id.layout_background).getBackground() instanceof BitmapDrawable);

        // For type 3 the picture goes into the image_bg view, not into the layout's background.
        sp.edit().putInt(ThemeCustomActivity.TYPE_BACKGROUND, 3).putString("PATH_BACKGROUND", png("g.png", true).toString()).commit();
        ImageView bg = (ImageView) main().findViewById(R.id.image_bg);
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertTrue(bg.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void failedPicksKeepTheEarlierChoice() throws Exception {
        sp.edit().putInt(ThemeCustomActivity.TYPE_BACKGROUND, 1).putString("bg", "#00FF00").commit();
        ThemeCustomActivity theme = openTheme();
        // setImageBackground is called by reflection with a name that has no bundled image; the
        // type and colour saved earlier must survive.
        ReflectionHelpers.callInstanceMethod(theme, "setImageBackground", ReflectionHelpers.ClassParameter.from(String.class, "missing.png"));
        assertEquals(1, type());
        assertEquals(0xFF00FF00, color(theme, R.id.activity_theme_custom));

        // The uri points to a file that was never written, so the decode fails; the type stays 1
        // and the blur view stays invisible.
        pick(theme, png("none.png", false));
        assertEquals(1, type());
        assertEquals(View.INVISIBLE, theme.findViewById(R.id.image_blur).getVisibility());
    }
}
