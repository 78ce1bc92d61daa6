/*
 * Gives typed access to one cell of a multi-select photo grid in item_native_multi_photo_grid: the
 * photo, a preview button, and a selection icon and overlay. Static factories inflate the layout
 * or attach to an existing view, all through ViewDataBinding with the layout id. No variables are
 * declared, so showing the selected state means the caller changes these final view fields
 * directly.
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

public abstract class ItemNativeMultiPhotoGridBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView btnPreview;

  @NonNull
  public final android.widget.ImageView ivPhoto;

  @NonNull
  public final android.widget.ImageView selectedIcon;

  @NonNull
  public final android.view.View selectedOverlay;

  /**
   * Parameter order is preview button, photo, selection icon, overlay, and the subclass passes its
   * slots to match.
   */
  protected ItemNativeMultiPhotoGridBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView btnPreview, android.widget.ImageView ivPhoto, android.widget.ImageView selectedIcon, android.view.View selectedOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPreview = btnPreview;
    this.ivPhoto = ivPhoto;
    this.selectedIcon = selectedIcon;
    this.selectedOverlay = selectedOverlay;
  }

  /**
   * Forwards to the four-argument form with DataBindingUtil's default component, which may be
   * null.
   */
  @NonNull
  public static ItemNativeMultiPhotoGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNativeMultiPhotoGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemNativeMultiPhotoGridBinding>inflateInternal(inflater, R.layout.item_native_multi_photo_grid, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the cell's XML layout params are not resolved against a
   * container.
   */
  @NonNull
  public static ItemNativeMultiPhotoGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNativeMultiPhotoGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemNativeMultiPhotoGridBinding>inflateInternal(inflater, R.layout.item_native_multi_photo_grid, null, false, component);
  }

  /**
   * Wraps a view already inflated from this grid cell layout, using the default component.
   */
  public static ItemNativeMultiPhotoGridBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNativeMultiPhotoGridBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemNativeMultiPhotoGridBinding)bind(component, view, R.layout.item_native_multi_photo_grid);
  }
}
