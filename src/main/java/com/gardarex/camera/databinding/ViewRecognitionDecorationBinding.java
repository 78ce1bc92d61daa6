/*
 * Exposes three image views of the view_recognition_decoration layout: recognitionBackground,
 * recognitionTitleImage and recognitionUnderlay. It also provides static factories that inflate
 * the layout or bind an already inflated view. The component-free overloads supply
 * DataBindingUtil.getDefaultComponent(), and the deprecated overloads pass
 * R.layout.view_recognition_decoration to the data binding library, which builds the registered
 * subclass. The subclass builds the binding from an array of root views, so the binding's root is
 * the first of those views.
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

public abstract class ViewRecognitionDecorationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView recognitionBackground;

  @NonNull
  public final ImageView recognitionTitleImage;

  @NonNull
  public final ImageView recognitionUnderlay;

  /**
   * Parameters follow alphabetical field order: background, then title image, then underlay. The
   * subclass passes the views in this order.
   */
  protected ViewRecognitionDecorationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView recognitionBackground, ImageView recognitionTitleImage,
      ImageView recognitionUnderlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recognitionBackground = recognitionBackground;
    this.recognitionTitleImage = recognitionTitleImage;
    this.recognitionUnderlay = recognitionUnderlay;
  }

  @NonNull
  public static ViewRecognitionDecorationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. root gives layout params when present, and
    // attachToRoot decides whether the inflated views are added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} with component
   */
  @NonNull
  @Deprecated
  public static ViewRecognitionDecorationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end here or in the parentless twin with the same layout id.
    return ViewDataBinding.<ViewRecognitionDecorationBinding>inflateInternal(inflater, R.layout.view_recognition_decoration, root, attachToRoot, component);
  }

  @NonNull
  public static ViewRecognitionDecorationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add the result to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} with component
   */
  @NonNull
  @Deprecated
  public static ViewRecognitionDecorationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewRecognitionDecorationBinding>inflateInternal(inflater, R.layout.view_recognition_decoration, null, false, component);
  }

  /**
   * Binds a view inflated from view_recognition_decoration. A view tagged for another layout makes
   * the library throw an exception.
   */
  public static ViewRecognitionDecorationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} with component
   */
  @Deprecated
  public static ViewRecognitionDecorationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the library builds the class registered for this layout id.
    return (ViewRecognitionDecorationBinding)bind(component, view, R.layout.view_recognition_decoration);
  }
}
