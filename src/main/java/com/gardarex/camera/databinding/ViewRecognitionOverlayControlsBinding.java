/*
 * Declares the typed handle to the recognition overlay controls layout: final fields for its eight
 * views and static factories that inflate or bind that layout. Every factory ends in
 * ViewDataBinding's inflateInternal or bind with R.layout.view_recognition_overlay_controls, so
 * the object returned is the binding class the data binding library maps to that layout. The
 * overloads without a component pass DataBindingUtil's default component; those that take one
 * explicitly are marked deprecated. The fields are set once, in the protected constructor, from
 * views a subclass has already found and cast.
 */
package com.gardarex.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.camera.R;

public abstract class ViewRecognitionOverlayControlsBinding extends ViewDataBinding {
  @NonNull
  public final org.libpag.PAGView imgRecongnition;

  @NonNull
  public final android.widget.TextView recognitionHintView;

  @NonNull
  public final com.gardarex.camera.widget.RecognitionModeTabsView recognitionModeTabsView;

  @NonNull
  public final android.widget.ImageView recognitionResultImage;

  @NonNull
  public final android.widget.FrameLayout recognitionResultImageContainer;

  @NonNull
  public final android.widget.FrameLayout recognitionSwitchButton;

  @NonNull
  public final android.widget.ImageView recognitionUploadButton;

  @NonNull
  public final com.gardarex.camera.widget.CameraZoomSelectorView recognitionZoomSelectorView;

  /**
   * _localFieldCount is how many observable fields the subclass tracks; the views are stored as
   * given, with no null checks despite the NonNull marks.
   */
  protected ViewRecognitionOverlayControlsBinding(Object _bindingComponent, View _root, int _localFieldCount, org.libpag.PAGView imgRecongnition, android.widget.TextView recognitionHintView, com.gardarex.camera.widget.RecognitionModeTabsView recognitionModeTabsView, android.widget.ImageView recognitionResultImage, android.widget.FrameLayout recognitionResultImageContainer, android.widget.FrameLayout recognitionSwitchButton, android.widget.ImageView recognitionUploadButton, com.gardarex.camera.widget.CameraZoomSelectorView recognitionZoomSelectorView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgRecongnition = imgRecongnition;
    this.recognitionHintView = recognitionHintView;
    this.recognitionModeTabsView = recognitionModeTabsView;
    this.recognitionResultImage = recognitionResultImage;
    this.recognitionResultImageContainer = recognitionResultImageContainer;
    this.recognitionSwitchButton = recognitionSwitchButton;
    this.recognitionUploadButton = recognitionUploadButton;
    this.recognitionZoomSelectorView = recognitionZoomSelectorView;
  }

  @NonNull
  public static ViewRecognitionOverlayControlsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is null unless DataBindingUtil.setDefaultComponent has been called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewRecognitionOverlayControlsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With a null root, attachToRoot has no effect and the inflated view is returned unattached.
    return ViewDataBinding.<ViewRecognitionOverlayControlsBinding>inflateInternal(inflater, R.layout.view_recognition_overlay_controls, root, attachToRoot, component);
  }

  @NonNull
  public static ViewRecognitionOverlayControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewRecognitionOverlayControlsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and attachToRoot false, so the caller must add the returned root to a view tree
    // itself.
    return ViewDataBinding.<ViewRecognitionOverlayControlsBinding>inflateInternal(inflater, R.layout.view_recognition_overlay_controls, null, false, component);
  }

  public static ViewRecognitionOverlayControlsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewRecognitionOverlayControlsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout, since bind finds the binding class from the view's
    // layout tag before the cast.
    return (ViewRecognitionOverlayControlsBinding)bind(component, view, R.layout.view_recognition_overlay_controls);
  }
}
