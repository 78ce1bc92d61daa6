/*
 * Binds one AI retouch effect item view: it finds the root layout and four child views by id,
 * keeps them as fields, and on each rebind writes the model's name into the title text. Dirty
 * flags record what changed; setModel and invalidateAll set them and ask for a rebind, and
 * executeBindings reads and clears them under the object's lock before touching any view.
 */
package com.ralmetro.album.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemAiRetouchEffectBindingImpl extends ItemAiRetouchEffectBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slot 0 is the root layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ralmetro.album.R.id.imgEffect, 1);
        sViewsWithIds.put(com.ralmetro.album.R.id.gbFree, 2);
        sViewsWithIds.put(com.ralmetro.album.R.id.vipBadge, 3);
        sViewsWithIds.put(com.ralmetro.album.R.id.tvTitle, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemAiRetouchEffectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemAiRetouchEffectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots reach the parent constructor in its parameter order, 2, 1, 4, 3, not in slot
        // order; each cast must match the view's type in the layout.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (com.obtara.widget.RoundedImageView) bindings[1]
            , (com.obtara.widget.ExcludeFontPaddingTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 marks the model and 0x2 a full rebind; setting both makes the next pass redo
                // everything.
                mDirtyFlags = 0x3L;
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
        // Only the model variable is taken; any other id returns false and changes nothing.
        if (com.ralmetro.album.BR.model == variableId) {
            setModel((com.ralmetro.bean.AiRetouchEffectItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.ralmetro.bean.AiRetouchEffectItem model) {
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.ralmetro.album.BR.model);
        super.requestRebind();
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
            // Clearing under the lock means a change made while binding sets its flag again for
            // the next pass.
            mDirtyFlags = 0;
        }
        com.ralmetro.bean.AiRetouchEffectItem model = mModel;
        java.lang.String modelValue0 = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null model leaves the title text null.
                if (model != null) {
                    // read model.getName()
                    modelValue0 = model.getName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, modelValue0);
        }
    }
    // Local field accessors

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
