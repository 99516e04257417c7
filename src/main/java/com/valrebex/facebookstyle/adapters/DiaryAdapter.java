/*
 * Shows diary notes from a Realm query as cards in a RecyclerView, each with title, text, time, an
 * optional check-in place, up to three image thumbnails, a category icon and an emotion button.
 * onBindViewHolder fills a card from the Note at its position and wires its buttons: a tap on the
 * emotion row toggles Like, a long press opens a shared QuickAction popup of emotions, Edit opens
 * AddDiaryActivity, and Share renders the card to a JPEG and offers it through a chooser. Emotion
 * changes are written to the Note inside Realm transactions, and onChange rebinds the whole list.
 * The skippedFades counter, shared by all cards, lets the next three binds after an emotion change
 * skip the fade-in.
 */
package com.valrebex.facebookstyle.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valrebex.facebookstyle.AddDiaryActivity;
import com.valrebex.facebookstyle.App;
import com.valrebex.facebookstyle.R;
import com.valrebex.facebookstyle.dialog.DialogFragmentShare;
import com.valrebex.facebookstyle.fragment.DiaryFragment;
import com.valrebex.facebookstyle.models.ImageNote;
import com.valrebex.facebookstyle.models.Note;
import com.valrebex.facebookstyle.views.ActionItem;
import com.valrebex.facebookstyle.views.QuickAction;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.ViewHolder>
        implements RealmChangeListener {
    private final static int FADE_DURATION = 800;
    /**
     * Preferences file "data", read on every bind for the title and content font file names and
     * text sizes.
     */
    private SharedPreferences sharedPreferences;

    private Context context;
    private RealmResults<Note> mNotes;
    private Realm realm;
    /**
     * One popup for the whole list, built once in the constructor; setClickEmotion points its
     * listener at the note of the card being long-pressed just before it is shown.
     */
    private QuickAction quickAction;
    /**
     * Receives the note id when a card body is tapped; it must be set with setOnClickItem before
     * any card is tapped, since it is called without a null check.
     */
    private OnClickItem onClickItem;
    private FragmentManager fragmentManager;


    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    public DiaryAdapter(Context context, RealmResults<Note> itemNotes, Realm realm,FragmentManager fragmentManager) {
        this.context = context;
        this.mNotes = itemNotes;
        this.fragmentManager=fragmentManager;
        this.sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        this.realm = realm;
        // Builds the nine-item emotion popup once, so every card reuses the same QuickAction.
        initPopMenu();
    }

    @Override
    public DiaryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_diary, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Starts at 3, so fades run from the first bind; each emotion change resets it to 0, and
     * setFadeAnimation then skips the fade on the next three binds, e.g. 0 to 1 to 2 to 3 with no
     * fade, and the fourth bind fades.
     */
    private int skippedFades = 3;

    @Override
    public void onBindViewHolder(DiaryAdapter.ViewHolder holder, int position) {

        final Note note = mNotes.get(position);
        holder.txtTitle.setText(note.getTitle());
        // Font file names come from preferences and are loaded from assets/fonts on every bind;
        // setTextSize with a plain number uses sp, so the default 15 means 15sp.
        Typeface tf = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/" + sharedPreferences.getString(DiaryFragment.FONT_TITLE, "Roboto-Medium.ttf"));
        holder.txtTitle.setTextSize(sharedPreferences.getInt(DiaryFragment.SIZE_TITLE, 15));
        holder.txtTitle.setTypeface(tf);

        holder.txtContent.setText(note.getContent());
        tf = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/" + sharedPreferences.getString(DiaryFragment.FONT_CONTENT, "SanFranciscoDisplay-Medium.otf"));
        holder.txtContent.setTextSize(sharedPreferences.getInt(DiaryFragment.SIZE_CONTENT, 15));
        holder.txtContent.setTypeface(tf);


        final String date = getDate(note.getDate());
        holder.txtTime.setText(date);

        // An empty location hides the check-in row; both branches set visibility because the
        // holder may be reused from a note that had a place.
        if (!mNotes.get(position).getLocation().equals("")) {
            holder.layoutCheckIn.setVisibility(View.VISIBLE);
            holder.txtPlace.setText(note.getLocation());
        } else {
            holder.layoutCheckIn.setVisibility(View.GONE);
        }
        // Each of the three slots is shown only if the note has at least that many images, so a
        // note with two images shows image1 and image2 and hides image3; images past the third are
        // not shown. Glide decodes each at 256 by 256 pixels.
        if (note.getImageNotes().size() >= 1) {
            holder.image1.setVisibility(View.VISIBLE);
            Glide.with(context).load(note.getImageNotes().get(0).getPath())
                    .override(256, 256)
                    .into(holder.image1);
        } else {
            holder.image1.setVisibility(View.GONE);
        }
        if (note.getImageNotes().size() >= 2) {
            holder.image2.setVisibility(View.VISIBLE);
            Glide.with(context).load(note.getImageNotes().get(1).getPath())
                    .override(256, 256)
                    .into(holder.image2);
        } else {
            holder.image2.setVisibility(View.GONE);
        }
        if (note.getImageNotes().size() >= 3) {
            holder.image3.setVisibility(View.VISIBLE);
            Glide.with(context).load(note.getImageNotes().get(2).getPath())
                    .override(256, 256)
                    .into(holder.image3);
        } else {
            holder.image3.setVisibility(View.GONE);
        }
        // The category value is a file name under assets/category. When it is null the icon is
        // cleared, so a recycled card doesn't keep the previous note's icon.
        if (note.getCategory() != null) {
            Glide.with(context)
                    .load("file:///android_asset/category/" + note.getCategory())
                    .into(holder.imageCategory);
        } else {
            Glide.clear(holder.imageCategory);
        }
        // Emotion ids 1..9 match the ActionItem ids in initPopMenu. 0 shows the plain Like; any
        // other value matches no case and leaves the emotion views as they were.
        switch (mNotes.get(position).getEmotion()) {
            case AddDiaryActivity.ID_UNLIKE: {
                Glide.with(context).load(R.drawable.uberbar_like_button_normal).into(holder.imageEmotion);
                holder.txtEmotion.setTextColor(Color.parseColor("#9CA0A2"));
                holder.txtEmotion.setText("Like");
            }
            break;
            case AddDiaryActivity.ID_LIKE: {
                Glide.with(context).load(R.drawable.em_like).into(holder.imageEmotion);
                holder.txtEmotion.setTextColor(Color.parseColor("#558DFF"));
                holder.txtEmotion.setText("Like");
            }
            break;
            case AddDiaryActivity.ID_LOVE: {
                Glide.with(context).load(R.drawable.em_love).into(holder.imageEmotion);
                holder.txtEmotion.setTextColor(Color.parseColor("#F55065"));
                holder.txtEmotion.setText("Love");
            }
            break;
            case AddDiaryActivity.ID_HAHA: {
                Glide.with(context).load(R.drawable.em_haha).into(holder.imageEmotion);
                holder.txtEmotion.setTextColor(Color.parseColor("#FBC02D"));
                holder.txtEmotion.setText("Haha");
            }
            break;
            case AddDiaryActivity.ID_WOW: {
                Glide.with(context).load(R.drawable.em_wow).into(holder.imageEmotion);
                holder.txtEmotion.setTextColor(Color.parseColor("#FBC02D"));
                holder.txtEmotion.setText("Wow");
            }
            break;
            case AddDiaryActivity.ID_SAD: {
                Glide.with(context).load(R.drawable.em_sad).into(holder.imageEmotion);
                holder.txtEmotion.setTextColor(Color.parseColor("#FBC02D"));
                holder.txtEmotion.setText("Sad");
            }
            break;
            case AddDiaryActivity.ID_ANGRY: {
                Glide.with(context).load(R.drawable.em_angry).into(holder.imageEmotion);
                holder.txtEmotion.setTextColor(Color.parseColor("#FA9267"));
                holder.txtEmotion.setText("Angry");
            }
            break;
            case AddDiaryActivity.ID_YAY: {
                Glide.with(context).load(R.drawable.em_yay).into(holder.imageEmotion);
                holder.txtEmotion.setTextColor(Color.parseColor("#FED16A"));
                holder.txtEmotion.setText("Yay");
            }
            break;
            case AddDiaryActivity.ID_OUCH: {
                Glide.with(context).load(R.drawable.em_ouch).into(holder.imageEmotion);
                holder.txtEmotion.setTextColor(Color.parseColor("#8FB9B2"));
                holder.txtEmotion.setText("Ouch");
            }
            break;
            case AddDiaryActivity.ID_CONFUSED: {
                Glide.with(context).load(R.drawable.em_confused).into(holder.imageEmotion);
                holder.txtEmotion.setTextColor(Color.parseColor("#FED16A"));
                holder.txtEmotion.setText("Confused");
            }
            break;
        }

        // Set after the switch so the label is bold whichever branch ran.
        holder.txtEmotion.setTypeface(null, Typeface.BOLD);
        // The popup is shared, so its item listener is rebound to this card's note before it is
        // shown; otherwise a choice would be written to the note long-pressed last. Returning true
        // consumes the long press so the row's click listener does not also fire.
        holder.trEmotion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setClickEmotion(note, holder.imageEmotion, holder.txtEmotion);
                quickAction.show(v);
                quickAction.setAnimStyle(5);
                return true;
            }
        });


        // A tap toggles between the plain Like and Like: any emotion other than the unliked id,
        // such as Love, becomes the unliked state. The views change at once, then the new value is
        // written inside a Realm transaction, which Realm requires for changing a managed object.
        holder.trEmotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (note.getEmotion() == AddDiaryActivity.ID_UNLIKE) {
                    Glide.with(context).load(R.drawable.em_like).into(holder.imageEmotion);
                    holder.txtEmotion.setTextColor(Color.parseColor("#558DFF"));
                    holder.txtEmotion.setText("Like");

                    realm.beginTransaction();
                    note.setEmotion(AddDiaryActivity.ID_LIKE);
                    realm.commitTransaction();
                    // Resets the counter so cards rebound after this write appear without the fade
                    // for the next three binds.
                    skippedFades = 0;
                } else {
                    holder.imageEmotion.setImageResource(R.drawable.uberbar_like_button_normal);
                    holder.txtEmotion.setTextColor(Color.parseColor("#9CA0A2"));
                    holder.txtEmotion.setText("Like");

                    realm.beginTransaction();
                    note.setEmotion(AddDiaryActivity.ID_UNLIKE);
                    realm.commitTransaction();
                    skippedFades = 0;
                }
            }
        });

        // Opens AddDiaryActivity in edit mode, marked by the action "edit" with the note id under
        // the extra "ID".
        holder.trEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddDiaryActivity.class);
                intent.setAction("edit");
                intent.putExtra("ID", note.getId());
                context.startActivity(intent);
            }
        });

        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem.onClick(note.getId());
            }
        });

        // Shows the share dialog; the image is saved and sent only from the dialog's yes callback
        // set here.
        holder.trShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentShare fragment = DialogFragmentShare.newInstance(10, 3, false, false);
                fragment.setOnClickYes(new DialogFragmentShare.OnClickYes() {


                    @Override
                    public void onClick() {
                        // The card is captured at its current on-screen size. If saving fails,
                        // filePath is an empty string and nothing is shared.
                        String filePath = saveImage(holder.cv);
                        if (filePath.equals("")) {
                            Toast.makeText(context, "Share failed", Toast.LENGTH_SHORT).show();
                            fragment.dismiss();
                            return;
                        }
                        // The saved file is shared by its file URI as image/jpeg through the
                        // system chooser; the dialog is dismissed on both the success and the
                        // failure path.
                        Uri uri = Uri.parse("file://" + filePath);
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(share, "Share Image"));
                        fragment.dismiss();
                    }
                });
                fragment.show(fragmentManager, "blur_sample");
            }
        });


        // Runs last so the filled card is either faded in or counted as a skipped fade.
        setFadeAnimation(holder.layoutItem);
    }

    /**
     * Writes the view's pixels as a quality-100 JPEG to a diary_share folder under the public
     * Pictures directory and returns the file path, or an empty string if the file could not be
     * opened or written. Names carry the time to the second, IMG_yyyyMMdd_HHmmss.jpg, so two
     * shares in the same second use the same name and the later one replaces the earlier.
     */
    private String saveImage(View view) {
        FileOutputStream streamOut;
        String path = "";
        try {
            File cachePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    , "diary_share");
            // mkdirs also creates missing parent folders; a folder that can't be made surfaces as
            // FileNotFoundException when the stream opens, which yields an empty path.
            if (!cachePath.exists()) {
                cachePath.mkdirs();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentDateandTime = sdf.format(new Date());
            path = cachePath + "/IMG_" + currentDateandTime + ".jpg";

            streamOut = new FileOutputStream(path);
            loadBitmapFromView(view).compress(Bitmap.CompressFormat.JPEG, 100, streamOut);
            streamOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            path = "";
        } catch (IOException e) {
            e.printStackTrace();
            path = "";
        }
        return path;
    }


    /**
     * Draws the view into a new ARGB_8888 bitmap the size of its current bounds, e.g. a card from
     * left 0 to right 1080 and top 0 to bottom 600 gives a 1080 by 600 bitmap. The layout call
     * keeps those same bounds, and draw paints the view and its children onto the canvas.
     */
    public Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getRight() - v.getLeft(), v.getBottom() - v.getTop(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    /**
     * Gives day-month-year, the word "at", then hour and minute on a 24-hour clock; the second
     * pattern starts with a space, so two spaces separate "at" from the hour. Both formatters use
     * the default locale and time zone.
     */
    private String getDate(Date date) {
        SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat formatter2 = new SimpleDateFormat(" HH:mm");
        return formatter1.format(date) + " at " + formatter2.format(date);
    }


    @Override
    public int getItemCount() {
        // Counts the current results, which filter may have replaced.
        return mNotes.size();
    }

    @Override
    public void onChange(Object element) {
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated item_diary layout, so binds only set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtContent, txtTime, txtPlace, txtEmotion;
        LinearLayout layoutCheckIn;
        LinearLayout layoutItem;
        ImageView image1, image2, image3, imageEmotion, imageCategory;
        TableRow trEmotion, trEdit, trShare;
        CardView cv;

        public ViewHolder(View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.txt_title);
            layoutCheckIn = (LinearLayout) view.findViewById(R.id.layout_checkin);
            txtPlace = (TextView) view.findViewById(R.id.txt_place);
            txtContent = (TextView) view.findViewById(R.id.txt_content);
            txtTime = (TextView) view.findViewById(R.id.txt_time);
            imageEmotion = (ImageView) view.findViewById(R.id.image_emotion);
            txtEmotion = (TextView) view.findViewById(R.id.txt_emotion);
            imageCategory = (ImageView) view.findViewById(R.id.image_category);
            trEmotion = (TableRow) view.findViewById(R.id.layout_emotion);
            trEdit = (TableRow) view.findViewById(R.id.layout_edit);
            trShare = (TableRow) view.findViewById(R.id.layout_share);


            image1 = (ImageView) view.findViewById(R.id.image1);
            image2 = (ImageView) view.findViewById(R.id.image2);
            image3 = (ImageView) view.findViewById(R.id.image3);
            layoutItem = (LinearLayout) view.findViewById(R.id.layout_item);
            cv = (CardView) view.findViewById(R.id.card_view);
        }
    }

    /**
     * Replaces the list with a new query of notes whose title contains the text, newest date
     * first, and rebinds all rows; positions and the item count then come from this new result.
     */
    public void filter(String charText) {
        mNotes = realm.where(Note.class).contains("title", charText).findAll().sort("date", Sort.DESCENDING);
        notifyDataSetChanged();
    }


    public interface OnClickItem {
        public void onClick(long id);
    }

    /**
     * Builds the nine emotion items in the order they appear in the popup; each carries its
     * emotion id, a label and its drawable.
     */
    private void initPopMenu() {
        ActionItem like = new ActionItem(AddDiaryActivity.ID_LIKE, "like", ContextCompat.getDrawable(context, R.drawable.em_like));
        ActionItem love = new ActionItem(AddDiaryActivity.ID_LOVE, "love", ContextCompat.getDrawable(context, R.drawable.em_love));
        ActionItem haha = new ActionItem(AddDiaryActivity.ID_HAHA, "haha", ContextCompat.getDrawable(context, R.drawable.em_haha));
        ActionItem wow = new ActionItem(AddDiaryActivity.ID_WOW, "wow", ContextCompat.getDrawable(context, R.drawable.em_wow));
        ActionItem sad = new ActionItem(AddDiaryActivity.ID_SAD, "sad", ContextCompat.getDrawable(context, R.drawable.em_sad));
        ActionItem angry = new ActionItem(AddDiaryActivity.ID_ANGRY, "angry", ContextCompat.getDrawable(context, R.drawable.em_angry));
        ActionItem yay = new ActionItem(AddDiaryActivity.ID_YAY, "yay", ContextCompat.getDrawable(context, R.drawable.em_yay));
        ActionItem ouch = new ActionItem(AddDiaryActivity.ID_OUCH, "ouch", ContextCompat.getDrawable(context, R.drawable.em_ouch));
        ActionItem confused = new ActionItem(AddDiaryActivity.ID_CONFUSED, "Confunsed", ContextCompat.getDrawable(context, R.drawable.em_confused));

        quickAction = new QuickAction(context, 0);
        quickAction.addActionItem(like);
        quickAction.addActionItem(love);
        quickAction.addActionItem(haha);
        quickAction.addActionItem(wow);
        quickAction.addActionItem(sad);
        quickAction.addActionItem(angry);
        quickAction.addActionItem(yay);
        quickAction.addActionItem(ouch);
        quickAction.addActionItem(confused);
    }


    /**
     * The popup reports the tapped position; the item at that position gives the action id, and
     * that id, not the position, is stored as the note's emotion. The card's views are not set
     * here; they change when the card is bound again.
     */
    private void setClickEmotion(final Note note, final ImageView imageEmotion, final TextView txtEmotion) {
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                ActionItem actionItem = quickAction.getActionItem(pos);
                realm.beginTransaction();
                note.setEmotion(actionItem.getActionId());
                realm.commitTransaction();
                skippedFades = 0;
            }

        });
    }

    /**
     * Skips the animation while skippedFades < 3 and advances the counter each time it does.
     */
    private void setFadeAnimation(View view) {
        if (skippedFades < 3) {
            skippedFades++;
        } else {
            // Fades the card from transparent to opaque over FADE_DURATION milliseconds; once
            // skippedFades reaches 3 it stays there, so every later bind fades until an emotion
            // change resets it.
            AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
            anim.setDuration(FADE_DURATION);
            view.startAnimation(anim);
        }
    }


}
