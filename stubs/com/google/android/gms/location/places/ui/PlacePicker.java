// Stand-in for Play services' PlacePicker (not served): build() gives the picker's Intent, getPlace reads the result's extras.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

import java.util.ArrayList;
import java.util.List;

public class PlacePicker {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_NAME = "place_name";
    public static final String EXTRA_ADDRESS = "place_address";
    /** An int array or an Integer list of place type codes. */
    public static final String EXTRA_TYPES = "place_types";

    public static class IntentBuilder {
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // In this stub build never throws and ignores the activity, returning a bare action
            // intent; the Play services builder throws these exceptions when Play services is
            // missing or needs repair.
            return new Intent(ACTION_PICK_PLACE);
        }
    }

    public static Place getPlace(Context context, Intent data) {
        final CharSequence name = data.getCharSequenceExtra(EXTRA_NAME);
        final CharSequence address = data.getCharSequenceExtra(EXTRA_ADDRESS);
        final List<Integer> types = new ArrayList<>();
        int[] codes = data.getIntArrayExtra(EXTRA_TYPES);
        if (codes != null) {
            for (int t : codes) {
                types.add(t);
            }
        } else if (data.getIntegerArrayListExtra(EXTRA_TYPES) != null) {
            types.addAll(data.getIntegerArrayListExtra(EXTRA_TYPES));
        }
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public List<Integer> getPlaceTypes() {
                return types;
            }
        };
    }
}
