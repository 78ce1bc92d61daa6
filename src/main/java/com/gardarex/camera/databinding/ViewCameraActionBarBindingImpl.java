/*
 * Fills ViewCameraActionBarBinding for a layout that inflates into several top-level views, so it
 * works on an array of roots and passes roots[0] as the binding root. Slots 0 to 4 are found by
 * their binding tags and slots 5 and 6 by id, seven in all. With no variables, the rebind pass
 * only clears the dirty flag.
 */
package com.gardarex.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.gardarex.camera.R;

public class ViewCameraActionBarBindingImpl extends ViewCameraActionBarBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the album icon and text are looked up by id; their slots 5 and 6 follow the five
        // tagged views, which is why mapBindings gets an array size of 7.
        sViewsWithIds.put(R.id.albumIcon, 5);
        sViewsWithIds.put(R.id.albumText, 6);
    }

    private long mDirtyFlags = -1L;

    public ViewCameraActionBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
    }
    private ViewCameraActionBarBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (com.gardarex.base.widget.AlbumThumbnailButton) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            );
        // Clears the binding tags on the five tag-located views; the id-located icon and text are
        // not touched here.
        this.albumItem.setTag(null);
        this.beautyItem.setTag(null);
        this.filterItem.setTag(null);
        this.funShootItem.setTag(null);
        this.shootPlaceholder.setTag(null);
        // Stores this binding on every root view in the array, not just roots[0].
        setRootTag(roots);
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
