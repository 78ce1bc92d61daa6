/*
 * Wraps a layout whose root is a LinearLayout and exposes six child views, found by id, through
 * the superclass fields. The layout declares no variables or expressions. The public constructor
 * runs mapBindings to collect the views into an array. The private constructor hands them to the
 * superclass, tags the root and marks the binding dirty. invalidateAll schedules a rebind, and
 * executeBindings then only clears the dirty flags, since there is nothing to bind.
 */
package com.gardarex.base.databinding;

import android.view.View;

import com.gardarex.base.R;

public class ViewBeautyApitionBindingImpl extends ViewBeautyApitionBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, so the six ids take
     * slots 1 to 6.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.filterMembershipBanner, 1);
        sViewsWithIds.put(R.id.beautyMainView, 2);
        sViewsWithIds.put(R.id.tvReset, 3);
        sViewsWithIds.put(R.id.albumItem, 4);
        sViewsWithIds.put(R.id.shootPlaceholder, 5);
        sViewsWithIds.put(R.id.btnCollapse, 6);
    }
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewBeautyApitionBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // The count 7 is the array size: the root plus the six ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewBeautyApitionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. Arguments go in the superclass parameter
        // order, not slot order, so bindings[4] (albumItem) comes first.
        super(bindingComponent, root, 0
            , (com.gardarex.base.widget.AlbumThumbnailButton) bindings[4]
            , (com.gardarex.base.widget.effect.BeautyMainView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (com.gardarex.base.widget.FilterMembershipBannerView) bindings[1]
            , (android.view.View) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout used to mark the root for mapBindings.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Sets the single dirty bit and requests a rebind, so hasPendingBindings reports true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which invalidateAll, hasPendingBindings and executeBindings
        // all read or write.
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // The layout has no variables, so the id and value are ignored and true is returned.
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
        // No observable fields exist, so no change ever triggers a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
