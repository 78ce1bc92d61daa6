/*
 * Binds the camera title layout to the typed view fields of LayoutCameraTitleBinding. The public
 * constructor walks the inflated tree once, collecting views into a nine-slot array, and the
 * private constructor hands each slot to the superclass by position. The binding has no variables
 * or observed fields, so the dirty flag only records whether a rebind pass is queued, and
 * executeBindings merely clears it.
 */
package com.gardarex.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.gardarex.camera.R;

public class LayoutCameraTitleBindingImpl extends LayoutCameraTitleBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.titleContent, 1);
        sViewsWithIds.put(R.id.closeButton, 2);
        sViewsWithIds.put(R.id.ratioButton, 3);
        sViewsWithIds.put(R.id.settingsButton, 4);
        sViewsWithIds.put(R.id.titleModeContainer, 5);
        sViewsWithIds.put(R.id.titleModeButton, 6);
        sViewsWithIds.put(R.id.tvTitle, 7);
        sViewsWithIds.put(R.id.imgCat, 8);
    }

    /**
     * Starts at -1 so hasPendingBindings reports true before the first pass; any nonzero value
     * means a rebind is pending.
     */
    private long mDirtyFlags = -1L;

    public LayoutCameraTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutCameraTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageButton) bindings[3]
            , (com.gardarex.base.widget.SafeAreaView) bindings[0]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the root's layout tag, which mapBindings used to place the root at slot 0, before
        // setRootTag stores this binding on the root.
        this.safeTitle.setTag(null);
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
