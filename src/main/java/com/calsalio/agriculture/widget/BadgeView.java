/*
 * Extends ImageView and draws a rounded red badge with white text over the top-right corner of the
 * image. setBadgeNum only stores the count; a call to redraw is needed before onDraw shows it.
 * onDraw reads the text from getBadgeText and sizes the badge from the text size and the text's
 * width.
 */
package com.calsalio.agriculture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An icon (the message-centre bell of the home title bar) with the unread count drawn as a red
 * badge at its top-right corner; no badge for 0, "99+" above 99.
 */
public class BadgeView extends ImageView {

    /**
     * Counts above this show as "99+".
     */
    private static final int MAX_SHOWN = 99;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private int badgeNum;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The paints are set once here and reused on every draw.
        badgePaint.setColor(Color.parseColor("#FF3B30"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 9sp follows the user's font scale, so the badge grows with larger system fonts.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                getResources().getDisplayMetrics()));
    }

    /**
     * Sets the count (negative counts as 0); call {@link #redraw()} to show it.
     */
    public void setBadgeNum(int badgeNum) {
        // Negative input is clamped to 0, which hides the badge.
        this.badgeNum = Math.max(0, badgeNum);
    }

    public int getBadgeNum() {
        return badgeNum;
    }

    /**
     * The text the badge shows, or null when no badge is shown.
     */
    public String getBadgeText() {
        if (badgeNum <= 0) {
            return null;
        }
        return badgeNum > MAX_SHOWN ? MAX_SHOWN + "+" : String.valueOf(badgeNum);
    }

    /**
     * Needed after setBadgeNum, which does not invalidate the view itself.
     */
    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getBadgeText();
        if (text == null) {
            return;
        }
        // The badge height is 1.5 times the text size, and the corner radius is half of that, so
        // the ends are fully round.
        float height = textPaint.getTextSize() * 1.5f;
        // Width is at least the height, so short text gives a circle: at 27px text, height 40.5,
        // and a 15px "5" needs 35.25, so 40.5 is used. "99+" gives a pill shape.
        float width = Math.max(height, textPaint.measureText(text) + height / 2);
        float right = getWidth();
        // The badge is anchored to the view's own top-right corner, inside its bounds, over the
        // image.
        badgeRect.set(right - width, 0, right, height);
        canvas.drawRoundRect(badgeRect, height / 2, height / 2, badgePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Text is drawn from its baseline, so half of ascent plus descent is taken off to centre
        // the glyphs vertically.
        float baseline = badgeRect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, badgeRect.centerX(), baseline, textPaint);
    }
}
