/*
 * Fills ViewCameraBottomControlsBinding from one root. mapBindings walks the tree into four slots:
 * the tagged root LinearLayout at 0, and the action bar, safe area and bottom bar at 1 to 3 by id.
 * The root is kept privately in mboundView0 because the superclass has no field for it. With no
 * variables, executeBindings only resets the dirty flag.
 */
package com.gardarex.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.gardarex.camera.R;

public class ViewCameraBottomControlsBindingImpl extends ViewCameraBottomControlsBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These slot numbers decide which bindings entry the private constructor casts to each
        // type; changing one without the matching cast can throw a ClassCastException at
        // construction.
        sViewsWithIds.put(R.id.actionBarView, 1);
        sViewsWithIds.put(R.id.bottomSafeAreaView, 2);
        sViewsWithIds.put(R.id.bottomBarView, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ViewCameraBottomControlsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewCameraBottomControlsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.gardarex.camera.widget.CameraActionBarView) bindings[1]
            , (com.gardarex.camera.widget.CameraBottomBarView) bindings[3]
            , (com.gardarex.base.widget.SafeAreaView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag to 1 and asks for a rebind, so the first pass runs even with nothing
        // to bind.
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
