/*
 * Adds a tappable clear icon in the end compound-drawable slot. The field listens to its own focus
 * and text changes. Each change, and each setmShowClearIcon call, recomputes visibility from the
 * show flag, focus and text length and swaps only the end slot. onTouchEvent treats a release over
 * the visible icon as a clear request and consumes it.
 */
package com.calsalio.newbind.ui.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear icon at its end: the icon shows while the field has focus and text, when
 * enabled through setmShowClearIcon, and a tap on it empties the field.
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearIcon;
    private boolean mShowClearIcon = false;
    private boolean focused = false;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right-hand slot of getCompoundDrawables; an icon set there in XML is
        // reused, otherwise the system close icon is used.
        Drawable end = getCompoundDrawables()[2];
        clearIcon = end != null ? end : getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables draws by the drawable's bounds, so without them the icon would have
        // zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // A View keeps only one focus listener, so a later setOnFocusChangeListener call replaces
        // this one and the icon stops following focus.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        // mShowClearIcon starts false, so the end slot is emptied until setmShowClearIcon(true) is
        // called.
        updateClearIcon();
    }

    public void setmShowClearIcon(boolean show) {
        this.mShowClearIcon = show;
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean visible = mShowClearIcon && focused && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The other three slots are passed back unchanged, so only the end icon is added or
        // removed.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The check on slot 2 means taps count only while the icon is actually shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The touch area is the icon's width plus the end padding.
            boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            // With width 600, total right padding 80 and right padding 16, a release at x between
            // 520 and 584 clears the field.
            if (onIcon) {
                // Setting empty text fires onTextChanged, which hides the icon again.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        updateClearIcon();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (clearIcon != null) {
            updateClearIcon();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
