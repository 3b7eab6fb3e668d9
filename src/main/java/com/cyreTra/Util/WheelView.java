package com.cyreTra.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A vertical wheel: the current item in the middle row between its neighbours. Dragging or
 * flinging turns it, a tap above or below the middle steps to that item. A cyclic wheel wraps
 * around; another one stops at its ends.
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 3;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private boolean cyclic;
	private Drawable foreground;
	private GradientDrawable topShadow, bottomShadow;
	private float scrolled;
	private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final GestureDetector gestures;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scrolled = 0;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Dragging up by one row's height brings the next item to the middle.
				scrolled += distanceY;
				int steps = (int) (scrolled / itemHeight());
				scrolled -= steps * itemHeight();
				setCurrentItem(currentItem + steps);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				setCurrentItem(currentItem - (int) (velocityY / (4 * itemHeight())));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				setCurrentItem(currentItem + (int) (e.getY() / itemHeight()) - VISIBLE_ITEMS / 2);
				return true;
			}
		});
	}

	private int itemHeight() {
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		showItems();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item (wrapped on a cyclic wheel, else kept within the items) and tells the listeners. */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			showItems();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/** The drawable that marks the middle row. */
	public void setWheelForeground(int resource) {
		foreground = getResources().getDrawable(resource, null);
		invalidate();
	}

	/** The colours of the shading over the top and bottom rows. */
	public void setShadowColor(int start, int middle, int end) {
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { start, middle, end });
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { start, middle, end });
		invalidate();
	}

	private void showItems() {
		removeAllViews();
		if (adapter == null) return;
		int count = adapter.getItemsCount();
		for (int row = -VISIBLE_ITEMS / 2; row <= VISIBLE_ITEMS / 2; row++) {
			int index = cyclic ? ((currentItem + row) % count + count) % count : currentItem + row;
			View item = index >= 0 && index < count ? adapter.getItem(index, null, this) : new View(getContext());
			item.setAlpha(row == 0 ? 1f : 0.4f);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The middle-row mark goes under the items, so that the current item stays readable.
		if (foreground != null) {
			foreground.setBounds(0, itemHeight() * (VISIBLE_ITEMS / 2), getWidth(), itemHeight() * (VISIBLE_ITEMS / 2 + 1));
			foreground.draw(canvas);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (topShadow != null) {
			topShadow.setBounds(0, 0, getWidth(), itemHeight());
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, getHeight() - itemHeight(), getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}
}
