/*
 * Inclusive window of item indices that WheelView uses to decide which rows to build and keep. The
 * window may start below zero or run past the data; WheelView turns those indices into wrapped or
 * empty rows.
 */
package com.calsalio.ui.sdk.wheelview;

/**
 * Range of wheel items: the first index and the number of items.
 */
public class ItemsRange {
    // First item number
    private int first;
    // Items count
    private int count;

    /**
     * Default constructor. Creates an empty range
     */
    public ItemsRange() {
        // A count of 0 gives an empty range: getLast is first - 1, so contains is false for every
        // index.
        this(0, 0);
    }

    /**
     * @param first the number of first item
     * @param count the count of items
     */
    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    /**
     * @return the number of the last item (first + count - 1)
     */
    public int getLast() {
        // Example: first 3 with count 5 gives 7.
        return getFirst() + getCount() - 1;
    }

    public int getCount() {
        return count;
    }

    /**
     * Tests whether item is contained by range
     *
     * @param index the item number
     * @return true if item is contained
     */
    public boolean contains(int index) {
        return index >= getFirst() && index <= getLast();
    }
}
