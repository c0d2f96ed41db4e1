/*
 * Fresco SimpleDraweeView that passes the width measure spec as the height spec too in onMeasure.
 * The height is therefore measured under exactly the width's constraint, and the layout's own
 * height setting does not affect the result.
 */
package com.tortanex.core.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image view that is always square: its height follows its measured width.
 */
public class HeightEqualWidthSimpleDraweeView extends SimpleDraweeView {

    public HeightEqualWidthSimpleDraweeView(Context context) {
        super(context);
    }

    public HeightEqualWidthSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightEqualWidthSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
