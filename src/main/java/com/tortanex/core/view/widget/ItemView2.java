/*
 * Form row that inflates view_core_item2 into itself and reads civTitle, civHint and civValue from
 * the shared CoreItemView styleable. The value TextView carries both a hint and a text, so the
 * hint shows whenever the value is empty. setValue and getValue work directly on that TextView,
 * and the title changes only through setTitle.
 */
package com.tortanex.core.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortanex.core.R;

/**
 * A form row: a title on the left, its value (or a hint when there is none) on the right and an
 * arrow. Set up with the civTitle, civValue and civHint attributes.
 */
public class ItemView2 extends LinearLayout {
    private final TextView titleView;
    private final TextView valueView;

    public ItemView2(Context context) {
        this(context, null);
    }

    public ItemView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_core_item2, this, true);
        titleView = findViewById(R.id.tv_core_item2_title);
        valueView = findViewById(R.id.tv_core_item2_value);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoreItemView);
            titleView.setText(a.getString(R.styleable.CoreItemView_civTitle));
            // The hint is set before the value; either attribute may be absent, and getString then
            // returns null, which leaves that part empty.
            valueView.setHint(a.getString(R.styleable.CoreItemView_civHint));
            valueView.setText(a.getString(R.styleable.CoreItemView_civValue));
            a.recycle();
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
    }

    /**
     * Returns the TextView's current text, which is empty, not the hint, when no value is set.
     */
    public CharSequence getValue() {
        return valueView.getText();
    }
}
