/*
 * Gives typed access to the five views with ids in the view_native_multi_photo_preview_container
 * layout through the AndroidX data binding runtime. Each inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's resource id. When the
 * caller gives no component, the overload passes DataBindingUtil.getDefaultComponent().
 * ViewNativeMultiPhotoPreviewContainerBindingImpl is the concrete subclass, and it supplies the
 * views through the protected constructor, so the public fields are set once and never change.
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

public abstract class ViewNativeMultiPhotoPreviewContainerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView btnAddPhoto;

  @NonNull
  public final android.widget.ImageView btnBack;

  @NonNull
  public final android.widget.TextView pageTitle;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView previewList;

  @NonNull
  public final android.widget.ImageView transitionPhoto;

  /**
   * The views arrive already found by the subclass, in the order of these parameters.
   * _localFieldCount is how many observable fields the runtime tracks; the concrete subclass
   * passes 0.
   */
  protected ViewNativeMultiPhotoPreviewContainerBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView btnAddPhoto, android.widget.ImageView btnBack, android.widget.TextView pageTitle, androidx.recyclerview.widget.RecyclerView previewList, android.widget.ImageView transitionPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddPhoto = btnAddPhoto;
    this.btnBack = btnBack;
    this.pageTitle = pageTitle;
    this.previewList = previewList;
    this.transitionPhoto = transitionPhoto;
  }

  @NonNull
  public static ViewNativeMultiPhotoPreviewContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is true, the inflated layout is added to root. When root is null, the XML
    // root's layout params are not applied and nothing is attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewNativeMultiPhotoPreviewContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The component is handed to inflateInternal as it is, and the resource id picks which layout
    // is inflated and bound.
    return ViewDataBinding.<ViewNativeMultiPhotoPreviewContainerBinding>inflateInternal(inflater, R.layout.view_native_multi_photo_preview_container, root, attachToRoot, component);
  }

  @NonNull
  public static ViewNativeMultiPhotoPreviewContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewNativeMultiPhotoPreviewContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller must add getRoot() to a view
    // hierarchy itself.
    return ViewDataBinding.<ViewNativeMultiPhotoPreviewContainerBinding>inflateInternal(inflater, R.layout.view_native_multi_photo_preview_container, null, false, component);
  }

  /**
   * Expects the root view of a layout already inflated from
   * view_native_multi_photo_preview_container.
   */
  public static ViewNativeMultiPhotoPreviewContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewNativeMultiPhotoPreviewContainerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the runtime's ViewDataBinding result for this layout id to this binding
    // type.
    return (ViewNativeMultiPhotoPreviewContainerBinding)bind(component, view, R.layout.view_native_multi_photo_preview_container);
  }
}
