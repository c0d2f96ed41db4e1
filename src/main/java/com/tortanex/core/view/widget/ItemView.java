/*
 * Compound row view that inflates view_core_item into itself and keeps references to its icon,
 * title, right-text and arrow children. The constructor applies the CoreItemView attributes
 * through the same setters that code calls later, so the visibility rules stay the same on both
 * paths. A missing icon or empty right text collapses its view with GONE, while the arrow shows
 * unless civShowArrow is false.
 */
package com.tortanex.core.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortanex.core.R;

/**
 * A settings-style row: an optional icon, a title, an optional right text and an arrow. Set up
 * with the civIcon, civTitle, civRightText and civShowArrow attributes.
 */
public class ItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView rightTextView;
    private final ImageView arrowView;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true adds the inflated children directly to this LinearLayout, which is why
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_core_item, this, true);
        iconView = findViewById(R.id.iv_core_item_icon);
        titleView = findViewById(R.id.tv_core_item_title);
        rightTextView = findViewById(R.id.tv_core_item_right);
        arrowView = findViewById(R.id.iv_core_item_arrow);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoreItemView);
            Drawable icon = a.getDrawable(R.styleable.CoreItemView_civIcon);
            setIcon(icon);
            setTitle(a.getString(R.styleable.CoreItemView_civTitle));
            setRightText(a.getString(R.styleable.CoreItemView_civRightText));
            // The arrow stays visible when the attribute is not given.
            arrowView.setVisibility(a.getBoolean(R.styleable.CoreItemView_civShowArrow, true) ? VISIBLE : GONE);
            a.recycle();
        } else {
            // Without attributes the icon is still hidden, matching the attribute path when
            // civIcon is absent.
            setIcon(null);
        }
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        // A null drawable collapses the icon with GONE so the title moves to the row's start.
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
        // Null and empty text both collapse the view with GONE, so it takes no space in the row.
        rightTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * Exposed so callers can change the arrow after construction, for example hide it or give it a
     * listener.
     */
    public View getArrowView() {
        return arrowView;
    }
}
