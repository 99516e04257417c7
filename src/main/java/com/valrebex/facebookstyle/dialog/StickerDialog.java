/*
 * Fills a GridView from getList(), asking getCell() to build each cell's view, and sizes the cells
 * and the window from the width given when the dialog is created. By default the list is sticker
 * file names, loaded with Glide from the asset path. BackgroundDialog overrides getList and
 * getCell. A pick passes its grid position to the listener, and that position indexes the same
 * array getList() returned.
 */
package com.valrebex.facebookstyle.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valrebex.facebookstyle.R;
import com.valrebex.facebookstyle.manager.DataManager;

/**
 * A grid of the stickers under assets/category, as wide as the width given. A pick reports its
 * position and closes the dialog; the close button closes it without a pick. BackgroundDialog
 * shows its own list in the same grid.
 */
public class StickerDialog extends DialogFragment {
    /**
     * Dialog width in pixels. Cells are a fifth of it tall, and onStart applies it to the window.
     */
    private int width;
    private OnClickItem onClickItem;

    public StickerDialog(int width) {
        this.width = width;
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sticker, container, false);
        // Read once each time the view is created. The adapter's count, its items and the clicked
        // position all refer to this one array.
        final String[] stickers = getList();
        GridView grid = (GridView) view.findViewById(R.id.grid_sticker);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return stickers.length;
            }

            @Override
            public Object getItem(int position) {
                return stickers[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = getCell(stickers[position]);
                // Cells are width/5 tall, so a 1000 px dialog gives 200 px cells. The number of
                // columns comes from the layout.
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 5));
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The listener gets the position in stickers, not the name, and is called before
                // the dialog closes.
                onClickItem.onClick(position);
                dismiss();
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    String[] getList() {
        return DataManager.getInstance().getListSticker();
    }

    View getCell(String name) {
        ImageView imageView = new ImageView(getContext());
        Glide.with(this).load("file:///android_asset/category/" + name).into(imageView);
        return imageView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, after the dialog's window exists. It makes the window exactly width
        // pixels wide and as tall as its content.
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnClickItem {
        void onClick(int pos);
    }
}
