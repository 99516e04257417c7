/*
 * Shows a themed preview screen with a settings pager and tabs, and applies the saved toolbar,
 * fonts and background from the "data" preferences when it opens. The background has three kinds,
 * recorded as an int under TYPE_BACKGROUND: 1 for a plain color, 2 for a tiled asset image, and 3
 * for a blurred gallery photo shown in the separate imageBlur view. The public setters and the
 * dialog change the background at runtime, update the views, and then write the new type so that
 * the next onCreate restores the same kind. The gallery path goes through an image picker and
 * comes back in onActivityResult.
 */
package com.valrebex.facebookstyle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrebex.facebookstyle.adapters.SettingPagerAdapter;
import com.valrebex.facebookstyle.dialog.BackgroundDialog;
import com.valrebex.facebookstyle.fragment.DiaryFragment;
import com.valrebex.facebookstyle.manager.DataManager;
import com.valrebex.facebookstyle.until.ColorBackground;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.io.IOException;
import java.io.InputStream;

public class ThemeCustomActivity extends AppCompatActivity {

    /**
     * These are preference keys, not values: PATH_BACKGROUND holds a content Uri string and
     * TYPE_BACKGROUND holds the background kind from 0 to 3.
     */
    public static final String PATH_BACKGROUND = "PATH_BACKGROUND";
    public static final String TYPE_BACKGROUND = "TYPE_BACKGROUND";
    public static String COLOR_TOOLBAR_1 = "color_tb1";
    public static String COLOR_TOOLBAR_2 = "color_tb2";
    public static String COLOR_TOOLBAR_3 = "color_tb3";
    private Toolbar mToolbar;
    private BackgroundDialog backgroundDialog;
    private LinearLayout layoutMain;
    /**
     * Both point at the "data" file. The editor is created once in initDatas and reused by the
     * later setters, so those setters need initDatas to have run.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ViewPager vpSetting;
    private SmartTabLayout tabLayout;
    private ImageView imageBlur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_custom);
        // initControls must come before initDatas, which uses every view it looks up.
        initControls();
        initEvents();
        initDatas();
    }

    private void initEvents() {
    }

    private void initControls() {
        tabLayout = (SmartTabLayout) findViewById(R.id.tab_layout);
        vpSetting = (ViewPager) findViewById(R.id.vp_catogory);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_main);
        imageBlur = (ImageView) findViewById(R.id.image_blur);
        layoutMain = (LinearLayout) findViewById(R.id.activity_theme_custom);
    }

    private void initDatas() {
        sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        SettingPagerAdapter fragmentPagerAdapter = new SettingPagerAdapter(getSupportFragmentManager());
        vpSetting.setAdapter(fragmentPagerAdapter);
        tabLayout.setViewPager(vpSetting);
        setColorToolbar();
        setFontTitle();
        setFontContent();
        // All three background sources are read up front, though only the one matching type is
        // used. A missing key reads as "", and a type of 0 falls to default, which keeps the
        // layout's own background.
        String colorBg = sharedPreferences.getString("bg", "");
        String imageBg = sharedPreferences.getString("bg_image", "");
        String galleryBg = sharedPreferences.getString(PATH_BACKGROUND, "");
        int type = sharedPreferences.getInt(TYPE_BACKGROUND, 0);
        switch (type) {
            //color
            case 1:
                layoutMain.setBackgroundColor(Color.parseColor(colorBg));
                imageBlur.setVisibility(View.INVISIBLE);
                break;
            //image lib
            case 2:
                ColorBackground.setImageBackground(imageBg, layoutMain);
                imageBlur.setVisibility(View.INVISIBLE);
                break;
            //gallery
            case 3:
                try {
                    // The saved Uri is reopened through the content resolver. On IOException the
                    // trace is printed and the blurred view is left as it is.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(galleryBg));
                    // Radius 5 matches onActivityResult, so a restored gallery background looks
                    // like the one just picked.
                    Bitmap blurred = ColorBackground.blur(this, bitmap, 5);
                    imageBlur.setImageBitmap(blurred);
                    imageBlur.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    public void setColorToolbar() {
        ColorBackground.setImageBackgroundToolbar(mToolbar);
    }

    /**
     * Only type 1 is recorded here; initDatas reads the color value itself from the "bg" key.
     */
    public void setColorBackground(int color) {
        layoutMain.setBackgroundColor(color);
        imageBlur.setVisibility(View.INVISIBLE);
        editor.putInt(TYPE_BACKGROUND, 1);
        editor.apply();
    }

