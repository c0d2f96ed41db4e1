package com.tortanex.core.base;

/**
 * View side of a screen contract whose presenter extends {@link BasePresenter}; it adds nothing to
 * {@link BaseView2}, whose toast, loading and error callbacks every base screen already provides.
 */
public interface BaseView extends BaseView2 {
}
