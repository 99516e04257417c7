package com.valrebex.facebookstyle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.valrebex.facebookstyle.dialog.StickerDialog;
import com.valrebex.facebookstyle.models.ImageNote;
import com.valrebex.facebookstyle.models.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a row of the list screen and opens the editor with the Intent it started. */
    private AddDiaryActivity editor(Activity from, int row) {
        from.findViewById(row).performClick();
        return Robolectric.buildActivity(AddDiaryActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void save(AddDiaryActivity a) {
        ((Toolbar) a.findViewById(R.id.toolbar_add_diary)).getMenu().performIdentifierAction(R.id.action_add, 0);
    }

    private List<Note> notes() {
        return Realm.getDefaultInstance().where(Note.class).findAll();
    }

    /** Answers the editor's open request for a result with the given Intent. */
    private void answer(Activity a, Intent data) {
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
    }

    private Intent photos(String... names) throws IOException {
        ClipData clip = null;
        for (String name : names) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            FileOutputStream out = new FileOutputStream(f);
            out.write(name.getBytes());
            out.close();
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            if (clip == null) {
                clip = new ClipData("p", new String[]{"image/*"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    /** Lays the list out and gives the card at pos. */
    private View card(MainActivity m, int pos) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) m.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(pos);
    }

    /** Clicks a button of the android.app dialog shown under "blur_sample". */
    private void confirm(Activity a, int button) {
        a.getFragmentManager().executePendingTransactions();
        ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("blur_sample")).getDialog()
                .findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private Note note(String title, int emotion, String place) {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Note n = realm.createObject(Note.class);
        n.setId(notes().size() + 1);
        n.setTitle(title);
        n.setContent("c " + title);
        n.setLocation(place);
        n.setEmotion(emotion);
        n.setCategory("3.png");
        n.setDate(new java.util.Date(1000L * notes().size()));
        realm.commitTransaction();
        return n;
    }

    @Test
    public void j2WriteNote() {
        MainActivity main = main();
        AddDiaryActivity add = editor(main, R.id.tr_add);
        type(add, R.id.edt_add_title, "Trip");
        type(add, R.id.edt_add_content, "Sea");
        type(add, R.id.edt_add_checkin, "Beach");

        add.findViewById(R.id.image_category).performClick();
        ShadowLooper.idleMainLooper();
        StickerDialog stickers = (StickerDialog) add.getSupportFragmentManager().findFragmentByTag("hihi");
        GridView grid = (GridView) stickers.getDialog().findViewById(R.id.grid_sticker);
        grid.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertFalse(stickers.isAdded());

        add.findViewById(R.id.layout_emotion).performClick();
        PopupWindow moods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(9, ((ViewGroup) moods.getContentView()).getChildCount());
        ((ViewGroup) moods.getContentView()).getChildAt(1).performClick();
        assertFalse(moods.isShowing());
        assertEquals("love", text(add, R.id.txt_emotion));

        add.findViewById(R.id.image_add_time).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ((SlideDateTimePicker.PickerDialog) add.getSupportFragmentManager()
                .findFragmentByTag("SlideDateTimePicker")).getDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2020, 0, 2);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(text(add, R.id.txt_add_time).startsWith("02-01-2020 at "));

        save(add);
        assertTrue(add.isFinishing());
        Note n = notes().get(0);
        assertEquals("Trip", n.getTitle());
        assertEquals("Sea", n.getContent());
        assertEquals("Beach", n.getLocation());
        assertEquals(2, n.getEmotion());
        assertEquals(com.valrebex.facebookstyle.manager.DataManager.getInstance().getListSticker()[1], n.getCategory());
        Calendar c = Calendar.getInstance();
        c.setTime(n.getDate());
        assertEquals(2020, c.get(Calendar.YEAR));
        card(main, 0);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.layout_null).getVisibility());
    }

    @Test
    public void j3PhotoNote() throws IOException {
        AddDiaryActivity add = editor(main(), R.id.tr_photo);
        answer(add, photos("a.jpg", "b.jpg", "c.jpg"));
        RecyclerView strip = (RecyclerView) add.findViewById(R.id.rec_image_note);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(3, strip.getChildCount());
        strip.getChildAt(1).findViewById(R.id.image_unpin).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, strip.getAdapter().getItemCount());

        type(add, R.id.edt_add_title, "Pics");
        type(add, R.id.edt_add_content, "two");
        save(add);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".DIARY");
        List<ImageNote> images = notes().get(0).getImageNotes();
        assertEquals(2, images.size());
        for (ImageNote image : images) {
            assertEquals(dir, new File(image.getPath()).getParentFile());
        }
        assertEquals(2, dir.list().length);
    }

    @Test
    public void j4CheckIn() {
        AddDiaryActivity add = editor(main(), R.id.tr_checkin);
        answer(add, new Intent().putExtra(PlacePicker.EXTRA_NAME, "Cafe")
                .putExtra(PlacePicker.EXTRA_ADDRESS, "1 Road").putExtra(PlacePicker.EXTRA_TYPES, new int[]{0}));
        assertEquals("1 Road", text(add, R.id.edt_add_checkin));
        add.findViewById(R.id.layout_place).performClick();
        answer(add, new Intent().putExtra(PlacePicker.EXTRA_NAME, "Cafe").putExtra(PlacePicker.EXTRA_TYPES, new int[]{15}));
        assertEquals("Cafe", text(add, R.id.edt_add_checkin));
    }

    @Test
    public void j5ReadNote() {
        Note n = note("Walk", 2, "Park");
        Realm realm = Realm.getDefaultInstance();
        for (String p : new String[]{"/x/a.jpg", "/x/b.jpg"}) {
            ImageNote i = realm.createObject(ImageNote.class);
            i.setPath(p);
            n.getImageNotes().add(i);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putInt("SIZE_CONTENT", 22).apply();
        MainActivity main = main();
        card(main, 0).findViewById(R.id.layout_item).performClick();
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Walk", text(diary, R.id.txt_title_big));
        assertEquals("c Walk", text(diary, R.id.txt_content));
        assertEquals(22f, ((TextView) diary.findViewById(R.id.txt_content)).getTextSize(), 0.1f);
        assertEquals("feeling love", text(diary, R.id.txt_emtion));
        assertEquals("Park", text(diary, R.id.txt_place));
        assertEquals(View.VISIBLE, diary.findViewById(R.id.layout_checkin).getVisibility());
        assertEquals(2, ((ViewPager) diary.findViewById(R.id.vp_image)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) diary.findViewById(R.id.indicator)).getChildCount());

        AppBarLayout bar = (AppBarLayout) diary.findViewById(R.id.main_appbar);
        System.out.println("RANGE " + bar.getTotalScrollRange() + " " + bar.getHeight());
        bar.setExpanded(false, false);
        ShadowLooper.idleMainLooper();
        assertEquals(1f, endAlpha(diary.findViewById(R.id.txt_title)), 0f);
        assertEquals(0f, endAlpha(diary.findViewById(R.id.main_linearlayout_title)), 0f);
        bar.setExpanded(true, false);
        ShadowLooper.idleMainLooper();
        assertEquals(0f, endAlpha(diary.findViewById(R.id.txt_title)), 0f);
    }

    private float endAlpha(View v) {
        Animation a = v.getAnimation();
        Transformation t = new Transformation();
        a.getTransformation(0, t);
        a.getTransformation(100000, t);
        return t.getAlpha();
    }

    @Test
    public void j6EditNote() {
        Note n = note("Old", 0, "");
        MainActivity main = main();
        card(main, 0).findViewById(R.id.layout_edit).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AddDiaryActivity add = Robolectric.buildActivity(AddDiaryActivity.class, intent).setup().get();
        assertEquals("Old", text(add, R.id.edt_add_title));
        assertEquals(View.VISIBLE, add.findViewById(R.id.btn_delete).getVisibility());
        type(add, R.id.edt_add_title, "New");
        save(add);
        assertEquals(1, notes().size());
        assertEquals("New", notes().get(0).getTitle());
        assertEquals(n.getId(), notes().get(0).getId());
    }

    @Test
    public void j7DeleteNote() {
        note("One", 0, "");
        note("Two", 0, "");
        MainActivity main = main();
        card(main, 0).findViewById(R.id.layout_item).performClick();
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((Toolbar) diary.findViewById(R.id.toolbar_diary)).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        confirm(diary, R.id.btn_yes);
        assertTrue(diary.isFinishing());
        assertEquals("One", notes().get(0).getTitle());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        card(main, 0).findViewById(R.id.layout_edit).performClick();
        AddDiaryActivity add = Robolectric.buildActivity(AddDiaryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.btn_delete).performClick();
        confirm(add, R.id.btn_yes);
        assertTrue(add.isFinishing());
        assertEquals(0, notes().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_null).getVisibility());
    }

    @Test
    public void j8React() {
        Note n = note("Mood", 0, "");
        MainActivity main = main();
        View row = card(main, 0).findViewById(R.id.layout_emotion);
        row.performLongClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(5).performClick();
        assertEquals(6, n.getEmotion());
        row.performClick();
        assertEquals(0, n.getEmotion());
    }

    @Test
    public void j9ShareCard() {
        note("Share", 0, "");
        MainActivity main = main();
        card(main, 0).findViewById(R.id.layout_share).performClick();
        confirm(main, R.id.btn_yes);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File jpeg = new File(stream.getPath());
        assertEquals("diary_share", jpeg.getParentFile().getName());
        assertTrue(jpeg.length() > 0);
    }

    @Test
    public void j10Search() {
        note("Trip", 0, "");
        note("Food", 0, "");
        MainActivity main = main();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("Fo", false);
        TextView title = (TextView) card(main, 0).findViewById(R.id.txt_title);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Food", title.getText().toString());
    }

    @Test
    public void j11LeaveEditor() {
        MainActivity main = main();
        AddDiaryActivity add = editor(main, R.id.tr_add);
        type(add, R.id.edt_add_title, "Drop");
        type(add, R.id.edt_add_content, "me");
        add.onBackPressed();
        confirm(add, R.id.btn_no);
        assertTrue(add.isFinishing());
        assertEquals(0, notes().size());

        add = editor(main, R.id.tr_add);
        add.onBackPressed();
        confirm(add, R.id.btn_yes);
        assertFalse(add.isFinishing());
        type(add, R.id.edt_add_title, "Keep");
        type(add, R.id.edt_add_content, "me");
        add.onBackPressed();
        confirm(add, R.id.btn_yes);
        assertTrue(add.isFinishing());
        assertEquals("Keep", notes().get(0).getTitle());
    }

    @Test
    public void rulesSaveRefusesEmptyTitleThenContent() {
        AddDiaryActivity add = editor(main(), R.id.tr_add);
        save(add);
        assertEquals("Add failed\nTitle not null", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_add_title, "T");
        save(add);
        assertEquals("Add failed\nContent not null", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(0, notes().size());
    }

    @Test
    public void rulesEditKeepsOneNoteAndANewPickDeletesOldCopies() throws IOException {
        MainActivity main = main();
        AddDiaryActivity add = editor(main, R.id.tr_photo);
        answer(add, photos("old.jpg"));
        type(add, R.id.edt_add_title, "P");
        type(add, R.id.edt_add_content, "c");
        save(add);
        File old = new File(notes().get(0).getImageNotes().get(0).getPath());
        assertTrue(old.exists());

        card(main, 0).findViewById(R.id.layout_edit).performClick();
        add = Robolectric.buildActivity(AddDiaryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.layout_image).performClick();
        answer(add, photos("new.jpg"));
        save(add);
        assertFalse(old.exists());
        assertEquals(1, notes().size());
        assertTrue(new File(notes().get(0).getImageNotes().get(0).getPath()).exists());
    }

    @Test
    public void rulesNullPlaceIsStoredEmpty() {
        AddDiaryActivity add = editor(main(), R.id.tr_checkin);
        answer(add, new Intent().putExtra(PlacePicker.EXTRA_TYPES, new int[]{7}));
        assertEquals("null", text(add, R.id.edt_add_checkin));
        type(add, R.id.edt_add_title, "T");
        type(add, R.id.edt_add_content, "C");
        save(add);
        assertEquals("", notes().get(0).getLocation());
    }

    @Test
    public void rulesLikeTapTogglesZeroAndOne() {
        Note n = note("Like", 5, "");
        MainActivity main = main();
        View row = card(main, 0).findViewById(R.id.layout_emotion);
        row.performClick();
        assertEquals(0, n.getEmotion());
        row.performClick();
        assertEquals(1, n.getEmotion());
        assertEquals("Like", ((TextView) row.findViewById(R.id.txt_emotion)).getText().toString());
        row.performClick();
        assertEquals(0, n.getEmotion());
    }

    @Test
    public void rulesSearchNarrowsAndWidens() {
        note("Trip one", 0, "");
        note("Trip two", 0, "");
        note("Food", 0, "");
        MainActivity main = main();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu()
                .findItem(R.id.action_search).getActionView();
        RecyclerView.Adapter adapter = ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter();
        search.setQuery("Trip", false);
        assertEquals(2, adapter.getItemCount());
        search.setQuery("Trip t", false);
        assertEquals(1, adapter.getItemCount());
        search.setQuery("", false);
        assertEquals(3, adapter.getItemCount());
    }
}
