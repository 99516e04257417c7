/*
 * Draws the strings of a list stacked vertically around the view's centre and lets a vertical drag
 * change which one sits there. Touch moves update a shared offset and index, and onDraw places
 * each item from those two fields. The listener hears each index change during a drag and the
 * final index when the gesture ends.
 */
package com.valrebex.facebookstyle.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical wheel of strings. Dragging moves the centred item; the listener hears its index.
 */
public class EasyPickerView extends View {
    private ArrayList<String> dataList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private int curIndex;
    private float offset;
    private float lastY;
    private OnScrollChangedListener listener;

    public interface OnScrollChangedListener {
        void onScrollChanged(int curIndex);

        void onScrollFinished(int curIndex);
    }

    public EasyPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        paint.setTextSize(22 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDataList(ArrayList<String> dataList) {
        this.dataList = dataList;
        curIndex = 0;
        invalidate();
    }

    public void moveTo(int index) {
        curIndex = index;
        invalidate();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Asks for a width of two rows and a height of five rows (80 by 200 px at density 1),
        // unless the parent fixes the size.
        setMeasuredDimension(getDefaultSize(itemHeight * 2, widthSpec), resolveSize(itemHeight * 5, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is the baseline that centres text vertically, since ascent is negative and descent
        // positive.
        float mid = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < dataList.size(); i++) {
            float y = mid + (i - curIndex) * itemHeight + offset;
            // Items more than one row outside the view are skipped. The centred item is drawn
            // opaque and the others faint.
            if (y > -itemHeight && y < getHeight() + itemHeight) {
                paint.setAlpha(i == curIndex ? 255 : 90);
                canvas.drawText(dataList.get(i), getWidth() / 2f, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Whole rows dragged become an index step, clamped to the list. With 40 px rows at
                // index 3, a 50 px downward drag gives round(1.25) = 1, so the index is 2, and the
                // next line leaves 50 - 40 = 10 px of offset. At either end of the list, or on an
                // empty list, the index stays put and the offset is held to half a row.
                int index = Math.max(0, Math.min(dataList.size() - 1, curIndex - Math.round(offset / itemHeight)));
                offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset - (curIndex - index) * itemHeight));
                if (index != curIndex) {
                    curIndex = index;
                    if (listener != null) listener.onScrollChanged(curIndex);
                }
                break;
            default:
                // Up, cancel and any other action drop the partial offset, so the centred item
                // snaps into place.
                offset = 0;
                if (listener != null) listener.onScrollFinished(curIndex);
        }
        invalidate();
        return true;
    }
}
