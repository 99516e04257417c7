/*
 * Home screen that lists every stored note from Realm, newest first, through DiaryAdapter,
 * switching to an empty-state view when there are none and opening DiaryActivity with a note's id
 * on tap. onCreate opens Realm, then binds views, wires listeners, loads data and builds a
 * right-side sliding menu, in that order. onResume reapplies the background, toolbar theme and
 * profile texts saved in the "data" preferences and refreshes the list. A Realm change listener
 * keeps the list and the empty view in step with edits made on other screens. Buttons and menu
 * items open the editor, timer, security, theme and rating screens, and a profile dialog saves a
 * name, birthday and picked image back to preferences.
 */
package com.valrebex.facebookstyle;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valrebex.facebookstyle.adapters.DiaryAdapter;
import com.valrebex.facebookstyle.dialog.DialogFragmentInfo;
import com.valrebex.facebookstyle.models.Note;
import com.valrebex.facebookstyle.until.ColorBackground;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lib.common.Ki_Aaaaaaaaaa;

import company.librate.DialogFiveStars1;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Sent as the intent action to AddDiaryActivity to choose its mode; the value of ACTION_EDIT
     * matches the action DiaryActivity sends.
     */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_EDIT = "edit";
    public static final String ACTION_PHOTO = "photo";
    public static final String ACTION_CHECKIN = "checkin";

    /**
     * Preference keys in the "data" file; onResume reads the name and image entries by the same
     * literal strings.
     */
    public static final String INFO_NAME = "info_name";
    public static final String INFO_EMAIL = "info_email";
    public static final String INFO_IMAGE = "info_image";

    private DiaryAdapter diaryAdapter;
    private RecyclerView recyclerView;
    private SlidingMenu menu;
    private Toolbar mToolbar;
    private ImageView ivBg;
    private SearchView searchView;
    private DialogFiveStars1 fiveStarsDialog;

    private SharedPreferences sharedPreferences;

    private RelativeLayout layoutBg;
    private CircleImageView crvImage;

    private Realm myRealm;
    private RealmResults<Note> notes;

    /**
     * Images returned by the picker, held until the profile dialog's confirm stores the first one;
     * also passed back to the picker as the prior selection.
     */
    private ArrayList<Image> images;

    /**
     * Set to 1 on each onResume; the first back press lowers it to 0, and later presses act on 0.
     */
    private int backCountdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Realm.init(this);
        myRealm = Realm.getDefaultInstance();

        fiveStarsDialog = new DialogFiveStars1(this, "");

        Ki_Aaaaaaaaaa commonCalled = new Ki_Aaaaaaaaaa(this);
        commonCalled.ki_a();

        // initComp must run first: initEvent and initData use the toolbar and list it binds, and
        // initData needs the toolbar menu already inflated to find the search item.
        initComp();
        initEvent();
        initData();
        initMenu();
    }

    private void initMenu() {
        // Slides in from the right with full-screen swipe; its rows share this activity's onClick.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.layout_nav_main);

        menu.findViewById(R.id.tr_security).setOnClickListener(this);
        menu.findViewById(R.id.tr_timer).setOnClickListener(this);
        menu.findViewById(R.id.tr_theme).setOnClickListener(this);
        menu.findViewById(R.id.tr_info).setOnClickListener(this);
        menu.findViewById(R.id.tr_pp).setOnClickListener(this);
        menu.findViewById(R.id.tr_rate).setOnClickListener(this);

    }

    private void initEvent() {
        findViewById(R.id.tr_add).setOnClickListener(this);
        findViewById(R.id.tr_photo).setOnClickListener(this);
        findViewById(R.id.tr_checkin).setOnClickListener(this);

        findViewById(R.id.layout_null).setOnClickListener(this);

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_settings:
                        menu.toggle();
                        break;
                }
                return false;
            }
        });
    }

    private void initComp() {
        layoutBg = (RelativeLayout) findViewById(R.id.layout_background);
        ivBg = (ImageView) findViewById(R.id.image_bg);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_main);
        mToolbar.inflateMenu(R.menu.menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        backCountdown = 1;

        // Preferences are re-read on every resume, so changes made on the theme and profile
        // screens show on return.
        sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        String colorBg = sharedPreferences.getString("bg", "");
        String imageBg = sharedPreferences.getString("bg_image", "");
        String galleryBg = sharedPreferences.getString("PATH_BACKGROUND", "");
        ColorBackground.setImageBackgroundToolbar(mToolbar);
        ColorBackground.setImageBackgroundToolbar(findViewById(R.id.tr_tool));

        // Type 1 uses the saved colour string, 2 a named image, and 3 a gallery URI blurred with
        // radius 5 into ivBg. A type of 0 or any other value leaves the current background as it
        // is, and an IOException leaves the image view in its previous state.
        int type = sharedPreferences.getInt("TYPE_BACKGROUND", 0);
        switch (type) {
            case 1:
                layoutBg.setBackgroundColor(Color.parseColor(colorBg));
                ivBg.setVisibility(View.INVISIBLE);
                break;
            case 2:
                ColorBackground.setImageBackground(imageBg, layoutBg);
                ivBg.setVisibility(View.INVISIBLE);
                break;
            case 3:
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(galleryBg));
                    Bitmap blurred = ColorBackground.blur(this, bitmap, 5);
                    ivBg.setImageBitmap(blurred);
                    ivBg.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }

        ((TextView) findViewById(R.id.name)).setText(sharedPreferences.getString("info_name", "Your Name"));
        ((TextView) findViewById(R.id.website)).setText(sharedPreferences.getString("BIRTH_DAY", "Your Birthday"));
        // Falls back to a bundled category image when no profile image has been saved.
        Glide.with(this).load(sharedPreferences.getString("info_image", "file:///android_asset/category/5.png")) .into((ImageView) findViewById(R.id.img_profile));

        // Refreshes the rows in case notes changed while this screen was away; the adapter exists
        // because initData runs in onCreate, before the first onResume.
        diaryAdapter.notifyDataSetChanged();
    }

    private void initData() {

        images = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A live, sorted result: the adapter and the change listener below both read this same
        // object.
        notes = myRealm.where(Note.class).findAll().sort("date", Sort.DESCENDING);

        // With no notes the empty-state view replaces the list, and tapping it opens the editor.
        if (notes.size() == 0) {
            findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_null).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Realm calls this after committed changes, including deletes made in DiaryActivity, to
        // refresh the rows and redo the empty check; by then diaryAdapter has been assigned below.
        notes.addChangeListener(new RealmChangeListener<RealmResults<Note>>() {
            @Override
            public void onChange(RealmResults<Note> element) {
                diaryAdapter.notifyDataSetChanged();

                if (notes.size() == 0) {
                    findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.layout_null).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        diaryAdapter = new DiaryAdapter(this, notes, myRealm, getFragmentManager());
        // The callback's value is a note id, passed on as the "ID" extra that DiaryActivity reads.
        diaryAdapter.setOnClickItem(new DiaryAdapter.OnClickItem() {
            @Override
            public void onClick(long pos) {
                Intent intent = new Intent(MainActivity.this, DiaryActivity.class);
                intent.putExtra("ID", pos);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(diaryAdapter);

        final MenuItem searchItem = mToolbar.getMenu().findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // The search view exists only when the menu item has an action view; without one, no
        // filtering is wired up.
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters on every keystroke; submit returns false so the default search
                    // handling still runs.
                    diaryAdapter.filter(newText);
                    recyclerView.invalidate();
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

            });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tr_add:
                startIntent(ACTION_ADD);
                break;

            // The empty-state view works as a second add button.
            case R.id.layout_null:
                startIntent(ACTION_ADD);
                break;

            case R.id.tr_photo:
                startIntent(ACTION_PHOTO);
                break;

            case R.id.tr_checkin:
                startIntent(ACTION_CHECKIN);
                break;

            case R.id.tr_timer:
                startActivity(new Intent(MainActivity.this, TimerActivity.class));
                break;

            case R.id.tr_security:
                startActivity(new Intent(MainActivity.this, SecurityActivity.class));
                break;

            case R.id.tr_theme:
                startActivity(new Intent(MainActivity.this, ThemeCustomActivity.class));
                break;

            case R.id.tr_info:
                final DialogFragmentInfo fragment = DialogFragmentInfo.newInstance(10, 3, false, false);
                fragment.setOnClickYes(new DialogFragmentInfo.OnClickYes() {
                    @Override
                    public void onClick(String name, String birthday) {
                        ((TextView) findViewById(R.id.name)).setText(name);
                        ((TextView) findViewById(R.id.website)).setText(birthday);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // A picked image is shown, saved as the profile image and then cleared, so
                        // a later dialog does not reuse it; with no pick, the previously saved
                        // image stays.
                        if (images.size() > 0) {
                            Glide.with(MainActivity.this).load(images.get(0).getPath()) .into((ImageView) findViewById(R.id.img_profile));
                            editor.putString(INFO_IMAGE, images.get(0).getPath());
                            images.clear();
                        }
                        editor.putString(INFO_NAME, name);
                        // The birthday is stored under "BIRTH_DAY", the key onResume reads, rather
                        // than under an INFO_ constant.
                        editor.putString("BIRTH_DAY", birthday);
                        // apply writes in the background; the on-screen views were already updated
                        // above.
                        editor.apply();
                        fragment.dismiss();
                    }

                    @Override
                    public void onClickImage(CircleImageView crv) {
                        // Keeps the dialog's image view so onActivityResult can preview the picked
                        // image in it.
                        crvImage = crv;
                        openImageSimple();
                    }
                });
                fragment.show(getFragmentManager(), "blur_sample");
                break;

            case R.id.tr_pp:
                privacyPolicy("https://policy.example/privacy");
                break;

            case R.id.tr_rate:
                fiveStarsDialog.show();
                break;
        }
    }


    private void startIntent(String action) {
        Intent intent = new Intent(this, AddDiaryActivity.class);
        intent.setAction(action);
        startActivity(intent);
    }

    private void openImageSimple() {
        // Request code 3 must match the check in onActivityResult.
        ImagePicker.create(this).returnAfterFirst(true)// return right after the first pick
                .folderMode(true) // set folder mode
                .folderTitle("Folder") // folder selection title
                .imageTitle("Tap to select") // image selection title
                .single() // single mode
                .limit(10) // max images can be selected
                .showCamera(true) // show camera
                .imageDirectory("Camera")   // directory name for captured image
                .origin(images) // original selected images
                .start(3); // start image picker activity with request code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result with data for request code 3 is handled; the first returned
        // image is previewed in the dialog view stored by onClickImage.
        if (requestCode == 3 && data != null && resultCode == RESULT_OK) {
            images = (ArrayList<Image>) ImagePicker.getImages(data);
            Glide.with(this).load(images.get(0).getPath()).into(crvImage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list's change listener goes first, then this screen's hold on the Realm.
        notes.removeAllChangeListeners();
        myRealm.close();
    }

    @Override
    public void onBackPressed() {

        // The first press after a resume only warns. The second exits only if the rating was
        // already given; otherwise the rating dialog shows. The count stays at 0, so each later
        // press repeats that check.
        if (backCountdown == 1) {
            backCountdown--;
            Toast.makeText(MainActivity.this, "Double click to quit", Toast.LENGTH_SHORT).show();
        } else if (backCountdown == 0) {
            if (!fiveStarsDialog.isRate())
                fiveStarsDialog.show();
            else
                super.onBackPressed();
        }
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it.
     */
    private void privacyPolicy(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}
