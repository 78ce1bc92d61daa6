/*
 * Applies a CustomTitleView.TitleModel to the title bar views and routes their taps to a
 * CustomTitleView.OnClick. setModel and setClick store a value, set a dirty bit and request a
 * rebind. executeBindings then takes and clears the bits under the lock, and it pushes model
 * values only when bit 0x1 or the invalidation bit 0x4 is set. Three callback objects, created
 * once in the constructor, each carry a source id that _internalCallbackOnClick turns into onBack,
 * onNext or onMore on whatever mClick holds at tap time. The model is observed as local field 0,
 * so a whole-object change notification also leads to a rebind.
 */
package com.gardarex.base.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardarex.base.BR;

public class LayoutCustomTitleBindingImpl extends LayoutCustomTitleBinding implements com.gardarex.base.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There is no id table, so all seven views are found through their tags: slot 0 is the
     * SafeAreaView root and slot 1 is the ConstraintLayout that takes the background color.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final com.gardarex.base.widget.SafeAreaView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Field names run one above their source id: mCallback2 has id 1 (back), mCallback3 has id 2
     * (right button) and mCallback4 has id 3 (more).
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;

    public LayoutCustomTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the bindings array length, covering slots 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutCustomTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 reserves one observable slot, which setModel fills through updateRegistration(0,
        // Model).
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (com.gardarex.base.widget.CommonButton) bindings[4]
            );
        this.backIv.setTag(null);
        this.ivMore.setTag(null);
        this.line.setTag(null);
        this.mboundView0 = (com.gardarex.base.widget.SafeAreaView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.textCenter.setTag(null);
        this.textRight.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.gardarex.base.generated.callback.OnClickListener(this, 3);
        mCallback2 = new com.gardarex.base.generated.callback.OnClickListener(this, 1);
        mCallback3 = new com.gardarex.base.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4 is set here, but executeBindings tests the model block with mask
                // 0x5, so a full invalidation refreshes both the model values and the listeners.
                mDirtyFlags = 0x4L;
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
        // An id other than BR.model or BR.click returns false, telling the caller that this layout
        // has no such variable.
        if (BR.model == variableId) {
            // The cast throws ClassCastException if the value given for BR.model is not a
            // TitleModel.
            setModel((com.gardarex.base.widget.CustomTitleView.TitleModel) variable);
        }
        else if (BR.click == variableId) {
            setClick((com.gardarex.base.widget.CustomTitleView.OnClick) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.gardarex.base.widget.CustomTitleView.TitleModel Model) {
        // Registration comes before the assignment because it moves the change listener from the
        // previous model to the new one, or drops it for null. After that, notifications from the
        // old model no longer mark this binding dirty.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the binding itself; this is separate from the view refresh
        // requested next.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable com.gardarex.base.widget.CustomTitleView.OnClick Click) {
        // Bit 0x2 is set, but executeBindings tests only 0x5 and 0x4, so a new listener causes no
        // view work; the callbacks read mClick when tapped.
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the model registered in setModel; no other slot is registered,
                // so other ids fall through to false.
                return onChangeModel((com.gardarex.base.widget.CustomTitleView.TitleModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.gardarex.base.widget.CustomTitleView.TitleModel Model, int fieldId) {
        // Only a change reported for all properties marks the model dirty. A change reported for a
        // single property returns false and leaves the views unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and zeroing the bits in one locked step means a setter that runs during this
        // pass sets fresh bits and schedules another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float modelTextRightSize = 0f;
        int modelLineColor = 0;
        float modelTextCenterSize = 0f;
        int modelBackIcon = 0;
        int modelBgColor = 0;
        int modelTextCenterColor = 0;
        int modelLineShow = 0;
        com.gardarex.base.widget.CustomTitleView.OnClick click = mClick;
        boolean modelTextRightEnable = false;
        java.lang.String modelTextRight = null;
        int modelTextRightColor = 0;
        com.gardarex.base.widget.CustomTitleView.TitleModel model = mModel;
        java.lang.String modelTextCenter = null;

        // Mask 0x5 covers a new model (0x1) and full invalidation (0x4). With a null model every
        // value keeps its default: 0 for colors, sizes, icon and visibility, false for enable, and
        // null for texts.
        if ((dirtyFlags & 0x5L) != 0) {

                if (model != null) {
                    // read model.textRightSize
                    modelTextRightSize = model.getTextRightSize();
                    // read model.textCenterSize
                    modelTextCenterSize = model.getTextCenterSize();
                    // read model.lineColor
                    modelLineColor = model.getLineColor();
                    // read model.bgColor
                    modelBgColor = model.getBgColor();
                    // read model.textCenterColor
                    modelTextCenterColor = model.getTextCenterColor();
                    // read model.lineShow
                    modelLineShow = model.getLineShow();
                    // read model.textRightEnable
                    modelTextRightEnable = model.getTextRightEnable();
                    // read model.textRight
                    modelTextRight = model.getTextRight();
                    // read model.textRightColor
                    modelTextRightColor = model.getTextRightColor();
                    // read model.backIcon
                    modelBackIcon = model.getBackIcon();
                    // read model.textCenter
                    modelTextCenter = model.getTextCenter();
                }
        }
        // With a null model, the line visibility 0 is View.VISIBLE, and both colors become a
        // ColorDrawable of 0, which is transparent.
        if ((dirtyFlags & 0x5L) != 0) {

            com.gardarex.base.utils.GlideDataBindingComponent.setImageSrcRes(this.backIv, modelBackIcon);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.line, androidx.databinding.adapters.Converters.convertColorToDrawable(modelLineColor));
            // lineShow goes straight to setVisibility, so it must hold View.VISIBLE, INVISIBLE or
            // GONE.
            this.line.setVisibility(modelLineShow);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(modelBgColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCenter, modelTextCenter);
            this.textCenter.setTextColor(modelTextCenterColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.textCenter, modelTextCenterSize);
            this.textRight.setEnabled(modelTextRightEnable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textRight, modelTextRight);
            this.textRight.setTextColor(modelTextRightColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.textRight, modelTextRightSize);
        }
        // Listeners are attached only on full invalidation: a pass with just 0x1 from setModel
        // skips this block.
        if ((dirtyFlags & 0x4L) != 0) {

            this.backIv.setOnClickListener(mCallback2);
            this.ivMore.setOnClickListener(mCallback4);
            this.textRight.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each listener got in the constructor: 1 is the back icon, 2 the right
        // button and 3 the more icon.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // click != null
                boolean clickJavaLangObjectNull = false;
                // click
                com.gardarex.base.widget.CustomTitleView.OnClick click = mClick;

                clickJavaLangObjectNull = (click) != (null);
                // With no click receiver set, the tap is dropped.
                if (clickJavaLangObjectNull) {

                    click.onBack();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // click
                com.gardarex.base.widget.CustomTitleView.OnClick click = mClick;
                // click != null
                boolean clickJavaLangObjectNull = false;

                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {

                    click.onMore();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // click != null
                boolean clickJavaLangObjectNull = false;
                // click
                com.gardarex.base.widget.CustomTitleView.OnClick click = mClick;

                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {

                    click.onNext();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): click
        flag 2 (0x4L): null
    flag mapping end*/
}
