/*
 * Exposes the two image views of the view_camera_scan_button layout as final fields, with static
 * factories that either inflate that layout or attach to a view already inflated from it. Every
 * factory ends in the data binding library, which builds the concrete subclass registered for this
 * layout. Overloads without a component pass DataBindingUtil.getDefaultComponent() on to the
 * deprecated overloads that take one. No variables are declared, so a caller uses the binding only
 * to reach its views.
 */
package com.gardarex.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.camera.R;

public abstract class ViewCameraScanButtonBinding extends ViewDataBinding {
  @NonNull
  public final ImageView aiBeautyTip;

  @NonNull
  public final ImageView scanIcon;

  /**
   * Called by the subclass with views it has already found. _localFieldCount is the number of
   * observable fields the subclass tracks, which is zero for this layout.
   */
  protected ViewCameraScanButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView aiBeautyTip, ImageView scanIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aiBeautyTip = aiBeautyTip;
    this.scanIcon = scanIcon;
  }

  @NonNull
  public static ViewCameraScanButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates with root as parent. When root is given, it supplies layout params for the inflated
    // root, and when attachToRoot is true the inflated tree is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} with component
   */
  @NonNull
  @Deprecated
  public static ViewCameraScanButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewCameraScanButtonBinding>inflateInternal(inflater, R.layout.view_camera_scan_button, root, attachToRoot, component);
  }

  @NonNull
  public static ViewCameraScanButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root gets no layout params until the caller adds it
    // to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} with component
   */
  @NonNull
  @Deprecated
  public static ViewCameraScanButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewCameraScanButtonBinding>inflateInternal(inflater, R.layout.view_camera_scan_button, null, false, component);
  }

  /**
   * Attaches to a view already inflated from view_camera_scan_button. The library checks the
   * view's layout tag and throws an exception if the tag belongs to another layout.
   */
  public static ViewCameraScanButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} with component
   */
  @Deprecated
  public static ViewCameraScanButtonBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the library builds the binding class registered for this layout id.
    return (ViewCameraScanButtonBinding)bind(component, view, R.layout.view_camera_scan_button);
  }
}
