/*
 * A screen for writing a new diary note or editing one stored in Realm. The launching intent's
 * action picks the start: "photo" or "checkin" opens a picker at once, and "edit" loads the note
 * by id into the fields. The user's choices build up in the activity's fields: the emotion from a
 * quick-action popup, a category sticker, a date, a place and images. Saving from the toolbar's
 * add item, or from the back dialog, checks the title and content and then writes into a new or
 * the existing Note. The Realm instance opened in onCreate is shared by every step and closed in
 * onDestroy.
 */
package com.valrebex.facebookstyle;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valrebex.facebookstyle.adapters.ImageAdapter;
import com.valrebex.facebookstyle.dialog.DialogFragment;
import com.valrebex.facebookstyle.dialog.DialogFragmentBack;
import com.valrebex.facebookstyle.dialog.StickerDialog;
import com.valrebex.facebookstyle.manager.DataManager;
import com.valrebex.facebookstyle.models.ImageNote;
import com.valrebex.facebookstyle.models.Note;
import com.valrebex.facebookstyle.until.ColorBackground;
import com.valrebex.facebookstyle.views.ActionItem;
import com.valrebex.facebookstyle.views.QuickAction;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One onClick handles every registered view by its id: the five set in initEvent, plus the delete
 * button, which is wired only in edit mode.
 */
