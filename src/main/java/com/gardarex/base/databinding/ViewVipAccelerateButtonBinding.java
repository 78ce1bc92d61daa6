/*
 * Declares the binding for view_vip_accelerate_button, holding its title text and VIP mark image
 * as final fields. The inflate overloads differ only in whether they attach to a parent and which
 * component they use. Those without a component argument supply
 * DataBindingUtil.getDefaultComponent(), and all of them reach inflateInternal with
 * R.layout.view_vip_accelerate_button. bind wraps an existing view of that layout instead of
 * inflating a new one.
 */
package com.gardarex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.R;

public abstract class ViewVipAccelerateButtonBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView vipMark;

  /**
   * Only stores the two views; the concrete class looks them up and passes them in.
   */
  protected ViewVipAccelerateButtonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView title, ImageView vipMark) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.vipMark = vipMark;
  }

  @NonNull
  public static ViewVipAccelerateButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component to the deprecated four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewVipAccelerateButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false and a non-null root, root supplies layout parameters only and the
    // view is not added.
    return ViewDataBinding.<ViewVipAccelerateButtonBinding>inflateInternal(inflater, R.layout.view_vip_accelerate_button, root, attachToRoot, component);
  }

  @NonNull
  public static ViewVipAccelerateButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewVipAccelerateButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent at all; add binding.getRoot() to a container afterwards.
    return ViewDataBinding.<ViewVipAccelerateButtonBinding>inflateInternal(inflater, R.layout.view_vip_accelerate_button, null, false, component);
  }

  public static ViewVipAccelerateButtonBinding bind(@NonNull View view) {
    // Use on a view already inflated from view_vip_accelerate_button rather than inflating a new
    // copy.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewVipAccelerateButtonBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ViewVipAccelerateButtonBinding)bind(component, view, R.layout.view_vip_accelerate_button);
  }
}
