/*
 * Lists the item appearance animations AnimationUtil can play.
 */
package com.calsalio.recyclerview.recycler;

/**
 * Item appearance animations played by {@link AnimationUtil}.
 */
public enum AnimationType {
    ALPHA,
    SCALE,
    SLIDE_FROM_BOTTOM,
    SLIDE_FROM_LEFT,
    SLIDE_FROM_RIGHT
}
