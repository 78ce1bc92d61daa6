/*
 * Fills ViewCameraBottomBarBinding from a single root view. mapBindings walks the tree once into a
 * twelve-slot array, placing the tagged root LinearLayout at slot 0 and the other eleven views at
 * the slots listed by id. The root has no public field, so it is kept in mboundView0. With no
 * variables or observed fields, a rebind pass only clears the dirty flag.
 */
package com.gardarex.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.gardarex.camera.R;

public class ViewCameraBottomBarBindingImpl extends ViewCameraBottomBarBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each mode takes three consecutive slots, item then label then dot, from 3 to 11; the
        // highest slot, 11, is why mapBindings gets a size of 12.
        sViewsWithIds.put(R.id.modeScrollView, 1);
        sViewsWithIds.put(R.id.modeContainer, 2);
        sViewsWithIds.put(R.id.recognitionModeItem, 3);
        sViewsWithIds.put(R.id.recognitionMode, 4);
        sViewsWithIds.put(R.id.recognitionModeDot, 5);
        sViewsWithIds.put(R.id.photoModeItem, 6);
        sViewsWithIds.put(R.id.photoMode, 7);
        sViewsWithIds.put(R.id.photoModeDot, 8);
        sViewsWithIds.put(R.id.stickerModeItem, 9);
        sViewsWithIds.put(R.id.stickerMode, 10);
        sViewsWithIds.put(R.id.stickerModeDot, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Nonzero means a rebind is pending; -1 makes a fresh binding report pending even before
     * invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public ViewCameraBottomBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ViewCameraBottomBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (com.gardarex.camera.widget.ClickOnlyHorizontalScrollView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            );
        // The root is the only slot not handed to the superclass; it is kept here so its binding
        // tag can be cleared on the next line.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        // Stores nothing for any variable id and still returns true.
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
