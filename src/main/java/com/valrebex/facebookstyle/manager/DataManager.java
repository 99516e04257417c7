/*
 * Returns the file names in one assets folder per call. It uses a lazily created single instance
 * that reads assets through App's stored context.
 */
package com.valrebex.facebookstyle.manager;

import com.valrebex.facebookstyle.App;

import java.io.IOException;

/**
 * Lists the bundled files: stickers under assets/category, fonts under assets/fonts and
 * backgrounds under assets/background.
 */
public class DataManager {
    private static DataManager instance;

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public String[] getListSticker() {
        return list("category");
    }

    public String[] getListFont() {
        return list("fonts");
    }

    public String[] getListBg() {
        return list("background");
    }

    /**
     * An IOException gives an empty array, so the grids and font lists show nothing instead of
     * failing. App.onCreate must have stored the context first.
     */
    private String[] list(String folder) {
        try {
            return App.getContext().getAssets().list(folder);
        } catch (IOException e) {
            return new String[0];
        }
    }
}
