/*
 * Concrete binding for the recognition overlay controls layout, built from an array of root views
 * rather than a single one. mapBindings sorts the layout's views into eight slots, and the private
 * constructor passes them, cast, to the parent's fields. The layout declares no variables, so
 * invalidateAll, hasPendingBindings and executeBindings only set, read and clear a single dirty
 * bit.
 */
package com.gardarex.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewRecognitionOverlayControlsBindingImpl extends ViewRecognitionOverlayControlsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is kept out of this table and ends up as the result image container, so these ids
        // run from 1 to 7.
        sViewsWithIds.put(com.gardarex.camera.R.id.recognitionResultImage, 1);
        sViewsWithIds.put(com.gardarex.camera.R.id.imgRecongnition, 2);
        sViewsWithIds.put(com.gardarex.camera.R.id.recognitionHintView, 3);
        sViewsWithIds.put(com.gardarex.camera.R.id.recognitionSwitchButton, 4);
        sViewsWithIds.put(com.gardarex.camera.R.id.recognitionZoomSelectorView, 5);
        sViewsWithIds.put(com.gardarex.camera.R.id.recognitionModeTabsView, 6);
        sViewsWithIds.put(com.gardarex.camera.R.id.recognitionUploadButton, 7);
    }
    // views

    public ViewRecognitionOverlayControlsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 8 slots: slot 0 plus the seven ids registered above.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 8, sIncludes, sViewsWithIds));
    }
    private ViewRecognitionOverlayControlsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The parent's parameter order is not the slot order, so each cast names its own slot,
        // e.g. the PAGView is slot 2 and the upload button slot 7; a mismatched index would throw
        // ClassCastException or wire the wrong view.
        super(bindingComponent, roots[0], 0
            , (org.libpag.PAGView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.gardarex.camera.widget.RecognitionModeTabsView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (com.gardarex.camera.widget.CameraZoomSelectorView) bindings[5]
            );
        this.recognitionResultImageContainer.setTag(null);
        // Tags each of the roots with this binding, so the binding can be found again from any of
        // them.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is mapped; setting it is what requestRebind and hasPendingBindings
                // act on.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the bits is the whole pass, as no variable or observed field feeds any
            // view.
            mDirtyFlags = 0;
        }
    }
    // Local field accessors

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
