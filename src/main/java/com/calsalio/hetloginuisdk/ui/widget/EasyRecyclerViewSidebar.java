/*
 * Splits the usable height evenly among the sections, drawing each letter title centred in its
 * slot and each image section as a square at the top of its slot. Touch down and move turn the
 * finger's y into a clamped slot index. Only when that index changes does the bar show the float
 * view and pick the image or letter callback. Up or cancel resets the index and hides the float
 * view. Nothing draws or reports until the view has a height and at least one section.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.SectionBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The index bar beside a sectioned list: draws the sections top to bottom (letters, or the
 * picture of an {@link EasyImageSection}), and while the user touches or drags along it reports
 * the section under the finger and shows the floating view; the floating view hides on release.
 */
public class EasyRecyclerViewSidebar extends View {

    /** Receives the section under the finger. */
    public interface OnTouchSectionListener {
        void onTouchImageSection(int position, EasyImageSection section);

        void onTouchLetterSection(int position, SectionBase section);
    }

    private final List<SectionBase> sections = new ArrayList<>();
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchSectionListener listener;
    private View floatView;
    /**
     * The slot last reported in the current gesture. -1 means none, so the first down always
     * reports, even for slot 0.
     */
    private int lastIndex = -1;

    public EasyRecyclerViewSidebar(Context context) {
        this(context, null);
    }

    public EasyRecyclerViewSidebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerViewSidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        letterPaint.setColor(Color.parseColor("#666666"));
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /**
     * The entries are copied into the bar's own list, so later changes to the caller's list don't
     * reach it. A null list empties the bar.
     */
    public void setSections(List<? extends SectionBase> list) {
        sections.clear();
        if (list != null) {
            sections.addAll(list);
        }
        invalidate();
    }

    /**
     * Returns the live internal list. Changes made through it are not redrawn until something else
     * invalidates the view.
     */
    public List<SectionBase> getSections() {
        return sections;
    }

    /**
     * The float view starts hidden. A touch shows it and a release hides it again.
     */
    public void setFloatView(View floatView) {
        this.floatView = floatView;
        if (floatView != null) {
            floatView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnTouchSectionListener(OnTouchSectionListener listener) {
        this.listener = listener;
    }

    /**
     * Example: 260 px tall with 10 px padding top and bottom and 24 sections gives 240 / 24 = 10
     * px per slot. With no sections this is 0, which makes both drawing and touch return early.
     */
    private float sectionHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return sections.isEmpty() ? 0 : (float) h / sections.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sh = sectionHeight();
        if (sh <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        for (int i = 0; i < sections.size(); i++) {
            SectionBase section = sections.get(i);
            float top = getPaddingTop() + i * sh;
            if (section instanceof EasyImageSection) {
                EasyImageSection image = (EasyImageSection) section;
                // A drawable set on the section wins. Otherwise the resource id is loaded again on
                // every draw.
                Drawable d = image.drawable;
                if (d == null && image.imageResId != 0) {
                    d = ContextCompat.getDrawable(getContext(), image.imageResId);
                }
                if (d != null) {
                    // The square is no larger than the slot height or the view width, centred
                    // horizontally and aligned to the slot's top.
                    int size = (int) Math.min(sh, getWidth());
                    int left = (int) (cx - size / 2f);
                    d.setBounds(left, (int) top, left + size, (int) top + size);
                    d.draw(canvas);
                }
            } else if (section.title != null) {
                Paint.FontMetrics fm = letterPaint.getFontMetrics();
                // Ascent is negative, so subtracting the mean of ascent and descent moves the
                // baseline below the slot's middle by half the glyph height, centring the text
                // vertically.
                float baseline = top + sh / 2f - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(section.title, cx, baseline, letterPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touch(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting lets the next touch report the same slot again.
                lastIndex = -1;
                if (floatView != null) {
                    floatView.setVisibility(View.INVISIBLE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void touch(float y) {
        float sh = sectionHeight();
        if (sh <= 0) {
            return;
        }
        // Example: slot height 10, padding top 10, y 57 gives (57 - 10) / 10 = 4.7, truncated to
        // 4. A y above or below the bar gives an index out of range, which is clamped to the first
        // or last slot.
        int index = (int) ((y - getPaddingTop()) / sh);
        index = Math.max(0, Math.min(sections.size() - 1, index));
        // Moving within one slot reports nothing.
        if (index == lastIndex) {
            return;
        }
        lastIndex = index;
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
        // The index is recorded and the float view shown even when no listener is set.
        if (listener == null) {
            return;
        }
        SectionBase section = sections.get(index);
        if (section instanceof EasyImageSection) {
            listener.onTouchImageSection(index, (EasyImageSection) section);
        } else {
            listener.onTouchLetterSection(index, section);
        }
    }
}
