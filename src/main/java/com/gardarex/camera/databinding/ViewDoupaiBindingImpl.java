/*
 * Concrete binding for view_doupai. One mapBindings walk fills a 6-slot array: slot 0 is the root
 * LinearLayout and slots 1 to 5 are the id views. Those views go to the parent constructor in its
 * parameter order, and the root stays private. Without variables or observable fields, rebinding
 * only clears the dirty flag that the constructor and invalidateAll set.
 */
package com.gardarex.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gardarex.camera.R;

public class ViewDoupaiBindingImpl extends ViewDoupaiBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers here must match the indices read in the constructor. Slot 0 is left for the
        // root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tabLayout, 1);
        sViewsWithIds.put(R.id.viewPager, 2);
        sViewsWithIds.put(R.id.albumItem, 3);
        sViewsWithIds.put(R.id.shootPlaceholder, 4);
        sViewsWithIds.put(R.id.btnCollapse, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewDoupaiBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Requests 6 slots: the root plus five id views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewDoupaiBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are read out of order to match the parent's alphabetical parameters: albumItem
        // is slot 3, btnCollapse slot 5, shootPlaceholder slot 4, tabLayout slot 1 and viewPager
        // slot 2.
        super(bindingComponent, root, 0
            , (com.gardarex.base.widget.AlbumThumbnailButton) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[4]
            , (com.obtara.widget.tablayout.XTabLayout) bindings[1]
            , (androidx.viewpager2.widget.ViewPager2) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
        // There are no variables, so every id is reported as set and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Tracks no observable fields, so this always reports that nothing changed.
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
