/*
 * Extends an EditText with a clear icon taken from its own right (or end) compound drawable, and
 * draws a fixed label inside its left edge. The constructor reads the label attributes, then
 * init() caches the icon, hides it, widens the left padding to fit the label and registers the
 * view as its own focus and text listener. The focus and text callbacks show the icon only while
 * the view is focused and non-empty, and forward each event to at most one external listener of
 * each kind. Lifting a finger over the visible icon empties the text.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 *  带右侧清除图标和左侧提示文字的输入框
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {


    private Drawable clearIcon;
    /**
     * Last focus state seen by onFocusChange; onTextChanged reads this field because text changes
     * arrive without a focus event.
     */
    private boolean hasFocus;
    /**
     * 绘制 editText左边的提示文字
     */
    private String leftText;

    private float leftTextSize;

    private int leftTextColor;
    /**
     * 左边提示文字的外边距
     */
    private float leftTextMargin = 10;

    private Paint paint;

    /**
     * Only one external watcher is kept, so a second call to addTextChangedListener replaces the
     * first instead of adding to it.
     */
    private TextWatcher externalTextWatcher;

    private OnFocusChangeListener externalFocusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearEditTextAttr);

        leftText = array.getString(R.styleable.ClearEditTextAttr_leftText);

        leftTextSize = array.getDimension(R.styleable.ClearEditTextAttr_leftTextSize, spToPx(17));

        leftTextColor = array.getColor(R.styleable.ClearEditTextAttr_leftTextColor, Color.BLACK);

        leftTextMargin = array.getDimension(R.styleable.ClearEditTextAttr_leftTextLeftMargin, dpToPx(10));

        array.recycle();
    }

    private void init() {
        hasFocus = hasFocus();
        // 获取右侧的clearIcon
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getCompoundDrawablesRelative()[2];
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so without this step the
        // icon would have no size.
        if (clearIcon != null) {
            // 设置clearIcon的纬度
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }

        // 默认先设置为不可见
        setClearIconVisible(false);
        // 自己设置焦点监听
        setOnFocusChangeListener(this);
        // 自己设置addTextChangedListener
        addTextChangedListener(this);
        paint = new Paint();
        paint.setTextSize(leftTextSize);
        paint.setColor(leftTextColor);
        if (!TextUtils.isEmpty(leftText)) {
            // The label is drawn inside the padding, so the left padding grows by the label's
            // measured width plus the margin; e.g. a 60px label, 16px existing padding and a 20px
            // margin give 96px.
            setPadding((int) (paint.measureText(leftText) + getPaddingLeft() + leftTextMargin), getPaddingTop(),
                    getPaddingRight(), getPaddingBottom());
        }

    }

    /**
     * dp转px
     * @param dpValue
     * @return
     */
    public int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive input; e.g. 10dp
        // at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 因为自身控制了onFocusChangeListener 和 addTextChangedListener
     * 所以 外部需要的时候调用这两个类方法做的特殊处理
     * @param watcher
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // init() registers the view through this override, so an instance of this class reaches
        // the real listener list, while any other watcher is only stored and called from the
        // forwarding callbacks.
        if (watcher instanceof ClearEditText) {
            super.addTextChangedListener(watcher);
        } else {
            externalTextWatcher = watcher;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (externalTextWatcher != null) {
            externalTextWatcher.afterTextChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (externalTextWatcher != null) {
            externalTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    /**
     * sp转px
     * @param spValue
     * @return
     */
    public int spToPx(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        // Uses the same rounding as dpToPx but with the font scale; e.g. the default label size of
        // 17sp at scaledDensity 3.0 becomes 51.
        return (int) (spValue * fontScale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(leftText)) {
            // Adding getScrollX keeps the label at the visible left edge when the text scrolls
            // sideways, and the baseline lines it up with the typed text.
            canvas.drawText(leftText, getScrollX() + leftTextMargin, getBaseline(), paint);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        boolean visible = hasFocus && !TextUtils.isEmpty(getText());
        setClearIconVisible(visible);
        if (externalFocusListener != null) {
            externalFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(hasFocus && s.length() > 0);
        if (externalTextWatcher != null) {
            externalTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 手指抬起的位置落在清除图标的区域（图标左侧间距起至控件右边缘）时清空文本

        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP && clearIcon != null && getCompoundDrawables()[2] == clearIcon) {
            // The hit area starts at the icon's left edge minus the drawable padding and runs to
            // the view's right edge; e.g. a width of 400, total right padding of 60 and drawable
            // padding of 8 accept x strictly between 332 and 400.
            int left = getWidth() - getTotalPaddingRight() - getCompoundDrawablePadding();
            boolean touchable = event.getX() > left && event.getX() < getWidth();
            if (touchable) {
                // Clears only while the icon is shown as the right drawable; the event is still
                // passed to super.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        if (clearIcon == null) return;
        // Only the right slot changes; the other three drawables are read back and passed through
        // unchanged.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        if (listener instanceof ClearEditText) {
            super.setOnFocusChangeListener(listener);
        } else {
            externalFocusListener = listener;
        }
    }
}
