/*
 * Holds typed references to the views of R.layout.fragment_camera, so callers reach the preview,
 * shooting, beauty, recognition, permission-guide and debug views without looking them up by id.
 * The static inflate and bind factories create or attach a binding through the data binding
 * library. A concrete subclass resolves the views and passes them to the protected constructor,
 * which stores each one in a final field. The overloads without a component forward to the ones
 * that take one, passing DataBindingUtil.getDefaultComponent(), so behaviour added to one path has
 * to be checked on both.
 */
package com.gardarex.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.widget.effect.BeautyOpitionView;
import com.gardarex.base.widget.effect.BeautySliderView;
import com.gardarex.camera.R;
import com.gardarex.camera.widget.AutoDismissHintView;
import com.gardarex.camera.widget.CameraBottomControlsView;
import com.gardarex.camera.widget.CameraDebugEffectOverlayView;
import com.gardarex.camera.widget.CameraDebugFloatingButtonView;
import com.gardarex.camera.widget.CameraPreviewContainerView;
import com.gardarex.camera.widget.CameraScanButtonView;
import com.gardarex.camera.widget.CameraShootButtonView;
import com.gardarex.camera.widget.CameraTitleView;
import com.gardarex.camera.widget.CameraZoomSelectorView;
import com.gardarex.camera.widget.DouPaiView;
import com.gardarex.camera.widget.MoreCameraMenuView;
import com.gardarex.camera.widget.RecognitionDecorationView;
import com.gardarex.camera.widget.RecognitionOverlayControlsView;
import com.gardarex.camera.widget.StickerSaveAnimationView;

/**
 * Abstract, so instances come from a subclass that resolves the views and calls the protected
 * constructor; every field below is final and set exactly once.
 */
public abstract class FragmentCameraBinding extends ViewDataBinding {
  @NonNull
  public final BeautySliderView beautySliderView;

  @NonNull
  public final BeautyOpitionView beautyView;

  @NonNull
  public final CameraBottomControlsView bottomControlsView;

  @NonNull
  public final ConstraintLayout cameraPermissionGuide;

  @NonNull
  public final ImageView cameraPermissionGuideImage;

  @NonNull
  public final TextView cameraPermissionGuideMessage;

  @NonNull
  public final TextView cameraPermissionGuideTitle;

  @NonNull
  public final TextView cameraPermissionOpenButton;

  @NonNull
  public final CameraDebugFloatingButtonView debugEffectButton;

  @NonNull
  public final CameraDebugEffectOverlayView debugEffectOverlay;

  @NonNull
  public final DouPaiView douPaiView;

  @NonNull
  public final ImageButton dynamicPhotoButton;

  @NonNull
  public final BeautyOpitionView filterView;

  @NonNull
  public final MoreCameraMenuView moreCameraView;

  @NonNull
  public final View nightFillView;

  @NonNull
  public final CameraPreviewContainerView previewContainer;

  @NonNull
  public final FrameLayout previewTopControlsContainer;

  @NonNull
  public final RecognitionDecorationView recognitionDecorationContainer;

  @NonNull
  public final RecognitionOverlayControlsView recognitionOverlayControlsView;

  @NonNull
  public final View recognitionTouchBlocker;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CameraScanButtonView scanButton;

  @NonNull
  public final AutoDismissHintView scanResultHintView;

  @NonNull
  public final CameraShootButtonView shootButton;

  @NonNull
  public final TextView stickerHintView;

  @NonNull
  public final StickerSaveAnimationView stickerSaveAnimationView;

  @NonNull
  public final ImageButton switchButton;

  @NonNull
  public final CameraTitleView titlebar;

  @NonNull
  public final CameraZoomSelectorView zoomSelectorView;

