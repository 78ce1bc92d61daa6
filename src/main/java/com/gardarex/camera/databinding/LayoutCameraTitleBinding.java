/*
 * Holds typed references to the nine views of R.layout.layout_camera_title. These are the close,
 * ratio and settings buttons, a title text and an image, a mode button with its FrameLayout
 * container, a content FrameLayout and a SafeAreaView. The constructor stores each view in a final
 * field. The inflate overloads create the views from the layout, and bind wraps a root that
 * already exists. The overloads without a component forward with
 * DataBindingUtil.getDefaultComponent(), so the ones that take a component are where inflation and
 * binding actually happen.
 */
package com.gardarex.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.widget.SafeAreaView;
import com.gardarex.camera.R;

/**
 * Abstract, so instances come from a subclass that resolves the views and calls the protected
 * constructor.
 */
public abstract class LayoutCameraTitleBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageView imgCat;

  @NonNull
  public final ImageButton ratioButton;

  @NonNull
  public final SafeAreaView safeTitle;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final FrameLayout titleContent;

  @NonNull
  public final LinearLayout titleModeButton;

  @NonNull
  public final FrameLayout titleModeContainer;

  @NonNull
  public final TextView tvTitle;

  /**
   * Three parameters are ImageButton and two are FrameLayout. A caller that reorders those would
   * compile and run but fill the wrong fields, for example closeButton holding the settings
   * button.
   */
  protected LayoutCameraTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton closeButton, ImageView imgCat, ImageButton ratioButton, SafeAreaView safeTitle,
      ImageButton settingsButton, FrameLayout titleContent, LinearLayout titleModeButton,
      FrameLayout titleModeContainer, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.imgCat = imgCat;
    this.ratioButton = ratioButton;
    this.safeTitle = safeTitle;
    this.settingsButton = settingsButton;
    this.titleContent = titleContent;
    this.titleModeButton = titleModeButton;
    this.titleModeContainer = titleModeContainer;
    this.tvTitle = tvTitle;
  }

  /**
   * When attachToRoot is false, the parent only supplies layout params, and the caller must add
   * getRoot() to a container.
   */
  @NonNull
  public static LayoutCameraTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutCameraTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates the layout and returns the binding registered for
    // R.layout.layout_camera_title.
    return ViewDataBinding.<LayoutCameraTitleBinding>inflateInternal(inflater, R.layout.layout_camera_title, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCameraTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutCameraTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned root is detached and has no container layout params.
    return ViewDataBinding.<LayoutCameraTitleBinding>inflateInternal(inflater, R.layout.layout_camera_title, null, false, component);
  }

  @NonNull
  public static LayoutCameraTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutCameraTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of R.layout.layout_camera_title.
    return (LayoutCameraTitleBinding)bind(component, view, R.layout.layout_camera_title);
  }
}
