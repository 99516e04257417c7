/*
 * Shows the profile form and reports through one OnClickYes listener. Yes passes the typed name
 * and birthday. Tapping the avatar passes the CircleImageView itself, so the listener can put a
 * chosen picture into it. The dialog keeps no state and never dismisses itself.
 */
package com.valrebex.facebookstyle.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valrebex.facebookstyle.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Profile dialog: name, birthday and an avatar that asks for a picture when tapped.
 */
public class DialogFragmentInfo extends DialogFragment {
    private OnClickYes onClickYes;

    public interface OnClickYes {
        void onClick(String name, String birthday);

        void onClickImage(CircleImageView crv);
    }

    public static DialogFragmentInfo newInstance(int radius, int downScaleFactor, boolean dimming, boolean debug) {
        // The class is named in full because this class extends the imported platform
        // DialogFragment, not the sibling class in this package that holds withArgs.
        return com.valrebex.facebookstyle.dialog.DialogFragment.withArgs(new DialogFragmentInfo(), radius, downScaleFactor, dimming, debug);
    }

    public void setOnClickYes(OnClickYes onClickYes) {
        this.onClickYes = onClickYes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_info, container, false);
        final EditText edtName = (EditText) view.findViewById(R.id.edt_name);
        final EditText edtBirthday = (EditText) view.findViewById(R.id.edt_birthday);
        final CircleImageView crvAvatar = (CircleImageView) view.findViewById(R.id.img_avatar);
        crvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickYes.onClickImage(crvAvatar);
            }
        });
        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are passed as typed. An empty field arrives as an empty string, and
                // the birthday's format is not checked.
                onClickYes.onClick(edtName.getText().toString(), edtBirthday.getText().toString());
            }
        });
        return view;
    }
}
