package com.valrebex.facebookstyle.dialog;

/**
 * Asks to confirm sharing a card; Yes calls the OnClickYes listener.
 */
public class DialogFragmentShare extends DialogFragment {

    public static DialogFragmentShare newInstance(int radius, int downScale, boolean dimming, boolean debug) {
        return withArgs(new DialogFragmentShare(), radius, downScale, dimming, debug);
    }

    @Override
    String getMessage() {
        return "Share this diary as a picture?";
    }
}
