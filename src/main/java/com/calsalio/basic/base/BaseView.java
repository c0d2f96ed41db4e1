package com.calsalio.basic.base;

/**
 * Marker for the view side of an MVP contract; the presenter receives it through setVM.
 */
public interface BaseView {
}
