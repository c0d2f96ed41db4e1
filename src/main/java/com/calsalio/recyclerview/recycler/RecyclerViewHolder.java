/*
 * Wraps one item view for BaseRecyclerAdapter and finds child views through a cache kept per
 * holder, so each child that exists is looked up with findViewById only once. Every setter gets
 * the child through getView, does nothing when the id is not in this layout, and returns the
 * holder so calls chain, for example holder.setText(id1, s).setVisible(id2, false). boundPosition
 * is package-visible so code in this package can record the position at bind time.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holder used by {@link BaseRecyclerAdapter}: caches child views by id and offers chainable
 * setters.
 */
public class RecyclerViewHolder extends ViewHolderBase {

    /**
     * Cache keyed by view id, filled lazily by getView; it stays valid across rebinds because a
     * holder always wraps the same itemView.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /** Position in the adapter's list at the last bind. */
    int boundPosition = -1;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** The item view itself. */
    public View getView() {
        return itemView;
    }

    /** Position in the adapter's list at the last bind, -1 before the first bind. */
    public int getBoundPosition() {
        return boundPosition;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // A cache miss and an id absent from the layout both read as null here, so an absent id is
        // searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                // Only views that were found are cached; null is never stored.
                views.put(viewId, view);
            }
        }
        // Unchecked cast: the caller's target type is not checked here, so asking for the wrong
        // type fails with ClassCastException where the result is used as that type.
        return (V) view;
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        // Ids missing from the layout are ignored, so one binding routine can serve layouts that
        // lack some children.
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public RecyclerViewHolder setTextRes(int viewId, int stringRes) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(stringRes);
        }
        return this;
    }

    public RecyclerViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    public RecyclerViewHolder setTextColorRes(int viewId, int colorRes) {
        // Turns the resource id into a colour int using the item view's context, then reuses
        // setTextColor.
        return setTextColor(viewId, ContextCompat.getColor(getContext(), colorRes));
    }

    /** VISIBLE or GONE. */
    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            // GONE frees the space so neighbouring views move; setInvisible keeps the layout
            // stable instead.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /** VISIBLE or INVISIBLE (keeps the space). */
    public RecyclerViewHolder setInvisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    public RecyclerViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    public RecyclerViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(backgroundRes);
        }
        return this;
    }

    public RecyclerViewHolder setImageResource(int viewId, int imageRes) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(imageRes);
        }
        return this;
    }

    public RecyclerViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageDrawable(drawable);
        }
        return this;
    }

    public RecyclerViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * Loads an image address into a Fresco view; on a plain ImageView the address is parsed as a
     * URI. An empty address clears the image.
     */
    public RecyclerViewHolder setImageUrl(int viewId, String url) {
        View view = getView(viewId);
        // Null and empty both map to a null URI before the view type is checked.
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        // The Fresco check must come first because SimpleDraweeView is itself an ImageView and
        // would otherwise take the plain branch; a missing id or any other view type is ignored.
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setImageURI(uri);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageURI(uri);
        }
        return this;
    }

    public RecyclerViewHolder setImageByUrl(int viewId, String url) {
        // Alias of setImageUrl.
        return setImageUrl(viewId, url);
    }

    public RecyclerViewHolder setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        // instanceof also rejects null, so no separate null check is needed; views that are not
        // Checkable are ignored.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    public RecyclerViewHolder setEnabled(int viewId, boolean enabled) {
        View view = getView(viewId);
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    public RecyclerViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        if (view != null) {
            // This is the view's single unkeyed tag, so it overwrites any tag already set on that
            // child.
            view.setTag(tag);
        }
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    /** Click on the whole item view. */
    public RecyclerViewHolder setOnClickListener(View.OnClickListener listener) {
        // Acts on itemView directly, not through the cache, and replaces any earlier click
        // listener on the whole item.
        itemView.setOnClickListener(listener);
        return this;
    }

    public RecyclerViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
        return this;
    }
}
