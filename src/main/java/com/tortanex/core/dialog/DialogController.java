/*
 * Connects a CommonDialog2 and its Window to the DialogViewHelper that finds and fills its views.
 * DialogParams holds what the builder collected. Its apply() picks or inflates the content view,
 * sets it on the dialog, hands the helper to the controller, and only then replays the stored
 * texts and click listeners through it, followed by gravity, animation and size on the window. The
 * find and set methods here dereference the helper, so apply() must have run first.
 */
package com.tortanex.core.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 *  通过Builder类来构建Dialog中用户需求的属性,通过DialogParams类来将这些属性应用到Dialog
 *
 */

class DialogController {
    /**
     * Stays null until DialogParams.apply calls setViewHelper.
     */
    private DialogViewHelper helper;
    private CommonDialog2 dialog;
    private Window window;

    public DialogController(CommonDialog2 dialog, Window window){
        this.dialog = dialog;
        this.window = window;
    }

    public CommonDialog2 getDialog(){
        return dialog;
    }

    /**
     * 根据id获取控件
     */
    public <T extends View> T findView(int viewId){
        // Returns null when the layout has no such view; the cast to T is unchecked.
        return helper.findView(viewId);

    }

    public Window getWindow(){
        return window;
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener){
        helper.setOnClickListener(viewId,listener);
    }

    public void setText(int viewId, CharSequence text){
        helper.setText(viewId,text);
    }

    public void setViewHelper(DialogViewHelper helper){
        this.helper = helper;
    }

    public static class DialogParams{
        //主题Id
        public int themeResId;
        //上下文
        public Context context;
        //点击空白是否取消
        public boolean cancelable = true;
        //dialog取消的监听器
        public DialogInterface.OnCancelListener onCancelListener;
        //dialog消失的监听器
        public DialogInterface.OnDismissListener onDismissListener;
        //dialog按键的监听
        public DialogInterface.OnKeyListener onKeyListener;
        //布局view
        public View customView;
        //布局Id
        public int layoutId;
        //文本内容
        public SparseArray<CharSequence> textArray = new SparseArray<>();

        //监听事件
        public SparseArray<View.OnClickListener> clickArray = new SparseArray<>();
        //动画资源id
        public int animationRes;
        //dialog的宽高及重心设置
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Window size in pixels or as a LayoutParams constant, applied through the window
         * attributes in apply.
         */
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Stays Gravity.CENTER unless setFromBottom changes it.
         */
        public int gravity = Gravity.CENTER;

        public DialogParams(Context context,int themeResId){
            this.context = context;
            this.themeResId = themeResId;
        }

        /**
         * 给参数赋值
         */
        public void apply(DialogController controller){
            DialogViewHelper viewHelper;
            //1. 这步很重要,给dialog中的view赋值
            if(layoutId != 0){
                // A layout id is inflated into a new helper.
                viewHelper = new DialogViewHelper(context,layoutId);
            }else {
                viewHelper = null;
            }
            // A custom view replaces the inflated layout when both are set.
            if(customView != null){
                viewHelper = new DialogViewHelper();
                viewHelper.setContentView(customView);
            }
            // With neither a layout nor a view set, building fails with IllegalArgumentException.
            if(viewHelper == null){
                throw new IllegalArgumentException("请设置布局setContentView()");
            }

            //2.给dialog设置view
            controller.getDialog().setContentView(viewHelper.getContentView());

            //3. 给view会帮助类设置view . 这一步很重要,传递过去viewHelper,当再次调用dialog的setText()时,我们才可以找到对应的view
            controller.setViewHelper(viewHelper);

            //4. 设置文字
            int textArraySize = textArray.size();
            for(int i =0 ; i < textArraySize ; i++){
                // Texts must be replayed after setViewHelper, because controller.setText goes
                // through the helper.
                controller.setText(textArray.keyAt(i),textArray.valueAt(i));
            }

            //5. 设置点击事件
            int clickArraySize = clickArray.size();
            for(int i =0 ; i < clickArraySize ; i++){
                controller.setOnClickListener(clickArray.keyAt(i),clickArray.valueAt(i));
            }

            //6 设置dialog的重心位置
            Window window = controller.getWindow();
            // This is the window captured when the dialog was constructed.
            window.setGravity(gravity);

            //7. 设置Dialog动画
            if(animationRes != 0){
                // A value of 0 means no animation style was chosen, so the theme's animation
                // stays.
                window.setWindowAnimations(animationRes);
            }

            //8. 设置dialog的宽高
            WindowManager.LayoutParams params = window.getAttributes();
            // The window's own attributes are changed and written back so the new size takes
            // effect.
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }
    }
}
