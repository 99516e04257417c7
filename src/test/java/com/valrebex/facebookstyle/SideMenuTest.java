/*
 * Exercises the app's launch gate and side menu through SecurityActivity and MainActivity under
 * Robolectric. Each launch starts SecurityActivity with a MAIN intent, optionally enters a code,
 * and follows whatever activity it forwards to. A null result means the gate held. The "data"
 * shared preferences carry the passcode, profile image and rating state between launches within a
 * test, so earlier steps shape later launches.
 */
package com.valrebex.facebookstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /** Launches the app and returns the activity it opens, or null when none. */
    private MainActivity launch(String code) {
        // The intent is consumed here, so a second launch builds a fresh gate.
        SecurityActivity launcher = Robolectric.buildActivity(SecurityActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        if (code != null) {
            // With no code given, a stored passcode keeps the gate from forwarding.
            type(launcher, code);
        }
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static void type(Activity activity, String code) {
        ((TextView) activity.findViewById(R.id.edt_code)).setText(code);
        // OK submits whatever is in the code field.
        activity.findViewById(R.id.btn_ok).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens Security from the list's menu. */
    private static SecurityActivity security(MainActivity main) {
        main.findViewById(R.id.tr_security).performClick();
        // Opens Security from the list's menu, where entering codes sets or clears the passcode
        // instead of checking it.
        return Robolectric.buildActivity(SecurityActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void rate(AlertDialog dialog) {
        ((RatingBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setRating(4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sideMenu() {
        MainActivity main = launch(null);
        assertFalse(main.findViewById(R.id.tr_timer).isShown());
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar_main);
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertTrue(main.findViewById(R.id.tr_timer).isShown());
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertFalse(main.findViewById(R.id.tr_timer).isShown());
    }

    @Test
    public void profile() throws Exception {
        MainActivity main = launch(null);
        main.findViewById(R.id.tr_info).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = ((DialogFragment) main.getFragmentManager().findFragmentByTag("blur_sample")).getView();
        dialog.findViewById(R.id.img_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(main.getCacheDir(), "me.png");
        new FileOutputStream(photo).close();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((TextView) dialog.findViewById(R.id.edt_name)).setText("Ann");
        ((TextView) dialog.findViewById(R.id.edt_birthday)).setText("1 May 1990");
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("Ann", text(main, R.id.name));
        assertEquals(photo.getPath(), main.getSharedPreferences("data", Context.MODE_PRIVATE).getString("info_image", ""));
        MainActivity again = launch(null);
        assertEquals("Ann", text(again, R.id.name));
        assertEquals("1 May 1990", text(again, R.id.website));
    }

    @Test
    public void passcode() {
        SecurityActivity security = security(launch(null));
        type(security, "1234");
        type(security, "1234");
        assertTrue(security.isFinishing());
        assertNull(launch(null));
        security(launch("1234")).findViewById(R.id.btn_off).performClick();
        assertTrue(launch(null) != null);
    }

    @Test
    public void privacyPolicy() {
        MainActivity main = launch(null);
        main.findViewById(R.id.tr_pp).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https", intent.getData().getScheme());
    }

    @Test
    public void rateAndQuit() {
        MainActivity main = launch(null);
        main.findViewById(R.id.tr_rate).performClick();
        rate(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWarnsThenAsksForRatingUntilRated() {
        MainActivity main = launch(null);
        main.onBackPressed();
        assertEquals("Double click to quit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        main.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertFalse(main.isFinishing());
        rate(ShadowAlertDialog.getLatestAlertDialog());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void passcodeRules() {
        SecurityActivity security = security(launch(null));
        type(security, "1234");
        type(security, "5678");
        assertEquals("Passcodes do not match", ShadowToast.getTextOfLatestToast());
        assertFalse(security.isFinishing());
        assertTrue(launch(null) != null);
        security.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("passcode", "1234").apply();
        assertNull(launch("0000"));
        assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
    }
}
