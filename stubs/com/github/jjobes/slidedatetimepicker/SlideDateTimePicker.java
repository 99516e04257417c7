// Stand-in for the SlideDateTimePicker library: a support dialog with a date picker and a time picker.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    private final Builder b;

    private SlideDateTimePicker(Builder builder) {
        b = builder;
    }

    public void show() {
        PickerDialog d = new PickerDialog();
        d.b = b;
        d.show(b.fm, "SlideDateTimePicker");
    }

    public static class Builder {
        private final FragmentManager fm;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private boolean is24;

        public Builder(FragmentManager fm) {
            this.fm = fm;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date date) {
            initialDate = date;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            is24 = is24HourTime;
            return this;
        }

        /**
         * The theme is ignored in this stub, which always uses the default dialog look; the
         * library applies the chosen theme.
         */
        public Builder setTheme(int theme) {
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    public static class PickerDialog extends DialogFragment implements DialogInterface.OnClickListener {
        private Builder b;
        private DatePicker date;
        private TimePicker time;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            c.setTime(b.initialDate);
            date = new DatePicker(getActivity());
            date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            time = new TimePicker(getActivity());
            time.setIs24HourView(b.is24);
            time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            time.setCurrentMinute(c.get(Calendar.MINUTE));
            LinearLayout box = new LinearLayout(getActivity());
            box.setOrientation(LinearLayout.VERTICAL);
            box.addView(date);
            box.addView(time);
            ScrollView scroll = new ScrollView(getActivity());
            scroll.addView(box);
            // This stub stacks a DatePicker and a TimePicker in one scrolling AlertDialog, whereas
            // the library shows date and time on sliding tabs.
            return new AlertDialog.Builder(getActivity()).setView(scroll)
                    .setPositiveButton("OK", this).setNegativeButton("Cancel", this).create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                        time.getCurrentHour(), time.getCurrentMinute());
                b.listener.onDateTimeSet(c.getTime());
            } else {
                b.listener.onDateTimeCancel();
            }
        }
    }
}
