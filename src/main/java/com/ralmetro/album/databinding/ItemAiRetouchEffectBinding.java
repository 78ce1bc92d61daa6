/*
 * Holds the views of a retouch effect item and its bindable model: a free badge view, a rounded
 * effect image, a title and a VIP badge. Unlike the other item bindings, it declares a model
 * variable: setModel is left to a subclass, and getModel returns whatever was stored last. Every
 * static inflate and bind method resolves to R.layout.item_ai_retouch_effect. The overloads
 * without a component use DataBindingUtil's default one and forward to the deprecated overloads.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralmetro.album.R;
import com.ralmetro.bean.AiRetouchEffectItem;

public abstract class ItemAiRetouchEffectBinding extends ViewDataBinding {

    /**
     * Model backing the item; null until setModel is called, and read back by getModel.
     */
    @Bindable
    protected AiRetouchEffectItem mModel;

    /**
     * Free badge, typed as a plain View, so only View methods are available on it.
     */
    @NonNull
    public final View gbFree;

    /**
     * Rounded image of the effect.
     */
    @NonNull
    public final com.obtara.widget.RoundedImageView imgEffect;

    /**
     * Effect title, without font padding.
     */
    @NonNull
    public final com.obtara.widget.ExcludeFontPaddingTextView tvTitle;

    /**
     * VIP badge, an AppCompatImageView.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView vipBadge;

    /**
     * Stores the four views found by a subclass; the model is not set here.
     */
    protected ItemAiRetouchEffectBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View gbFree, com.obtara.widget.RoundedImageView imgEffect,
        com.obtara.widget.ExcludeFontPaddingTextView tvTitle,
        androidx.appcompat.widget.AppCompatImageView vipBadge) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gbFree = gbFree;
        this.imgEffect = imgEffect;
        this.tvTitle = tvTitle;
        this.vipBadge = vipBadge;
    }

    /**
     * Subclasses must store the model in mModel and refresh the views; a null model is allowed.
     */
    public abstract void setModel(@Nullable AiRetouchEffectItem model);
    @Nullable
    public AiRetouchEffectItem getModel() {
        // Returns the last stored model, or null if none was set.
        return mModel;
    }

    @NonNull
    public static ItemAiRetouchEffectBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates under an optional parent with the default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemAiRetouchEffectBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the effect layout and returns it typed as this binding.
        return ViewDataBinding.<ItemAiRetouchEffectBinding>inflateInternal(inflater, R.layout.item_ai_retouch_effect, root, attachToRoot, component);
    }
    @NonNull
    public static ItemAiRetouchEffectBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as a null parent with attachToRoot false.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemAiRetouchEffectBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // No parent, so container layout parameters are not applied.
        return ViewDataBinding.<ItemAiRetouchEffectBinding>inflateInternal(inflater, R.layout.item_ai_retouch_effect, null, false, component);
    }
    @NonNull
    public static ItemAiRetouchEffectBinding bind(@NonNull View view) {
        // Wraps an already inflated effect item view.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemAiRetouchEffectBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for the root of item_ai_retouch_effect.
        return (ItemAiRetouchEffectBinding)bind(component, view, R.layout.item_ai_retouch_effect);
    }

}
