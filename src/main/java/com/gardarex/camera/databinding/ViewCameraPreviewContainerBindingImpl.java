/*
 * Fills ViewCameraPreviewContainerBinding for a layout with several top-level roots, passing
 * roots[0] as the binding root. With sViewsWithIds null, mapBindings finds all seven views by
 * their binding tags alone. The constructor then clears each tag and stores this binding on every
 * root. No variables exist, so a rebind pass only resets the dirty flag.
 */
package com.gardarex.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ViewCameraPreviewContainerBindingImpl extends ViewCameraPreviewContainerBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Null rather than empty because no view is looked up by id; slot numbers come only from tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1L;

    public ViewCameraPreviewContainerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
    }
    private ViewCameraPreviewContainerBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot 0 goes to the preview field; which slot holds which view is fixed by the tags in
        // the layout, so the casts here must match them.
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageView) bindings[4]
            , (com.gardarex.camera.widget.CameraOverlayView) bindings[1]
            , (android.view.View) bindings[6]
            , (com.gardarex.camera.widget.ExposureControlView) bindings[3]
            , (com.evnenex.gpupixel.GPUPixelView) bindings[0]
            , (org.libpag.PAGView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            );
        this.blurImage.setTag(null);
        this.cameraOverlay.setTag(null);
        this.captureFlashEffectView.setTag(null);
        this.exposureControlView.setTag(null);
        this.preview.setTag(null);
        this.scanAnimationView.setTag(null);
        this.stickerFrameView.setTag(null);
        setRootTag(roots);
        // The flag set here keeps hasPendingBindings true until the first executeBindings pass
        // clears it.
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
            mDirtyFlags = 0;
        }
    }
}
