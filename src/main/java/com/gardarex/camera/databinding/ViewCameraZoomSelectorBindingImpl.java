/*
 * Concrete binding for view_camera_zoom_selector. A single mapBindings walk fills an 8-slot array:
 * slot 0 holds the root FrameLayout and slots 1 to 7 hold the seven id views. Those views are
 * passed to the parent constructor, and the root is kept privately. Its rebind cycle only moves a
 * dirty flag, because there are no variables or observable fields. The constructor and
 * invalidateAll set the flag, and executeBindings clears it.
 */
package com.gardarex.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gardarex.camera.R;

public class ViewCameraZoomSelectorBindingImpl extends ViewCameraZoomSelectorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers are fixed by this table and must match the indices read in the constructor
        // below. For example, frontZoomIcon gets slot 3 and expandedPanel gets slot 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.collapsedButton, 1);
        sViewsWithIds.put(R.id.collapsedZoomText, 2);
        sViewsWithIds.put(R.id.frontZoomIcon, 3);
        sViewsWithIds.put(R.id.expandedPanel, 4);
        sViewsWithIds.put(R.id.zoomOneText, 5);
        sViewsWithIds.put(R.id.zoomTwoText, 6);
        sViewsWithIds.put(R.id.zoomThreeText, 7);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ViewCameraZoomSelectorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 8 slots: the root plus 7 id views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ViewCameraZoomSelectorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent wants the views alphabetically, so slots are read out of order. expandedPanel
        // comes from slot 4 before frontZoomIcon from slot 3, and zoomThreeText comes from slot 7
        // before zoomTwoText from slot 6. Swapping two TextView indices here would silently bind
        // the wrong text views.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's layout marker tag before setRootTag stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        // No variables exist, so any id is accepted and its value discarded.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields, so no field change ever marks the binding dirty.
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
