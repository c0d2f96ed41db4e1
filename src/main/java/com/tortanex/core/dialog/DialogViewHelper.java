/*
 * Holds a dialog's content view and finds views in it by id. Each found view is cached in a weak
 * reference, so repeated lookups skip findViewById without keeping views alive. setText and
 * setOnClickListener both go through findView and do nothing when the id is absent.
 */
package com.tortanex.core.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 主要负责对布局文件中控件的查找,以及赋值
 */

class DialogViewHelper {
    private View contentView = null;

    private SparseArray<WeakReference<View>> viewCache;

    public DialogViewHelper(Context context,int layoutId){
        this();
        // Inflated with no parent view.
        contentView = LayoutInflater.from(context).inflate(layoutId,null);
    }

    public DialogViewHelper() {
        viewCache = new SparseArray<>();
    }

    public View getContentView(){
        return contentView;
    }

    /**
     * 根据id获取控件
     */
    public <T extends View> T findView(int viewId){
        WeakReference<View> viewReferenct = viewCache.get(viewId);
        View view = null;
        if (viewReferenct != null){
            view = viewReferenct.get();
        }
        // A missing or cleared cache entry falls back to findViewById; a null result is not
        // cached, so an absent id is searched again on every call.
        if (null == view){
            view = contentView.findViewById(viewId);
            if (view != null){
                viewCache.put(viewId,new WeakReference<View>(view));
            }
        }

        return (T)view;
    }


    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener){
        View view = findView(viewId);
        if (view != null){
            view.setOnClickListener(listener);
        }
    }

    public void setText(int viewId, CharSequence text){
        // The found view is cast to TextView, so the id must name a TextView or one of its
        // subclasses.
        TextView tv = findView(viewId);
        if (tv != null){
            tv.setText(text);
        }
    }
}
