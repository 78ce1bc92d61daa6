/*
 * Builds the point usage row binding by mapping three text views by id and filling them from a
 * LumiPointRecordItem. setModel stores the record, sets bit 0x1 and schedules a rebind.
 * executeBindings takes and clears the dirty bits under the lock. When any bit in 0x3 is set, it
 * reads the reason, consumed time and formatted amount and writes them to tvReason, tvTime and
 * tvAmount. A null model leaves all three strings null, so the views receive null text instead of
 * keeping the previous row's values.
 */
package com.ralmetro.album.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemLumiPointUsageBindingImpl extends ItemLumiPointUsageBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root LinearLayout and reason, time and amount take slots 1 to 3, so
     * mapBindings is asked for 4 entries.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ralmetro.album.R.id.tvReason, 1);
        sViewsWithIds.put(com.ralmetro.album.R.id.tvTime, 2);
        sViewsWithIds.put(com.ralmetro.album.R.id.tvAmount, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Walks root once through mapBindings; sIncludes is null because no included layouts exist.
     */
    public ItemLumiPointUsageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemLumiPointUsageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent expects amount, reason, time, so the slots are taken in the order 3, 1, 2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The initial invalidate means the first pass binds whatever model is present, null
        // included.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x3 sets both mapped bits, the model bit and the invalidate-all bit, so the next
                // pass refreshes every text view.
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
        // Only BR.model is accepted, and a value of another type throws ClassCastException on the
        // cast. Any other id returns false, so the caller learns that nothing was stored.
        if (com.ralmetro.album.BR.model == variableId) {
            setModel((com.ralmetro.bean.LumiPointRecordItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is written before the dirty bit is set, so a pass started by requestRebind reads
     * the new record. notifyPropertyChanged informs listeners registered on this binding's model
     * property.
     */
    public void setModel(@Nullable com.ralmetro.bean.LumiPointRecordItem model) {
        this.mModel = model;
        synchronized(this) {
            // OR keeps a pending invalidate-all bit instead of overwriting it.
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
        // Copy and reset under the lock, so a setModel that races with this pass sets a bit that
        // triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralmetro.bean.LumiPointRecordItem model = mModel;
        java.lang.String modelValue0 = null;
        java.lang.String modelValue1 = null;
        java.lang.String modelValue2 = null;

        // Both flags lead to the same reads. After invalidateAll dirtyFlags is 0x3, and after
        // setModel alone it is 0x1; each gives a nonzero AND with 0x3.
        if ((dirtyFlags & 0x3L) != 0) {
                // Without a record the three strings stay null, and the same null values are
                // written below.
                if (model != null) {
                    // read model.getReason()
                    modelValue0 = model.getReason();
                    // read model.getConsumedAt()
                    modelValue1 = model.getConsumedAt();
                    // read model.formatAmount()
                    modelValue2 = model.formatAmount();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvReason, modelValue0);
            // The time string is shown exactly as getConsumedAt returns it, while the amount goes
            // through formatAmount; any formatting change for time belongs in the model.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, modelValue1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAmount, modelValue2);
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
