/*
 * Gives typed access to the single PhotoView of one full-screen preview page in the
 * item_native_photo_preview_page layout. Static factories inflate that layout or wrap an existing
 * view, always through ViewDataBinding with the layout id. No variables exist, so callers load
 * images into ivPhoto directly.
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

public abstract class ItemNativePhotoPreviewPageBinding extends ViewDataBinding {
  @NonNull
  public final com.ralmetro.preview.PhotoView ivPhoto;

  /**
   * Receives the one PhotoView from the subclass and keeps it in a final field.
   */
  protected ItemNativePhotoPreviewPageBinding(Object _bindingComponent, View _root, int _localFieldCount, com.ralmetro.preview.PhotoView ivPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPhoto = ivPhoto;
  }

  /**
   * Forwards with DataBindingUtil's default component, which may be null. A pager adapter would
   * normally pass its container with attachToRoot false.
   */
  @NonNull
  public static ItemNativePhotoPreviewPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNativePhotoPreviewPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemNativePhotoPreviewPageBinding>inflateInternal(inflater, R.layout.item_native_photo_preview_page, root, attachToRoot, component);
  }

  @NonNull
  public static ItemNativePhotoPreviewPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNativePhotoPreviewPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemNativePhotoPreviewPageBinding>inflateInternal(inflater, R.layout.item_native_photo_preview_page, null, false, component);
  }

  /**
   * Wraps a view already inflated from this page layout, using the default component.
   */
  public static ItemNativePhotoPreviewPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNativePhotoPreviewPageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemNativePhotoPreviewPageBinding)bind(component, view, R.layout.item_native_photo_preview_page);
  }
}
