package com.valrebex.facebookstyle.dialog;

import android.view.View;

import com.valrebex.facebookstyle.manager.DataManager;
import com.valrebex.facebookstyle.until.ColorBackground;

/**
 * Lists the bundled backgrounds under assets/background; a pick is reported by position and
 * closes the dialog.
 */
public class BackgroundDialog extends StickerDialog {

    public BackgroundDialog(int width) {
        super(width);
    }

    @Override
    String[] getList() {
        return DataManager.getInstance().getListBg();
    }

    @Override
    View getCell(String name) {
        View cell = new View(getContext());
        ColorBackground.setImageBackground(name, cell);
        return cell;
    }
}
