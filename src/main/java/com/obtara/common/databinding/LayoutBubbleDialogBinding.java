/*
 * Typed binding for layout_bubble_dialog that exposes its close icon, loading icon and title views
 * as fields. The factories without a component pass the default data-binding component to the
 * deprecated overloads. Those overloads inflate R.layout.layout_bubble_dialog or bind an existing
 * view through ViewDataBinding.
 */
package com.obtara.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obtara.common.R;

public abstract class LayoutBubbleDialogBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivLoading;

    @NonNull
    public final TextView tvTitle;

    protected LayoutBubbleDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivClose, ImageView ivLoading, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivClose = ivClose;
        this.ivLoading = ivLoading;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static LayoutBubbleDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // As with LayoutInflater, attachToRoot only has an effect when root is non-null.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutBubbleDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutBubbleDialogBinding>inflateInternal(inflater, R.layout.layout_bubble_dialog, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutBubbleDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutBubbleDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent, so the root's layout parameters from the XML are not applied.
        return ViewDataBinding.<LayoutBubbleDialogBinding>inflateInternal(inflater, R.layout.layout_bubble_dialog, null, false, component);
    }
    @NonNull
    public static LayoutBubbleDialogBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutBubbleDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Binding goes through the data-binding mapper, which checks the view's tag, so the view
        // must be an inflated root of this layout.
        return (LayoutBubbleDialogBinding)bind(component, view, R.layout.layout_bubble_dialog);
    }
}
