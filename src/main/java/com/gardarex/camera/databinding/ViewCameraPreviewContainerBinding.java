/*
 * Declares typed handles for the camera preview container: a GPUPixelView preview, a PAGView scan
 * animation, and the overlay, exposure control, flash effect, blur image and sticker frame views.
 * Static factories inflate R.layout.view_camera_preview_container through
 * ViewDataBinding.inflateInternal or wrap a view that already holds it. The factories without a
 * component use DataBindingUtil.getDefaultComponent(). Callers reach each view through these final
 * fields instead of looking it up by id.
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
import com.gardarex.camera.widget.CameraOverlayView;
import com.gardarex.camera.widget.ExposureControlView;
import com.evnenex.gpupixel.GPUPixelView;

import org.libpag.PAGView;

public abstract class ViewCameraPreviewContainerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView blurImage;

  @NonNull
  public final CameraOverlayView cameraOverlay;

  @NonNull
  public final View captureFlashEffectView;

  @NonNull
  public final ExposureControlView exposureControlView;

  @NonNull
  public final GPUPixelView preview;

  @NonNull
  public final PAGView scanAnimationView;

  @NonNull
  public final ImageView stickerFrameView;

  /**
   * Seven views arrive in alphabetical field order; ViewCameraPreviewContainerBindingImpl casts
   * each bindings slot to the type at the matching position, so the two must change together.
   */
  protected ViewCameraPreviewContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView blurImage, CameraOverlayView cameraOverlay,
      View captureFlashEffectView, ExposureControlView exposureControlView,
      GPUPixelView preview, PAGView scanAnimationView, ImageView stickerFrameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blurImage = blurImage;
    this.cameraOverlay = cameraOverlay;
    this.captureFlashEffectView = captureFlashEffectView;
    this.exposureControlView = exposureControlView;
    this.preview = preview;
    this.scanAnimationView = scanAnimationView;
    this.stickerFrameView = stickerFrameView;
  }

  @NonNull
  public static ViewCameraPreviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; attachToRoot true adds the inflated views to root,
    // while false only uses root to resolve layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewCameraPreviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewCameraPreviewContainerBinding>inflateInternal(inflater, R.layout.view_camera_preview_container, root, attachToRoot, component);
  }

  @NonNull
  public static ViewCameraPreviewContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewCameraPreviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewCameraPreviewContainerBinding>inflateInternal(inflater, R.layout.view_camera_preview_container, null, false, component);
  }

  public static ViewCameraPreviewContainerBinding bind(@NonNull View view) {
    // Wraps an already inflated preview container view; the binding lookup is keyed by the preview
    // container layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCameraPreviewContainerBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ViewCameraPreviewContainerBinding)bind(component, view, R.layout.view_camera_preview_container);
  }
}
