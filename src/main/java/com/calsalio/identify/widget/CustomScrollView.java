/*
 * ScrollView that forwards each scroll position change to one optional listener, after the
 * framework has handled the change itself.
 */
package com.calsalio.identify.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

public class CustomScrollView extends ScrollView {

    /**
     * 滚动监听器
     */
    private OnScrollChangedListener listener;

    public CustomScrollView(Context context) {
        // Both shorter constructors chain to the three-argument one, using null attributes and a
        // default style of 0.
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // No listener is held until setOnScrollChangedListener is called, so the forwarding is
        // skipped until then.
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    public void setOnScrollChangedListener(@NonNull OnScrollChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 滚动监听器接口
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
