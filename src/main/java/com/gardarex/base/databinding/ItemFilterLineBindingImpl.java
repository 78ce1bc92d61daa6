/*
 * Wires a filter list item whose views carry no data expressions. The constructor collects eight
 * views with mapBindings, hands seven of them by slot index to the ItemFilterLineBinding
 * constructor, and keeps the root FrameLayout itself. Views are found by resource id through
 * sViewsWithIds, and slot 0 is the root. The dirty-flag methods only track whether the single
 * scheduled pass has run, because executeBindings sets no view property.
 */
package com.gardarex.base.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemFilterLineBindingImpl extends ItemFilterLineBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. mapBindings puts the view with that
        // id at the given index, so each index must match the cast in the private constructor:
        // slot 3 is beautyName, cast to TextView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.gardarex.base.R.id.filterContainer, 1);
        sViewsWithIds.put(com.gardarex.base.R.id.imageDemo, 2);
        sViewsWithIds.put(com.gardarex.base.R.id.beautyName, 3);
        sViewsWithIds.put(com.gardarex.base.R.id.selectView, 4);
        sViewsWithIds.put(com.gardarex.base.R.id.commercialBadge, 5);
        sViewsWithIds.put(com.gardarex.base.R.id.commercialBadgeText, 6);
        sViewsWithIds.put(com.gardarex.base.R.id.vipBadge, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemFilterLineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array length: slot 0 for the root plus the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemFilterLineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (com.gardarex.base.widget.GradientBorderLayout) bindings[5]
            , (com.obtara.widget.ExcludeFontPaddingTextView) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the layout tag left on the root, so the view no longer carries it once bound.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 and schedules the first pass. hasPendingBindings stays true until
        // executeBindings clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to apply, so clearing the flags under the lock is all that marks the
        // pass as done.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
