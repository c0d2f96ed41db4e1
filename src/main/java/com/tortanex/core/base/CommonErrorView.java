/*
 * Builds an error panel on first need inside a given frame and swaps it against a content view.
 * Every setter goes through obtain(), so the first call to any of them inflates and attaches the
 * panel. A null frame turns all of them into no-ops. display() alone can skip inflation, when
 * asked to hide a panel that was never built.
 */
package com.tortanex.core.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.tortanex.core.R;

/**
 * The common error view of {@link BaseMvpActivity} and {@link BaseMvpFragment}: inflated into the
 * base layout's content frame on first use; while it shows, the screen's content is hidden.
 */
final class CommonErrorView {

    private final ViewGroup frame;
    private final View.OnClickListener onRefresh;
    /**
     * Null until obtain() first inflates it; after that the same view is reused for the life of
     * this object.
     */
    private View errorView;

    /** frame: the base layout's content frame (null: no error view); onRefresh: its refresh button. */
    CommonErrorView(ViewGroup frame, View.OnClickListener onRefresh) {
        this.frame = frame;
        this.onRefresh = onRefresh;
    }

    private View obtain() {
        if (errorView == null && frame != null) {
            // Inflated with attachToRoot false, then added below with MATCH_PARENT on both axes,
            // so it covers the whole frame.
            errorView = LayoutInflater.from(frame.getContext()).inflate(R.layout.layout_core_error_view, frame, false);
            // Starts GONE, so setting the text or icon before display(true, ...) does not reveal
            // the panel.
            errorView.setVisibility(View.GONE);
            frame.addView(errorView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            errorView.findViewById(R.id.tv_core_error_refresh).setOnClickListener(onRefresh);
        }
        return errorView;
    }

    void setTip(@DrawableRes int drawable, String desc) {
        View view = obtain();
        if (view == null) {
            return;
        }
        ImageView icon = view.findViewById(R.id.iv_core_error_icon);
        // A 0 resource keeps the icon the layout declares; setRefreshText treats 0 the same way
        // for the button text.
        if (drawable != 0) {
            icon.setImageResource(drawable);
        }
        ((TextView) view.findViewById(R.id.tv_core_error_desc)).setText(desc);
    }

    void setRefreshText(@StringRes int button) {
        View view = obtain();
        if (view != null && button != 0) {
            ((TextView) view.findViewById(R.id.tv_core_error_refresh)).setText(button);
        }
    }

    /** Shows or hides the error view (only shown when the screen needs it), hiding content while shown. */
    void display(boolean show, boolean needed, View content) {
        // Hiding a panel that was never inflated does nothing, so screens that never fail never
        // inflate it.
        if (!show && errorView == null) {
            return;
        }
        // A screen that does not need the error view never shows it, and the content's visibility
        // is left as it was.
        if (show && !needed) {
            return;
        }
        View view = obtain();
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
            if (content != null) {
                content.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        }
    }

    void displayButton(boolean show) {
        View view = obtain();
        if (view != null) {
            view.findViewById(R.id.tv_core_error_refresh).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
