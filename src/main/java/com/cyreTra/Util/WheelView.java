package com.cyreTra.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A picker wheel: shows the item before, the current item (on the foreground highlight) and the
 * item after. A drag moves by one item per row height; a tap on the upper or lower row moves one
 * item. A cyclic wheel wraps around its ends.
 */
public class WheelView extends LinearLayout {
    private ArrayWheelAdapter<?> adapter;
    private boolean cyclic;
    private int current;
    private int foreground;
    private float downY;
    private final ArrayList<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        show();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        show();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        int count = adapter.getItemsCount();
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        int old = current;
        current = index;
        show();
        if (old != index) {
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** The highlight behind the current item. */
    public void setWheelForeground(int resource) {
        foreground = resource;
        show();
    }

    /** The plain wheel draws no shadows. */
    public void setShadowColor(int start, int middle, int end) {
    }

    private void show() {
        removeAllViews();
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        for (int offset = -1; offset <= 1; offset++) {
            int index = current + offset;
            if (cyclic) {
                index = (index + adapter.getItemsCount()) % adapter.getItemsCount();
            }
            if (index >= 0 && index < adapter.getItemsCount()) {
                android.view.View row = adapter.getItem(index, null, this);
                if (offset == 0 && foreground != 0) {
                    row.setBackgroundResource(foreground);
                }
                row.setAlpha(offset == 0 ? 1f : 0.5f);
                addView(row);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && getHeight() > 0) {
            int rowHeight = getHeight() / 3;
            int steps = Math.round((downY - event.getY()) / rowHeight);
            if (steps == 0) {
                steps = event.getY() < rowHeight ? -1 : event.getY() > 2 * rowHeight ? 1 : 0;
            }
            setCurrentItem(current + steps);
        }
        return true;
    }
}
