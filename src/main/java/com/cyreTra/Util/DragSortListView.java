package com.cyreTra.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging: a touch that goes down on one row and is lifted
 * on another reports drop(from, to) to the DropListener (the rows' own taps are cancelled then).
 * A touch lifted on the row where it began stays a tap.
 */
public class DragSortListView extends ListView {
    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int row = pointToPosition((int) event.getX(), (int) event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragFrom = row;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && dragFrom != INVALID_POSITION
                && row != INVALID_POSITION && row != dragFrom) {
            int from = dragFrom;
            dragFrom = INVALID_POSITION;
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            if (dropListener != null) {
                dropListener.drop(from, row);
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
