/*
 * Typed binding for item_system_album_filter that holds one child view, the filter title TextView,
 * fixed at construction. The inflate overloads end in ViewDataBinding.inflateInternal with this
 * layout id, and the bind overloads end in the library's bind lookup for the same id. The
 * overloads without a component pass DataBindingUtil's default one, and the overloads without a
 * parent return a detached root.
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

public abstract class ItemSystemAlbumFilterBinding extends ViewDataBinding {
  /**
   * Declared non-null and set once, from the view array that the subclass constructor receives.
   */
  @NonNull
  public final android.widget.TextView tvFilterTitle;

  protected ItemSystemAlbumFilterBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvFilterTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvFilterTitle = tvFilterTitle;
  }

  @NonNull
  public static ItemSystemAlbumFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; otherwise root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSystemAlbumFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSystemAlbumFilterBinding>inflateInternal(inflater, R.layout.item_system_album_filter, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSystemAlbumFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSystemAlbumFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the caller has to add the returned root to
    // a hierarchy itself.
    return ViewDataBinding.<ItemSystemAlbumFilterBinding>inflateInternal(inflater, R.layout.item_system_album_filter, null, false, component);
  }

  public static ItemSystemAlbumFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSystemAlbumFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must be the root of this layout, or the cast to this binding type fails.
    return (ItemSystemAlbumFilterBinding)bind(component, view, R.layout.item_system_album_filter);
  }
}
