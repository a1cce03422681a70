/*
 * Shows adapter item views in rows around a current item and lets the user drag or fling them
 * vertically. Touches go through a GestureDetector: drags call doScroll directly, while flings and
 * end-of-drag snapping run a Scroller whose positions scrollRunnable feeds to doScroll frame by
 * frame. doScroll turns the accumulated pixel offset into whole-row moves of currentItem plus a
 * remainder in scrollingOffset, and onDraw places each row from those two values. Row height is
 * measured lazily from item 0 and cleared whenever the adapter or its data changes.
 */
package com.huawei.android.knowledge.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动选择的滚轮：中间一行是当前项，滚动停下时对齐到最近的一项，当前项改变时通知监听者。
 * 可见的行数取自R.integer.category_wheel_visibleItems。
 */
public class WheelView extends View
{
    /**
     * Length of the snap animation in milliseconds, passed to Scroller.startScroll.
     */
    private static final int SNAP_DURATION = 200;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private int visibleItems;
    /**
     * 0 means not yet measured; getItemHeight fills it in and adapter changes reset it.
     */
    private int itemHeight = 0;
    /** 当前项偏离中间的像素，向下为正 */
    private int scrollingOffset = 0;
    /**
     * Called in registration order, and only when currentItem actually changes.
     */
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /**
     * One view per drawing row (slot), handed back to the adapter as the view to reuse.
     */
    private final List<View> itemCache = new ArrayList<View>();
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * The scroller y already applied, so each frame scrolls only by the change since then.
     */
    private int lastScrollY;

