/*
 * Concrete binding of dialog_common_tips. mapBindings gathers the root and five views with ids
 * into a six-slot array, which the constructor hands to the abstract class. The dirty flags track
 * the runtime's invalidate, rebind and execute cycle, and no view is updated from them.
 */
package com.gardarex.base.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DialogCommonTipsBindingImpl extends DialogCommonTipsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots follow the ids: title 1, content 2, gbLeft 3, leftBtn 4, rightBtn 5. Slot 0 is the
        // root, which has its own field here, so there is no mboundView0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.gardarex.base.R.id.title, 1);
        sViewsWithIds.put(com.gardarex.base.R.id.content, 2);
        sViewsWithIds.put(com.gardarex.base.R.id.gbLeft, 3);
        sViewsWithIds.put(com.gardarex.base.R.id.leftBtn, 4);
        sViewsWithIds.put(com.gardarex.base.R.id.rightBtn, 5);
    }
    // views

    public DialogCommonTipsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogCommonTipsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the abstract constructor's name order, so the slots are reordered:
        // content is bindings[2], the root field is bindings[0] and title is bindings[1].
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (com.gardarex.base.widget.GradientBorderLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.gardarex.base.widget.GradientTextView) bindings[5]
            , (com.obtara.widget.layout.RoundConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // this.root is the field just set from slot 0, while setRootTag receives the constructor's
        // View parameter of the same name.
        this.root.setTag(null);
        setRootTag(root);
        // This runs after the field initializers, so the all-ones start value of mDirtyFlags is
        // replaced by 0x1 and a rebind is requested.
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
        // Returns true from construction until executeBindings clears the flags.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // Local field accessors

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
