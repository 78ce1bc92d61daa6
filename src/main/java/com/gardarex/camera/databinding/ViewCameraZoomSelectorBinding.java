/*
 * Gives typed access to the seven views of the view_camera_zoom_selector layout: collapsedButton,
 * collapsedZoomText, expandedPanel, frontZoomIcon and the three zoom texts. The static inflate and
 * bind factories all end in the data binding library, which builds the concrete subclass
 * registered for this layout. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(). The fields are final and set once in the constructor, so
 * one binding always refers to the views of one inflated tree.
 */
package com.gardarex.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.camera.R;

public abstract class ViewCameraZoomSelectorBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout collapsedButton;

  @NonNull
  public final TextView collapsedZoomText;

  @NonNull
  public final LinearLayout expandedPanel;

  @NonNull
  public final ImageView frontZoomIcon;

  @NonNull
  public final TextView zoomOneText;

  @NonNull
  public final TextView zoomThreeText;

  @NonNull
  public final TextView zoomTwoText;

  /**
   * Parameters follow the alphabetical order of the field names, not slot order: collapsedButton
   * comes first and zoomTwoText last. The subclass must pass the views in exactly this order,
   * since views of the same type would otherwise be swapped without any error.
   */
  protected ViewCameraZoomSelectorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout collapsedButton, TextView collapsedZoomText,
      LinearLayout expandedPanel, ImageView frontZoomIcon, TextView zoomOneText,
      TextView zoomThreeText, TextView zoomTwoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collapsedButton = collapsedButton;
    this.collapsedZoomText = collapsedZoomText;
    this.expandedPanel = expandedPanel;
    this.frontZoomIcon = frontZoomIcon;
    this.zoomOneText = zoomOneText;
    this.zoomThreeText = zoomThreeText;
    this.zoomTwoText = zoomTwoText;
  }

  @NonNull
  public static ViewCameraZoomSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. When root is given it supplies layout params, and when
    // attachToRoot is true the tree is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} with component
   */
  @NonNull
  @Deprecated
  public static ViewCameraZoomSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload in this class ends in this call or in its parentless twin, both of
    // which use R.layout.view_camera_zoom_selector.
    return ViewDataBinding.<ViewCameraZoomSelectorBinding>inflateInternal(inflater, R.layout.view_camera_zoom_selector, root, attachToRoot, component);
  }

  @NonNull
  public static ViewCameraZoomSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The caller must add the returned root to a container before it is
    // shown.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} with component
   */
  @NonNull
  @Deprecated
  public static ViewCameraZoomSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewCameraZoomSelectorBinding>inflateInternal(inflater, R.layout.view_camera_zoom_selector, null, false, component);
  }

  /**
   * Attaches to a view inflated from view_camera_zoom_selector. A view whose layout tag names
   * another layout is rejected with an exception.
   */
  public static ViewCameraZoomSelectorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} with component
   */
  @Deprecated
  public static ViewCameraZoomSelectorBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the library creates the class registered for this layout id.
    return (ViewCameraZoomSelectorBinding)bind(component, view, R.layout.view_camera_zoom_selector);
  }
}
