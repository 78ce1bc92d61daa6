/*
 * Finds the title bar's root and its eight identified views in one pass and forwards them to the
 * abstract parent. The binding has no expressions, variables or observed fields. The constructor
 * marks it dirty and asks for a rebind, and executeBindings then only resets the dirty flag.
 */
package com.ralmetro.album.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ralmetro.album.R;

public class LayoutAiRetouchTitleviewBindingImpl extends LayoutAiRetouchTitleviewBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Index 0 holds the root, so the ids take slots 1 to 8 and mapBindings needs 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.llCurrentLumis, 2);
        sViewsWithIds.put(R.id.currentLumisPill, 3);
        sViewsWithIds.put(R.id.tvMyLumis, 4);
        sViewsWithIds.put(R.id.tvCurrentLumis, 5);
        sViewsWithIds.put(R.id.imgCat, 6);
        sViewsWithIds.put(R.id.viewCheckInBadge, 7);
        sViewsWithIds.put(R.id.btSave, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutAiRetouchTitleviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One walk of the tree fills the 9 slots; for example, the view with id btSave lands at
        // index 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutAiRetouchTitleviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indexes must match the id table: llCurrentLumis is mapped to 2, so bindings[2] is cast
        // to FrameLayout. A wrong index casts the wrong view.
        super(bindingComponent, root, 0
            , (com.gardarex.base.widget.GradientTextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (com.gardarex.base.widget.GradientBorderLayout) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root was found by its layout tag; clearing it lets setRootTag store this binding on
        // the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit marks a pending rebind; any nonzero value makes hasPendingBindings
                // return true.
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
        // Any id is reported as set, but nothing is kept, since the class has no variable fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observed field can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to apply to the views, a rebind only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
