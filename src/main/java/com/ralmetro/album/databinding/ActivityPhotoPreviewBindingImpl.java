/*
 * Concrete binding for activity_photo_preview. Five ids map to slots 1 through 5 of a six-slot
 * array, and slot 0, the root FrameLayout, is handed to the superclass as its root field rather
 * than kept privately. A dirty flag marks a pending rebind, and executeBindings only clears it
 * because no variables or observable fields are bound.
 */
package com.ralmetro.album.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralmetro.album.R;

public class ActivityPhotoPreviewBindingImpl extends ActivityPhotoPreviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 holds the root, so ids start at 1. For example, R.id.beautyLab maps to 5 and
        // fills the beautyLab field from bindings[5].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewPager, 1);
        sViewsWithIds.put(R.id.topBar, 2);
        sViewsWithIds.put(R.id.titleBar, 3);
        sViewsWithIds.put(R.id.bottomMenu, 4);
        sViewsWithIds.put(R.id.beautyLab, 5);
    }

    public ActivityPhotoPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the root plus the five ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityPhotoPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] becomes the public root field, which is why this class has no private root
        // view of its own.
        super(bindingComponent, root, 0
            , (com.gardarex.base.widget.GradientTextView) bindings[5]
            , (com.gardarex.base.widget.SafeAreaView) bindings[4]
            , (android.widget.FrameLayout) bindings[0]
            , (com.ralmetro.widget.PreviewTopBarView) bindings[3]
            , (com.gardarex.base.widget.SafeAreaView) bindings[2]
            , (androidx.viewpager2.widget.ViewPager2) bindings[1]
            );
        // this.root is the field filled from bindings[0]. The bare root passed to setRootTag is
        // the constructor's View parameter, which shadows that field.
        this.root.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag with 1 and schedules the first rebind.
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
        synchronized(this) {
            // Rebinding writes nothing to the views. Clearing the flag ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
