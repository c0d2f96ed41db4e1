/*
 * Draws a vertical A–Z index strip and reports which letter a finger is over. onSizeChanged splits
 * the height into equal rows and a centering offset, onDraw uses them to place each letter and
 * colors the one at currentIndex, and onTouchEvent maps the touch's Y to a row. When a listener is
 * set and the row changes, the touch moves the highlight, shows the optional overlay TextView with
 * the letter and calls the listener. Release or cancel hides the overlay.
 */
package com.tortanex.core.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tortanex.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SideIndexBar extends View {

    private int currentIndex = -1;
    private Paint paint = new Paint();
    private TextView overlayView;
    private List<String> indexList = new ArrayList<String>();
    private int viewWidth, viewHeight;
    private int selectedColor, unselectedColor;
    private float itemHeight, offsetY, textSize;
    private OnIndexChangedListener indexListener;
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z"};

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        indexList.addAll(Arrays.asList(LETTERS));

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SideIndexBar);
        // Both colors default to the same blue, so without these attributes a selected letter
        // looks like the rest.
        selectedColor = array.getColor(R.styleable.SideIndexBar_ChooseTextColor, 0xff0000ff);
        unselectedColor = array.getColor(R.styleable.SideIndexBar_UnChooseTextColor, 0xff0000ff);
        textSize = array.getDimension(R.styleable.SideIndexBar_TextSize, 40f);
        array.recycle();
    }

    public SideIndexBar setOnIndexChangedListener(OnIndexChangedListener listener) {
        indexListener = listener;
        return this;
    }

    public SideIndexBar setOverlayView(TextView textView) {
        overlayView = textView;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < indexList.size(); i++) {
            String text = indexList.get(i);
            paint.setColor(unselectedColor);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            if (i == currentIndex) {
                paint.setColor(selectedColor);
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float x = (viewWidth - paint.measureText(text)) / 2;
            // This baseline centers the font's top-to-bottom box in the row, then moves down past
            // the rows above and the top offset.
            float y = itemHeight / 2 + (metrics.bottom - metrics.top) / 2 - metrics.bottom +
                    itemHeight * i + offsetY;
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewWidth = getWidth();
        // Keeps the larger of the new and previous heights, so the rows do not shrink when the
        // view gets shorter.
        viewHeight = Math.max(h, oldH);
        // whole-pixel rows; the leftover height is split evenly above and below
        itemHeight = viewHeight / indexList.size();
        // For example, a height of 1000 with 26 letters gives rows of 38 by integer division, 988
        // pixels used and an offset of 6.
        offsetY = (viewHeight - itemHeight * indexList.size()) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        performClick();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                int listSize = indexList.size();
                // The row is the touch Y divided by the row height, clamped so that dragging above
                // or below the strip picks the first or last letter; with rows of 38, a Y of 100
                // gives row 2, "C".
                int index = (int) (y / itemHeight);
                if (index < 0) {
                    index = 0;
                } else if (index >= listSize) {
                    index = listSize - 1;
                }
                // Selection is tracked only while a listener is set; without one, touches neither
                // move the highlight nor show the overlay.
                if (indexListener != null) {
                    if (index >= 0 && index < listSize) {
                        // Only a change of row acts, so moving inside one row does not repeat the
                        // callback.
                        if (index != currentIndex) {
                            currentIndex = index;
                            if (null != overlayView) {
                                overlayView.setVisibility(VISIBLE);
                                overlayView.setText(indexList.get(index));
                            }
                            indexListener.onIndexChanged(indexList.get(index), index);
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Release or cancel hides the overlay but keeps currentIndex, so the last letter stays
            // highlighted.
            case MotionEvent.ACTION_UP:
                if (null != overlayView) {
                    overlayView.setVisibility(GONE);
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Looks the text up in the fixed letter table. Text that matches no letter leaves the
     * highlight as it was, and the view is redrawn either way; the listener is not called.
     */
    public void setCurrentIndex(String text) {
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i].equals(text)) {
                currentIndex = i;
                break;
            }
        }
        invalidate();
    }

    /**
     * Notified when the touched index changes
     */
    public interface OnIndexChangedListener {
        void onIndexChanged(String text, int index);
    }

}
