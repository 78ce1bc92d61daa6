/*
 * Gives typed access to the photo and remove button of one selected-photo thumbnail in
 * item_native_selected_photo. Static factories inflate that layout or wrap an existing view
 * through ViewDataBinding with its id. There are no variables, so callers set the image and the
 * remove click handler on these final fields themselves.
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

public abstract class ItemNativeSelectedPhotoBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView btnRemove;

  @NonNull
  public final android.widget.ImageView ivPhoto;

  /**
   * The remove button comes first and the photo second, and the subclass passes its slots to
   * match.
   */
  protected ItemNativeSelectedPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView btnRemove, android.widget.ImageView ivPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemove = btnRemove;
    this.ivPhoto = ivPhoto;
  }

  /**
   * Forwards with DataBindingUtil's default component, which may be null; attachToRoot false suits
   * adapter use.
   */
  @NonNull
  public static ItemNativeSelectedPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNativeSelectedPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemNativeSelectedPhotoBinding>inflateInternal(inflater, R.layout.item_native_selected_photo, root, attachToRoot, component);
  }

  @NonNull
  public static ItemNativeSelectedPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNativeSelectedPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemNativeSelectedPhotoBinding>inflateInternal(inflater, R.layout.item_native_selected_photo, null, false, component);
  }

  /**
   * Wraps a view already inflated from this thumbnail layout, using the default component.
   */
  public static ItemNativeSelectedPhotoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNativeSelectedPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemNativeSelectedPhotoBinding)bind(component, view, R.layout.item_native_selected_photo);
  }
}
