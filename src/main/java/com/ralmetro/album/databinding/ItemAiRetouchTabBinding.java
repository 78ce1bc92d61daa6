/*
 * Gives typed access to the icon and title views of the item_ai_retouch_tab layout, with static
 * methods that inflate that layout or bind an existing view of it.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmetro.album.R;

/**
 * Both view fields are set once in the constructor and are marked non-null.
 */
public abstract class ItemAiRetouchTabBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivTabIcon;

  @NonNull
  public final android.widget.TextView tvTabTitle;

  protected ItemAiRetouchTabBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivTabIcon, android.widget.TextView tvTabTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivTabIcon = ivTabIcon;
    this.tvTabTitle = tvTabTitle;
  }

  @NonNull
  public static ItemAiRetouchTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Falls back on the default binding component held by DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAiRetouchTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates item_ai_retouch_tab and attaches it to root only when attachToRoot is true.
    return ViewDataBinding.<ItemAiRetouchTabBinding>inflateInternal(inflater, R.layout.item_ai_retouch_tab, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAiRetouchTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAiRetouchTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent given, the new view is left unattached.
    return ViewDataBinding.<ItemAiRetouchTabBinding>inflateInternal(inflater, R.layout.item_ai_retouch_tab, null, false, component);
  }

  public static ItemAiRetouchTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAiRetouchTabBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view should be the root of item_ai_retouch_tab.
    return (ItemAiRetouchTabBinding)bind(component, view, R.layout.item_ai_retouch_tab);
  }
}
