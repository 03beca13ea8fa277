/*
 * A picker wheel that draws its adapter's item views itself rather than holding them as children.
 * A GestureDetector turns drags into doScroll calls in whole pixels and flings into Scroller runs,
 * which computeScroll feeds into doScroll frame by frame. doScroll converts the pixel offset into
 * whole-item steps and updates currentItem through changeCurrentItem, the one place listeners are
 * told. When a gesture ends with a partial offset, computeScroll runs a short scroll back to zero.
 */
package com.belmelio.community.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.belmelio.community.ui.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable wheel of items. It draws the items of its WheelViewAdapter around the current one,
 * scrolls on drag and fling, settles on the nearest item, and notifies its changing listeners.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /** Duration in ms of the settle onto the nearest item. */
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic;
    /**
     * 0 until measured; getItemHeight caches the first real item height here and setViewAdapter
     * clears it.
     */
    private int itemHeight;
    /** How far, in pixels, the items are moved down from their rest position. */
    private int scrollingOffset;
    /**
     * Fraction of a pixel left after onScroll passes whole pixels on; carrying it over means three
     * moves of 0.4 px give 0, 0, then 1 px rather than nothing.
     */
    private float scrollRemainder;
    /**
     * Set by a drag or fling and cleared by computeScroll once the wheel rests with zero offset;
     * it decides whether a settle is still due.
     */
    private boolean isScrollingPerformed;
    private boolean isTouching;
    /**
     * Scroller positions start from 0 on each run, so computeScroll passes on only the change
     * since this value.
     */
    private int lastScrollY;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /** Parent handed to the adapter; the item views are drawn by this view, not attached. */
    private final LinearLayout itemsParent;
    /**
     * One reusable view per drawn row, handed back to the adapter as its cached view; rebuilt when
     * the row count or adapter changes, so no view from another adapter is reused.
     */
    private View[] slots;
    private View measureView;
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Catches a running fling or settle when the finger lands, and drops the remainder
            // left by the previous drag.
            scroller.forceFinished(true);
            scrollRemainder = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            isScrollingPerformed = true;
            // distanceY is the old minus the new finger position, so dragging down gives a
            // negative distanceY and a positive delta, moving items down.
            float total = scrollRemainder - distanceY;
            int delta = (int) total;
            scrollRemainder = total - delta;
            doScroll(delta);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            isScrollingPerformed = true;
            lastScrollY = 0;
            // Starts at y 0 with limits wide enough that only friction ends the fling; doScroll
            // stops it early at the ends of a wheel that is not cyclic.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            ViewCompat.postInvalidateOnAnimation(WheelView.this);
            return true;
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press on, the detector stops reporting scrolls once a finger has been held
        // still, so slow drags would be lost.
        gestureDetector.setIsLongpressEnabled(false);
        // Never added to the view tree; adapters get it as the parent for inflating item layouts.
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        // For the default 5 this is (2 + 1) * 2 + 1 = 7: the five visible rows plus one partly
        // shown row above and below while scrolling.
        slots = new View[slotCount()];
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        slots = new View[slotCount()];
        measureView = null;
        itemHeight = 0;
        // currentItem is kept; onDataChanged pulls it back inside the new adapter's count.
        onDataChanged();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * count should be at least 1, since getItemHeight divides the height by it. An even count such
     * as 4 still gets (2 + 1) * 2 + 1 = 7 slots.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        slots = new View[slotCount()];
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows the item at index. Out of range it wraps round on a cyclic wheel and is ignored
     * otherwise.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // For 12 items, -1 becomes 11 and 13 becomes 1.
            index = mod(index, count);
        }
        // Stops any fling and zeroes the offset so the item lands centred without animation;
        // listeners hear of it only if the index changed.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int slotCount() {
        return (visibleItems / 2 + 1) * 2 + 1;
    }

    private static int mod(int value, int count) {
        // Java's % keeps the sign of the dividend, so -1 % 12 is -1; adding count and taking %
        // again gives 11.
        return ((value % count) + count) % count;
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /** The item count may have shrunk: the current item stays within it. */
    private void onDataChanged() {
        int count = itemsCount();
        // If the count drops from 31 to 28 while item 30 is shown, it becomes 27 and listeners get
        // (30, 27). An empty adapter leaves currentItem untouched.
        if (count > 0 && currentItem >= count) {
            changeCurrentItem(count - 1);
        }
        requestLayout();
        invalidate();
    }

    private View measureItem(int index) {
        measureView = viewAdapter.getItem(index, measureView, itemsParent);
        if (measureView != null) {
            measureView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return measureView;
    }

    private int getItemHeight() {
        if (itemHeight <= 0 && itemsCount() > 0) {
            View item = measureItem(Math.min(currentItem, itemsCount() - 1));
            // A null item leaves itemHeight at 0, so the next call measures again.
            itemHeight = item != null ? item.getMeasuredHeight() : 0;
        }
        if (itemHeight > 0) {
            return itemHeight;
        }
        // Fallback while no item has a height: 250 px of padded height over 5 rows gives 50, and
        // never less than 1, which keeps the divisions in doScroll from dividing by zero.
        return Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / visibleItems);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = itemsCount();
        int contentWidth = 0;
        if (count > 0) {
            // The widest of the first, current and last items; numbers grow towards the end.
            int[] samples = {0, Math.min(currentItem, count - 1), count - 1};
            for (int index : samples) {
                View item = measureItem(index);
                if (item != null) {
                    contentWidth = Math.max(contentWidth, item.getMeasuredWidth());
                }
            }
        }
        int width = Math.max(contentWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        // Five rows of 48 px with 10 px padding above and below ask for 260 px; resolveSize then
        // lets an exact or at-most spec from the parent win.
        int height = Math.max(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int h = getItemHeight();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        // The centre row spans from center - h / 2 to center + h - h / 2, exactly h even when h is
        // odd: 45 around 130 gives 108 to 153, which the two lines below frame.
        int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        if (count > 0 && right > left) {
            // i runs from -half to half, 2 * half + 1 rows, which equals slotCount(), so slot i +
            // half is always a valid index.
            int half = visibleItems / 2 + 1;
            canvas.save();
            canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
            for (int i = -half; i <= half; i++) {
                View item = bindSlot(i + half, currentItem + i, count, right - left, h);
                if (item != null) {
                    canvas.save();
                    canvas.translate(left, center - h / 2 + i * h + scrollingOffset);
                    item.draw(canvas);
                    canvas.restore();
                }
            }
            canvas.restore();
        }
        canvas.drawLine(left, center - h / 2, right, center - h / 2, linePaint);
        canvas.drawLine(left, center + h - h / 2, right, center + h - h / 2, linePaint);
    }

    private View bindSlot(int slot, int index, int count, int width, int height) {
        View item;
        if (isCyclic) {
            item = viewAdapter.getItem(mod(index, count), slots[slot], itemsParent);
        } else if (index >= 0 && index < count) {
            item = viewAdapter.getItem(index, slots[slot], itemsParent);
        } else {
            // Beyond the ends of a wheel that is not cyclic the adapter supplies a filler, which
            // may be null; then nothing is drawn for that row.
            item = viewAdapter.getEmptyItem(slots[slot], itemsParent);
        }
        slots[slot] = item;
        if (item != null) {
            // The item is not attached, so nothing else lays it out; it is sized to the full row
            // on every draw before being drawn.
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, height);
        }
        return item;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            isTouching = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
            // computeScroll settles the wheel once any fling has run out.
            ViewCompat.postInvalidateOnAnimation(this);
        }
        return true;
    }

    /**
     * Moves the items down by delta pixels; whole items passing the centre change the current
     * item. A wheel that is not cyclic stops at its first and last item.
     */
    private void doScroll(int delta) {
        int count = itemsCount();
        if (count == 0) {
            scrollingOffset = 0;
            return;
        }
        int h = getItemHeight();
        scrollingOffset += delta;
        // Integer division truncates toward zero, so both directions work alike. With h 50, item 5
        // and a new offset of 130: steps 2, pos 3, offset 30.
        int steps = scrollingOffset / h;
        int pos = currentItem - steps;
        int offset = scrollingOffset - steps * h;
        // An offset past half a row rounds to the next item: 30 > 25 gives pos 2 and offset -20,
        // so the leftover stays within about half a row.
        if (offset > h / 2) {
            pos--;
            offset -= h;
        } else if (offset < -h / 2) {
            pos++;
            offset += h;
        }
        if (isCyclic) {
            pos = mod(pos, count);
        } else if (pos < 0 || (pos == 0 && offset > 0)) {
            pos = 0;
            offset = 0;
            scroller.forceFinished(true);
        } else if (pos >= count || (pos == count - 1 && offset < 0)) {
            pos = count - 1;
            offset = 0;
            scroller.forceFinished(true);
        }
        scrollingOffset = offset;
        changeCurrentItem(pos);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            doScroll(delta);
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (isScrollingPerformed && !isTouching) {
            if (scrollingOffset != 0) {
                lastScrollY = 0;
                // Scrolls by minus the leftover over JUSTIFY_DURATION, so an offset of -20 moves
                // the items 20 px down. This run also passes through doScroll, and once the offset
                // reaches 0 the next call clears isScrollingPerformed.
                scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                isScrollingPerformed = false;
            }
        }
    }
}
