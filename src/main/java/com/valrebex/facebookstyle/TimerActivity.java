/*
 * Lets the user pick a time of day and a set of weekdays. On save, it schedules a weekly repeating
 * broadcast to NotificationReceiver for each checked day and cancels the one for each unchecked
 * day. The time and the per-day flags live in the "data" preferences and are restored into the
 * wheels and checkboxes at start. Each weekday's alarm is kept apart by using its Calendar day
 * constant as the PendingIntent request code, so setAlarm and cancelAlarm for one day act on the
 * same alarm. A day flag is 0 if it was never saved, 1 for on and -1 for off.
 */
package com.valrebex.facebookstyle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrebex.facebookstyle.until.NotificationReceiver;
import com.valrebex.facebookstyle.views.EasyPickerView;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.Calendar;

public class TimerActivity extends AppCompatActivity {
    /**
     * These are preference keys. Each weekday key holds 1, -1 or 0, and DATA_TIME holds the
     * zero-padded "HH:MM" string written by the save handler.
     */
    private static final String DATA_MO = "Mo";
    private static final String DATA_TU = "Tu";
    private static final String DATA_WE = "We";
    private static final String DATA_TH = "Th";
    private static final String DATA_FR = "Fr";
    private static final String DATA_SA = "Sa";
    private static final String DATA_SU = "Su";
    private static final String DATA_TIME = "time";
    private EasyPickerView epvH;
    private EasyPickerView epvM;
    private CheckBox chkMo;
    private CheckBox chkTu;
    private CheckBox chkWe;
    private CheckBox chkTh;
    private CheckBox chkFr;
    private CheckBox chkSa;
    private CheckBox chkSu;
    /**
     * hour and minute start at the saved time, as do the wheels, and follow the picker scroll
     * callbacks, so saving without scrolling keeps the saved time.
     */
    private int hour;
    private int minute;
    /**
     * setAlarm and cancelAlarm replace intent and alarmManager on every call with equivalent new
     * instances.
     */
    private Intent intent;
    private AlarmManager alarmManager;
    private SharedPreferences sharedPreferences;
    private TextView txtTime;
    private int isMo, isTu, isWe, isTh, isFr, isSa, isSu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        intent = new Intent(getApplicationContext(), NotificationReceiver.class);
        // initData must precede initComp, which reads sharedPreferences. initComp must precede
        // initEvents, which uses the checkboxes.
        initData();
        initHours();
        initMinutes();
        initComp();
        initEvents();
    }

    private void initData() {
        sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        isMo = sharedPreferences.getInt(DATA_MO, 0);
        isTu = sharedPreferences.getInt(DATA_TU, 0);
        isWe = sharedPreferences.getInt(DATA_WE, 0);
        isTh = sharedPreferences.getInt(DATA_TH, 0);
        isFr = sharedPreferences.getInt(DATA_FR, 0);
        isSa = sharedPreferences.getInt(DATA_SA, 0);
        isSu = sharedPreferences.getInt(DATA_SU, 0);
        // The saved string is always "HH:MM", so the split gives two parts. Example: "07:05" gives
        // hour 7 and minute 5, and the default "00:00" gives 0 and 0.
        String[] time = sharedPreferences.getString(DATA_TIME, "00:00").split(":");
        hour = Integer.parseInt(time[0]);
        minute = Integer.parseInt(time[1]);
    }

    private void initHours() {
        epvH = (EasyPickerView) findViewById(R.id.epv_h);
        final ArrayList<String> hourList = new ArrayList<>();
        // The labels are unpadded 0 to 23, so each index equals its hour. That is why moveTo(hour)
        // selects the saved hour and each label parses back to its index.
        for (int i = 0; i < 24; i++) {
            hourList.add("" + i);
        }
        epvH.setDataList(hourList);
        epvH.moveTo(hour);
        epvH.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {
                // Both callbacks update the field, so it follows the wheel while dragging and
                // after a fling settles.
                hour = Integer.parseInt(hourList.get(curIndex));
            }

            @Override
            public void onScrollFinished(int curIndex) {
                hour = Integer.parseInt(hourList.get(curIndex));
            }
        });
    }

    private void initMinutes() {
        epvM = (EasyPickerView) findViewById(R.id.epv_m);
        final ArrayList<String> minuteList = new ArrayList<>();
        // Same scheme for minutes: labels 0 to 59, index equal to value.
        for (int i = 0; i < 60; i++) {
            minuteList.add("" + i);
        }
        epvM.setDataList(minuteList);
        epvM.moveTo(minute);
        epvM.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {
                minute = Integer.parseInt(minuteList.get(curIndex));
            }

            @Override
            public void onScrollFinished(int curIndex) {
                minute = Integer.parseInt(minuteList.get(curIndex));
            }
        });
    }

    private void initComp() {
        chkMo = (CheckBox) findViewById(R.id.chk_mo);
        chkTu = (CheckBox) findViewById(R.id.chk_tu);
        chkWe = (CheckBox) findViewById(R.id.chk_we);
        chkTh = (CheckBox) findViewById(R.id.chk_th);
        chkFr = (CheckBox) findViewById(R.id.chk_fr);
        chkSa = (CheckBox) findViewById(R.id.chk_sa);
        chkSu = (CheckBox) findViewById(R.id.chk_su);
        txtTime = (TextView) this.findViewById(R.id.txt_time);
        txtTime.setText(sharedPreferences.getString(DATA_TIME, "00:00"));
    }

    private void initEvents() {
        // setCheck only turns boxes on for a flag of 1. Flags of 0 and -1 leave the box as the
        // layout defines it.
        setCheck(chkMo, isMo);
        setCheck(chkTu, isTu);
        setCheck(chkWe, isWe);
        setCheck(chkTh, isTh);
        setCheck(chkFr, isFr);
        setCheck(chkSa, isSa);
        setCheck(chkSu, isSu);
        // The save handler first schedules or cancels each day from its current checkbox, using
        // the current hour and minute fields. It then formats and shows the time and writes all
        // flags and the time in one apply.
        this.findViewById(R.id.txt_timer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isMo = eventClick(chkMo, isMo, Calendar.MONDAY);
                isTu = eventClick(chkTu, isTu, Calendar.TUESDAY);
                isWe = eventClick(chkWe, isWe, Calendar.WEDNESDAY);
                isTh = eventClick(chkTh, isTh, Calendar.THURSDAY);
                isFr = eventClick(chkFr, isFr, Calendar.FRIDAY);
                isSa = eventClick(chkSa, isSa, Calendar.SATURDAY);
                isSu = eventClick(chkSu, isSu, Calendar.SUNDAY);
                // The time is zero-padded to two digits each. Example: hour 7 and minute 5 give
                // "07:05", and hour 13 and minute 30 give "13:30". initData later splits this
                // string on ":".
                String time = "" + hour;
                if (hour < 10) {
                    time = "0" + time;
                }
                if (minute < 10) {
                    time += ":0" + minute;
                } else {
                    time += ":" + minute;
                }
                txtTime.setText(time);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(DATA_MO, isMo);
                editor.putInt(DATA_TU, isTu);
                editor.putInt(DATA_WE, isWe);
                editor.putInt(DATA_TH, isTh);
                editor.putInt(DATA_FR, isFr);
                editor.putInt(DATA_SA, isSa);
                editor.putInt(DATA_SU, isSu);
                editor.putString(DATA_TIME, time);
                editor.apply();
                Toast.makeText(TimerActivity.this, "Success", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This never unchecks a box; it only checks one for a flag of 1.
     */
    private void setCheck(CheckBox chk, int isCheck) {
        if (isCheck == 1) {
            chk.setChecked(true);
        }
    }

    public void cancelAlarm(int dayOfWeek) {
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        intent = new Intent(getApplicationContext(), NotificationReceiver.class);
        // With the same request code and an equal intent, this PendingIntent matches the one made
        // in setAlarm, so cancel removes that day's alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), dayOfWeek, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    public void setAlarm(int dayOfWeek) {
        intent = new Intent(getApplicationContext(), NotificationReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for that day, so setRepeating
        // replaces the previous schedule instead of adding a second alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), dayOfWeek, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // This moves to that weekday within the current Calendar week; a time already past moves
        // on to next week's.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // Example: on a Wednesday, a Monday 09:00 alarm lands on the Monday already past in this
        // Calendar week, so one week is added.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        }
        // The interval is 1000×60×60×24×7 = 604,800,000 ms, one week. RTC fires by wall-clock time
        // and does not wake the device.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000 * 60 * 60 * 24 * 7, pendingIntent);
    }

    public int eventClick(CheckBox chk, int isDay, int dayofweek) {
        // A checked day is always rescheduled and marked 1. An unchecked day has its alarm
        // cancelled and is marked -1 on the same save.
        if (chk.isChecked()) {
            setAlarm(dayofweek);
            isDay = 1;
        } else {
            cancelAlarm(dayofweek);
            isDay = -1;
        }
        return isDay;
    }
}
