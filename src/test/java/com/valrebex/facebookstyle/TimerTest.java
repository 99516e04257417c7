/*
 * Tests the reminder screen, where a time is picked on two wheels and weekdays are checked; saving
 * shows the time and schedules one weekly alarm per checked day. drag simulates a swipe on a
 * wheel, check toggles a day, save clicks the save text and returns the shown time, and alarms
 * reads what Robolectric's AlarmManager shadow holds. open builds a fresh screen, which the tests
 * use to check that the saved time and days are restored. The last test fires an alarm and follows
 * the posted notification to the passcode screen.
 */
package com.valrebex.facebookstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    /**
     * One week in milliseconds, 604,800,000, which every alarm must use as its repeat interval.
     */
    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;
    /**
     * Day checkboxes from Monday to Sunday, all seven of which savingRules checks.
     */
    private static final int[] DAYS = {R.id.chk_mo, R.id.chk_tu, R.id.chk_we, R.id.chk_th, R.id.chk_fr, R.id.chk_sa, R.id.chk_su};
    private TimerActivity activity;

    private void open() {
        activity = Robolectric.buildActivity(TimerActivity.class).setup().get();
    }

    /** Drags a wheel up by the given number of items. */
    private void drag(int id, int items) {
        View wheel = activity.findViewById(id);
        // Assumes each wheel item is 40 dp tall, for example 80 px at density 2, so items times
        // step is the distance that moves the wheel by items.
        float step = 40 * activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp and x = 10; only y changes, moving up from 500 by
        // items times step.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 - items * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 - items * step, 0));
    }

    private void check(int id, boolean on) {
        ((CompoundButton) activity.findViewById(id)).setChecked(on);
    }

    private String save() {
        // The save control is the txt_timer text view, and its click updates txt_time, which is
        // read back.
        activity.findViewById(R.id.txt_timer).performClick();
        return ((TextView) activity.findViewById(R.id.txt_time)).getText().toString();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void reminders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tr_timer).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(TimerActivity.class, started).setup().get();
        drag(R.id.epv_h, 7);
        drag(R.id.epv_m, 30);
        check(R.id.chk_mo, true);
        check(R.id.chk_we, true);
        assertEquals("07:30", save());
        // Two checked days give exactly two alarms.
        assertEquals(2, alarms().size());
        int days = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(7, c.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, c.get(Calendar.MINUTE));
            assertEquals(WEEK, alarm.interval);
            days += c.get(Calendar.DAY_OF_WEEK);
        }
        // Calendar.MONDAY is 2 and WEDNESDAY is 4, so the weekdays of the two alarms must add up
        // to 6.
        assertEquals(Calendar.MONDAY + Calendar.WEDNESDAY, days);
        // A fresh screen must restore the saved time and the checked days.
        open();
        assertEquals("07:30", ((TextView) activity.findViewById(R.id.txt_time)).getText().toString());
        assertTrue(((CompoundButton) activity.findViewById(R.id.chk_we)).isChecked());
        assertTrue(!((CompoundButton) activity.findViewById(R.id.chk_tu)).isChecked());
    }

    @Test
    public void savingRules() {
        open();
        check(R.id.chk_mo, true);
        save();
        assertEquals(1, alarms().size());
        // Unchecking a saved day cancels its alarm on that same save.
        check(R.id.chk_mo, false);
        save();
        assertEquals(0, alarms().size());
        // Every weekday, even one earlier this week, starts within the coming week.
        for (int id : DAYS) {
            check(id, true);
        }
        // now is read before saving, so every trigger time must fall between now and now plus one
        // week.
        long now = System.currentTimeMillis();
        save();
        assertEquals(7, alarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            assertTrue(alarm.triggerAtTime >= now && alarm.triggerAtTime <= now + WEEK);
        }
        // The time is zero-padded.
        drag(R.id.epv_h, 14);
        drag(R.id.epv_m, 5);
        assertEquals("14:05", save());
    }

    @Test
    public void reopeningKeepsTheTimeAndTheReminderAsksForThePasscode() {
        open();
        drag(R.id.epv_h, 7);
        drag(R.id.epv_m, 5);
        check(R.id.chk_mo, true);
        save();
        // Reopened, a save without touching the wheels keeps 07:05 on every alarm.
        open();
        // Only a day is changed, so the wheels must still hold the restored 07:05.
        check(R.id.chk_tu, true);
        assertEquals("07:05", save());
        assertEquals(2, alarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.triggerAtTime);
            // Compared as minutes after midnight: 7 * 60 + 5 = 425.
            assertEquals(7 * 60 + 5, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
        }
        // A firing alarm posts the reminder; with a passcode set, its tap asks for the passcode.
        activity.getSharedPreferences("data", 0).edit().putString("passcode", "1234").apply();
        // fireAlarm sends the alarm's PendingIntent, and idling the looper lets its receiver post
        // the notification.
        shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms().get(0));
        ShadowLooper.idleMainLooper();
        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        SecurityActivity lock = Robolectric.buildActivity(SecurityActivity.class,
                shadowOf(posted.get(0).contentIntent).getSavedIntent()).setup().get();
        assertEquals("Enter your passcode", ((TextView) lock.findViewById(R.id.txt_message)).getText().toString());
        assertEquals(View.GONE, lock.findViewById(R.id.btn_off).getVisibility());
    }
}
