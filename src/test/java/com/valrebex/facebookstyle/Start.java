/*
 * Each screen is built from the intent the previous one started, read from that activity's
 * Robolectric shadow, so the run follows the app's own navigation rather than launching screens
 * directly. The main screen is built once and printed again after the editor saves, with no
 * restart in between. Before walking the view tree, print idles the main looper and lays the
 * window out at a fixed 1080 by 1920, so posted work has run and list rows exist when their text
 * is read.
 */
package com.valrebex.facebookstyle;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start in Robolectric: launches the launcher activity, follows it to the notes list
 * and prints what the screen shows; then writes one note in the editor and prints the list again.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // setup runs create, start and resume, so the launcher has already started its next
        // activity by the time its shadow is asked for it.
        SecurityActivity launcher = Robolectric.buildActivity(SecurityActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
        print("The notes list", main);

        main.findViewById(R.id.tr_add).performClick();
        AddDiaryActivity add = Robolectric.buildActivity(AddDiaryActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.edt_add_title)).setText("My first note");
        ((EditText) add.findViewById(R.id.edt_add_content)).setText("Written in the editor.");
        ((android.support.v7.widget.Toolbar) add.findViewById(R.id.toolbar_add_diary)).getMenu()
                .performIdentifierAction(R.id.action_add, 0);
        // The same main instance is printed as it is, not rebuilt, after the editor's save action
        // has run.
        print("The notes list after saving a note", main);
    }

    private static void print(String heading, MainActivity main) {
        ShadowLooper.idleMainLooper();
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== " + heading + " ==");
        print(root);
    }

    private static void print(View view) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are passed over, so blank labels print no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
