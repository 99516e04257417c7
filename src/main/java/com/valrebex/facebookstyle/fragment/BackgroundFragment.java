/*
 * Builds the Background page: one equal-width swatch per COLORS entry, plus two buttons that hand
 * off to ThemeCustomActivity for a bundled image or a gallery picture. Tapping a swatch saves the
 * colour as a hex string under "bg" in the "data" preferences. It then asks the activity to
 * repaint, so the saved choice and the screen agree.
 */
package com.valrebex.facebookstyle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrebex.facebookstyle.R;
import com.valrebex.facebookstyle.ThemeCustomActivity;

/**
 * Background page: colour swatches, a bundled image or a gallery picture.
 */
public class BackgroundFragment extends Fragment {
    /**
     * Opaque ARGB colours. Their count sets how many swatches share the row.
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFFFFEBEE, 0xFFE8F5E9, 0xFFE3F2FD, 0xFFFFF8E1, 0xFF424242};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        // The cast ties this page to ThemeCustomActivity; any other host fails here with a
        // ClassCastException.
        final ThemeCustomActivity activity = (ThemeCustomActivity) getActivity();
        LinearLayout layoutColors = (LinearLayout) view.findViewById(R.id.layout_colors);
        for (final int color : COLORS) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "bg" holds the colour string that the screens parse for type 1.
                    activity.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                            .putString("bg", String.format("#%06X", color & 0xFFFFFF)).apply();
                    // The saved string has its alpha byte masked off, so 0xFFE3F2FD is stored as
                    // "#E3F2FD". The full int, alpha included, goes to the activity.
                    activity.setColorBackground(color);
                }
            });
            // Width 0 with weight 1 splits the row evenly: with six colours, each swatch takes a
            // sixth.
            layoutColors.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        view.findViewById(R.id.btn_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openDialogImage();
            }
        });
        view.findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setGalleryBackground();
            }
        });
        return view;
    }
}
