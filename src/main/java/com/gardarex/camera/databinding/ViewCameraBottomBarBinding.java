/*
 * Declares typed handles for the camera bottom bar, which holds three mode entries inside a
 * ClickOnlyHorizontalScrollView; each entry has an item container, a label and a dot view.
 * Factories inflate R.layout.view_camera_bottom_bar through ViewDataBinding.inflateInternal or
 * wrap an already inflated view, and the overloads without a component use
 * DataBindingUtil.getDefaultComponent(). The root layout is not exposed here;
 * ViewCameraBottomBarBindingImpl keeps it in a private field.
 */
package com.gardarex.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.camera.R;
import com.gardarex.camera.widget.ClickOnlyHorizontalScrollView;

public abstract class ViewCameraBottomBarBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout modeContainer;

  @NonNull
  public final ClickOnlyHorizontalScrollView modeScrollView;

  @NonNull
  public final TextView photoMode;

  @NonNull
  public final View photoModeDot;

  @NonNull
  public final LinearLayout photoModeItem;

  @NonNull
  public final TextView recognitionMode;

  @NonNull
  public final View recognitionModeDot;

  @NonNull
  public final LinearLayout recognitionModeItem;

  @NonNull
  public final TextView stickerMode;

  @NonNull
  public final View stickerModeDot;

  @NonNull
  public final LinearLayout stickerModeItem;

  /**
   * Eleven views arrive in alphabetical field order, which differs from their slot order in the
   * bindings array, so ViewCameraBottomBarBindingImpl must cast each slot to the type of the
   * parameter at that position.
   */
  protected ViewCameraBottomBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout modeContainer, ClickOnlyHorizontalScrollView modeScrollView, TextView photoMode,
      View photoModeDot, LinearLayout photoModeItem, TextView recognitionMode,
      View recognitionModeDot, LinearLayout recognitionModeItem, TextView stickerMode,
      View stickerModeDot, LinearLayout stickerModeItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.modeContainer = modeContainer;
    this.modeScrollView = modeScrollView;
    this.photoMode = photoMode;
    this.photoModeDot = photoModeDot;
    this.photoModeItem = photoModeItem;
    this.recognitionMode = recognitionMode;
    this.recognitionModeDot = recognitionModeDot;
    this.recognitionModeItem = recognitionModeItem;
    this.stickerMode = stickerMode;
    this.stickerModeDot = stickerModeDot;
    this.stickerModeItem = stickerModeItem;
  }

  @NonNull
  public static ViewCameraBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil.getDefaultComponent() as the component; root and attachToRoot
    // pass through unchanged, so attachToRoot true adds the inflated layout to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewCameraBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewCameraBottomBarBinding>inflateInternal(inflater, R.layout.view_camera_bottom_bar, root, attachToRoot, component);
  }

  @NonNull
  public static ViewCameraBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewCameraBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewCameraBottomBarBinding>inflateInternal(inflater, R.layout.view_camera_bottom_bar, null, false, component);
  }

  public static ViewCameraBottomBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCameraBottomBarBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view whose root was inflated from view_camera_bottom_bar, since the lookup is
    // keyed by that layout id.
    return (ViewCameraBottomBarBinding)bind(component, view, R.layout.view_camera_bottom_bar);
  }
}
