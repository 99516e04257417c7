/*
 * Drives the diary app end to end under Robolectric, covering writing, reading, editing, deleting,
 * sharing, searching and reacting to notes. Helpers start activities from the intents a previous
 * activity recorded, fill the editor's fields, insert notes straight into the default Realm, and
 * answer picker requests with prepared result intents. State lives in the default Realm and in
 * files written to the cache and pictures folders. Within a test, later steps see what earlier
 * steps saved.
 */
package com.valrebex.facebookstyle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.valrebex.facebookstyle.dialog.StickerDialog;
import com.valrebex.facebookstyle.manager.DataManager;
import com.valrebex.facebookstyle.models.ImageNote;
import com.valrebex.facebookstyle.models.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Runs MainActivity through its whole start-up lifecycle, so its views and list are ready.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private <T extends Activity> T next(Activity from, Class<T> c) {
        // Builds activity c from the next intent Robolectric recorded as started by from.
        return Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private AddDiaryActivity editor(Activity from, int row) {
        // Clicks a menu row, then opens the editor from the intent that the click started.
        from.findViewById(row).performClick();
        return next(from, AddDiaryActivity.class);
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private void fill(AddDiaryActivity a, String title) {
        // Both fields get text because save refuses an empty title and then an empty content.
        type(a, R.id.edt_add_title, title);
        type(a, R.id.edt_add_content, "c");
    }

    /**
     * Fires the toolbar menu item directly, without opening the overflow menu.
     */
    private void menu(Activity a, int toolbar, int item) {
        ((Toolbar) a.findViewById(toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    private void save(AddDiaryActivity a) {
        menu(a, R.id.toolbar_add_diary, R.id.action_add);
    }

    private List<Note> notes() {
        // Reads every Note from the same default Realm the app writes to.
        return Realm.getDefaultInstance().where(Note.class).findAll();
    }

    private Note note(String title, int emotion, String place) {
        // Inserts a note straight into Realm inside one transaction. Both the id and the date come
        // from the note count at that moment, so each later call gets a larger id and a later
        // date. The content is "c " plus the title, so "Walk" gives "c Walk".
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Note n = realm.createObject(Note.class);
        n.setId(notes().size());
        n.setTitle(title);
        n.setContent("c " + title);
        n.setLocation(place);
        n.setEmotion(emotion);
        n.setCategory("3.png");
        n.setDate(new Date(notes().size()));
        realm.commitTransaction();
        return n;
    }

    private void answer(Activity a, Intent data) {
        // Takes the next startActivityForResult request and delivers RESULT_OK with data, as if
        // the picker had returned.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
    }

    /**
     * Each file is written to the cache folder with its own name as its content, so a copied image
     * can later be matched to its source. The first URI creates the ClipData with an image MIME
     * type and the rest are appended. With no names, the intent carries no clip data.
     */
    private Intent photos(String... names) throws IOException {
        Intent data = new Intent();
        for (String name : names) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            FileOutputStream out = new FileOutputStream(f);
            out.write(name.getBytes());
            out.close();
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            if (data.getClipData() == null) {
                data.setClipData(new ClipData("p", new String[]{"image/*"}, item));
            } else {
                data.getClipData().addItem(item);
            }
        }
        return data;
    }

    private RecyclerView list(MainActivity m) {
        return (RecyclerView) m.findViewById(R.id.recycler_view);
    }

    /** Lays the list out, so cards have a size. */
    private View card(MainActivity m, int pos) {
        // Runs posted work first, so adapter changes are bound before the 480 by 4000 px layout.
        // pos indexes the laid-out children.
        ShadowLooper.idleMainLooper();
        list(m).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list(m).layout(0, 0, 480, 4000);
        return list(m).getChildAt(pos);
    }

    private SearchView search(MainActivity m) {
        // The search field is the action view of the toolbar's search item.
        return (SearchView) ((Toolbar) m.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.action_search).getActionView();
    }

    private ViewGroup popup() {
        // For QuickAction popups this is the icon row, whose children follow the order in which
        // the items were added.
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void confirm(Activity a, int button) {
        // Pending fragment transactions must run before the dialog exists. Idling afterwards runs
        // any work the button posted.
        a.getFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private float endAlpha(View v) {
        // The first sample at time 0 fixes the start, and the sample at 100000 ms falls after the
        // end of any animation shorter than that, so it yields the final alpha.
        Animation a = v.getAnimation();
        Transformation t = new Transformation();
        a.getTransformation(0, t);
        a.getTransformation(100000, t);
        return t.getAlpha();
    }

    @Test
    public void writeNote() {
        MainActivity main = main();
        AddDiaryActivity add = editor(main, R.id.tr_add);
        fill(add, "Trip");

        add.findViewById(R.id.image_category).performClick();
        ShadowLooper.idleMainLooper();
        // The sticker dialog is found by its fragment tag. Clicking grid position 1 picks the
        // second sticker and closes the dialog.
        StickerDialog stickers = (StickerDialog) add.getSupportFragmentManager().findFragmentByTag("hihi");
        ((GridView) stickers.getDialog().findViewById(R.id.grid_sticker)).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertFalse(stickers.isAdded());

        add.findViewById(R.id.layout_emotion).performClick();
        // The second icon in the mood popup selects "love", stored as emotion 2, and the tap
        // closes the popup.
        popup().getChildAt(1).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("love", text(add.findViewById(R.id.txt_emotion)));

        add.findViewById(R.id.image_add_time).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ((SlideDateTimePicker.PickerDialog) add.getSupportFragmentManager()
                .findFragmentByTag("SlideDateTimePicker")).getDialog();
        // The DatePicker is the first child of the first child of the dialog's custom view. Months
        // count from 0, so (2020, 0, 2) is 2 January 2020, which formats as 02-01-2020.
        ViewGroup box = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        ((DatePicker) box.getChildAt(0)).updateDate(2020, 0, 2);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        save(add);
        assertTrue(add.isFinishing());
        Note n = notes().get(0);
        // Title "Trip", content "c" and emotion 2 join into "Trip c 2".
        assertEquals("Trip c 2", n.getTitle() + " " + n.getContent() + " " + n.getEmotion());
        assertEquals(DataManager.getInstance().getListSticker()[1], n.getCategory());
        assertEquals("02-01-2020", new java.text.SimpleDateFormat("dd-MM-yyyy").format(n.getDate()));
        assertEquals("Trip", text(card(main, 0).findViewById(R.id.txt_title)));
    }

    @Test
    public void photoNote() throws IOException {
        AddDiaryActivity add = editor(main(), R.id.tr_photo);
        answer(add, photos("a.jpg", "b.jpg", "c.jpg", "d.jpg"));
        ShadowLooper.idleMainLooper();
        RecyclerView strip = (RecyclerView) add.findViewById(R.id.rec_image_note);
        assertEquals(4, strip.getChildCount());
        strip.getChildAt(1).findViewById(R.id.image_unpin).performClick();
        assertEquals(3, strip.getAdapter().getItemCount());

        // A picked photo that is gone by the save is left out, and a toast says so.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d.jpg");
        gone.delete();
        fill(add, "Pics");
        save(add);
        assertEquals("Copy failed\n" + gone.getPath(), ShadowToast.getTextOfLatestToast());
        // Saved copies keep the source file name inside the hidden .DIARY folder under Pictures.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".DIARY");
        List<ImageNote> images = notes().get(0).getImageNotes();
        assertEquals(2, images.size());
        for (ImageNote image : images) {
            assertTrue(new File(dir, new File(image.getPath()).getName()).exists());
        }
    }

    @Test
    public void checkIn() {
        AddDiaryActivity add = editor(main(), R.id.tr_checkin);
        answer(add, new Intent().putExtra(PlacePicker.EXTRA_NAME, "Cafe")
                .putExtra(PlacePicker.EXTRA_ADDRESS, "1 Road").putExtra(PlacePicker.EXTRA_TYPES, new int[]{0}));
        assertEquals("1 Road", text(add.findViewById(R.id.edt_add_checkin)));
        add.findViewById(R.id.layout_place).performClick();
        answer(add, new Intent().putExtra(PlacePicker.EXTRA_NAME, "Cafe").putExtra(PlacePicker.EXTRA_TYPES, new int[]{15}));
        fill(add, "T");
        save(add);
        assertEquals("Cafe", notes().get(0).getLocation());
    }

    @Test
    public void readNote() {
        // Emotion 2 is shown as "feeling love". The two attached paths give the image pager two
        // pages and the indicator two dots.
        Note n = note("Walk", 2, "Park");
        for (String p : new String[]{"/x/a.jpg", "/x/b.jpg"}) {
            ImageNote i = Realm.getDefaultInstance().createObject(ImageNote.class);
            i.setPath(p);
            n.getImageNotes().add(i);
        }
        // The stored content size of 22 becomes the content view's text size in pixels.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putInt("SIZE_CONTENT", 22).apply();
        MainActivity main = main();
        card(main, 0).findViewById(R.id.layout_item).performClick();
        DiaryActivity diary = next(main, DiaryActivity.class);
        assertEquals("Walk c Walk feeling love Park", text(diary.findViewById(R.id.txt_title_big)) + " "
                + text(diary.findViewById(R.id.txt_content)) + " " + text(diary.findViewById(R.id.txt_emtion))
                + " " + text(diary.findViewById(R.id.txt_place)));
        assertEquals(22f, ((TextView) diary.findViewById(R.id.txt_content)).getTextSize(), 0.1f);
        assertEquals(2, ((ViewPager) diary.findViewById(R.id.vp_image)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) diary.findViewById(R.id.indicator)).getChildCount());

        AppBarLayout bar = (AppBarLayout) diary.findViewById(R.id.main_appbar);
        // Collapsing without animation fades the small toolbar title in and the large title block
        // out. Expanding again fades the small title back out.
        bar.setExpanded(false, false);
        ShadowLooper.idleMainLooper();
        assertEquals(1f, endAlpha(diary.findViewById(R.id.txt_title)), 0f);
        assertEquals(0f, endAlpha(diary.findViewById(R.id.main_linearlayout_title)), 0f);
        bar.setExpanded(true, false);
        ShadowLooper.idleMainLooper();
        assertEquals(0f, endAlpha(diary.findViewById(R.id.txt_title)), 0f);
    }

    @Test
    public void editNote() {
        note("Old", 0, "");
        MainActivity main = main();
        card(main, 0).findViewById(R.id.layout_edit).performClick();
        AddDiaryActivity add = next(main, AddDiaryActivity.class);
        assertEquals("Old", text(add.findViewById(R.id.edt_add_title)));
        assertEquals(View.VISIBLE, add.findViewById(R.id.btn_delete).getVisibility());
        type(add, R.id.edt_add_title, "New");
        save(add);
        assertEquals("New", text(card(main, 0).findViewById(R.id.txt_title)));

        card(main, 0).findViewById(R.id.layout_item).performClick();
        DiaryActivity diary = next(main, DiaryActivity.class);
        menu(diary, R.id.toolbar_diary, R.id.menu_edit);
        assertTrue(diary.isFinishing());
        assertEquals("New", text(next(diary, AddDiaryActivity.class).findViewById(R.id.edt_add_title)));
    }

    @Test
    public void deleteNote() {
        note("One", 0, "");
        note("Two", 0, "");
        MainActivity main = main();
        card(main, 0).findViewById(R.id.layout_item).performClick();
        DiaryActivity diary = next(main, DiaryActivity.class);
        menu(diary, R.id.toolbar_diary, R.id.menu_delete);
        confirm(diary, R.id.btn_yes);
        assertTrue(diary.isFinishing());
        assertEquals("One", notes().get(0).getTitle());
        assertEquals(1, list(main).getAdapter().getItemCount());

        card(main, 0).findViewById(R.id.layout_edit).performClick();
        AddDiaryActivity add = next(main, AddDiaryActivity.class);
        add.findViewById(R.id.btn_delete).performClick();
        confirm(add, R.id.btn_yes);
        assertTrue(add.isFinishing());
        assertEquals(0, notes().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_null).getVisibility());
    }

    @Test
    public void reactTapTogglesLikeAndLongPressPicksMood() {
        Note n = note("Mood", 0, "");
        View row = card(main(), 0).findViewById(R.id.layout_emotion);
        row.performClick();
        assertEquals(1, n.getEmotion());
        assertEquals("Like", text(row.findViewById(R.id.txt_emotion)));
        row.performClick();
        assertEquals(0, n.getEmotion());
        assertTrue(row.performLongClick());
        popup().getChildAt(5).performClick();
        assertEquals(6, n.getEmotion());
        row.performClick();
        assertEquals(0, n.getEmotion());
    }

    @Test
    public void shareCard() throws IOException {
        note("Share", 0, "");
        MainActivity main = main();
        // With no folder to write the card to, nothing is shared and a toast says so.
        File blocker = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "diary_share");
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        card(main, 0).findViewById(R.id.layout_share).performClick();
        confirm(main, R.id.btn_yes);
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        blocker.delete();

        card(main, 0).findViewById(R.id.layout_share).performClick();
        confirm(main, R.id.btn_yes);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        File jpeg = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("diary_share", jpeg.getParentFile().getName());
        assertTrue(jpeg.length() > 0);
    }

    @Test
    public void searchNarrowsAndWidens() {
        note("Trip one", 0, "");
        note("Trip two", 0, "");
        note("Food", 0, "");
        MainActivity main = main();
        search(main).setQuery("Trip t", false);
        assertEquals(1, list(main).getAdapter().getItemCount());
        assertEquals("Trip two", text(card(main, 0).findViewById(R.id.txt_title)));
        search(main).setQuery("Trip", false);
        assertEquals(2, list(main).getAdapter().getItemCount());
        search(main).setQuery("", false);
        assertEquals(3, list(main).getAdapter().getItemCount());
    }

    @Test
    public void leaveEditor() {
        MainActivity main = main();
        AddDiaryActivity add = editor(main, R.id.tr_add);
        fill(add, "Drop");
        add.onBackPressed();
        confirm(add, R.id.btn_no);
        assertTrue(add.isFinishing());
        assertEquals(0, notes().size());

        add = editor(main, R.id.tr_add);
        add.onBackPressed();
        confirm(add, R.id.btn_yes);
        assertFalse(add.isFinishing());
        fill(add, "Keep");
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
        fill(add, "P");
        save(add);
        long id = notes().get(0).getId();
        // This is the path of the saved copy, not of the cache file that was picked.
        File old = new File(notes().get(0).getImageNotes().get(0).getPath());
        assertTrue(old.exists());

        card(main, 0).findViewById(R.id.layout_edit).performClick();
        add = next(main, AddDiaryActivity.class);
        add.findViewById(R.id.layout_image).performClick();
        answer(add, photos("new.jpg"));
        save(add);
        assertFalse(old.exists());
        assertEquals(1, notes().size());
        assertEquals(id, notes().get(0).getId());
        assertTrue(new File(notes().get(0).getImageNotes().get(0).getPath()).exists());
    }

    @Test
    public void rulesCardShowsItsOwnMoodAndEachPhotoKeepsItsFile() throws IOException {
        note("Loved", 2, "");
        MainActivity main = main();
        assertEquals("Love", text(card(main, 0).findViewById(R.id.txt_emotion)));
        AddDiaryActivity add = editor(main, R.id.tr_photo);
        answer(add, photos("x.jpg", "y.jpg"));
        fill(add, "Pics");
        save(add);
        // The new note, with no mood, is bound to the card that showed Love.
        TextView mood = (TextView) card(main, 0).findViewById(R.id.txt_emotion);
        assertEquals("Like", text(mood));
        // "Like" in this grey is the look of a card whose mood is 0.
        assertEquals(Color.parseColor("#9CA0A2"), mood.getCurrentTextColor());
        String bytes = "";
        for (ImageNote image : notes().get(1).getImageNotes()) {
            // Each copy holds its source's name as its bytes, so "x.jpg y.jpg " shows that every
            // image kept its own file, in pick order.
            bytes += new String(Files.readAllBytes(Paths.get(image.getPath()))) + " ";
        }
        assertEquals("x.jpg y.jpg ", bytes);
    }

    @Test
    public void rulesNullPlaceIsStoredEmpty() {
        AddDiaryActivity add = editor(main(), R.id.tr_checkin);
        answer(add, new Intent().putExtra(PlacePicker.EXTRA_TYPES, new int[]{7}));
        assertEquals("null", text(add.findViewById(R.id.edt_add_checkin)));
        fill(add, "T");
        save(add);
        assertEquals("", notes().get(0).getLocation());
    }
}
