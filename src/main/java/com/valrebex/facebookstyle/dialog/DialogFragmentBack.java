package com.valrebex.facebookstyle.dialog;

/**
 * Asks whether to save the note before leaving the editor. Either button closes the dialog and
 * then reports the choice.
 */
public class DialogFragmentBack extends DialogFragment {
    private OnClick onClick;

    public static DialogFragmentBack newInstance(int radius, int downScale, boolean dimming, boolean debug) {
        return withArgs(new DialogFragmentBack(), radius, downScale, dimming, debug);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    String getMessage() {
        return "Save this diary before leaving?";
    }

    @Override
    void onYes() {
        dismiss();
        onClick.onClickYes();
    }

    @Override
    void onNo() {
        dismiss();
        onClick.onClickNo();
    }

    public interface OnClick {
        void onClickYes();

        void onClickNo();
    }
}
