/*
 * Holds the view for a list item that shows one benefit line, a text view without font padding.
 * Every static inflate and bind method resolves to R.layout.item_ai_loading_benefit. The overloads
 * without a component use DataBindingUtil's default component and forward to the deprecated
 * overloads. Callers set the text through tvBenefit, since the layout binds no data itself.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralmetro.album.R;

public abstract class ItemAiLoadingBenefitBinding extends ViewDataBinding {

    /**
     * Benefit text, from the view with ID tvBenefit; final and set once.
     */
    @NonNull
    public final com.obtara.widget.ExcludeFontPaddingTextView tvBenefit;

    /**
     * Stores the view found by the subclass; _localFieldCount is the number of observed fields, 0
     * here.
     */
    protected ItemAiLoadingBenefitBinding(Object _bindingComponent, View _root, int _localFieldCount,
        com.obtara.widget.ExcludeFontPaddingTextView tvBenefit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvBenefit = tvBenefit;
    }

    @NonNull
    public static ItemAiLoadingBenefitBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates under an optional parent and attaches only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemAiLoadingBenefitBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the item layout and returns it typed as this binding.
        return ViewDataBinding.<ItemAiLoadingBenefitBinding>inflateInternal(inflater, R.layout.item_ai_loading_benefit, root, attachToRoot, component);
    }
    @NonNull
    public static ItemAiLoadingBenefitBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and attachToRoot false.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemAiLoadingBenefitBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates without a parent, so no container layout parameters are applied.
        return ViewDataBinding.<ItemAiLoadingBenefitBinding>inflateInternal(inflater, R.layout.item_ai_loading_benefit, null, false, component);
    }
    @NonNull
    public static ItemAiLoadingBenefitBinding bind(@NonNull View view) {
        // Wraps an item view that is already inflated.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemAiLoadingBenefitBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for the root of item_ai_loading_benefit.
        return (ItemAiLoadingBenefitBinding)bind(component, view, R.layout.item_ai_loading_benefit);
    }

}
