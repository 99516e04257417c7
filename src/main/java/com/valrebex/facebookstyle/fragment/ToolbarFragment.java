/*
 * Stacks one 48 dp bar per PRESETS row, each painted with its own left-to-right gradient. Tapping
 * a bar stores its three colours under ThemeCustomActivity's COLOR_TOOLBAR keys in the "data"
 * preferences, then calls setColorToolbar. ColorBackground.setImageBackgroundToolbar reads the
 * same keys to paint a toolbar.
 */
package com.valrebex.facebookstyle.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrebex.facebookstyle.R;
import com.valrebex.facebookstyle.ThemeCustomActivity;

/**
 * Toolbar page: gradient presets of three colours each.
 */
public class ToolbarFragment extends Fragment {
    /**
     * Each row needs at least three colours, because a tap stores indexes 0, 1 and 2.
     */
    private static final int[][] PRESETS = {
            {0xFF3B5998, 0xFF3F51B5, 0xFF2196F3},
            {0xFFE91E63, 0xFFF44336, 0xFFFF9800},
            {0xFF009688, 0xFF4CAF50, 0xFF8BC34A},
            {0xFF673AB7, 0xFF9C27B0, 0xFFE040FB},
            {0xFF212121, 0xFF455A64, 0xFF90A4AE}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cast to LinearLayout because the bars are added straight to the root, so
        // fragment_toolbar's root must be one.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_toolbar, container, false);
        final ThemeCustomActivity activity = (ThemeCustomActivity) getActivity();
        // Converts 48 dp to pixels; at density 2.0 a bar is 96 px tall, and the cast drops any
        // fraction.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        for (final int[] colors : PRESETS) {
            View preset = new View(getContext());
            preset.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
            preset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                            .putInt(ThemeCustomActivity.COLOR_TOOLBAR_1, colors[0])
                            .putInt(ThemeCustomActivity.COLOR_TOOLBAR_2, colors[1])
                            .putInt(ThemeCustomActivity.COLOR_TOOLBAR_3, colors[2]).apply();
                    activity.setColorToolbar();
                }
            });
            view.addView(preset, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        return view;
    }
}
