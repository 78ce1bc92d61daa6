/*
 * Holds the views of a preference item, a rounded image and a title without font padding. Every
 * static inflate and bind method resolves to R.layout.item_ai_process_preference. The overloads
 * without a component fetch DataBindingUtil's default one and forward to the deprecated overloads
 * that do the inflating or binding. The layout binds no data itself, so callers fill imgPreference
 * and tvTitle directly.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralmetro.album.R;

public abstract class ItemAiProcessPreferenceBinding extends ViewDataBinding {

    /**
     * Rounded preview image, from the view with ID imgPreference.
     */
    @NonNull
    public final com.obtara.widget.RoundedImageView imgPreference;

    /**
     * Title under or beside the image, from the view with ID tvTitle.
     */
    @NonNull
    public final com.obtara.widget.ExcludeFontPaddingTextView tvTitle;

    /**
     * Stores the two views found by the subclass; _localFieldCount counts observed fields, 0 here.
     */
    protected ItemAiProcessPreferenceBinding(Object _bindingComponent, View _root,
        int _localFieldCount, com.obtara.widget.RoundedImageView imgPreference,
        com.obtara.widget.ExcludeFontPaddingTextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgPreference = imgPreference;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ItemAiProcessPreferenceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component and keeps the caller's parent and attach flag.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemAiProcessPreferenceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the item layout under root and returns it typed as this
        // binding.
        return ViewDataBinding.<ItemAiProcessPreferenceBinding>inflateInternal(inflater, R.layout.item_ai_process_preference, root, attachToRoot, component);
    }
    @NonNull
    public static ItemAiProcessPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as a null parent with attachToRoot false.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemAiProcessPreferenceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // No parent, so container layout parameters are not applied.
        return ViewDataBinding.<ItemAiProcessPreferenceBinding>inflateInternal(inflater, R.layout.item_ai_process_preference, null, false, component);
    }
    @NonNull
    public static ItemAiProcessPreferenceBinding bind(@NonNull View view) {
        // Wraps an already inflated item view.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemAiProcessPreferenceBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast holds only for the root of item_ai_process_preference.
        return (ItemAiProcessPreferenceBinding)bind(component, view, R.layout.item_ai_process_preference);
    }

}