    private final DataSetObserver dataObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            // Makes getItemHeight remeasure item 0 with the new data before the next layout.
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated()
        {
            onChanged();
        }
    };

    private final Runnable scrollRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Applies the scroller's movement since the last frame: y going 0, 30, 55 gives deltas
            // of 30 and 25.
            if (scroller.computeScrollOffset())
            {
                int y = scroller.getCurrY();
                doScroll(y - lastScrollY);
                lastScrollY = y;
            }
            // Repeats every animation frame until the scroller stops; a scroll that ends between
            // rows then snaps.
            if (!scroller.isFinished())
            {
                postOnAnimation(this);
            }
            else if (scrollingOffset != 0)
            {
                justify();
            }
        }
    };

    public WheelView(Context context)
    {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        visibleItems = context.getResources().getInteger(R.integer.category_wheel_visibleItems);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // A new touch stops any fling or snap in progress.
                scroller.forceFinished(true);
                removeCallbacks(scrollRunnable);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                // Keeps parents such as scroll views from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceY is the old position minus the new one, so negating it makes a downward
                // finger move positive, matching scrollingOffset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                // The fling starts at y 0, so the last applied position restarts there too.
                lastScrollY = 0;
                // Bounds spanning the full int range leave the fling unlimited; doScroll does the
                // clamping.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                post(scrollRunnable);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter)
    {
        // Stops observing the old adapter so its changes no longer reset this wheel.
        if (this.viewAdapter != null)
        {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null)
        {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Cached views came from the old adapter, so they are not reused.
        itemCache.clear();
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic)
    {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener)
    {
        changingListeners.add(listener);
    }

    /**
     * 设为当前项；改变时通知监听者
     */
    public void setCurrentItem(int index)
    {
        // With a missing or empty adapter there is nothing to select.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
        {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // Out-of-range indexes are ignored unless the wheel is cyclic, where they wrap: with 5
        // items, -1 gives 4 and 7 gives 2.
        if (index < 0 || index >= count)
        {
            if (!isCyclic)
            {
                return;
            }
            index = ((index % count) + count) % count;
        }
        // Any partial scroll is dropped, even when the item is unchanged; doScroll sets its own
        // remainder after this call.
        scrollingOffset = 0;
        if (index != currentItem)
        {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners)
            {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    /**
     * 按手指移动的距离滚动，越过半行就换当前项
     */
    private void doScroll(int delta)
    {
        int height = getItemHeight();
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (height == 0 || count == 0)
        {
            return;
        }
        int offset = scrollingOffset + delta;
        // Integer division counts whole rows passed, rounding toward zero. With a height of 40,
        // offset 0 and delta 90 there are 2 steps, so currentItem 3 becomes 1 and 10 px remain;
        // delta -50 gives 1 step the other way with -10 left.
        int steps = offset / height;
        int pos = currentItem - steps;
        if (isCyclic)
        {
            pos = ((pos % count) + count) % count;
        }
        else if (pos < 0)
        {
            // Not cyclic: stop at the first item and count only the rows actually available, so
            // the excess stays in offset and is cleared below.
            steps = currentItem;
            pos = 0;
        }
        else if (pos >= count)
        {
            // The same at the last item: steps becomes the negative count of rows down to count -
            // 1.
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        offset -= steps * height;
        // setCurrentItem zeroes scrollingOffset, so the remainder is stored only after this call.
        setCurrentItem(pos);
        // 不循环时不能滚过第一项和最后一项
        if (!isCyclic && ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0)))
        {
            // For example, with currentItem 1, offset 100 and height 40, steps is capped at 1,
            // leaving 60 px, which is then zeroed at item 0.
            offset = 0;
        }
        scrollingOffset = offset;
        invalidate();
    }

    /**
     * 对齐到最近的一项
     */
    private void justify()
    {
        int height = getItemHeight();
        // Past half a row the wheel moves on to the neighbouring row, otherwise it springs back.
        // With a height of 40, offset 25 aims at 40 (scroll +15, next row) and offset 15 aims at 0
        // (scroll -15).
        int target = Math.abs(scrollingOffset) > height / 2 ? (scrollingOffset > 0 ? height : -height) : 0;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, target - scrollingOffset, SNAP_DURATION);
        post(scrollRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches are consumed even when the wheel is disabled or has no adapter, so views beneath
        // do not get them.
        if (!isEnabled() || viewAdapter == null)
        {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // Snaps after a plain drag; after a fling the scroller is still running, and
        // scrollRunnable snaps when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()
                && scrollingOffset != 0)
        {
            justify();
        }
        return true;
    }

    private View getItemView(int index, int slot)
    {
        int count = viewAdapter.getItemsCount();
        // Pads the cache so that slot can be indexed.
        while (itemCache.size() <= slot)
        {
            itemCache.add(null);
        }
        View view;
        if (isCyclic && count > 0)
        {
            // A cyclic wheel wraps the index; otherwise rows before the first or after the last
            // item show the adapter's empty item.
            index = ((index % count) + count) % count;
        }
        if (index >= 0 && index < count)
        {
            view = viewAdapter.getItem(index, itemCache.get(slot), null);
        }
        else
        {
            view = viewAdapter.getEmptyItem(itemCache.get(slot), null);
        }
        itemCache.set(slot, view);
        return view;
    }

    private int getItemHeight()
    {
        if (itemHeight == 0 && viewAdapter != null)
        {
            // Row height comes from item 0 measured without limits, so every row is taken to be as
            // tall as it.
            View view = getItemView(0, 0);
            if (view != null)
            {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The wanted height is rows times row height plus padding, e.g. 5 rows of 40 px give 200.
        // EXACTLY uses the parent's size, AT_MOST caps at it, and the width is taken from the spec
        // whatever its mode.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY)
        {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        else if (heightMode == MeasureSpec.AT_MOST)
        {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int height = getItemHeight();
        if (viewAdapter == null || height == 0)
        {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int center = getHeight() / 2;
        // One extra row on each side, so rows sliding in during a scroll are already drawn: 5
        // visible items give half = 3, rows current-3..current+3, 7 slots.
        int half = visibleItems / 2 + 1;
        int slot = 0;
        for (int i = currentItem - half; i <= currentItem + half; i++)
        {
            View view = getItemView(i, slot++);
            if (view == null)
            {
                continue;
            }
            // Each view is sized to one row and laid out at the origin; the canvas translation
            // then places it.
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            // Rows stack out from the centred current row and shift by scrollingOffset: with a
            // view height of 200, rows of 40 and offset 10, the next row's top is 100 - 20 + 40 +
            // 10 = 130.
            int top = center - height / 2 + (i - currentItem) * height + scrollingOffset;
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restore();
        }
        // 中间一行的上下两条线
        canvas.drawLine(0, center - height / 2, getWidth(), center - height / 2, linePaint);
        canvas.drawLine(0, center + height / 2, getWidth(), center + height / 2, linePaint);
    }
}
