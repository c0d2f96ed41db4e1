/*
 * Wraps one inflated row view as a RecyclerView holder and offers fluent setters that each look up
 * a child by id, apply one property and return this, so calls chain on a single holder. Child
 * lookups go through one SparseArray cache, so a second access to the same id skips the tree
 * search. Typed setters cast the looked-up view to the widget class the property needs, so the id
 * must name a view of that class.
 */
package com.tortanex.core.base.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.utils.ViewModifyUtils;

public class ViewHelper extends RecyclerView.ViewHolder {
    /**
     * Cache of child views keyed by id, filled lazily by findView, findTextView and findRawView;
     * SparseArray.get returns null both for a missing key and for a stored null, so an id absent
     * from the tree is searched again on every call.
     */
    private SparseArray<View> views;
    private View rootView;
    private Context context;

    public ViewHelper(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.views = new SparseArray<View>();
    }

    public static ViewHelper create(Context context, View itemView) {
        return new ViewHelper(context, itemView);
    }

    /**
     * Returns null when the context is null. Inflating with attachToRoot false keeps the parent's
     * layout params while leaving the actual attaching to the RecyclerView.
     */
    public static ViewHelper inflate(Context context, ViewGroup parent, int layoutId) {
        if (context == null) {
            return null;
        }
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHelper(context, itemView);
    }

    /**
     * From Honeycomb on, setAlpha is used directly; on older platforms a zero-length
     * AlphaAnimation from alpha to alpha with fillAfter set holds the view at that opacity
     * instead.
     */
    @SuppressLint("NewApi")
    public ViewHelper setAlpha2(int viewId, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findView(viewId).setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            findView(viewId).startAnimation(alphaAnimation);
        }
        return this;
    }

    public ViewHelper setBackgroundColor2(int viewId, int color) {
        findView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHelper setBackgroundRes(int viewId, int backgroundRes) {
        findView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * Throws ClassCastException when the view is not Checkable, and NullPointerException when the
     * id is not in the row.
     */
    public ViewHelper setChecked2(int viewId, boolean checked) {
        ((Checkable) findView(viewId)).setChecked(checked);
        return this;
    }

    public ViewHelper setImageBitmap2(int viewId, Bitmap bm) {
        ((ImageView) findView(viewId)).setImageBitmap(bm);
        return this;
    }

    public ViewHelper setImageDrawable2(int viewId, Drawable drawable) {
        ((ImageView) findView(viewId)).setImageDrawable(drawable);
        return this;
    }

    public ViewHelper setImageRes(int viewId, int imageRes) {
        ((ImageView) findView(viewId)).setImageResource(imageRes);
        return this;
    }

    public ViewHelper setMax2(int viewId, int max) {
        ((ProgressBar) findView(viewId)).setMax(max);
        return this;
    }

    /**
     * Routes the listener through ViewModifyUtils rather than calling setOnClickListener directly;
     * the overload below takes the view itself and bypasses the id cache.
     */
    public ViewHelper setOnClick(int viewId, View.OnClickListener listener) {
        ViewModifyUtils.setOnClickListener(findView(viewId), listener);
        return this;
    }

    public ViewHelper setOnClick(View view, View.OnClickListener listener) {
        ViewModifyUtils.setOnClickListener(view, listener);
        return this;
    }

    public ViewHelper setOnLongClick(int viewId, View.OnLongClickListener longClickListener) {
        findView(viewId).setOnLongClickListener(longClickListener);
        return this;
    }

    public ViewHelper setOnTouch(int viewId, View.OnTouchListener touchListener) {
        findView(viewId).setOnTouchListener(touchListener);
        return this;
    }

    public ViewHelper setProgress2(int viewId, int progress) {
        ((ProgressBar) findView(viewId)).setProgress(progress);
        return this;
    }

    /**
     * Max is set before progress because ProgressBar clamps progress to the current max: with an
     * old max of 100, setting progress 150 first would store 100 before the new max of 200
     * arrived.
     */
    public ViewHelper setProgressWithMax(int viewId, int progress, int max) {
        ProgressBar view = (ProgressBar) findView(viewId);
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public ViewHelper setRating2(int viewId, float rating) {
        ((RatingBar) findView(viewId)).setRating(rating);
        return this;
    }

    /**
     * Same order as setProgressWithMax, so the rating is not cut down by the previous max.
     */
    public ViewHelper setRatingWithMax(int viewId, float rating, int max) {
        RatingBar view = (RatingBar) findView(viewId);
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /**
     * Android requires the key to be a resource id and throws IllegalArgumentException otherwise.
     */
    public ViewHelper setTagWithKey(int viewId, int key, Object tag) {
        findView(viewId).setTag(key, tag);
        return this;
    }

    public ViewHelper setTag2(int viewId, Object tag) {
        findView(viewId).setTag(tag);
        return this;
    }

    public ViewHelper setTextRes(int viewId, int strRes) {
        ((TextView) findView(viewId)).setText(strRes);
        return this;
    }
    public ViewHelper setText3(int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    /**
     * Unlike setText3, a missing id is skipped silently instead of throwing.
     */
    public ViewHelper setTextString(int viewId, String string) {
        TextView view = ((TextView) findView(viewId));
        if (null!=view){
            view.setText(string);
        }
        return this;
    }

    public Context getContext() {
        return context;
    }

    public ViewHelper setTextBackgroundRes(int viewId, int res) {
        ((TextView) findView(viewId)).setBackgroundDrawable(context.getResources().getDrawable(res));
        return this;
    }

    public View getItemView() {
        return rootView;
    }

    public ViewHelper setTextColor2(int viewId, int color) {
        ((TextView) findView(viewId)).setTextColor(color);
        return this;
    }

    /**
     * Shares the cache with findView, so both return the same instance for an id.
     */
    public TextView findTextView(int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (TextView) view;
    }

    public ViewHelper setTextColorRes(int viewId, int colorRes) {
        ((TextView) findView(viewId)).setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    /**
     * The cast to T is unchecked; a wrong type shows up as ClassCastException at the caller's
     * assignment, not here.
     */
    public <T extends View> T findView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * An empty id list changes nothing. The subpixel flag is OR-ed into the existing paint flags
     * so the flags already set stay in place.
     */
    public ViewHelper setTypeface(Typeface typeface, int... viewId) {
        for (int vid : viewId) {
            TextView textView = (TextView) findView(vid);
            textView.setTypeface(typeface);
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        return this;
    }

    public View findRawView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * Mode 0 shows the view, 1 makes it invisible, 2 makes it gone; other modes are ignored.
     */
    public ViewHelper setVisibilityMode(int viewId, int visibility) {
        // A missing id leaves everything unchanged instead of throwing.
        View view = findView(viewId);
        if (null!=view) {
            switch (visibility) {
                case 0:
                    view.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    view.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    view.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        return this;
    }

    public ViewHelper setLinkify(int viewId){
        TextView textView = (TextView) findView(viewId);
        Linkify.addLinks(textView, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS |
                Linkify.MAP_ADDRESSES | Linkify.WEB_URLS);
        return this;
    }

    /**
     * Hiding uses GONE, so the view gives up its layout space; use setVisibilityMode with 1 to
     * keep the space. A missing id is skipped.
     */
    public ViewHelper setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        if (view!=null)
            findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
