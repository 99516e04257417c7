package zz;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import com.esafirm.imagepicker.features.ImagePicker;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.valrebex.facebookstyle.MainActivity;
import com.valrebex.facebookstyle.R;
import com.valrebex.facebookstyle.models.ImageNote;
import com.valrebex.facebookstyle.models.Note;

import company.librate.DialogFiveStars1;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZzStubScratchTest {
    @Test
    public void realm() throws Exception {
        Realm.init(RuntimeEnvironment.getApplication());
        final Realm r = Realm.getDefaultInstance();
        final RealmResults<Note> all = r.where(Note.class).findAll().sort("date", Sort.DESCENDING);
        final List<String> log = new ArrayList<>();
        all.addChangeListener(new RealmChangeListener<RealmResults<Note>>() {
            public void onChange(RealmResults<Note> n) { log.add("changed " + n.size()); }
        });
        assertEquals(0, all.size());
        r.beginTransaction();
        Note a = r.createObject(Note.class); a.setId(1); a.setTitle("Alpha"); a.setDate(new Date(1000));
        ImageNote im = r.createObject(ImageNote.class); im.setPath("/x"); a.getImageNotes().add(im);
        Note b = r.createObject(Note.class); b.setId(2); b.setTitle("beta"); b.setDate(new Date(2000));
        r.commitTransaction();
        assertTrue(log.isEmpty());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[changed 2]", log.toString());
        assertEquals("beta", all.get(0).getTitle());
        assertEquals(1, r.where(Note.class).contains("title", "Al").findAll().size());
        assertEquals(0, r.where(Note.class).contains("title", "al").findAll().size());
        assertSame(a, r.where(Note.class).equalTo("id", 1L).findFirst());
        assertNull(r.where(Note.class).equalTo("id", 3L).findFirst());
        assertEquals("Alpha", r.where(Note.class).findAll().sort("date", Sort.ASCENDING).get(0).getTitle());
        r.executeTransaction(new Realm.Transaction() {
            public void execute(Realm realm) { realm.where(Note.class).equalTo("id", 2).findFirst().deleteFromRealm(); }
        });
        assertEquals(1, all.size());
        // restart
        Realm.init(Robolectric.buildActivity(Activity.class).get() == null ? null : new android.content.ContextWrapper(RuntimeEnvironment.getApplication()) {
            public File getFilesDir() { return new File("/tmp/zzother"); }
        });
        Realm.init(RuntimeEnvironment.getApplication());
        Realm r2 = Realm.getDefaultInstance();
        assertNotSame(r, r2);
        Note n = r2.where(Note.class).findFirst();
        assertEquals("Alpha", n.getTitle());
        assertEquals("/x", n.getImageNotes().get(0).getPath());
        assertSame(n.getImageNotes().get(0), r2.where(ImageNote.class).findFirst());
    }

    @Test
    public void others() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker.create(act).multi().start(5);
        Intent i = Shadows.shadowOf(act).getNextStartedActivity();
        assertTrue(i.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        File f = new File(act.getCacheDir(), "a.png"); f.createNewFile();
        assertEquals(f.getPath(), ImagePicker.getImages(new Intent().setData(Uri.fromFile(f))).get(0).getPath());
        Uri cu = Uri.parse("content://media/x/1");
        Shadows.shadowOf(act.getContentResolver()).registerInputStream(cu, new java.io.ByteArrayInputStream(new byte[]{1, 2, 3}));
        String p = ImagePicker.getImages(new Intent().setData(cu)).get(0).getPath();
        assertEquals(3, new File(p).length());
        Place pl = PlacePicker.getPlace(act, new Intent().putExtra(PlacePicker.EXTRA_NAME, "Cafe").putExtra(PlacePicker.EXTRA_TYPES, new int[]{5}));
        assertEquals("Cafe", pl.getName()); assertEquals(5, (int) pl.getPlaceTypes().get(0));
        DialogFiveStars1 d = new DialogFiveStars1(act, "");
        d.show();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isRate());
        d.show();
        ad = ShadowAlertDialog.getLatestAlertDialog();
        RatingBar rb = (RatingBar) ((android.view.ViewGroup) ((android.view.ViewGroup) ad.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        rb.setRating(4); System.out.println("RATING " + rb.getRating() + " " + (ad == ShadowAlertDialog.getLatestAlertDialog()) + " " + ad.isShowing());
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.isRate());
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(act).getNextStartedActivity().getAction());
    }

    @Test
    public void main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = m.findViewById(R.id.tr_info);
        assertNotNull(row);
        assertFalse(row.isShown());
        android.support.v7.widget.Toolbar tb = (android.support.v7.widget.Toolbar) m.findViewById(R.id.toolbar_main); tb.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertTrue(row.isShown());
        assertNotNull(m.findViewById(R.id.recycler_view));
    }

    @Test
    public void datePicker() {
        com.valrebex.facebookstyle.AddDiaryActivity a = Robolectric.buildActivity(com.valrebex.facebookstyle.AddDiaryActivity.class, new Intent("add")).setup().get();
        a.findViewById(R.id.image_add_time).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        android.widget.DatePicker dp = (android.widget.DatePicker) ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) ad.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        android.widget.TimePicker tp = (android.widget.TimePicker) ((android.view.ViewGroup) dp.getParent()).getChildAt(1);
        dp.updateDate(2020, 1, 3); tp.setCurrentHour(21); tp.setCurrentMinute(7);
        assertTrue(tp.is24HourView());
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); Shadows.shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field f; try { f = a.getClass().getDeclaredField("dateSelect"); f.setAccessible(true); System.out.println("DATE " + f.get(a)); } catch (Exception e) { throw new RuntimeException(e); }
        assertFalse(ad.isShowing());
    }
}
