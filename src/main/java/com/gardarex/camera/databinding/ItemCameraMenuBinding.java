/*
 * Gives typed access to the icon ImageView and the name TextView of R.layout.item_camera_menu. The
 * inflate overloads create the views from the layout, and bind wraps a root that already exists.
 * The overloads without a component forward to the ones that take one, passing
 * DataBindingUtil.getDefaultComponent().
 */
package com.gardarex.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.camera.R;

public abstract class ItemCameraMenuBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  /**
   * Both fields are final and set once; the subclass passes the icon first and then the name.
   */
  protected ItemCameraMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  /**
   * When attachToRoot is false, the parent only supplies layout params, and whoever owns the
   * parent must add the row.
   */
  @NonNull
  public static ItemCameraMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCameraMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates the layout and maps its views into the binding registered for
    // R.layout.item_camera_menu.
    return ViewDataBinding.<ItemCameraMenuBinding>inflateInternal(inflater, R.layout.item_camera_menu, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCameraMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCameraMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root gets no layout params from a container.
    return ViewDataBinding.<ItemCameraMenuBinding>inflateInternal(inflater, R.layout.item_camera_menu, null, false, component);
  }

  @NonNull
  public static ItemCameraMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCameraMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of R.layout.item_camera_menu.
    return (ItemCameraMenuBinding)bind(component, view, R.layout.item_camera_menu);
  }
}
