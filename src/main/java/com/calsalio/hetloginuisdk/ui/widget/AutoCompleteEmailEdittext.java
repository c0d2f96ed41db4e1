/*
 * Email text field that suggests domain endings while typing and shows a tap-to-clear icon at its
 * right edge. The drop-down adapter holds only suffixes such as "@gmail.com". performFiltering
 * decides which of them match, getView shows each row as the typed local part plus the suffix, and
 * replaceText joins the local part with the picked suffix. With the show_suffix attribute set to
 * false, filtering and replacement fall back to plain AutoCompleteTextView behaviour. Focus and
 * text changes toggle the clear icon, and onTouchEvent clears the text when that icon is tapped.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;

import com.calsalio.hetloginuisdk.R;

/**
 * 描述：自动补全email后缀以及“x”删除网址
 * 注意“show_suffix” 为是否按默认网址补全后缀，默认为“true”补全后缀
 */
public class AutoCompleteEmailEdittext extends AutoCompleteTextView implements View.OnFocusChangeListener, TextWatcher {

    private static final String TAG = "AutoCompleteEmailEdittext";
    /**
     * The adapter's default prefix filter does the matching, so each suffix must start with "@"
     * for the "@" query built in performFiltering to match them all.
     */
    private String[] mEmailSuffixs= new String[]{"@qq.com","@163.com","@gmail.com","@foxmail.com","@sina.com", "@hotmail.com","@yahoo.com","@126.com","@sogou.com","@56.com"};
    private Drawable mClearDrawable;
    private boolean mHasFoucs;
    private boolean mShowClearIcon = true;
    private boolean showSuffix = true;

    public AutoCompleteEmailEdittext(Context context) {
        this(context, null);
    }

    public AutoCompleteEmailEdittext(final Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private void init(Context context) {
        // A threshold of 1 lets suggestions appear after the first typed character.
        setAdapter(new EmailAutoCompleteAdapter(context, android.R.layout.simple_dropdown_item_1line, mEmailSuffixs));
        setThreshold(1);
    }

    public AutoCompleteEmailEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //初始化布局参数
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoCompleteEmailEdittext);
        showSuffix = a.getBoolean(R.styleable.AutoCompleteEmailEdittext_show_suffix, true);
        a.recycle();

        //1拿到XML右侧位置的"X"，如果没有设置就使用默认图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.common_selector_editext_delete, null);

        }
        //2.设置图片的边界，然后才能显示
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());

        //3.左右内边距设为8dp
        int pading8Dp = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pading8Dp, getPaddingTop(), pading8Dp, getPaddingBottom());
        setClearIconVisible(false);
        init(context);
        //设置回调
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private class EmailAutoCompleteAdapter extends ArrayAdapter<String> {
        public EmailAutoCompleteAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_dropdown_item_1line, null);
            }

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            String textString = AutoCompleteEmailEdittext.this.getText().toString();
            int index = textString.indexOf("@");
            if (index != -1) {
                textString = textString.substring(0, index);
            }
            textView.setText(textString + getItem(position));

            return convertView;
        }
    }

    /**
     * 抖动动画
     */
    public void setShakeAnimation() {
        this.setAnimation(shakeAnimation(5));
    }

    /**
     * 生成水平抖动动画
     */
    public static Animation shakeAnimation(int counts) {
        // Moves from 0 to 10 px along x; CycleInterpolator repeats that swing counts times within
        // the 1000 ms duration.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 是否显示清除图标
     */
    public boolean ismShowClearIcon() {
        return mShowClearIcon;
    }

    public void setmShowClearIcon(boolean mShowClearIcon) {
        this.mShowClearIcon = mShowClearIcon;
    }

    /**
     * 判断焦点
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.mHasFoucs = hasFocus;
        if (hasFocus) {
            String text = getText().toString();
            // Refilters on regaining focus so the suggestion list comes back for text already
            // typed.
            if (!"".equals(text)) {
            performFiltering(text, 0);
        }
            //不为空，则显示清除图标
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 根据输入框输入值的改变，来控制清除图标的显示和隐藏
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the focused field updates its icon, and with mShowClearIcon false the icon stays
        // hidden while typing.
        if (mHasFoucs) {
            if (!ismShowClearIcon()) {
                setClearIconVisible(false);
            } else {
                setClearIconVisible(s.length() > 0);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 抬起时若点击位置落在右侧清除图标上，则清空内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit zone is the strip between the start of the total right padding, which
                // includes the icon and its padding, and the plain right padding, which is the
                // icon area.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    setText("");
                }
            }
        }
        // The event is always passed on, so normal text-field touch handling still runs after a
        // clear.
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏ClearDrawable
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // Index 2 is the right drawable; the left, top and bottom ones are passed back unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (!showSuffix) {
            super.performFiltering(text, keyCode);
            return;
        }
        String filterText = text.toString();
        int index = -1;
        // Without "@", a local part of only letters, digits and underscores queries "@", which
        // lists every suffix, and any other character hides the list. With "@", the query is the
        // text from "@" on, so "bob@gm" filters by "@gm".
        if ((index = filterText.indexOf("@")) == -1) {
            if (filterText.matches("^[a-zA-Z0-9_]+$"))
            {
                super.performFiltering("@", keyCode);
            } else {
                dismissDropDown();
            }
        } else {
            filterText = filterText.substring(index);
            super.performFiltering(filterText, keyCode);
        }
    }

    @Override
    protected void replaceText(CharSequence text) {
        if (!showSuffix) {
            super.replaceText(text);
            return;
        }
        String textString = getText().toString();
        int index = textString.indexOf("@");
        if (index != -1) {
            textString = textString.substring(0, index);
        }
        super.replaceText(textString + text);
    }

    /**
     * The tint changes the shared clear drawable, so it applies whenever the icon is shown;
     * setTint needs API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setClearDrawableTint(@ColorInt final int tintColor) {
        mClearDrawable.setTint(tintColor);
    }
}