  /**
   * The subclass passes views by position in exactly this order. Several parameters share a type:
   * four TextView, two ImageButton, two ConstraintLayout, two View and two BeautyOpitionView. A
   * reordering among those would still compile and run, but it would put views in the wrong
   * fields, for example filterView holding the beauty view.
   */
  protected FragmentCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BeautySliderView beautySliderView, BeautyOpitionView beautyView,
      CameraBottomControlsView bottomControlsView, ConstraintLayout cameraPermissionGuide,
      ImageView cameraPermissionGuideImage, TextView cameraPermissionGuideMessage,
      TextView cameraPermissionGuideTitle, TextView cameraPermissionOpenButton,
      CameraDebugFloatingButtonView debugEffectButton, CameraDebugEffectOverlayView debugEffectOverlay,
      DouPaiView douPaiView, ImageButton dynamicPhotoButton, BeautyOpitionView filterView,
      MoreCameraMenuView moreCameraView, View nightFillView,
      CameraPreviewContainerView previewContainer, FrameLayout previewTopControlsContainer,
      RecognitionDecorationView recognitionDecorationContainer,
      RecognitionOverlayControlsView recognitionOverlayControlsView, View recognitionTouchBlocker,
      ConstraintLayout root, CameraScanButtonView scanButton, AutoDismissHintView scanResultHintView,
      CameraShootButtonView shootButton, TextView stickerHintView,
      StickerSaveAnimationView stickerSaveAnimationView, ImageButton switchButton,
      CameraTitleView titlebar, CameraZoomSelectorView zoomSelectorView) {
    // _localFieldCount tells the base class how many observable local fields it must track.
    super(_bindingComponent, _root, _localFieldCount);
    this.beautySliderView = beautySliderView;
    this.beautyView = beautyView;
    this.bottomControlsView = bottomControlsView;
    this.cameraPermissionGuide = cameraPermissionGuide;
    this.cameraPermissionGuideImage = cameraPermissionGuideImage;
    this.cameraPermissionGuideMessage = cameraPermissionGuideMessage;
    this.cameraPermissionGuideTitle = cameraPermissionGuideTitle;
    this.cameraPermissionOpenButton = cameraPermissionOpenButton;
    this.debugEffectButton = debugEffectButton;
    this.debugEffectOverlay = debugEffectOverlay;
    this.douPaiView = douPaiView;
    this.dynamicPhotoButton = dynamicPhotoButton;
    this.filterView = filterView;
    this.moreCameraView = moreCameraView;
    this.nightFillView = nightFillView;
    this.previewContainer = previewContainer;
    this.previewTopControlsContainer = previewTopControlsContainer;
    this.recognitionDecorationContainer = recognitionDecorationContainer;
    this.recognitionOverlayControlsView = recognitionOverlayControlsView;
    this.recognitionTouchBlocker = recognitionTouchBlocker;
    this.root = root;
    this.scanButton = scanButton;
    this.scanResultHintView = scanResultHintView;
    this.shootButton = shootButton;
    this.stickerHintView = stickerHintView;
    this.stickerSaveAnimationView = stickerSaveAnimationView;
    this.switchButton = switchButton;
    this.titlebar = titlebar;
    this.zoomSelectorView = zoomSelectorView;
  }

  /**
   * When attachToRoot is false, the parent only supplies layout params, and the caller must add
   * getRoot() to a container itself.
   */
  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent() returns whatever component was set with
    // DataBindingUtil.setDefaultComponent, or null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and view mapping are handed to the library, which picks the binding class
    // registered for R.layout.fragment_camera.
    return ViewDataBinding.<FragmentCameraBinding>inflateInternal(inflater, R.layout.fragment_camera, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's layout params are not resolved against any container
   * until the view is added somewhere.
   */
  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached root, the same result as the one-argument overload.
    return ViewDataBinding.<FragmentCameraBinding>inflateInternal(inflater, R.layout.fragment_camera, null, false, component);
  }

  /**
   * Wraps a view that was already inflated; the view must be the root of R.layout.fragment_camera.
   */
  @NonNull
  public static FragmentCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCameraBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning the binding registered for
    // R.layout.fragment_camera; bind(Object, View, int) is the base class's protected helper.
    return (FragmentCameraBinding)bind(component, view, R.layout.fragment_camera);
  }
}
