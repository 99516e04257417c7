/*
 * Serves both font pages of the Theme screen, choosing the title or content keys from the "title"
 * argument that newInstance sets. Seek-bar progress is offset by MIN_SIZE to give the size in sp.
 * Each size change or font pick is written to the "data" preferences at once. apply then calls
 * ThemeCustomActivity's setFontTitle or setFontContent.
 */
package com.valrebex.facebookstyle.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrebex.facebookstyle.R;
import com.valrebex.facebookstyle.ThemeCustomActivity;
import com.valrebex.facebookstyle.adapters.FontApdapter;
import com.valrebex.facebookstyle.manager.DataManager;

/**
 * Font page for the title or the content: a font list and a size bar (10 to 30 sp).
 */
public class DiaryFragment extends Fragment {
    /** Keys in the "data" preferences: font file name under assets/fonts, and size in sp. */
    public static final String FONT_TITLE = "FONT_TITLE";
    public static final String FONT_CONTENT = "FONT_CONTENT";
    /**
     * Sizes are stored as whole sp values that already include MIN_SIZE.
     */
    public static final String SIZE_TITLE = "SIZE_TITLE";
    public static final String SIZE_CONTENT = "SIZE_CONTENT";
    /**
     * Offset between seek-bar progress and size: progress 0 is 10 sp, and progress 5 is 15 sp.
     */
    private static final int MIN_SIZE = 10;

    public static DiaryFragment newInstance(boolean title) {
        DiaryFragment fragment = new DiaryFragment();
        Bundle args = new Bundle();
        args.putBoolean("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diary, container, false);
        final ThemeCustomActivity activity = (ThemeCustomActivity) getActivity();
        // This flag picks every key and label below: true serves the Title tab, false the Content
        // tab.
        final boolean title = getArguments().getBoolean("title");
        final SharedPreferences sp = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        final String sizeKey = title ? SIZE_TITLE : SIZE_CONTENT;
        final TextView txtSize = (TextView) view.findViewById(R.id.txt_size);
        SeekBar seekSize = (SeekBar) view.findViewById(R.id.seek_size);
        final String label = title ? "Title size: " : "Content size: ";
        // 15 sp is used until a size has been saved, which puts the bar at progress 5.
        int size = sp.getInt(sizeKey, 15);
        txtSize.setText(label + size + " sp");
        // Progress is set before the listener is attached, so this first position neither writes
        // the preference nor calls the activity.
        seekSize.setProgress(size - MIN_SIZE);
        seekSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so changes made from code also write. For example,
                // progress 12 stores 22.
                sp.edit().putInt(sizeKey, progress + MIN_SIZE).apply();
                txtSize.setText(label + (progress + MIN_SIZE) + " sp");
                apply(activity, title);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        RecyclerView rvFont = (RecyclerView) view.findViewById(R.id.rv_font);
        rvFont.setLayoutManager(new LinearLayoutManager(getContext()));
        FontApdapter adapter = new FontApdapter(getContext());
        adapter.setOnClickItem(new FontApdapter.OnClickItem() {
            @Override
            public void OnClick(int position) {
                // position is used as an index into DataManager's font list, so it has to match
                // the order in which the adapter shows the fonts.
                sp.edit().putString(title ? FONT_TITLE : FONT_CONTENT, DataManager.getInstance().getListFont()[position]).apply();
                apply(activity, title);
            }
        });
        rvFont.setAdapter(adapter);
        return view;
    }

    /**
     * Static, so the listeners need only the captured activity and flag.
     */
    private static void apply(ThemeCustomActivity activity, boolean title) {
        if (title) {
            activity.setFontTitle();
        } else {
            activity.setFontContent();
        }
    }
}
