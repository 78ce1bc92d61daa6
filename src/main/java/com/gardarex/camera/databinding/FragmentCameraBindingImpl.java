/*
 * Concrete binding for R.layout.fragment_camera. The constructor hands the root view to
 * mapBindings, which walks the hierarchy once and fills an array: the root goes in slot 0 and each
 * id'd view goes in the slot given by sViewsWithIds. Those slots, cast to their types, go to the
 * parent constructor. Nothing is observed and nothing is bound, so the dirty flag is the only
 * state. invalidateAll sets the flag and requests a rebind, and executeBindings only clears it.
 */
package com.gardarex.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardarex.camera.R;

public class FragmentCameraBindingImpl extends FragmentCameraBinding {

    /**
     * Null, so mapBindings creates no child bindings for included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slots run from 1 to 28, and slot 0 is
     * kept for the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.recognitionDecorationContainer, 1);
        sViewsWithIds.put(R.id.previewContainer, 2);
        sViewsWithIds.put(R.id.cameraPermissionGuide, 3);
        sViewsWithIds.put(R.id.cameraPermissionGuideImage, 4);
        sViewsWithIds.put(R.id.cameraPermissionGuideTitle, 5);
        sViewsWithIds.put(R.id.cameraPermissionGuideMessage, 6);
        sViewsWithIds.put(R.id.cameraPermissionOpenButton, 7);
        sViewsWithIds.put(R.id.zoomSelectorView, 8);
        sViewsWithIds.put(R.id.scanButton, 9);
        sViewsWithIds.put(R.id.beautySliderView, 10);
        sViewsWithIds.put(R.id.recognitionOverlayControlsView, 11);
        sViewsWithIds.put(R.id.titlebar, 12);
        sViewsWithIds.put(R.id.previewTopControlsContainer, 13);
        sViewsWithIds.put(R.id.dynamicPhotoButton, 14);
        sViewsWithIds.put(R.id.stickerHintView, 15);
        sViewsWithIds.put(R.id.scanResultHintView, 16);
        sViewsWithIds.put(R.id.switchButton, 17);
        sViewsWithIds.put(R.id.bottomControlsView, 18);
        sViewsWithIds.put(R.id.douPaiView, 19);
        sViewsWithIds.put(R.id.beautyView, 20);
        sViewsWithIds.put(R.id.filterView, 21);
        sViewsWithIds.put(R.id.shootButton, 22);
        sViewsWithIds.put(R.id.moreCameraView, 23);
        sViewsWithIds.put(R.id.nightFillView, 24);
        sViewsWithIds.put(R.id.recognitionTouchBlocker, 25);
        sViewsWithIds.put(R.id.debugEffectOverlay, 26);
        sViewsWithIds.put(R.id.debugEffectButton, 27);
        sViewsWithIds.put(R.id.stickerSaveAnimationView, 28);
    }

    public FragmentCameraBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 is the array length: the root plus the 28 ids registered above. An id added to the
        // map needs this count raised to match.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentCameraBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's parameter order, not slot order.
        // beautySliderView comes first from slot 10, beautyView from slot 20 and filterView, of
        // the same type, from slot 21. Swapping two same-typed indices would compile and run
        // silently wrong, while a type mismatch would throw ClassCastException. _localFieldCount
        // is 0 because no field is observed.
        super(bindingComponent, root, 0
            , (com.gardarex.base.widget.effect.BeautySliderView) bindings[10]
            , (com.gardarex.base.widget.effect.BeautyOpitionView) bindings[20]
            , (com.gardarex.camera.widget.CameraBottomControlsView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (com.gardarex.camera.widget.CameraDebugFloatingButtonView) bindings[27]
            , (com.gardarex.camera.widget.CameraDebugEffectOverlayView) bindings[26]
            , (com.gardarex.camera.widget.DouPaiView) bindings[19]
            , (android.widget.ImageButton) bindings[14]
            , (com.gardarex.base.widget.effect.BeautyOpitionView) bindings[21]
            , (com.gardarex.camera.widget.MoreCameraMenuView) bindings[23]
            , (android.view.View) bindings[24]
            , (com.gardarex.camera.widget.CameraPreviewContainerView) bindings[2]
            , (android.widget.FrameLayout) bindings[13]
            , (com.gardarex.camera.widget.RecognitionDecorationView) bindings[1]
            , (com.gardarex.camera.widget.RecognitionOverlayControlsView) bindings[11]
            , (android.view.View) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.gardarex.camera.widget.CameraScanButtonView) bindings[9]
            , (com.gardarex.camera.widget.AutoDismissHintView) bindings[16]
            , (com.gardarex.camera.widget.CameraShootButtonView) bindings[22]
            , (android.widget.TextView) bindings[15]
            , (com.gardarex.camera.widget.StickerSaveAnimationView) bindings[28]
            , (android.widget.ImageButton) bindings[17]
            , (com.gardarex.camera.widget.CameraTitleView) bindings[12]
            , (com.gardarex.camera.widget.CameraZoomSelectorView) bindings[8]
            );
        // Clears the layout tag the library reads during mapping; setRootTag then stores this
        // binding on the root view, so a later bind on that view finds it.
        this.root.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts as all ones from its initializer and becomes 1 here, so
        // hasPendingBindings returns true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // invalidateAll, hasPendingBindings and executeBindings all read or write mDirtyFlags
        // under this object's lock.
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
        // Returns false for every field, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so running the bindings only resets the flag to 0, after which
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
