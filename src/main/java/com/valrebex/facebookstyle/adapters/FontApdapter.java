/*
 * Lists the font files named by DataManager, each row showing its text in that font with a fade-in
 * on every bind; a tap reports the row's position to the OnClickItem listener.
 */
package com.valrebex.facebookstyle.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.valrebex.facebookstyle.R;
import com.valrebex.facebookstyle.manager.DataManager;

public class FontApdapter extends RecyclerView.Adapter<FontApdapter.RecyclerViewHolder> {
    private Context context;
    private String[] nameFonts;
    private final static int FADE_DURATION = 800;
    private OnClickItem onClickItem;

    public FontApdapter(Context context) {
        this.context = context;
        // The name array is read once here; positions and getItemCount index into this array.
        this.nameFonts=DataManager.getInstance().getListFont();
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        // Loads assets/fonts plus the name on each bind, so a row reused for another font gets
        // that font's typeface.
        final Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/" + nameFonts[position]);
        holder.txtFont.setTypeface(type);
        setFadeAnimation(holder.txtFont);
        // The position captured at bind is sent to the listener, which must be set with
        // setOnClickItem before a row is tapped.
        holder.txtFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem.OnClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return nameFonts.length;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView txtFont;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            txtFont = (TextView) itemView.findViewById(R.id.txt_text_font);
        }
    }

    /**
     * Fades the row in over FADE_DURATION milliseconds each time it is bound, including when a
     * scrolled-off row comes back.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    public interface OnClickItem {
        public void OnClick(int position);
    }
}
