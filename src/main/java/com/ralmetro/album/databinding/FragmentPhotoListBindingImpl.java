/*
 * Builds the photo list binding from an inflated LinearLayout root. mapBindings walks the tree and
 * places each view whose ID is in the table into a four-slot array. The private constructor passes
 * those slots to the base fields, tags the root and queues one rebind. Nothing is bound from data,
 * so rebinding only clears a single dirty bit.
 */
package com.ralmetro.album.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralmetro.album.R;

/**
 * 相册-相片列表
 */
public class FragmentPhotoListBindingImpl extends FragmentPhotoListBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots follow this table, not field order: rvSystemAlbumFilters is slot 1, page slot 2,
     * rvPhotos slot 3.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rvSystemAlbumFilters, 1);
        sViewsWithIds.put(R.id.page, 2);
        sViewsWithIds.put(R.id.rvPhotos, 3);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    public FragmentPhotoListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 4 covers the root in slot 0 plus the three mapped IDs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentPhotoListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot the table assigned, so page comes from bindings[2] and
        // rvSystemAlbumFilters from bindings[1]; changing the table without these indices would
        // hand a view to the wrong field and fail the cast.
        super(bindingComponent, root, 0
            , (com.drake.brv.PageRefreshLayout) bindings[2]
            , (com.gardarex.base.widget.BounceRecyclerView) bindings[3]
            , (com.gardarex.base.widget.BounceRecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root is cleared of any tag so setRootTag can store this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves bit 0 set, so hasPendingBindings reports true until executeBindings has run once.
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
        // No variables are declared, so any id is accepted and the value ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed here, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind, since the layout has no bound expressions.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
