/*
 * An AppCompatEditText whose constructors all chain to the three-argument form, passing null
 * attributes and style 0 when these are absent. registerLifeCycle hooks the view's hosting
 * Activity through LifeCycleHelper, using an observer that logs each lifecycle callback. The
 * drawing and measuring overrides only delegate to the parent.
 */
package com.tortanex.core.view.widget.leftcycleedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.calsalio.log.Logc;

public class LifeCycleEditText extends AppCompatEditText {

    private static final String TAG = LifeCycleEditText.class.getSimpleName();

    public LifeCycleEditText(Context context) {
        this(context, null);
    }

    public LifeCycleEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LifeCycleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs a context that is, or wraps, an Activity; otherwise LifeCycleHelper attaches nothing.
     * Callbacks follow the Activity through its helper fragment, not this view's attach or detach.
     */
    private void registerLifeCycle(Context context, AttributeSet attrs) {
        Logc.d("===>>>init, start");
        LifeCycleHelper.getInstance().attachToLifeCycle(this, new OnLifeCycleAdapter() {
            @Override
            public void onCreate() {
                Logc.d("===>>>onCreate");
            }

            @Override
            public void onStart() {
                Logc.d("===>>>onStart");
            }

            @Override
            public void onResume() {
                Logc.d("===>>>onResume");
            }

            @Override
            public void onPause() {
                Logc.d("===>>>onPause");
            }

            @Override
            public void onStop() {
                Logc.d("===>>>onStop");
            }

            @Override
            public void onDestroy() {
                Logc.d("===>>>onDestroy");
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
