/*
 * Gives typed access to the item_photo_bottom_placehoder layout, which exposes no named child
 * views, only its root. Every inflate overload ends in ViewDataBinding.inflateInternal with this
 * layout id, and every bind overload ends in the library's bind lookup for the same id. The
 * shorter forms only fill in DataBindingUtil's default component before delegating, so all paths
 * share one behaviour.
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

public abstract class ItemPhotoBottomPlacehoderBinding extends ViewDataBinding {
  /**
   * Protected so that only a subclass can build it; the local field count goes straight to the
   * base class.
   */
  protected ItemPhotoBottomPlacehoderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemPhotoBottomPlacehoderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPhotoBottomPlacehoderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPhotoBottomPlacehoderBinding>inflateInternal(inflater, R.layout.item_photo_bottom_placehoder, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPhotoBottomPlacehoderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPhotoBottomPlacehoderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is detached and gets no
    // layout params from a parent.
    return ViewDataBinding.<ItemPhotoBottomPlacehoderBinding>inflateInternal(inflater, R.layout.item_photo_bottom_placehoder, null, false, component);
  }

  public static ItemPhotoBottomPlacehoderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPhotoBottomPlacehoderBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of the library lookup is cast to this type, so the view must belong to this
    // layout.
    return (ItemPhotoBottomPlacehoderBinding)bind(component, view, R.layout.item_photo_bottom_placehoder);
  }
}