    public void setGalleryBackground() {
        // This request code, 99, must equal the one checked in onActivityResult, or the picked
        // image is ignored there.
        int RESULT_LOAD_IMG = 99;
        // Below API 17 no picker is started and only a toast is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Toast.makeText(this, "Device not support", Toast.LENGTH_SHORT).show();
        } else {
            Intent photoPickIntent = new Intent(Intent.ACTION_PICK);
            photoPickIntent.setType("image/*");
            startActivityForResult(photoPickIntent, RESULT_LOAD_IMG);
        }
    }

    public void setFontTitle() {
        // The font name comes from preferences, with a default, and is loaded from assets/fonts/.
        // The size is an int read from preferences and is applied in sp, the default unit of
        // setTextSize.
        Typeface tf = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/"+sharedPreferences.getString(DiaryFragment.FONT_TITLE, "Roboto-Medium.ttf"));
        ((TextView) findViewById(R.id.txt_title)).setTextSize(sharedPreferences.getInt(DiaryFragment.SIZE_TITLE,15));
        ((TextView) findViewById(R.id.txt_title)).setTypeface(tf);
    }

    public void setFontContent() {
        // Same scheme as setFontTitle, using the content keys and a different default font.
        Typeface tf = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/"+sharedPreferences.getString(DiaryFragment.FONT_CONTENT, "SanFranciscoDisplay-Medium.otf"));
        ((TextView) findViewById(R.id.txt_content)).setTextSize(sharedPreferences.getInt(DiaryFragment.SIZE_CONTENT,15));
        ((TextView) findViewById(R.id.txt_content)).setTypeface(tf);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int RESULT_LOAD_IMG = 99;
        // Only a successful result for request 99 is handled, so a cancelled pick changes nothing.
        if (resultCode == RESULT_OK && requestCode == RESULT_LOAD_IMG) {
            Uri selectedImage = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                Bitmap blurred = ColorBackground.blur(this, bitmap, 5);
                imageBlur.setImageBitmap(blurred);
                imageBlur.setVisibility(View.VISIBLE);
                // The type and Uri are written only after the image decodes and blurs without an
                // exception.
                editor.putInt(TYPE_BACKGROUND, 3);
                editor.putString(PATH_BACKGROUND, selectedImage.toString());
                editor.apply();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void openDialogImage() {
        // The dialog is built on the first call and reused afterwards. The screen width in pixels
        // is passed to its constructor.
        if (backgroundDialog == null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            backgroundDialog = new BackgroundDialog(displaymetrics.widthPixels);
            backgroundDialog.setCancelable(false);
            backgroundDialog.setOnClickItem(new BackgroundDialog.OnClickItem() {
                @Override
                public void onClick(int pos) {
                    // This local editor shadows the field, but both edit the same "data" file.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String[] backgrounds = DataManager.getInstance().getListBg();
                    // pos indexes the DataManager list. The chosen name is stored under
                    // "bg_image", which initDatas later passes to
                    // ColorBackground.setImageBackground.
                    editor.putString("bg_image", backgrounds[pos]);
                    editor.apply();
                    setImageBackground(backgrounds[pos]);
                }
            });
        }
        backgroundDialog.show(this.getSupportFragmentManager(), "hihi");
    }

    private void setImageBackground(String filePath) {
        Bitmap bitmap;
        AssetManager assetManager = getAssets();
        try {
            // The image is read from assets/background/<name>. On IOException the method returns
            // before any view or preference changes.
            InputStream istr = assetManager.open("background/" + filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            return;
        }
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        // REPEAT on both axes tiles the bitmap across the layout instead of stretching it.
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            layoutMain.setBackgroundDrawable(bitmapDrawable);
        } else {
            layoutMain.setBackground(bitmapDrawable);
        }
        imageBlur.setVisibility(View.INVISIBLE);
        editor.putInt(TYPE_BACKGROUND, 2);
        editor.apply();
    }
}
