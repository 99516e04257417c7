// Stand-in for the ImagePicker library: opens the system image picker and turns its uris into file paths.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    private static Context app;
    private final Activity activity;
    private boolean multi;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        app = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    public ImagePicker returnAfterFirst(boolean b) {
        return this;
    }

    public ImagePicker folderMode(boolean b) {
        return this;
    }

    public ImagePicker folderTitle(String s) {
        return this;
    }

    public ImagePicker imageTitle(String s) {
        return this;
    }

    public ImagePicker multi() {
        multi = true;
        return this;
    }

    public ImagePicker single() {
        multi = false;
        return this;
    }

    public ImagePicker limit(int n) {
        return this;
    }

    public ImagePicker showCamera(boolean b) {
        return this;
    }

    public ImagePicker imageDirectory(String s) {
        return this;
    }

    public ImagePicker origin(ArrayList<Image> images) {
        return this;
    }

    /**
     * This stub sends the system ACTION_GET_CONTENT picker, asking for several images only after
     * multi(), and ignores limit, showCamera, folderMode, the titles, imageDirectory and origin;
     * the ImagePicker library opens its own picker screen that uses those settings.
     */
    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (multi) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                images.add(new Image(path(clip.getItemAt(i).getUri())));
            }
        } else if (data.getData() != null) {
            images.add(new Image(path(data.getData())));
        }
        return images;
    }

    /** A file uri's path, MediaStore's _data column, or else a copy in the cache dir. */
    private static String path(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (c != null) {
            try {
                int i = c.getColumnIndex("_data");
                if (i >= 0 && c.moveToFirst() && c.getString(i) != null) {
                    return c.getString(i);
                }
            } finally {
                c.close();
            }
        }
        try {
            File f = File.createTempFile("pick", ".jpg", app.getCacheDir());
            InputStream in = app.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(f);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            return f.getPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
