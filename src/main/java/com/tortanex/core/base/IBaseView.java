package com.tortanex.core.base;

/**
 * View interface for the device screens' contracts; the same callbacks as {@link BaseView2}, so
 * a {@link BaseMvpActivity} or {@link BaseMvpFragment} implements it without extra code.
 */
public interface IBaseView extends BaseView2 {
}
