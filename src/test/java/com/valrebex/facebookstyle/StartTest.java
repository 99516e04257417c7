/*
 * Checks how the app starts and what the notes list shows under Robolectric. launch builds the
 * launcher activity, asserts that it forwards to MainActivity, and builds that screen from the
 * forwarded intent. Each test then reads view visibility, the next started intent or the list
 * adapter. One test writes two notes to the default Realm before launch; another writes a note
 * after the screen has been destroyed.
 */
package com.valrebex.facebookstyle;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valrebex.facebookstyle.models.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private MainActivity launch() {
        SecurityActivity launcher = Robolectric.buildActivity(SecurityActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        // Pins where the launcher forwards, so a different first screen fails here rather than as
        // a missing view later.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void startEmptyShowsPlaceholderThatOpensTheEditor() {
        MainActivity main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_null).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recycler_view).getVisibility());

        main.findViewById(R.id.layout_null).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AddDiaryActivity.class.getName(), intent.getComponent().getClassName());
        // The placeholder's click must carry the ACTION_ADD action as well as target the editor
        // class.
        assertEquals(MainActivity.ACTION_ADD, intent.getAction());
    }

    @Test
    public void rulesAClosedListNoLongerFollowsTheNotes() {
        // The screen is destroyed before any write, so the later commit must leave its empty-list
        // placeholder visible.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.destroy();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.createObject(Note.class).setTitle("later");
        realm.commitTransaction();
        // Runs any Realm change callbacks posted for the commit before the placeholder is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.layout_null).getVisibility());
    }

    @Test
    public void startListsSavedNotesNewestFirst() {
        // Realm is initialised here because the notes are written before any screen is built.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        String[] titles = {"older", "newer"};
        for (int i = 0; i < titles.length; i++) {
            Note note = realm.createObject(Note.class);
            note.setId(i + 1);
            note.setTitle(titles[i]);
            note.setContent("c");
            note.setLocation("");
            // Dates 1000 ms and 2000 ms after the epoch make "newer" the later note, so a
            // newest-first list puts it at position 0.
            note.setDate(new Date(1000 * (i + 1)));
        }
        realm.commitTransaction();

        MainActivity main = launch();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, main.findViewById(R.id.layout_null).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Creates and binds position 0 by hand instead of laying the list out, so the check reads
        // the adapter's order directly.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(first, 0);
        assertEquals("newer", ((android.widget.TextView) first.itemView.findViewById(R.id.txt_title)).getText().toString());
    }
}
