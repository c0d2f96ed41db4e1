/*
 * Inserts a title bar, inflated from a layout, into an activity by adding it as the first child of
 * the decor view's first child. Builder holds the settings in package-level fields that show
 * reads. build creates the TitleBar once per builder and calls show each time. Only the first show
 * inflates and attaches the bar; later calls just refresh the right text, so other settings
 * changed afterwards are not applied.
 */
package com.tortanex.core.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortanex.core.R;

public class TitleBar implements TitleBarShower {
    Builder builder;
    private View titleBarView;

    @Override
    public void show(final Context context) {
        // The context must be an Activity; it is cast here and again by the back button.
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
        if (titleBarView != null) {
            // Title, colors, icons and listeners are not reapplied on this path.
            TextView tv = (TextView) titleBarView.findViewById(R.id.right_text);
            tv.setText(builder.rightText);
            // 直接存在 titleBarView 中,之前已经添加过
            return;
        }
        // decorChild is passed as parent only to supply layout params; attaching waits until every
        // setting is applied.
        titleBarView = LayoutInflater.from(context).inflate(R.layout.base_navigation_title_bar, decorChild, false);
        View topView = titleBarView.findViewById(R.id.view_top);
        int topLayoutHeight = 0;
        // The view_top spacer is 25 dp when showTitleBar is set, converted to pixels by screen
        // density (25 px at density 1.0, 75 px at 3.0), and 0 otherwise.
        if (builder.showTitleBar) {
            topLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams paramsTop = (LinearLayout.LayoutParams) topView.getLayoutParams();
            paramsTop.height = topLayoutHeight;
            topView.setLayoutParams(paramsTop);
        } else {
            topLayoutHeight = 0;
            LinearLayout.LayoutParams paramsTop = (LinearLayout.LayoutParams) topView.getLayoutParams();
            paramsTop.height = topLayoutHeight;
            topView.setLayoutParams(paramsTop);
        }
        TextView title = (TextView) titleBarView.findViewById(R.id.title);
        title.setText(builder.title);
        // Zero means unset for the colors and icon resources, so a color value of 0 cannot be
        // applied through the builder.
        if (builder.titleColor != 0) {
            title.setTextColor(builder.titleColor);
        }
        TextView right_text = (TextView) titleBarView.findViewById(R.id.right_text);
        right_text.setText(builder.rightText);
        if (builder.backgroundColor != 0) {
            titleBarView.setBackgroundColor(builder.backgroundColor);
        }
        TextView back = (TextView) titleBarView.findViewById(R.id.back);
        // Back closes the whole activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        if (builder.backIconRes != 0) {
            back.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(builder.backIconRes),
                    null, null, null);
        }

        // The right icon goes in the left-hand drawable slot of the right text, at its intrinsic
        // size.
        if (builder.rightIconRes != 0) {
            right_text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(builder.rightIconRes),
                    null, null, null);
        }
        if (builder.rightClickListener != null) {
            right_text.setOnClickListener(builder.rightClickListener);
        }
        if (builder.rightTextColor != 0) {
            right_text.setTextColor(builder.rightTextColor);
        }
        // Index 0 puts the bar before the existing content in the parent's child order.
        decorChild.addView(titleBarView, 0);
    }

    private TitleBar(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        Context context;
        TitleBar titleBar;
        String title, subtitle, rightText;
        /**
         * Color and resource ints default to 0, which show treats as not set; showTitleBar
         * defaults to false, giving a 0-height spacer.
         */
        int titleColor, backgroundColor, backIconRes, rightIconRes, rightTextColor;
        boolean showTitleBar;
        View.OnClickListener rightClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A second build on the same builder shows through the same TitleBar instance.
         */
        public TitleBar build() {
            if (titleBar == null) {
                titleBar = new TitleBar(this);
            }
            titleBar.show(context);
            return titleBar;
        }

        public Builder setShowTitleBar(boolean showTitleBar) {
            this.showTitleBar = showTitleBar;
            return this;
        }

        public Builder setBackIconRes(int backIconRes) {
            this.backIconRes = backIconRes;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setRightClickListener(View.OnClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        public Builder setRightTextColor(int rightTextColor) {
            this.rightTextColor = rightTextColor;
            return this;
        }

        public Builder setRightIconRes(int rightIconRes) {
            this.rightIconRes = rightIconRes;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }
    }
}
