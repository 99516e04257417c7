/*
 * Builds a focusable popup with a white background around a row, adds one 36 dp icon to the row
 * per added item, and shows the popup under an anchor view. Each icon's click handler reports its
 * item's position and id to the current listener and then closes the popup. The listener is read
 * at click time, so it may be set before or after items are added.
 */
package com.valrebex.facebookstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * A popup row of the items' icons shown under an anchor view. A tap reports the item's position
 * and id, then closes the popup.
 */
public class QuickAction {
    private Context context;
    private ArrayList<ActionItem> items = new ArrayList<>();
    private LinearLayout row;
    private PopupWindow popup;
    private OnActionItemClickListener listener;
    private int animStyle;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        row = new LinearLayout(context);
        popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void addActionItem(ActionItem item) {
        // The position is the list size before the add, so icons keep insertion order and each
        // handler refers to its own item.
        final int pos = items.size();
        items.add(item);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.getIcon());
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(QuickAction.this, pos, items.get(pos).getActionId());
                }
                // The popup closes even when no listener is set.
                popup.dismiss();
            }
        });
    }

    public ActionItem getActionItem(int pos) {
        return items.get(pos);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Places the popup below the anchor, aligned to its left edge.
        popup.showAsDropDown(anchor);
    }

    /**
     * Only remembered: the popup uses the default window animation.
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }
}