public class AddDiaryActivity extends AppCompatActivity implements View.OnClickListener {
    private QuickAction quickAction;
    private ImageView imageEmotion,imageCategory;
    private EditText edtCheckIn, edtContent, edtTitle;
    /**
     * Emotion codes stored in Note. ID_UNLIKE is 0, the default of the emotion field, so a note
     * saved without a choice stores it and is shown with no emotion when edited.
     */
    public static final int ID_UNLIKE = 0, ID_LIKE = 1, ID_LOVE = 2, ID_HAHA = 3, ID_WOW = 4, ID_SAD = 5, ID_ANGRY = 6, ID_YAY = 7, ID_OUCH = 8, ID_CONFUSED = 9;
    /**
     * Request codes that onActivityResult matches to tell the place picker's result from the image
     * picker's.
     */
    private static int PLACE_PICKER_REQUEST = 1;
    private static int PICK_IMAGE_MULTIPLE = 2;
    private TextView txtEmotion, txtAddPhoto;
    /**
     * File name of a sticker under the asset folder "category". It starts as "5.png" and is
     * replaced by a sticker pick or by the edited note's value.
     */
    private String category;
    /**
     * Written only through setDate, so the time label and the saved date always agree.
     */
    private Date dateSelect;
    private Toolbar mToolbar;
    /**
     * Replaced as a whole by each image-picker result; only its paths are passed on to the
     * adapter.
     */
    private ArrayList<Image> images = new ArrayList<>();
    private RecyclerView recImage;
    private ImageAdapter imageAdapter;
    private Realm mRealm;
    private int emotion;
    /**
     * A single RealmList reused for each save; setDataNote clears it before filling it.
     */
    private RealmList<ImageNote> list;
    /**
     * Stays null unless an edited note has image notes.
     */
    private ArrayList<String> arrOld;
    /**
     * 0 means a new note. Any other value is the id of the note being edited, which saveData and
     * the delete action look up.
     */
    private long id;
    /**
     * Built on first use and then reused, so its listener is set only once.
     */
    private StickerDialog stickerDialog;
    /**
     * Set true only when a new image selection arrives. Saving then copies the new images, and for
     * an edited note deletes the files listed in arrOld.
     */
    private boolean isSelectImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_diary);
        Realm.init(this);
        mRealm = Realm.getDefaultInstance();
        // Order matters: initComp finds the views and the toolbar, and initData's setDate and its
        // edit branch write into them.
        initComp();
        initPopMenu();
        initEvent();
        initData();
    }

    /**
     * Defaults are set before the action switch, so a note started from "photo" or "checkin" still
     * has the current date, an empty image list and the default category. An action that matches
     * no case leaves just these defaults.
     */
    private void initData() {
        id = 0;
        setDate(new Date());
        list = new RealmList<>();
        category = "5.png";
        Intent intent = getIntent();
        switch (intent.getAction()) {
            case "photo":
                openPickImage();
                break;
            case "checkin":
                openPickPlace();
                break;
            case "edit":
                isSelectImage = false;
                // A new note gets its id from System.currentTimeMillis in saveData, so this id
                // also marks the note for later saves and for deletion.
                id = intent.getLongExtra("ID", 0);
                Note note = mRealm.where(Note.class).equalTo("id", id).findFirst();
                setTitle("Edit Diary");
                // The delete button is shown and wired only here, so the btn_delete case in
                // onClick can only run while editing.
                findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_delete).setOnClickListener(this);
                edtTitle.setText(note.getTitle());
                setDate(note.getDate());
                edtContent.setText(note.getContent());
                if (note.getImageNotes() != null) {
                    txtAddPhoto.setVisibility(View.INVISIBLE);
                    recImage.setVisibility(View.VISIBLE);
                    // Paths of the images already stored. The adapter starts from them, so saving
                    // without a new pick keeps them as they are.
                    arrOld = new ArrayList<>();
                    for (ImageNote imageNote : note.getImageNotes()) {
                        arrOld.add(imageNote.getPath());
                    }
                    imageAdapter = new ImageAdapter(this, arrOld);
                    recImage.setAdapter(imageAdapter);
                }
                if (note.getLocation() != null) {
                    edtCheckIn.setText(note.getLocation());
                }
                // Restores the emotion's icon, label and colour the way the popup would. Without
                // the assignment to the emotion field, saving would reset the note's emotion to 0.
                if (note.getEmotion() != ID_UNLIKE) {
                    emotion = note.getEmotion();
                    switch (emotion) {
                        case ID_LIKE:
                            Glide.with(this).load(R.drawable.em_like).into(imageEmotion);
                            txtEmotion.setTextColor(Color.parseColor("#558DFF"));
                            txtEmotion.setText("Like");
                            break;
                        case ID_LOVE:
                            Glide.with(this).load(R.drawable.em_love).into(imageEmotion);
                            txtEmotion.setTextColor(Color.parseColor("#F55065"));
                            txtEmotion.setText("Love");
                            break;
                        case ID_HAHA:
                            Glide.with(this).load(R.drawable.em_haha).into(imageEmotion);
                            txtEmotion.setTextColor(Color.parseColor("#FBC02D"));
                            txtEmotion.setText("Haha");
                            break;
                        case ID_WOW:
                            Glide.with(this).load(R.drawable.em_wow).into(imageEmotion);
                            txtEmotion.setTextColor(Color.parseColor("#FBC02D"));
                            txtEmotion.setText("Wow");
                            break;
                        case ID_SAD:
                            Glide.with(this).load(R.drawable.em_sad).into(imageEmotion);
                            txtEmotion.setTextColor(Color.parseColor("#FBC02D"));
                            txtEmotion.setText("Sad");
                            break;
                        case ID_ANGRY:
                            Glide.with(this).load(R.drawable.em_angry).into(imageEmotion);
                            txtEmotion.setTextColor(Color.parseColor("#FA9267"));
                            txtEmotion.setText("Angry");
                            break;
                        case ID_YAY:
                            Glide.with(this).load(R.drawable.em_yay).into(imageEmotion);
                            txtEmotion.setTextColor(Color.parseColor("#FED16A"));
                            txtEmotion.setText("Yay");
                            break;
                        case ID_OUCH:
                            Glide.with(this).load(R.drawable.em_ouch).into(imageEmotion);
                            txtEmotion.setTextColor(Color.parseColor("#8FB9B2"));
                            txtEmotion.setText("Ouch");
                            break;
                        case ID_CONFUSED:
                            Glide.with(this).load(R.drawable.em_confused).into(imageEmotion);
                            txtEmotion.setTextColor(Color.parseColor("#FED16A"));
                            txtEmotion.setText("Confused");
                            break;

                    }
                    txtEmotion.setTypeface(null, Typeface.BOLD);
                }
                // The stored category replaces the "5.png" default, so saving without a new
                // sticker pick keeps it.
                category=note.getCategory();
                Glide.with(this).load("file:///android_asset/category/"+category).into(imageCategory);
                break;
        }
    }

    /**
     * Finds the views and sets up the toolbar menu, then styles the page from the "data"
     * preferences. TYPE_BACKGROUND 1 uses the colour string in "bg", 2 uses the image named in
     * "bg_image", and 3 blurs the bitmap at the stored URI into the image_brg_add overlay. Any
     * other value, including the default 0, keeps the layout's own background.
     */
    private void initComp() {
        imageEmotion = findViewById(R.id.image_emotion);
        txtEmotion = findViewById(R.id.txt_emotion);
        edtCheckIn = findViewById(R.id.edt_add_checkin);
        edtContent = findViewById(R.id.edt_add_content);
        edtTitle = findViewById(R.id.edt_add_title);
        recImage = findViewById(R.id.rec_image_note);
        txtAddPhoto = findViewById(R.id.txt_photo);
        imageCategory=findViewById(R.id.image_category);
        mToolbar = findViewById(R.id.toolbar_add_diary);
        mToolbar.inflateMenu(R.menu.menu_add);
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // The toolbar background is set whatever the type.
        ColorBackground.setImageBackgroundToolbar(mToolbar);
        String colorbg = sharedPreferences.getString("bg", "");
        String image_bg = sharedPreferences.getString("bg_image", "");
        String uri = sharedPreferences.getString("PATH_BACKGROUND", "");
        int type = sharedPreferences.getInt("TYPE_BACKGROUND", 0);

        switch (type) {
            case 1:
                // "bg" must hold a string that Color.parseColor accepts, such as "#RRGGBB".
                findViewById(R.id.activity_add_diary).setBackgroundColor(Color.parseColor(colorbg));
                findViewById(R.id.image_brg_add).setVisibility(View.INVISIBLE);
                break;
            case 2:
                ColorBackground.setImageBackground(image_bg, findViewById(R.id.activity_add_diary));
                findViewById(R.id.image_brg_add).setVisibility(View.INVISIBLE);
                break;
            case 3:
                try {
                    // If the bitmap can't be read, the IOException is only logged and the overlay
                    // keeps its layout state.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(uri));
                    Bitmap blurred = ColorBackground.blur(this, bitmap, 5);
                    ((ImageView) findViewById(R.id.image_brg_add)).setImageBitmap(blurred);
                    findViewById(R.id.image_brg_add).setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }
    }

    /**
     * Builds nine popup items whose action ids are the ID_ constants, so a chosen item's id can be
     * stored straight into emotion and saved.
     */
    private void initPopMenu() {
        ActionItem like = new ActionItem(ID_LIKE, "like", ContextCompat.getDrawable(this, R.drawable.em_like));
        ActionItem love = new ActionItem(ID_LOVE, "love", ContextCompat.getDrawable(this, R.drawable.em_love));
        ActionItem haha = new ActionItem(ID_HAHA, "haha", ContextCompat.getDrawable(this, R.drawable.em_haha));
        ActionItem wow = new ActionItem(ID_WOW, "wow", ContextCompat.getDrawable(this, R.drawable.em_wow));
        ActionItem sad = new ActionItem(ID_SAD, "sad", ContextCompat.getDrawable(this, R.drawable.em_sad));
        ActionItem angry = new ActionItem(ID_ANGRY, "angry", ContextCompat.getDrawable(this, R.drawable.em_angry));
        ActionItem yay = new ActionItem(ID_YAY, "yay", ContextCompat.getDrawable(this, R.drawable.em_yay));
        ActionItem ouch = new ActionItem(ID_OUCH, "ouch", ContextCompat.getDrawable(this, R.drawable.em_ouch));
        ActionItem confused = new ActionItem(ID_CONFUSED, "Confunsed", ContextCompat.getDrawable(this, R.drawable.em_confused));

        quickAction = new QuickAction(this, 0);
        quickAction.addActionItem(like);
        quickAction.addActionItem(love);
        quickAction.addActionItem(haha);
        quickAction.addActionItem(wow);
        quickAction.addActionItem(sad);
        quickAction.addActionItem(angry);
        quickAction.addActionItem(yay);
        quickAction.addActionItem(ouch);
        quickAction.addActionItem(confused);

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {

                // The id is read from the item instead of using pos, which keeps the stored value
                // on the ID_ scale. The first item added is like, with id 1, so pos 0 stores 1 and
                // not 0.
                ActionItem actionItem = quickAction.getActionItem(pos);
                imageEmotion.setImageDrawable(actionItem.getIcon());
                txtEmotion.setText(actionItem.getTitle());
                emotion = actionItem.getActionId();
                switch (emotion) {
                    case ID_LIKE:
                        txtEmotion.setTextColor(Color.parseColor("#558DFF"));
                        break;
                    case ID_LOVE:
                        txtEmotion.setTextColor(Color.parseColor("#F55065"));
                        break;
                    case ID_HAHA:
                        txtEmotion.setTextColor(Color.parseColor("#FFDA6A"));
                        break;
                    // WOW falls through to SAD, so both get the same colour.
                    case ID_WOW:
                    case ID_SAD:
                        txtEmotion.setTextColor(Color.parseColor("#FFDA6A"));
                        break;
                    case ID_ANGRY:
                        txtEmotion.setTextColor(Color.parseColor("#FA9267"));
                        break;
                    case ID_YAY:
                        txtEmotion.setTextColor(Color.parseColor("#FED16A"));
                        break;
                    case ID_OUCH:
                        txtEmotion.setTextColor(Color.parseColor("#8FB9B2"));
                        break;
                    case ID_CONFUSED:
                        txtEmotion.setTextColor(Color.parseColor("#8FB9B2"));
                        break;

                }
                txtEmotion.setTypeface(null, Typeface.BOLD);
            }
        });
    }

    /**
     * Only these five views are wired here; the delete button is wired in initData's edit branch.
     */
    private void initEvent() {
        findViewById(R.id.image_category).setOnClickListener(this);
        findViewById(R.id.image_add_time).setOnClickListener(this);
        findViewById(R.id.layout_place).setOnClickListener(this);
        findViewById(R.id.layout_image).setOnClickListener(this);
        findViewById(R.id.layout_emotion).setOnClickListener(this);
    }

    /**
     * The label joins the pattern "dd-MM-yyyy", the text " at " and the pattern " HH:mm". Because
     * the second pattern begins with a space, two spaces come before the hour.
     */
    private void setDate(Date date) {
        dateSelect = date;
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat(" HH:mm");
        String s = dateFormat1.format(date) + " at " + dateFormat2.format(date);
        ((TextView) findViewById(R.id.txt_add_time)).setText(s);

        // The toolbar listener is replaced with an equal one on every call. Its first install
        // comes from initData's call, so the add item does nothing before initData runs. The
        // listener returns false for every item.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_add) {
                    saveData();
                }
                return false;
            }
        });
    }


    //init time picker
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        // Called by the picker with the chosen moment; a cancel leaves dateSelect and the label
        // unchanged.
        @Override
        public void onDateTimeSet(Date date) {
            setDate(date);
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_category:
                openDialogSticker();
                break;
            case R.id.image_add_time:
                // The picker always opens at the current time, not at the date already chosen, and
                // uses a 24-hour clock.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .setIs24HourTime(true)
                        .setTheme(1)
                        .build()
                        .show();
                break;
            case R.id.btn_delete:
                // Deletion waits for the confirm dialog. Yes removes the note inside a transaction
                // and finishes the activity; any other choice leaves everything as it was.
                final DialogFragment fragment = DialogFragment.newInstance(10, 3, false, false);
                fragment.setOnClickYes(new DialogFragment.OnClickYes() {
                    @Override
                    public void onClick() {
                        mRealm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                Note note = realm.where(Note.class).equalTo("id", id).findFirst();
                                note.deleteFromRealm();
                                finish();
                            }
                        });
                        fragment.dismiss();
                    }
                });
                fragment.show(getFragmentManager(), "blur_sample");
                break;
            case R.id.layout_image:
                openPickImage();
                break;
            case R.id.layout_place:
                openPickPlace();
                break;
            case R.id.layout_emotion:
                // The popup is anchored to the emotion row that was tapped.
                quickAction.show(view);
                quickAction.setAnimStyle(5);
                break;
        }
    }

    /**
     * A loading dialog covers the picker's launch and is dismissed after a fixed 1500 ms, whether
     * or not the picker opened. If Play Services throws either exception, it is only logged and no
     * picker appears.
     */
    private void openPickPlace() {
        final ProgressDialog pd = ProgressDialog.show(this, "", "Loading ...");
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
            }
        }, 1500);


    }

    /**
     * Allows up to 10 images with the camera option. The result arrives in onActivityResult under
     * PICK_IMAGE_MULTIPLE.
     */
    private void openPickImage() {
        ImagePicker.create(this)
                .returnAfterFirst(true)
                .folderMode(true)
                .folderTitle("Folder")
                .imageTitle("Tap to select")
                .multi()
                .limit(10)
                .showCamera(true) // show camera or not
                .imageDirectory("Camera")   // captured image directory
                .start(PICK_IMAGE_MULTIPLE);
    }

    /**
     * The dialog is sized to the screen's width in pixels and can't be dismissed by cancelling. A
     * tapped position indexes DataManager's sticker list, and the name found there becomes
     * category and is shown at once.
     */
    private void openDialogSticker() {
        if (stickerDialog == null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            stickerDialog = new StickerDialog(displaymetrics.widthPixels);
            stickerDialog.setCancelable(false);
            stickerDialog.setOnClickItem(new StickerDialog.OnClickItem() {
                @Override
                public void onClick(int pos) {
                    category = DataManager.getInstance().getListSticker()[pos];
                    Glide.with(AddDiaryActivity.this).load("file:///android_asset/category/"+category).into((ImageView) findViewById(R.id.image_category));
                }
            });
        }
        stickerDialog.show(getSupportFragmentManager(), "hihi");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result with null data is ignored, and so is one that is not RESULT_OK.
        if (requestCode == PLACE_PICKER_REQUEST && data != null) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(this, data);
                String placeText;
                if (place.getPlaceTypes().get(0) == 0) {
                    // When the chosen value is null, String.format with "%s" gives the text
                    // "null", which setDataNote stores as an empty location.
                    placeText = String.format("%s", place.getAddress());
                } else {
                    placeText = String.format("%s", place.getName());
                }
                edtCheckIn.setText(placeText);
            }
        }
        // A new pick replaces the whole image set instead of adding to it. Setting isSelectImage
        // here makes the next save copy these files and, when editing, delete the old ones.
        if (requestCode == PICK_IMAGE_MULTIPLE && data != null && resultCode == RESULT_OK) {
            isSelectImage = true;
            txtAddPhoto.setVisibility(View.INVISIBLE);
            recImage.setVisibility(View.VISIBLE);
            images = (ArrayList<Image>) ImagePicker.getImages(data);
            ArrayList<String> arr = new ArrayList<>();
            for (Image image : images) {
                arr.add(image.getPath());
            }
            imageAdapter = new ImageAdapter(this, arr);
            recImage.setAdapter(imageAdapter);
        }
    }

    /**
     * The title is checked first, then the content; each must be non-empty. The activity finishes
     * only after a save, so a failed check shows a toast and keeps the screen open with its input.
     */
    private void saveData() {
        if (edtTitle.getText().toString().equals("")) {
            Toast.makeText(this, "Add failed\nTitle not null", Toast.LENGTH_SHORT).show();
        } else {
            if (edtContent.getText().toString().equals("")) {
                Toast.makeText(this, "Add failed\nContent not null", Toast.LENGTH_SHORT).show();
            } else {
                if (id == 0) {
                    // A new note is written in a manual transaction that wraps createObject and
                    // setDataNote, because setDataNote also creates ImageNote objects.
                    mRealm.beginTransaction();
                    Note note = mRealm.createObject(Note.class);
                    note.setId(System.currentTimeMillis());
                    setDataNote(note);
                    mRealm.commitTransaction();

                } else {
                    // Files from arrOld are deleted before the transaction copies the new pick,
                    // and only when a new pick was made, so an edit with no new images keeps its
                    // files.
                    if (isSelectImage) {
                        for (String s : arrOld) {
                            File file = new File(s);
                            file.delete();
                        }
                    }

                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            Note note = realm.where(Note.class).equalTo("id", id).findFirst();
                            setDataNote(note);
                        }
                    });
                }
                finish();
            }
        }
    }

    /**
     * Copies a file into the hidden ".DIARY" folder under the public Pictures directory and
     * returns the new path. Each copy gets a new file named IMG_ plus a unique number, always with
     * ".jpg" whatever the source type.
     */
    public String copy(String pathIn) throws IOException {
        // The ".DIARY" folder is created when missing; createTempFile needs the directory to
        // exist.
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                , ".DIARY");
        if (!path.exists()) {
            path.mkdirs();
        }
        File in = new File(pathIn);
        // createTempFile picks a name that is not in use yet, so two copies of the same source
        // never overwrite each other.
        File out = File.createTempFile("IMG_", ".jpg", path);
        String pathout = out.getPath();
        // try-with-resources closes both streams even when a read or write fails. The IOException
        // then goes to the caller, who skips that image.
        try (InputStream iStream = new FileInputStream(in);
             OutputStream oStream = new FileOutputStream(out)) {
            byte[] buf = new byte[1024];
            int len;
            // The file is copied in blocks of up to 1024 bytes. A 2500-byte source is written as
            // 1024, 1024 and then 452 bytes, and the next read returns -1 and ends the loop.
            while ((len = iStream.read(buf)) > 0) {
                oStream.write(buf, 0, len);
            }
        }
        return pathout;
    }

    /**
     * Writes every field into a managed Note and creates ImageNote objects, so it must run inside
     * a Realm transaction; both paths in saveData provide one. When imageAdapter is null, no image
     * was loaded or picked, and the note's image list is left as it was.
     */
    private void setDataNote(Note note) {
        note.setDate(dateSelect);
        note.setContent(edtContent.getText().toString());
        // Entry text that reads exactly "null", as a null place produces, is stored as an empty
        // location.
        if (edtCheckIn.getText().toString().equals("null")) {
            note.setLocation("");
        } else {
            note.setLocation(edtCheckIn.getText().toString());
        }
        note.setTitle(edtTitle.getText().toString());
        note.setCategory(category);
        note.setEmotion(emotion);
        if (imageAdapter != null) {
            list.clear();
            for (String image : imageAdapter.getImageNotes()) {

                // Only a new pick is copied; paths that were already stored are kept. An image that
                // can't be copied is left out, and a toast says so.
                ImageNote imageNote = mRealm.createObject(ImageNote.class);
                try {
                    imageNote.setPath(isSelectImage ? copy(image) : image);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The ImageNote made before the failed copy is removed, so no object with an
                    // unset path is left in Realm.
                    imageNote.deleteFromRealm();
                    Toast.makeText(this, "Copy failed\n" + image, Toast.LENGTH_SHORT).show();
                    continue;
                }
                list.add(imageNote);
            }
            note.setImageNotes(list);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm opened in onCreate; every earlier transaction has already ended by
        // then.
        super.onDestroy();
        mRealm.close();
    }

    /**
     * Back never goes to super; the dialog decides what happens. Yes runs saveData, which finishes
     * only if the title and content are non-empty. No finishes without saving.
     */
    @Override
    public void onBackPressed() {
        DialogFragmentBack fragment = DialogFragmentBack.newInstance(10, 3, false, false);
        fragment.setOnClick(new DialogFragmentBack.OnClick() {
            @Override
            public void onClickYes() {
                saveData();
            }

            @Override
            public void onClickNo() {
                finish();
            }
        });
        fragment.show(getFragmentManager(), "blur_sample");

    }

}
