/*
 * Exposes the progressText view of the slider_tipview layout, plus inflate and bind overloads that
 * all pass R.layout.slider_tipview to ViewDataBinding. The layout declares no variables, so the
 * class has no getters or setters, only the one public view.
 */
package com.gardarex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.R;

public abstract class SliderTipviewBinding extends ViewDataBinding {
  @NonNull
  public final TextView progressText;

  protected SliderTipviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView progressText) {
    // SliderTipviewBindingImpl passes 0 for _localFieldCount, because nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressText = progressText;
  }

  @NonNull
  public static SliderTipviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered with DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SliderTipviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SliderTipviewBinding>inflateInternal(inflater, R.layout.slider_tipview, root, attachToRoot, component);
  }

  @NonNull
  public static SliderTipviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SliderTipviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned view is detached and has no container layout params.
    return ViewDataBinding.<SliderTipviewBinding>inflateInternal(inflater, R.layout.slider_tipview, null, false, component);
  }

  public static SliderTipviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SliderTipviewBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated slider_tipview; an existing binding on it is returned
    // instead of a new one.
    return (SliderTipviewBinding)bind(component, view, R.layout.slider_tipview);
  }
}
