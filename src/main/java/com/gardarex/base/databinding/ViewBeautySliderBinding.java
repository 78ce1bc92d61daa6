/*
 * Declares the binding for view_beauty_slider, holding a compare ImageView, a NiftySlider and the
 * LinearLayout that contains them. Callers inflate it with a LayoutInflater or attach it to an
 * already inflated view with bind. The overloads without a component pass the default component,
 * and every path ends in inflateInternal or bind keyed by R.layout.view_beauty_slider. The library
 * creates the concrete subclass, which fills these fields through the protected constructor.
 */
package com.gardarex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.litao.slider.NiftySlider;
import com.gardarex.base.R;

public abstract class ViewBeautySliderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgCompare;

  @NonNull
  public final NiftySlider slider;

  @NonNull
  public final LinearLayout sliderContainer;

  /**
   * The views arrive already found and cast, so this constructor only stores them.
   */
  protected ViewBeautySliderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgCompare, NiftySlider slider, LinearLayout sliderContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCompare = imgCompare;
    this.slider = slider;
    // sliderContainer is the layout's root, the same view the concrete class maps to slot 0.
    this.sliderContainer = sliderContainer;
  }

  @NonNull
  public static ViewBeautySliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component; prefer this over the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBeautySliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewBeautySliderBinding>inflateInternal(inflater, R.layout.view_beauty_slider, root, attachToRoot, component);
  }

  @NonNull
  public static ViewBeautySliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBeautySliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns the layout unattached; the caller adds binding.getRoot() to a parent itself.
    return ViewDataBinding.<ViewBeautySliderBinding>inflateInternal(inflater, R.layout.view_beauty_slider, null, false, component);
  }

  public static ViewBeautySliderBinding bind(@NonNull View view) {
    // view must be the root inflated from view_beauty_slider for the cast in the next overload to
    // hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewBeautySliderBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewBeautySliderBinding)bind(component, view, R.layout.view_beauty_slider);
  }
}
