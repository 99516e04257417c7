// Stand-in for Play services' Place: a picked place.
package com.google.android.gms.location.places;

import java.util.List;

public interface Place {
    CharSequence getName();

    CharSequence getAddress();

    List<Integer> getPlaceTypes();
}
