/*
 * Builds a yes/no confirmation from the dialog_confirm layout, filling its message from
 * getMessage() and sending both buttons through one onClick. Subclasses change only the text and
 * what onYes and onNo do. The static withArgs helper gives each subclass's newInstance the same
 * four-entry argument bundle.
 */
package com.valrebex.facebookstyle.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrebex.facebookstyle.R;

/**
 * Asks to confirm deleting a note. DialogFragmentShare and DialogFragmentBack reuse its layout
 * and buttons with their own words.
 */
public class DialogFragment extends android.app.DialogFragment implements View.OnClickListener {
    private OnClickYes onClickYes;

    public static DialogFragment newInstance(int radius, int downScale, boolean dimming, boolean debug) {
        return withArgs(new DialogFragment(), radius, downScale, dimming, debug);
    }

    /**
     * Keeps the four blur settings in the arguments; no blur is drawn.
     */
    static <T extends android.app.DialogFragment> T withArgs(T fragment, int radius, int downScale, boolean dimming, boolean debug) {
        Bundle args = new Bundle();
        args.putInt("radius", radius);
        args.putInt("downScale", downScale);
        args.putBoolean("dimming", dimming);
        args.putBoolean("debug", debug);
        // The generic return type lets each subclass's newInstance get its own type back without a
        // cast.
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnClickYes(OnClickYes onClickYes) {
        this.onClickYes = onClickYes;
    }

    String getMessage() {
        return "Delete this diary?";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        ((TextView) view.findViewById(R.id.txt_message)).setText(getMessage());
        view.findViewById(R.id.btn_yes).setOnClickListener(this);
        view.findViewById(R.id.btn_no).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click other than btn_yes counts as No; only the two buttons are wired to this
        // listener.
        if (v.getId() == R.id.btn_yes) {
            onYes();
        } else {
            onNo();
        }
    }

    /**
     * Yes only calls the listener and leaves the dialog open, so closing it is up to the listener;
     * DialogFragmentBack overrides this to dismiss first.
     */
    void onYes() {
        onClickYes.onClick();
    }

    void onNo() {
        dismiss();
    }

    public interface OnClickYes {
        void onClick();
    }
}
