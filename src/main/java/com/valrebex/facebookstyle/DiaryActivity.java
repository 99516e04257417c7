/*
 * Shows one saved diary note, looked up in Realm by the "ID" long extra. It fills in the title,
 * time, text, mood, place, photo pager and category icon, using the font and text size saved in
 * the "data" preferences. The app bar reports its collapse offset to onOffsetChanged, which turns
 * it into a 0 to 1 fraction: at 0.5 the large title block fades out, and at 0.9 the toolbar title
 * fades in and the toolbar gets its themed background. Two flags record the current state, so
 * fades run only when a threshold is crossed. The toolbar menu either hands the note to
 * AddDiaryActivity for editing or, after a confirm dialog, deletes it in a Realm transaction; the
 * Realm opened in onCreate is closed in onDestroy.
 */
package com.valrebex.facebookstyle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valrebex.facebookstyle.adapters.DiaryFragmentPagerAdapter;
import com.valrebex.facebookstyle.dialog.DialogFragment;
import com.valrebex.facebookstyle.fragment.DiaryFragment;
import com.valrebex.facebookstyle.models.Note;
import com.valrebex.facebookstyle.until.ColorBackground;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.relex.circleindicator.CircleIndicator;

public class DiaryActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Length in milliseconds of every fade that runs when a collapse threshold is crossed.
     */
    private static final int ALPHA_ANIMATIONS_DURATION = 500;

    /**
     * Collapse fraction at or above which the toolbar title fades in; below it the title fades
     * back out.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    /**
     * Collapse fraction at or above which the large title block fades out; below it the block
     * fades back in.
     */
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.5f;

    /**
     * Starts false because onCreate hides mTitle at once with a zero-length fade.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;

    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private TextView mTitle;
    private LinearLayout mTitleContainer;

    /**
     * Note key read from the launching intent and reused by both the edit and delete menu actions.
     */
    private long id;
    private ViewPager vpImage;
    private SharedPreferences sharedPreferences;

    private String colorTool;


    private Realm myRealm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary);

        // Realm must be initialised and opened before bindActivity, because initData queries it
        // straight away.
        Realm.init(this);
        myRealm = Realm.getDefaultInstance();

        sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        bindActivity();
        // Registered after bindActivity so that the views the offset callbacks animate are already
        // bound.
        mAppBarLayout.addOnOffsetChangedListener(this);
        mToolbar.inflateMenu(R.menu.menu_diary);
        colorTool = sharedPreferences.getString("tool", "#3F51B5");


        initEvent();

        // A zero duration hides the toolbar title at once, matching the state the two visibility
        // flags start in.
        startAlphaAnimation(mTitle, 0, View.INVISIBLE);

    }

    private void bindActivity() {
        initControls();
        initData();
    }

    private void initControls() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_diary);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitleContainer = (LinearLayout) findViewById(R.id.main_linearlayout_title);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.main_appbar);
    }

    private void initData() {

        // Falls back to 0 when the intent carries no "ID" extra.
        id = getIntent().getLongExtra("ID", 0);

        Note note = myRealm.where(Note.class).equalTo("id", id).findFirst();

        ((TextView) findViewById(R.id.txt_title)).setText(note.getTitle());
        ((TextView) findViewById(R.id.txt_title_big)).setText(note.getTitle());
        ((TextView) findViewById(R.id.txt_time)).setText(getDate(note.getDate()));
        ((TextView) findViewById(R.id.txt_content)).setText(note.getContent());

        // The font file name and text size come from keys owned by DiaryFragment, defaulting to a
        // bundled font and 15; setTextSize with one argument takes scaled pixels.
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/" + sharedPreferences.getString(DiaryFragment.FONT_CONTENT, "SanFranciscoDisplay-Medium.otf"));
        ((TextView) findViewById(R.id.txt_content)).setTextSize(sharedPreferences.getInt(DiaryFragment.SIZE_CONTENT, 15));
        ((TextView) findViewById(R.id.txt_content)).setTypeface(tf);

        // A zero or negative emotion leaves the mood row hidden; a positive value that setEmotion
        // does not match still shows the row, with the layout's default text and image.
        if (note.getEmotion() > 0) {
            setEmotion(note.getEmotion(), (TextView) findViewById(R.id.txt_emtion), (ImageView) findViewById(R.id.image_emotion));
            findViewById(R.id.layout_emotion).setVisibility(View.VISIBLE);
        }

        // An empty location string keeps the check-in row hidden.
        if (!note.getLocation().equals("")) {
            ((TextView) findViewById(R.id.txt_place)).setText(note.getLocation());
            findViewById(R.id.layout_checkin).setVisibility(View.VISIBLE);
        }

        // Paths are copied into a plain list for the pager adapter. The indicator is bound only
        // after the adapter is set, so it can count the pages. A note with no images leaves the
        // pager without an adapter.
        if (note.getImageNotes().size() > 0) {
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < note.getImageNotes().size(); i++)
                paths.add(note.getImageNotes().get(i).getPath());
            CircleIndicator circleIndicator = (CircleIndicator) findViewById(R.id.indicator);
            DiaryFragmentPagerAdapter diaryFragmentPagerAdapter = new DiaryFragmentPagerAdapter(getSupportFragmentManager(), paths);
            vpImage = (ViewPager) findViewById(R.id.vp_image);
            vpImage.setAdapter(diaryFragmentPagerAdapter);
            circleIndicator.setViewPager(vpImage);
        }

        // The category value is used as a file name under the app's assets category folder.
        Glide.with(this).load("file:///android_asset/category/" + note.getCategory()).into((ImageView) findViewById(R.id.image_small));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myRealm.close();
    }

    /**
     * Produces a two-digit day, month and four-digit year, then " at ", then 24-hour
     * hours:minutes; the second pattern's leading space puts two spaces before the time.
     */
    private String getDate(Date date) {
        SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat formatter2 = new SimpleDateFormat(" HH:mm");
        return formatter1.format(date) + " at " + formatter2.format(date);
    }

    private void initEvent() {
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Opens the editor on this same note and finishes this screen, so that
                    // pressing back does not return to the pre-edit view.
                    case R.id.menu_edit:
                        Intent intent = new Intent(DiaryActivity.this, AddDiaryActivity.class);
                        intent.setAction("edit");
                        intent.putExtra("ID", id);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.menu_delete:
                        // Deletion waits for the user to confirm in this dialog; nothing is
                        // removed if it is dismissed.
                        final DialogFragment fragment = DialogFragment.newInstance(10, 3, false, false);
                        fragment.setOnClickYes(new DialogFragment.OnClickYes() {
                            @Override
                            public void onClick() {
                                myRealm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // Re-queries the note by id inside the write transaction,
                                        // deletes it, then closes this screen from within the
                                        // transaction body.
                                        Note note = realm.where(Note.class).equalTo("id", id).findFirst();
                                        note.deleteFromRealm();
                                        finish();
                                    }
                                });
                                fragment.dismiss();
                            }
                        });
                        fragment.show(getFragmentManager(), "blur_sample");
                        break;
                }
                // Returning false leaves the click marked as not consumed.
                return false;
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The offset is 0 when the bar is fully expanded and falls to minus the scroll range when
        // it is collapsed, so the fraction runs from 0 to 1. With a range of 400, an offset of
        // -360 gives 0.9, which hides the title block and shows the toolbar title; -200 gives 0.5,
        // which only hides the block.
        final int maxScroll = appBarLayout.getTotalScrollRange();
        final float percentage = (float) Math.abs(offset) / maxScroll;
        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            // The flag makes the fade and background change run once per crossing, instead of on
            // every offset callback.
            if (!mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
                ColorBackground.setImageBackgroundToolbar(mToolbar);
            }

        } else {

            if (mIsTheTitleVisible) {
                // A fully transparent colour, so the expanded header shows through the toolbar
                // again.
                mToolbar.setBackgroundColor(Color.parseColor("#00000000"));
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }

        } else {

            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * The visibility argument only picks the fade direction; the view's own visibility property is
     * never set. setFillAfter keeps the final alpha once the animation ends.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        Animation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    /**
     * Each AddDiaryActivity emotion id picks its icon, text colour and label; an id not listed
     * here leaves both views unchanged.
     */
    private void setEmotion(int emotion, TextView txtEmotion, ImageView imageEmotion) {

        switch (emotion) {
            case AddDiaryActivity.ID_LIKE:
                Glide.with(this).load(R.drawable.em_like).into(imageEmotion);
                txtEmotion.setTextColor(Color.parseColor("#558DFF"));
                txtEmotion.setText("feeling like");
                break;
            case AddDiaryActivity.ID_LOVE:
                Glide.with(this).load(R.drawable.em_love).into(imageEmotion);
                txtEmotion.setTextColor(Color.parseColor("#F55065"));
                txtEmotion.setText("feeling love");
                break;
            case AddDiaryActivity.ID_HAHA:
                Glide.with(this).load(R.drawable.em_haha).into(imageEmotion);
                txtEmotion.setTextColor(Color.parseColor("#FBC02D"));
                txtEmotion.setText("feeling haha");
                break;
            case AddDiaryActivity.ID_WOW:
                Glide.with(this).load(R.drawable.em_wow).into(imageEmotion);
                txtEmotion.setTextColor(Color.parseColor("#FBC02D"));
                txtEmotion.setText("feeling wow");
                break;
            case AddDiaryActivity.ID_SAD:
                Glide.with(this).load(R.drawable.em_sad).into(imageEmotion);
                txtEmotion.setTextColor(Color.parseColor("#FBC02D"));
                txtEmotion.setText("feeling sad");
                break;
            case AddDiaryActivity.ID_ANGRY:
                Glide.with(this).load(R.drawable.em_angry).into(imageEmotion);
                txtEmotion.setTextColor(Color.parseColor("#FA9267"));
                txtEmotion.setText("feeling angry");
                break;
            case AddDiaryActivity.ID_YAY:
                Glide.with(this).load(R.drawable.em_yay).into(imageEmotion);
                txtEmotion.setTextColor(Color.parseColor("#FED16A"));
                txtEmotion.setText("feeling yay");
                break;
            case AddDiaryActivity.ID_OUCH:
                Glide.with(this).load(R.drawable.em_ouch).into(imageEmotion);
                txtEmotion.setTextColor(Color.parseColor("#8FB9B2"));
                txtEmotion.setText("feeling ouch");
                break;
            case AddDiaryActivity.ID_CONFUSED:
                Glide.with(this).load(R.drawable.em_confused).into(imageEmotion);
                txtEmotion.setTextColor(Color.parseColor("#FED16A"));
                txtEmotion.setText("feeling confused");
                break;
        }
    }
}
