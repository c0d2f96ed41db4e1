/*
 * Edit text whose clear icon sits behind an extra switch: every visibility request, including
 * those the superclass makes, passes through the overridden setClearIconVisible, which ANDs it
 * with showClearIcon. setmShowClearIcon flips the switch and recomputes visibility at once, and
 * setClearDrawableTint recolours the compound drawables present at that moment.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Input field of the SDK's forms and dialogs: a {@link ClearEditText} whose clear icon can be
 * switched off and tinted.
 */
public class CommonEditText extends ClearEditText {

    /** Not initialised inline: the super constructor already calls setClearIconVisible. */
    private boolean showClearIcon;

    public CommonEditText(Context context) {
        super(context);
        showClearIcon = true;
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        showClearIcon = true;
    }

    public CommonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showClearIcon = true;
    }

    /** false keeps the clear icon hidden even while there is text. */
    public void setmShowClearIcon(boolean show) {
        this.showClearIcon = show;
        // Shows the icon only when the switch is on and the field is focused and non-empty; for
        // example show=true on an unfocused field keeps it hidden.
        setClearIconVisible(show && hasFocus() && length() > 0);
    }

    @Override
    protected void setClearIconVisible(boolean visible) {
        // Gate for all callers: while showClearIcon is false the superclass always receives false.
        super.setClearIconVisible(visible && showClearIcon);
    }

    public boolean isShowClearIcon() {
        return showClearIcon;
    }

    /** Tints the clear icon (and any other compound drawable). */
    public void setClearDrawableTint(int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // users of the same resource; drawables set after this call are not tinted.
        for (Drawable drawable : getCompoundDrawablesRelative()) {
            if (drawable != null) {
                drawable.mutate().setTintList(tint);
            }
        }
        // Absolute-side drawables are tinted too, covering drawables set with the left/right
        // setters rather than start/end.
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setTintList(tint);
            }
        }
    }
}
