// Stand-in for the SlidingMenu library's menu: a frame holding the activity's content and a right-hand menu shown by toggle().
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;
    private int behindOffset;
    private View menu;

    public SlidingMenu(Activity activity) {
        super(activity);
    }

    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setShadowWidthRes(int res) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setBehindOffsetRes(int res) {
        behindOffset = getResources().getDimensionPixelSize(res);
    }

    /** Moves the activity's content into this frame and puts the frame in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            addView(child);
        }
        content.addView(this);
    }

    /** Inflates the menu on the right, hidden until toggle(). */
    public void setMenu(int layoutRes) {
        menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        menu.setClickable(true);
        menu.setVisibility(GONE);
        addView(menu, new LayoutParams(getResources().getDisplayMetrics().widthPixels - behindOffset,
                LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    public void toggle() {
        menu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
    }

    public boolean isMenuShowing() {
        return menu.getVisibility() == VISIBLE;
    }
}
