/*
 * Concrete binding for activity_base. The constructor maps the inflated tree into a three-slot
 * array, reads slot 0 as the root and slots 1 and 2 as the title and content views, and passes
 * them to the base class. Variables and field changes are ignored, so executing bindings only
 * clears the dirty flags.
 */
package com.tortanex.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tortanex.core.R;

public class ActivityBaseBindingImpl extends ActivityBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slot indexes in the bindings array; slot 0 is taken by the root, which
        // the constructor casts to LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.base_content_view, 2);
    }

    /**
     * All bits are set until invalidateAll narrows the value to 1; any nonzero value means a
     * rebind is pending.
     */
    private long dirtyFlags = 0xffffffffffffffffL;

    public ActivityBaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityBaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (com.tortanex.core.view.widget.TitleView) bindings[1]
            );
        // Clears the layout tag from the root once mapping is done; setRootTag then links this
        // binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object object, int fieldId2) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind, so a pass only resets dirtyFlags, after which
        // hasPendingBindings returns false.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
