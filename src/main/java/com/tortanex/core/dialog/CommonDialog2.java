/*
 * Builds a themed Dialog from settings gathered by a fluent Builder. The Builder setters only
 * record values in a DialogController.DialogParams. build() creates the dialog, whose constructor
 * pairs it with a DialogController for its window; params.apply then installs the content view,
 * texts, click listeners, gravity, animation and size, and only after that are the cancel
 * behaviour and listeners set. The dialog's findView, setText and setOnClickListener go through
 * the controller to the view helper that apply installs, so they work only on dialogs produced by
 * build().
 */
package com.tortanex.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tortanex.core.R;

public class CommonDialog2 extends Dialog {

    /**
     * Created for each dialog; holds its window and, once apply has run, the view helper.
     */
    private DialogController controller;

    public CommonDialog2(Context context, int themeResId) {
        super(context,themeResId);
        controller = new DialogController(this,getWindow());
    }

    /**
     * The cast to T is unchecked, so the caller chooses the view type.
     */
    public <T extends View> T findView(int viewId){
        return controller.findView(viewId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener){
        controller.setOnClickListener(viewId,listener);
    }

    public void setText(int viewId, CharSequence text){
        controller.setText(viewId,text);
    }

    public static class Builder{
        private final DialogController.DialogParams params;

        public Builder(Context context){
           // Uses R.style.dialog as the default theme.
           this(context,R.style.dialog);
        }

        public Builder(Context context,int themeResId){
            params = new DialogController.DialogParams(context,themeResId);
        }

        /**
         * 设置是否可以取消,默认情况下自动换消失
         */
        public Builder setCancelable(boolean cancelable){
            params.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener){
            params.onCancelListener =  listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener){
            params.onDismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener){
            params.onKeyListener = listener;
            return this;
        }

        /**
         * 设置dialog的布局
         */
        public Builder setContentViewId(int layoutId){
            // Content view and layout id clear each other, so whichever of setContentViewId and
            // setContentView is called last wins.
            params.customView = null;
            params.layoutId = layoutId;
            return this;
        }

        public Builder setContentView(View view){
            params.customView = view;
            params.layoutId = 0;
            return this;
        }

        public Builder setOnClickListener(int viewId,
                                          View.OnClickListener listener){
            // Keeps one listener per view id; a second call with the same id replaces the first.
            params.clickArray.put(viewId, listener);
            return this;
        }

        public Builder setText(int viewId, CharSequence text){
            params.textArray.put(viewId,text);
            return this;
        }

        /**
         * 设置动画
         */
        public Builder setAnimation(int styleAnimation){
            params.animationRes = styleAnimation;
            return this;
        }


        /**
         * 默认放大的效果
         */
        public Builder setScaleAnimation(){
            params.animationRes = R.style.dialog_scale_anim;
            return this;
        }

        /**
         * 从底部弹出
         */
        public Builder setFromBottom(boolean isAnimation){
            // Gravity is always set to bottom; passing false keeps any animation chosen earlier.
            if (isAnimation){
                params.animationRes = R.style.dialog_from_bottom_anim;
            }
            params.gravity = Gravity.BOTTOM;
            return this;
        }

        /**
         * 设置dialog的宽度匹配屏幕
         */
        public Builder setFullWidth(){
            // Only the width changes; the height keeps its previous value.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder setSize(int width, int height){
            params.width = width;
            params.height = height;
            return this;
        }

        /**
         * 使用Builder的build方法来构造一个Dialog并且赋值
         */
        public CommonDialog2 build(){
            CommonDialog2 dialog = new CommonDialog2(params.context,params.themeResId);
            //根据这些属性给参数赋值
            params.apply(dialog.controller);
            // When cancelable, a touch outside also cancels; otherwise the outside touch keeps the
            // dialog's default behaviour.
            dialog.setCancelable(params.cancelable);
            if (params.cancelable){
                dialog.setCanceledOnTouchOutside(true);
            }
            // The cancel and dismiss listeners are set even when null, while the key listener is
            // set only when present.
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            if (params.onKeyListener != null){
                dialog.setOnKeyListener(params.onKeyListener);
            }

            return dialog;
        }
        /**
         * Returns the shown dialog so callers can set texts on it or dismiss it later.
         */
        public CommonDialog2 show(){
            CommonDialog2 dialog = build();
            dialog.show();

            return dialog;
        }
    }
}
