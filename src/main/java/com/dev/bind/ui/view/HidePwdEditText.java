/*
 * Turns an EditText into a password field with an eye icon in its right compound drawable slot
 * that switches the text between masked and plain. The three-argument constructor, which the other
 * two reach by chaining, runs initPasswordIcon once to install the icon and start with plain text.
 * After that, a touch released over the icon, or togglePasswordVisibility, runs
 * updatePasswordState, which swaps the icon, the transformation method and the passwordVisible
 * flag together. startShake plays a short horizontal shake built by the static
 * createShakeAnimation.
 */
package com.dev.bind.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dev.bind.ui.R;

@SuppressLint("AppCompatCustomView")
public class HidePwdEditText extends EditText {
    /**
     * drawableRight
     */
    private Drawable eyeDrawable;
    private Context context;
    /**
     * control the drawable padding
     */
    private final int iconPadding = 10;
    //为true时密码当前处于隐藏状态，下次点击将显示密码
    private boolean passwordVisible = false;

    public HidePwdEditText(Context context){
        this(context, null);
        this.context = context;
    }

    public HidePwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        this.context = context;
    }

    public HidePwdEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPasswordIcon();
    }

    private void updatePasswordState() {
        if (null == eyeDrawable) {
            eyeDrawable = getResources().getDrawable(R.drawable.dev_pass_open);
        }
        // The flag is read before it is flipped: from the initial state (plain text, flag false)
        // the first toggle masks the text, shows the closed-eye icon and sets the flag to true,
        // and the second toggle undoes all three.
        if (passwordVisible) {
            //显示密码
            eyeDrawable = getResources().getDrawable(R.drawable.dev_pass_open);
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisible = false;
        } else {
            //隐藏密码
            eyeDrawable = getResources().getDrawable(R.drawable.dev_pass_close);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = true;

        }
        // 设置drawableRight
        int drawableRightX = iconPadding;
        int drawableRightY = iconPadding;
        // setCompoundDrawables draws a drawable within its own bounds, so each new icon needs
        // bounds before setClearIconVisible installs it; iconPadding adds 10 px to each side, e.g.
        // a 48x48 icon gets 58x58 bounds.
        eyeDrawable.setBounds(0, 0, eyeDrawable.getIntrinsicWidth() + drawableRightX, eyeDrawable.getIntrinsicHeight()
                + drawableRightY);
        setClearIconVisible(true);
    }

    private void initPasswordIcon() {
        // Index 2 is the right drawable, so an icon set in the layout is kept; the open-eye
        // resource is used only when none is set.
        eyeDrawable = getCompoundDrawables()[2];
        if (null == eyeDrawable) {
            eyeDrawable = getResources().getDrawable(R.drawable.dev_pass_open);
        }
        int drawableRightX = iconPadding;
        int drawableRightY = iconPadding;
        eyeDrawable.setBounds(0, 0, eyeDrawable.getIntrinsicWidth() + drawableRightX, eyeDrawable.getIntrinsicHeight() + drawableRightY);
        setClearIconVisible(true);
        setTransformationMethod(HideReturnsTransformationMethod.getInstance());

    }

    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     */
    public static Animation createShakeAnimation(int counts) {
        // Moves from 0 to 10 px on x; CycleInterpolator maps progress to a sine between -1 and 1
        // repeated counts times, so the view swings between -10 and +10 px counts times in 1000
        // ms, e.g. 5 swings for startShake.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10f, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }

    public void togglePasswordVisibility() {
        updatePasswordState();
    }

    public void startShake() {
        Animation shakeAnimation = createShakeAnimation(5);
        startAnimation(shakeAnimation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 判断抬起时的点击位置是否落在右侧图标上
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit area runs from width - getTotalPaddingRight() to width - getPaddingRight();
            // e.g. width 600, padding 20, a 58 px icon and no drawable padding make a release at x
            // between 522 and 580 toggle.
            if (getCompoundDrawables()[2] != null) {
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (isInnerWidth) {
                    // Clearing focusability first keeps a tap on the icon from focusing the field;
                    // taps elsewhere restore both focus flags below.
                    setFocusable(false);
                    updatePasswordState();
                } else {
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 设置右侧图标的显示与隐藏
     *
     * @param visible 是否显示右侧图标
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? eyeDrawable : null;
        // Replaces only the right slot and passes the current left, top and bottom drawables back
        // in so they stay.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

}
