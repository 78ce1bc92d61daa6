/*
 * Binds view_beauty_slider, whose root LinearLayout is also the public sliderContainer field, so
 * no private root field is kept. mapBindings fills a three-slot array: slot 0 holds the root, and
 * slots 1 and 2 hold the slider and compare image via the id table. The constructor hands them
 * over, tags the root and schedules one rebind, which only clears the dirty flag.
 */
package com.gardarex.base.databinding;

import android.view.View;

import com.gardarex.base.R;

public class ViewBeautySliderBindingImpl extends ViewBeautySliderBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * slider maps to 1 and imgCompare to 2, which is why bindings[2] is passed first below, as the
     * imgCompare argument.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.slider, 1);
        sViewsWithIds.put(R.id.imgCompare, 2);
    }

    public ViewBeautySliderBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewBeautySliderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.litao.slider.NiftySlider) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clears the marker tag through the field, since the root is that field.
        this.sliderContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones starting value with a single bit; either way
                // hasPendingBindings sees a non-zero value.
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared under the same lock invalidateAll uses, so this reset and invalidateAll's
            // write do not interleave.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
