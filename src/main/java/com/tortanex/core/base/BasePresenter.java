package com.tortanex.core.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * BasePresenter the base Presenter
 */
public abstract class BasePresenter<V extends BaseView2> {

    /**
     * Held weakly so the presenter never keeps a view alive by itself; null means no view is
     * attached.
     */
    protected WeakReference<V> mViewRef;

    /**
     * 初始化 数据
     */
    public void initData(){
    }

    /**
     * 初始化 数据
     */
    public void initData(Bundle bundle){
    }

    public abstract void init();

    public abstract void destroy();

    public void releaseResources() {}

    /**
     * Bind a view to this presenter
     *
     * @param view {@link BaseView2}
     */
    public void attachView(V view) {
        // Replaces any earlier binding without clearing the previous reference.
        mViewRef = new WeakReference<>(view);
    }

    /**
     * Discard the reference to the view.
     */
    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /**
     * Get the attached view.
     *
     * @return the view that was attached or null if no view was attached
     */
    public V getView() {
        // Null both when never attached and when the view has already been garbage collected.
        return (null == mViewRef) ? null : mViewRef.get();
    }

    /**
     * Whether the view is available for the current presenter
     *
     * @return Wether the view is attached and available.
     */
    public boolean isAttach() {
        if (null == mViewRef) {
            return false;
        }
        V view = mViewRef.get();
        if (null == view) {
            return false;
        }

        // Activities count as gone while finishing, fragments while being removed; any other view
        // type is alive as long as its reference is.
        boolean isDead = false;
        if (view instanceof Activity) {
            isDead = ((Activity) view).isFinishing();
        } else if (view instanceof Fragment) {
            isDead = ((Fragment) view).isRemoving();
        } else if (view instanceof androidx.fragment.app.Fragment) {
            isDead = ((androidx.fragment.app.Fragment) view).isRemoving();
        }

        return !isDead;
    }

    public void start(){}

    public void pause(){}

    public void resume(){}

}
