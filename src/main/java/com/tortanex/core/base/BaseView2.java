/*
 * Declares the contract a screen offers its presenter: centered and normal short toasts, a loading
 * indicator, a common error view with image, description and retry-button resources, an Rx
 * transformer for observables, and the Android context. BasePresenter holds an implementation of
 * it only weakly.
 */
package com.tortanex.core.base;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import rx.Observable;

public interface BaseView2 {

    void showCenterShortToast(@NonNull String warnMessage);

    void showCenterShortToast(@StringRes int warnMessage);

    void showShortToast(@NonNull String warnMessage);

    void showShortToast(@StringRes int warnMessage);

    void showLoadingView();

    void hideLoadingView();

    /**
     * The two overloads differ only in whether the description is a string resource id or literal
     * text; the button label is always a string resource.
     */
    void displayErrorContent(@DrawableRes int drawable, @StringRes int desc, @StringRes int button);
    void displayErrorContent(@DrawableRes int drawable, @NonNull String desc, @StringRes int button);

    void setErrorViewTipRes(@DrawableRes int drawable, @StringRes int desc);

    void setErrorViewTipRes(@DrawableRes int drawable, @NonNull String desc);

    void setErrorViewRefreshRes(@StringRes int button);

    void displayErrorView(boolean show);

    void displayErrorButtonView(boolean show);

    boolean needCommonErrorView();

    <E> Observable.Transformer<E, E> getTransformer();

    Context getContext();
}
