/*
 * Binds the layout_empty_photo layout and exposes its image and text views as non-null fields that
 * are set once in the constructor. Each inflate overload reaches ViewDataBinding.inflateInternal
 * with this layout id. Each bind overload reaches the library's bind lookup for the same id, and
 * the shorter forms add DataBindingUtil's default component. Inflating without a parent returns a
 * root that is not attached anywhere.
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

public abstract class LayoutEmptyPhotoBinding extends ViewDataBinding {
  /**
   * Filled from slot 1 of the mapped view array by the subclass constructor.
   */
  @NonNull
  public final android.widget.ImageView ivEmpty;

  /**
   * Filled from slot 2 of the same array.
   */
  @NonNull
  public final android.widget.TextView tvEmpty;

  protected LayoutEmptyPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivEmpty, android.widget.TextView tvEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivEmpty = ivEmpty;
    this.tvEmpty = tvEmpty;
  }

  @NonNull
  public static LayoutEmptyPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is false, root is used only to compute the layout params of the inflated
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEmptyPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutEmptyPhotoBinding>inflateInternal(inflater, R.layout.layout_empty_photo, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutEmptyPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEmptyPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The root is inflated detached and without parent layout params; adding it to a hierarchy is
    // up to the caller.
    return ViewDataBinding.<LayoutEmptyPhotoBinding>inflateInternal(inflater, R.layout.layout_empty_photo, null, false, component);
  }

  public static LayoutEmptyPhotoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutEmptyPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's result, so the view must be the root of this layout.
    return (LayoutEmptyPhotoBinding)bind(component, view, R.layout.layout_empty_photo);
  }
}
