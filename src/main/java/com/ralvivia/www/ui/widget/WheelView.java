/*
 * A custom View that shows a WheelAdapter's items as a vertical wheel with the current item in a
 * highlighted middle row. Touch events go to a GestureDetector. A drag feeds doScroll directly,
 * and a fling starts a Scroller that computeScroll feeds into doScroll frame by frame. doScroll
 * turns the pixel offset into whole-item steps through moveTo, which wraps or clamps the index and
 * notifies the change listeners. When the finger lifts or the fling ends, finishScrolling rounds
 * the leftover offset to the nearest item.
 */
package com.ralvivia.www.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the items of a WheelAdapter. The middle row holds the current item; a drag or
 * a fling turns the wheel, which then settles on a whole item.
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private int currentItem;
    /**
     * Five rows set the measured height. onDraw draws one extra row above and below so rows
     * sliding in are visible.
     */
    private final int visibleItems = 5;
    private boolean cyclic;
    private float textSize;
    /** how far the rows are drawn off their places, in pixels (positive: moved down) */
    private int scrollingOffset;
    /**
     * True from onFling until computeScroll sees the Scroller finish. While it is true, lifting
     * the finger does not settle the wheel.
     */
    private boolean flinging;
    private int lastScrollY;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        // The default is 18sp in pixels, until setTextSize overrides it.
        textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(0xFFBBDEFB);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling, so the wheel can be caught mid-spin.
                scroller.forceFinished(true);
                flinging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the new one, so it is negated to make a
                // downward drag positive, matching scrollingOffset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts at 0 with near-limitless bounds, so only doScroll's own limits
                // stop it. lastScrollY is reset just before, so computeScroll can feed per-frame
                // differences.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                flinging = true;
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A shorter list clamps the index directly, with no listener call. For example, item 30
        // under a 28-item adapter becomes 27.
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = adapter.getItemsCount() - 1;
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setTextSize(float pixels) {
        textSize = pixels;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (kept within the items, or wrapped round on a cyclic wheel). */
    public void setCurrentItem(int index) {
        // Clears any part-item offset so the new item sits exactly in the middle row.
        scrollingOffset = 0;
        moveTo(index);
        invalidate();
    }

    void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Does nothing without items. Listeners run only on a real change and receive the old and new
     * index.
     */
    private void moveTo(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Cyclic wheels wrap round, so with 12 items -1 becomes ((-1 % 12) + 12) % 12 = 11. Other
        // wheels clamp to 0..count-1.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int getItemHeight() {
        // Twice the text size, so 48-pixel text gives 96-pixel rows.
        return (int) (textSize * 2);
    }

    /**
     * Returns null for rows past either end of a non-cyclic wheel, so onDraw leaves those rows
     * blank.
     */
    private String itemText(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return null;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        return adapter.getItem(index);
    }

    /**
     * Reached only through the gesture path, which onTouchEvent enters only with an adapter set.
     */
    private void doScroll(int delta) {
        int count = adapter.getItemsCount();
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        int steps = scrollingOffset / itemHeight;
        // Integer division drops the remainder toward zero. With 96-pixel rows, item 5, offset 0
        // and delta +200, steps is 2, position is 3 and offset is 8. A positive offset moves
        // toward earlier items.
        int position = currentItem - steps;
        int offset = scrollingOffset - steps * itemHeight;
        // On a non-cyclic wheel, moving past either end, or pulling beyond the first or last item,
        // drops the offset and stops the fling. moveTo then clamps the index, so item 1 pulled
        // down 250 pixels ends on item 0.
        if (!cyclic && (position < 0 || position >= count || (position == 0 && offset > 0)
                || (position == count - 1 && offset < 0))) {
            offset = 0;
            scroller.forceFinished(true);
        }
        moveTo(position);
        scrollingOffset = offset;
        invalidate();
    }

    /** Settles on the nearest whole item. */
    private void finishScrolling() {
        int itemHeight = getItemHeight();
        // More than half a row rounds to the neighbour. With 96-pixel rows, an offset of 60 moves
        // back one item, and an offset of 40 stays put.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            moveTo(currentItem + (scrollingOffset > 0 ? -1 : 1));
        }
        scrollingOffset = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            // Touches are consumed even when disabled or empty, so they do not pass to views
            // below.
            return true;
        }
        // The detector runs first because it calls onFling on the same ACTION_UP. The flinging
        // test below then sees the fling, and settling is left to computeScroll.
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            finishScrolling();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!flinging) {
            return;
        }
        // Each frame applies the Scroller's movement since the last frame. postInvalidate asks for
        // the next frame.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            postInvalidate();
        } else {
            // Once the Scroller finishes, including after doScroll has stopped it at an end, the
            // wheel settles on a whole item.
            flinging = false;
            finishScrolling();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSize);
        int length = adapter == null ? -1 : adapter.getMaximumLength();
        // The width is one digit times the longest item length, or 4 with no adapter, plus a text
        // size of padding on each side. For example, 4 digits of 27 pixels with 48-pixel text
        // gives 204.
        int width = (int) (textPaint.measureText("0") * (length > 0 ? length : 4) + textSize * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int center = getHeight() / 2;
        // The band is one row high, centred on the view, and marks the current item.
        canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, bandPaint);
        textPaint.setTextSize(textSize);
        // With five visible items, half is 3, so seven rows from -3 to 3 are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = itemText(currentItem + i);
            if (text != null) {
                textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
                // Each row is moved by the scroll offset. The baseline is lowered by a third of
                // the text size from the row's centre line.
                canvas.drawText(text, getWidth() / 2f, center + i * itemHeight + scrollingOffset + textSize / 3, textPaint);
            }
        }
    }
}
