/*
 * Concrete binding for view_recognition_decoration, built over an array of root views instead of
 * one root view. It has no id table. Instead, mapBindings walks every root and places the three
 * image views in slots 0 to 2 by their binding tags. Each view's tag is then cleared, and
 * setRootTag(roots) stores the binding on every root. As in the other bindings, a dirty flag set
 * by the constructor and invalidateAll is the only state that executeBindings clears.
 */
package com.gardarex.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewRecognitionDecorationBindingImpl extends ViewRecognitionDecorationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public ViewRecognitionDecorationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Asks for 3 slots across all roots, one for each image view.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }
    private ViewRecognitionDecorationBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] becomes the binding's root. Slots are read to match the parent's alphabetical
        // parameters: recognitionBackground is slot 0, recognitionTitleImage slot 2 and
        // recognitionUnderlay slot 1.
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageView) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        // Clears the binding tags on the three views before the binding itself is stored on the
        // roots.
        this.recognitionBackground.setTag(null);
        this.recognitionTitleImage.setTag(null);
        this.recognitionUnderlay.setTag(null);
        // Stores this binding on every root in the array, so it can be found from any of them.
        setRootTag(roots);
        // Sets the dirty flag and schedules the first executeBindings pass.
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
        // No variables, so every id is reported as set and nothing is kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields, so this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
