/*
 * Draws a vertical wheel of adapter rows. A LinearLayout holds the views for the visible index
 * range, and onDraw shifts it so the current item sits in the centre, moved by scrollingOffset
 * pixels while scrolling. WheelScroller feeds pixel steps to doScroll, which turns each whole item
 * passed into a setCurrentItem call and keeps the remainder as offset; justifying then scrolls
 * that remainder back to about zero. onDraw rebuilds the rows through the ViewRecycler whenever
 * the needed range changes, and onMeasure builds a first set of rows to size the view.
 */
package com.calsalio.ui.sdk.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Numeric/text wheel view: shows the adapter's items in a vertical wheel around the current item.
 * Dragging or flinging scrolls the wheel; when it stops, the item in the centre becomes the
 * current item and the changing listeners hear of it. {@link #setCurrentItem(int)} notifies them
 * too.
 */
public class WheelView extends View {

    /** Top and bottom shadows colors (fading the outer rows into the dialog's white). */
    private static final int[] SHADOWS_COLORS = new int[]{0xEFFFFFFF, 0xAFFFFFFF, 0x00FFFFFF};

    /** Top and bottom items offset (to hide that) */
    private static final int ITEM_OFFSET_PERCENT = 0;

    /** Left and right padding value */
    private static final int PADDING = 10;

    /** Default count of visible items */
    private static final int DEF_VISIBLE_ITEMS = 5;

    /** Item height used while the wheel has not been measured yet, in dp */
    private static final int DEF_ITEM_HEIGHT_DP = 40;

    /** Colour of the two lines framing the current item */
    private static final int CENTER_LINE_COLOR = 0xFFE5E5E5;

    // Wheel Values
    private int currentItem = 0;

    // Count of visible items
    private int visibleItems = DEF_VISIBLE_ITEMS;

    // Item height
    private int itemHeight = 0;

    // Center lines
    private Paint centerPaint;

    // Shadows drawables
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    // Whether the outer rows fade out
    private boolean gradient = true;

    // Scrolling
    private WheelScroller scroller;
    /**
     * True between the scroller's onStarted and onFinished; while it is true, a release is not
     * treated as a tap.
     */
    private boolean isScrollingPerformed;
    /**
     * Pixels by which the rows are drawn shifted from rest; a positive value moves them down,
     * bringing earlier items toward the centre. doScroll moves whole items into currentItem and
     * keeps the remainder here.
     */
    private int scrollingOffset;

    // Cyclic
    boolean isCyclic = false;

    // Items layout
    private LinearLayout itemsLayout;

    // The number of first item in layout
    private int firstItem;

    // View adapter
    private AbstractWheelAdapter viewAdapter;

    // Recycle
    private final ViewRecycler recycle = new ViewRecycler(this);

    // Listeners
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    // Adapter listener
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A data change requests the rows again, reusing the cached views.
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            // Invalidation drops the cached views too, because they may no longer fit the data.
            invalidateWheel(true);
        }
    };

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    private void initData(Context context) {
        // Relies on scrollingListener being set already; field initialisers run before the rest of
        // the constructor body, so it is.
        scroller = new WheelScroller(getContext(), scrollingListener);
    }

    // Scrolling listener
    private final WheelScroller.ScrollingListener scrollingListener = new WheelScroller.ScrollingListener() {
        @Override
        public void onStarted() {
            isScrollingPerformed = true;
        }

        @Override
        public void onScroll(int distance) {
            doScroll(distance);

            // Caps the offset at the larger of the view height and the visible rows' height, and
            // stops the scroller when the cap is hit. Example: a 200 px view with 5 rows of 40 px
            // gives ±200.
            int bound = Math.max(getHeight(), getItemHeight() * visibleItems);
            if (scrollingOffset > bound) {
                scrollingOffset = bound;
                scroller.stopScrolling();
            } else if (scrollingOffset < -bound) {
                scrollingOffset = -bound;
                scroller.stopScrolling();
            }
        }

        @Override
        public void onFinished() {
            isScrollingPerformed = false;
            // Any leftover offset is dropped, so the rows sit exactly in place once scrolling
            // ends.
            scrollingOffset = 0;
            invalidate();
        }

        @Override
        public void onJustify() {
            // Offsets of one pixel or less are left to onFinished, which zeroes them. Otherwise
            // the scroller moves by the offset; its steps sum to the negative of the offset and
            // bring it back to about 0. Example: an offset of 15 produces steps totalling -15.
            if (Math.abs(scrollingOffset) > WheelScroller.MIN_DELTA_FOR_SCROLLING) {
                scroller.scroll(scrollingOffset, 0);
            }
        }
    };

    /**
     * Set the the specified scrolling interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.setInterpolator(interpolator);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Sets the desired count of visible items. Actual amount of visible items depends on wheel
     * layout parameters. To apply changes and rebuild view call measure().
     */
    public void setVisibleItems(int count) {
        // Clamped to at least 1, because getItemHeight divides the view height by this count.
        visibleItems = count > 0 ? count : 1;
        requestLayout();
        invalidate();
    }

    /**
     * Whether the rows above and below the current one fade out.
     */
    public void setGradient(boolean gradient) {
        this.gradient = gradient;
        invalidate();
    }

    public boolean isGradient() {
        return gradient;
    }

    public AbstractWheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Sets view adapter. Usually new adapters contain different views, so it needs to rebuild
     * view by calling measure(). A current item beyond the new adapter's items moves to its last
     * item (without notifying: the data changed, not the choice).
     */
    public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
            int count = viewAdapter.getItemsCount();
            // Example: current item 7 with a new 5-item adapter becomes 4; an empty adapter gives
            // 0.
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
        }
        // Views from the old adapter are dropped so that none of them is recycled into the new
        // one.
        invalidateWheel(true);
        requestLayout();
    }

    /**
     * Adds wheel changing listener
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears each change once.
        if (listener != null && !changingListeners.contains(listener)) {
            changingListeners.add(listener);
        }
    }

    /**
     * Removes wheel changing listener
     */
    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    /**
     * Notifies changing listeners
     */
    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add or remove listeners from inside onChanged.
        for (OnWheelChangedListener listener : new java.util.ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item. Does nothing when index is out of range.
     *
     * @param index    the item index
     * @param animated the animation flag
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return; // throw?
        }

        int itemCount = viewAdapter.getItemsCount();
        if (index < 0 || index >= itemCount) {
            if (isCyclic) {
                // A cyclic wheel wraps the index: with 5 items, -1 becomes 4 and 7 becomes 2.
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else {
                return; // throw?
            }
        }
        if (index != currentItem) {
            if (animated) {
                int itemsToScroll = index - currentItem;
                if (isCyclic) {
                    // Goes the other way round the wheel when that is shorter. Example: 5 items,
                    // current 1, target 4. The direct distance is 3 and the distance round is
                    // 5+1-4=2, so the wheel scrolls -2, through 0, to 4.
                    int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                    if (scroll < Math.abs(itemsToScroll)) {
                        itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                    }
                }
                // An animated change reaches currentItem and the listeners only as doScroll
                // crosses each item.
                scroll(itemsToScroll, 0);
            } else {
                // The offset is zeroed so the new item draws exactly centred.
                scrollingOffset = 0;

                int old = currentItem;
                currentItem = index;

                notifyChangingListeners(old, currentItem);

                invalidate();
            }
        }
    }

    /**
     * Sets the current item w/o animation. Does nothing when index is out of range.
     */
    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Tests if wheel is cyclic. That means before the 1st item there is shown the last one
     */
    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        // Keeps the cached views; the next draw rebuilds the rows with the new wrapping.
        invalidateWheel(false);
    }

    /**
     * Invalidates wheel
     *
     * @param clearCaches if true then cached views will be clear
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycle.clear();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            // The offset is cleared together with the views, so the rebuilt wheel starts at rest.
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            // cache all items
            recycle.recycleItems(itemsLayout, firstItem, new ItemsRange());
        }

        invalidate();
    }

    /**
     * Initializes resources
     */
    private void initResourcesIfNecessary() {
        if (centerPaint == null) {
            centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            centerPaint.setColor(CENTER_LINE_COLOR);
            // The lines are at least one pixel wide, and 1dp wide on denser screens.
            centerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        }
        if (topShadow == null) {
            // The colours run from nearly opaque white at the edge to transparent, so the outer
            // rows fade. The bottom shadow mirrors this.
            topShadow = new GradientDrawable(Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        }
        if (bottomShadow == null) {
            bottomShadow = new GradientDrawable(Orientation.BOTTOM_TOP, SHADOWS_COLORS);
        }
    }

    /**
     * Calculates desired height for layout
     */
    private int getDesiredHeight(LinearLayout layout) {
        if (layout != null && layout.getChildAt(0) != null) {
            // The measured height of the first row becomes itemHeight for all rows, so every row
            // is expected to have the same height.
            itemHeight = layout.getChildAt(0).getMeasuredHeight();
        }

        // With ITEM_OFFSET_PERCENT at 0 this is rows times height: 5 rows of 40 px want 200 px.
        int desired = getItemHeight() * visibleItems - getItemHeight() * ITEM_OFFSET_PERCENT / 50;

        return Math.max(desired, getSuggestedMinimumHeight());
    }

    /**
     * Returns height of wheel item (the measured one, or a default before the first measure)
     */
    private int getItemHeight() {
        // Always returns at least 1, so dividing by it never divides by zero. It tries, in order,
        // the stored height, the first row's laid-out height, an even share of the view height,
        // then 40dp.
        if (itemHeight > 0) {
            return itemHeight;
        }

        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            if (itemHeight > 0) {
                return itemHeight;
            }
        }

        int height = getHeight() / visibleItems;
        if (height > 0) {
            return height;
        }
        // Example: 40dp at density 2 gives 80 px.
        return Math.max(1, (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density));
    }

    /**
     * Calculates control width and creates text layouts
     */
    private int calculateLayoutWidth(int widthSize, int mode) {
        // Needs itemsLayout to exist already; onMeasure runs buildViewForMeasuring first, and
        // updateView runs rebuildItems first.
        initResourcesIfNecessary();

        itemsLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Measures the rows without limits to learn their natural width.
        itemsLayout.measure(
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = itemsLayout.getMeasuredWidth();

        if (mode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Example: rows 60 px wide give 80 px under AT_MOST 300, and 70 px under AT_MOST 70.
            width += 2 * PADDING;

            // Check against our minimum width
            width = Math.max(width, getSuggestedMinimumWidth());

            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }

        // Measures every row again at the final width less padding, so all rows share that width
        // and centred text lines up.
        itemsLayout.measure(
                MeasureSpec.makeMeasureSpec(Math.max(0, width - 2 * PADDING), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The rows must exist before measuring, because both the width and the height are taken
        // from them.
        buildViewForMeasuring();

        int width = calculateLayoutWidth(widthSize, widthMode);

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Example: a desired 200 px under AT_MOST 150 gives 150.
            height = getDesiredHeight(itemsLayout);

            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the items layout needs placing; the horizontal padding comes from the translation
        // in drawItems.
        layout(r - l, b - t);
    }

    /**
     * Sets layouts width and height
     */
    private void layout(int width, int height) {
        int itemsWidth = width - 2 * PADDING;

        itemsLayout.layout(0, 0, itemsWidth, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // Rows are rebuilt here, so any scroll step that changes the visible range gets new
            // rows before drawing.
            updateView();

            drawItems(canvas);
            drawCenterRect(canvas);
        }

        // The shadows are drawn even when there are no items.
        if (gradient) {
            drawShadows(canvas);
        }
    }

    /**
     * Draws shadows on top and bottom of control
     */
    private void drawShadows(Canvas canvas) {
        initResourcesIfNecessary();
        // Example: 40 px rows give shadows 60 px tall at the top and bottom.
        int height = (int) (1.5 * getItemHeight());
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    /**
     * Draws items
     */
    private void drawItems(Canvas canvas) {
        canvas.save();

        // Places the current item's row in the vertical centre. Example: current 10, first row 8,
        // rows 40 px, view 200 px: top = 2*40 + (40-200)/2 = 0, so that row spans 80..120.
        int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
        canvas.translate(PADDING, -top + scrollingOffset);

        itemsLayout.draw(canvas);

        canvas.restore();
    }

    /**
     * Draws the lines above and below the current item
     */
    private void drawCenterRect(Canvas canvas) {
        initResourcesIfNecessary();
        int center = getHeight() / 2;
        int offset = (int) (getItemHeight() / 2 * 1.2);
        canvas.drawLine(0, center - offset, getWidth(), center - offset, centerPaint);
        canvas.drawLine(0, center + offset, getWidth(), center + offset, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed but ignored while the view is disabled or has no adapter.
        if (!isEnabled() || getViewAdapter() == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
                // A release that did not scroll counts as a tap.
                if (!isScrollingPerformed) {
                    // A tap on an item above or below the centre scrolls it into the centre.
                    int distance = (int) event.getY() - getHeight() / 2;
                    if (distance > 0) {
                        // Rounds the distance to the nearest row, away from the centre. Example:
                        // view 200 px, rows 40 px, tap at y 170: 70 + 20 = 90, and 90 / 40 = 2
                        // rows down. A tap at y 110 gives 30 / 40 = 0, the centre row.
                        distance += getItemHeight() / 2;
                    } else {
                        distance -= getItemHeight() / 2;
                    }
                    int items = distance / getItemHeight();
                    if (items != 0 && isValidItemIndex(currentItem + items)) {
                        scroll(items, 0);
                        // The release is not passed to the scroller; the scroll just started
                        // justifies and finishes on its own.
                        return true;
                    }
                }
                break;
            default:
                break;
        }

        return scroller.onTouchEvent(event);
    }

    /**
     * Scrolls the wheel
     *
     * @param delta the scrolling value in pixels (positive: towards the earlier items)
     */
    private void doScroll(int delta) {
        // Adds the step, then turns whole items of offset into a new current item.
        scrollingOffset += delta;

        int itemHeight = getItemHeight();
        // A positive offset means earlier items: 50 px with 40 px rows gives a count of 1, one
        // item back.
        int count = scrollingOffset / itemHeight;

        int pos = currentItem - count;
        int itemCount = viewAdapter == null ? 0 : viewAdapter.getItemsCount();

        int fixPos = scrollingOffset % itemHeight;
        // A remainder of up to half a row keeps the item, while more than half moves one item
        // further. Example: current 5, offset 70, rows 40: count is 1 and the remainder 30 is over
        // 20, so the item becomes 3 and the count 2.
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            // fix position by rotating
            while (pos < 0) {
                pos += itemCount;
            }
            // Example: 5 items, current 0, offset 40: pos -1 wraps to 4.
            pos %= itemCount;
        } else if (itemCount > 0) {
            if (pos < 0) {
                // Past the first item, a non-cyclic wheel stops at 0 and keeps the rest as offset.
                // Example: current 1, offset 100, rows 40: count becomes 1 and the offset 60.
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                // The same happens at the end: the wheel stops at the last item and counts only
                // the items actually passed.
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        } else {
            // Without items nothing moves and the offset is kept.
            pos = currentItem;
            count = 0;
        }

        // Saved first, because setCurrentItem zeroes scrollingOffset.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            // Listeners hear of each item crossed while scrolling.
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }

        // update offset
        scrollingOffset = offset - count * itemHeight;
        int bound = Math.max(getHeight(), itemHeight);
        if (scrollingOffset > bound) {
            scrollingOffset = scrollingOffset % bound + bound;
        }
    }

    /**
     * Scroll the wheel
     *
     * @param itemsToScroll items to scroll
     * @param time          scrolling duration
     */
    public void scroll(int itemsToScroll, int time) {
        // The distance in pixels for the scroller, less the offset already shown. Example: 2 items
        // at 40 px with no offset scroll 80 px, which doScroll receives as steps totalling -80,
        // that is, two items forward.
        int distance = itemsToScroll * getItemHeight() - scrollingOffset;
        scroller.scroll(distance, time);
    }

    /**
     * Calculates range for wheel items
     */
    private ItemsRange getItemsRange() {
        if (getItemHeight() == 0) {
            return null;
        }

        int first = currentItem;
        int count = 1;

        // Adds a row above and a row below until the rows cover the height. Example: a 200 px view
        // with 40 px rows goes through counts 1, 3 and 5, so first is current - 2.
        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2; // top + bottom items
        }

        if (scrollingOffset != 0) {
            // While there is an offset, one more row is needed on the side being revealed: above
            // for a positive offset, below for a negative one. Each whole item of offset adds one
            // more row. Example: offset 50 with 40 px rows turns first current-2, count 5 into
            // first current-4, count 7.
            if (scrollingOffset > 0) {
                first--;
            }
            count++;

            // process empty items above the first or below the second
            int emptyItems = scrollingOffset / getItemHeight();
            first -= emptyItems;
            count += Math.abs(emptyItems);
        }
        return new ItemsRange(first, count);
    }

    /**
     * Rebuilds wheel items if necessary. Caches all unused items.
     *
     * @return true if items are rebuilt
     */
    private boolean rebuildItems() {
        boolean updated = false;
        ItemsRange range = getItemsRange();
        if (range == null) {
            return false;
        }
        if (itemsLayout != null) {
            // The recycler's result becomes the index of the first row left in the layout.
            int first = recycle.recycleItems(itemsLayout, firstItem, range);
            updated = firstItem != first;
            firstItem = first;
        } else {
            createItemsLayout();
            updated = true;
        }

        if (!updated) {
            // Even with the same first index, the rows need work when their number differs from
            // the range's count.
            updated = firstItem != range.getFirst() || itemsLayout.getChildCount() != range.getCount();
        }

        // When the kept rows overlap the range, rows are added above them one at a time down to
        // the range start; otherwise firstItem is set to the range start.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                // Stops at the first index for which the adapter gives no view.
                if (!addViewItem(i, true)) {
                    break;
                }
                firstItem = i;
            }
        } else {
            firstItem = range.getFirst();
        }

        int first = firstItem;
        // Appends rows below until the layout holds as many rows as the range counts.
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            if (!addViewItem(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                // While the layout is still empty, a missing row moves the first index on, so
                // firstItem stays the index of the top row actually present.
                first++;
            }
        }
        firstItem = first;

        return updated;
    }

    /**
     * Updates view. Rebuilds items and label if necessary, recalculate items sizes.
     */
    private void updateView() {
        if (rebuildItems()) {
            // New rows are unmeasured, so they are sized to the view width and laid out before
            // drawing.
            calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
            layout(getWidth(), getHeight());
        }
    }

    /**
     * Creates item layouts if necessary
     */
    private void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Builds view for measuring
     */
    private void buildViewForMeasuring() {
        // clear all items
        if (itemsLayout != null) {
            recycle.recycleItems(itemsLayout, firstItem, new ItemsRange());
        } else {
            createItemsLayout();
        }

        // add views
        int addItems = visibleItems / 2;
        // Adds visibleItems/2 rows on each side, bottom first, each inserted at the top. Example:
        // 5 visible rows with current 3 add indices 5 down to 1, and firstItem ends at the lowest
        // index added.
        for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
            if (addViewItem(i, true)) {
                firstItem = i;
            }
        }
    }

    /**
     * Adds view for item to items layout
     *
     * @param index the item index
     * @param first the flag indicates if view should be first
     * @return true if corresponding item exists and is added
     */
    private boolean addViewItem(int index, boolean first) {
        View view = getItemView(index);
        if (view != null) {
            // A view can have only one parent, so a recycled view still held by another layout is
            // detached first; otherwise addView would throw.
            if (view.getParent() instanceof LinearLayout && view.getParent() != itemsLayout) {
                ((LinearLayout) view.getParent()).removeView(view);
            }
            if (first) {
                itemsLayout.addView(view, 0);
            } else {
                itemsLayout.addView(view);
            }

            return true;
        }

        return false;
    }

    /**
     * Checks whether intem index is valid
     */
    private boolean isValidItemIndex(int index) {
        // On a cyclic wheel every index is valid once the adapter has items.
        return viewAdapter != null && viewAdapter.getItemsCount() > 0
                && (isCyclic || index >= 0 && index < viewAdapter.getItemsCount());
    }

    /**
     * Returns view for specified item
     *
     * @return item view or empty view if index is out of bounds
     */
    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        int count = viewAdapter.getItemsCount();
        if (!isValidItemIndex(index)) {
            // Out-of-range rows on a non-cyclic wheel become empty padding rows, and the adapter
            // may return null for them.
            return viewAdapter.getEmptyItem(recycle.getEmptyItem(), itemsLayout);
        } else {
            while (index < 0) {
                // Wraps negative cyclic indices: with 5 items, -7 becomes -2, then 3. The modulo
                // below folds indices past the end.
                index = count + index;
            }
        }

        index %= count;
        return viewAdapter.getItem(index, recycle.getCachedItem(), itemsLayout);
    }

    /**
     * Stops scrolling
     */
    public void stopScrolling() {
        scroller.stopScrolling();
    }
}
