/*
 * Concrete binding for activity_airetouch. A static table gives each identified view a slot
 * number, and the constructor gathers the views into a nine-slot array and hands them to the
 * superclass. A single dirty flag records whether a rebind is pending. The layout binds no
 * variables or observable fields, so a rebind only clears that flag.
 */
package com.ralmetro.album.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralmetro.album.R;

public class ActivityAiretouchBindingImpl extends ActivityAiretouchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers index the array that mapBindings returns. Slot 0 is kept for the root
        // FrameLayout, so ids start at 1. For example, R.id.bottomPanel maps to 5 and reaches the
        // bottomPanel field through bindings[5].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gpuPixelView, 1);
        sViewsWithIds.put(R.id.photoView, 2);
        sViewsWithIds.put(R.id.titleView, 3);
        sViewsWithIds.put(R.id.editActionBar, 4);
        sViewsWithIds.put(R.id.bottomPanel, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.loadingOverlay, 7);
        sViewsWithIds.put(R.id.createTaskLoadingDialog, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityAiretouchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: the root plus the eight ids in the table. Adding a view means
        // raising this count and extending the super call to match.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityAiretouchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.ralmetro.widget.AiRetouchBottomPanelView) bindings[5]
            , (android.widget.FrameLayout) bindings[8]
            , (com.ralmetro.widget.AiRetouchEditActionBar) bindings[4]
            , (com.evnenex.gpupixel.GPUPixelView) bindings[1]
            , (com.ralmetro.widget.AiRetouchLoadingOverlay) bindings[7]
            , (com.ralmetro.widget.editor.ImageEditorView) bindings[2]
            , (android.widget.ProgressBar) bindings[6]
            , (com.ralmetro.widget.AiRetouchTitleView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it, so later lookups
        // on that view return this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after field initializers, so the all-ones starting value of mDirtyFlags is
        // overwritten with 1 and a first rebind is scheduled.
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
        // Always false; the super call passed 0 local fields, so nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to any view. Clearing the flag is the whole rebind, after which
            // hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
