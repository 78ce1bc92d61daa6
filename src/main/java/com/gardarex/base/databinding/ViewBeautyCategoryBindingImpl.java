/*
 * Binds view_beauty_category, whose root view is itself the BounceRecyclerView, so the bindings
 * array has one slot and no id table is needed. Construction maps the views, tags the root and
 * marks the binding dirty. executeBindings only clears that flag because the layout has no
 * expressions.
 */
package com.gardarex.base.databinding;

import android.view.View;

public class ViewBeautyCategoryBindingImpl extends ViewBeautyCategoryBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no child views are looked up by id; only the root is mapped.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public ViewBeautyCategoryBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Count 1: just slot 0, the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ViewBeautyCategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.gardarex.base.widget.BounceRecyclerView) bindings[0]
            );
        // The root doubles as the public recyclerView field, so its marker tag is cleared through
        // that field.
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One dirty bit is enough since there is nothing else to track; hasPendingBindings
                // stays true until executeBindings resets it to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // With no variables in the layout, every id is ignored and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
