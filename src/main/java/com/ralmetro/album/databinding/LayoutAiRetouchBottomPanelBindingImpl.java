/*
 * Fills the bottom panel binding by finding the root and its twelve identified views in one pass,
 * then handing them to the abstract parent. No expressions, variables or observable fields are
 * involved. The only state is a dirty flag: the constructor sets it and requests a rebind, and
 * executeBindings clears it when the rebind runs.
 */
package com.ralmetro.album.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ralmetro.album.R;

public class LayoutAiRetouchBottomPanelBindingImpl extends LayoutAiRetouchBottomPanelBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 holds the root, so ids use
        // slots 1 to 12 and mapBindings needs an array of 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.generationBannerHost, 1);
        sViewsWithIds.put(R.id.generationBanner, 2);
        sViewsWithIds.put(R.id.contentHost, 3);
        sViewsWithIds.put(R.id.viewPager, 4);
        sViewsWithIds.put(R.id.localEffectContentHost, 5);
        sViewsWithIds.put(R.id.filterMembershipBanner, 6);
        sViewsWithIds.put(R.id.localEffectPageHost, 7);
        sViewsWithIds.put(R.id.tabLayout, 8);
        sViewsWithIds.put(R.id.localEffectConfirmBar, 9);
        sViewsWithIds.put(R.id.imgCancelLocalEffect, 10);
        sViewsWithIds.put(R.id.tvLocalEffectTitle, 11);
        sViewsWithIds.put(R.id.imgConfirmLocalEffect, 12);
    }
    // views
    @NonNull
    private final com.obtara.widget.layout.RoundLinearLayout mboundView0;

    public LayoutAiRetouchBottomPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills the 13 slots; for example, the view with
        // id contentHost lands at index 3, which the private constructor then casts to
        // FrameLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private LayoutAiRetouchBottomPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match the sViewsWithIds table: viewPager maps to 4, so bindings[4] is
        // cast to ViewPager2. A wrong index would cast the wrong view and throw
        // ClassCastException, or bind the wrong view silently if the types agree.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , (com.gardarex.base.widget.FilterMembershipBannerView) bindings[6]
            , (com.gardarex.base.widget.AiRetouchGenerationBannerView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[7]
            , (com.obtara.widget.tablayout.XTabLayout) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (androidx.viewpager2.widget.ViewPager2) bindings[4]
            );
        // The root, a RoundLinearLayout, sits in slot 0 because it was found by its layout tag
        // rather than by an id.
        this.mboundView0 = (com.obtara.widget.layout.RoundLinearLayout) bindings[0];
        // Clearing the root's layout tag before setRootTag stores this binding on the root, so the
        // library can later find the binding from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty right away, so the first frame runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a rebind is pending; only bit 1 is used because nothing
                // else can change.
                mDirtyFlags = 0x1L;
        }
        // requestRebind asks the base class to schedule executeBindings instead of running it
        // here.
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
        // Reports any variable id as accepted, yet stores nothing, because the class keeps no
        // variable fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so no field change can
        // call for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no view expressions to apply, executing bindings only clears the flag, after
            // which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
