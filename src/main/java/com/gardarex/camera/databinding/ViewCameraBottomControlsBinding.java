/*
 * Declares typed handles for the bottom controls layout, which combines a CameraActionBarView, a
 * CameraBottomBarView and a SafeAreaView. Static factories inflate
 * R.layout.view_camera_bottom_controls through ViewDataBinding.inflateInternal or wrap a view that
 * already holds it. The overloads without a component pass DataBindingUtil.getDefaultComponent().
 * The root view itself is not a field here.
 */
package com.gardarex.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.widget.SafeAreaView;
import com.gardarex.camera.R;
import com.gardarex.camera.widget.CameraActionBarView;
import com.gardarex.camera.widget.CameraBottomBarView;

public abstract class ViewCameraBottomControlsBinding extends ViewDataBinding {
  @NonNull
  public final CameraActionBarView actionBarView;

  @NonNull
  public final CameraBottomBarView bottomBarView;

  @NonNull
  public final SafeAreaView bottomSafeAreaView;

  /**
   * ViewCameraBottomControlsBindingImpl passes slots 1, 3 and 2 in this order, so the parameter
   * order and those casts must change together.
   */
  protected ViewCameraBottomControlsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CameraActionBarView actionBarView, CameraBottomBarView bottomBarView,
      SafeAreaView bottomSafeAreaView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarView = actionBarView;
    this.bottomBarView = bottomBarView;
    this.bottomSafeAreaView = bottomSafeAreaView;
  }

  @NonNull
  public static ViewCameraBottomControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewCameraBottomControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewCameraBottomControlsBinding>inflateInternal(inflater, R.layout.view_camera_bottom_controls, root, attachToRoot, component);
  }

  @NonNull
  public static ViewCameraBottomControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: with no parent, the inflated root is not attached to any view and its
    // layout params are not resolved against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewCameraBottomControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewCameraBottomControlsBinding>inflateInternal(inflater, R.layout.view_camera_bottom_controls, null, false, component);
  }

  public static ViewCameraBottomControlsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCameraBottomControlsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks the binding up by the bottom controls layout id and casts it, so the view should come
    // from that layout.
    return (ViewCameraBottomControlsBinding)bind(component, view, R.layout.view_camera_bottom_controls);
  }
}
