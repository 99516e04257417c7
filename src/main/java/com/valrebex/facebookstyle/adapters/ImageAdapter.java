/*
 * Shows a list of image paths as Glide-loaded thumbnails, each with an unpin button that removes
 * that path from the list. The list is the object passed to the constructor and is returned as is
 * by getImageNotes, so removals are seen by any holder of that list.
 */
package com.valrebex.facebookstyle.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valrebex.facebookstyle.R;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.RecyclerViewHolder> {
    private Context context;
    private ArrayList<String> imageNotes;
    private final static int FADE_DURATION = 800;
    private OnClickItem onClickItem;

    public ImageAdapter(Context context, ArrayList<String> imageNotes) {
        this.context = context;
        this.imageNotes = imageNotes;
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_image_note, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        String imageNote = imageNotes.get(position);
        // Loading into a view through Glide cancels its earlier request, so a reused row shows
        // only the new image.
        Glide.with(context).load(imageNote).into(holder.imageNote);
        holder.imageUnpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position bound this time; notifyDataSetChanged then rebinds every
                // row so each listener gets its new position, e.g. unpinning row 0 of three makes
                // the old row 1 bind as row 0.
                imageNotes.remove(position);
                ImageAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the live list, so the caller reads the paths left after any unpinning.
     */
    public ArrayList<String> getImageNotes() {
        return imageNotes;
    }

    @Override
    public int getItemCount() {
        return imageNotes.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageNote;
        public ImageView imageUnpin;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            imageNote = (ImageView) itemView.findViewById(R.id.image_note);
            imageUnpin = (ImageView) itemView.findViewById(R.id.image_unpin);
        }
    }

    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    public interface OnClickItem {
        public void OnClick();
    }
}
