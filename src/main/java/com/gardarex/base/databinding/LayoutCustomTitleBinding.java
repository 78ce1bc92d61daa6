/*
 * Declares the title bar binding. Public fields hold the back icon, more icon, divider line,
 * center text and right button of layout_custom_title. Two @Bindable variables, a
 * CustomTitleView.TitleModel and a CustomTitleView.OnClick, are read through getters, while their
 * setters are left to LayoutCustomTitleBindingImpl. Every inflate and bind overload ends in
 * ViewDataBinding with R.layout.layout_custom_title; the overloads without a component argument
 * supply DataBindingUtil.getDefaultComponent().
 */
package com.gardarex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.R;
import com.gardarex.base.widget.CommonButton;
import com.gardarex.base.widget.CustomTitleView;

public abstract class LayoutCustomTitleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final View line;

  @NonNull
  public final TextView textCenter;

  @NonNull
  public final CommonButton textRight;

  /**
   * Current title data, stored by the subclass setter and returned by getModel; it is null until
   * set.
   */
  @Bindable
  protected CustomTitleView.TitleModel mModel;

  /**
   * Receiver for taps on the back icon, right button and more icon; while it is null, taps do
   * nothing.
   */
  @Bindable
  protected CustomTitleView.OnClick mClick;

  protected LayoutCustomTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, ImageView ivMore, View line, TextView textCenter, CommonButton textRight) {
    // _localFieldCount tells ViewDataBinding how many observable slots to reserve;
    // LayoutCustomTitleBindingImpl passes 1, for the model.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.ivMore = ivMore;
    this.line = line;
    this.textCenter = textCenter;
    this.textRight = textRight;
  }

  public abstract void setModel(@Nullable CustomTitleView.TitleModel model);

  @Nullable
  public CustomTitleView.TitleModel getModel() {
    return mModel;
  }

  public abstract void setClick(@Nullable CustomTitleView.OnClick click);

  @Nullable
  public CustomTitleView.OnClick getClick() {
    return mClick;
  }

  @NonNull
  public static LayoutCustomTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root, if given, supplies layout params and receives the inflated title when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCustomTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutCustomTitleBinding>inflateInternal(inflater, R.layout.layout_custom_title, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCustomTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCustomTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the returned title is detached and has no layout params from a
    // container.
    return ViewDataBinding.<LayoutCustomTitleBinding>inflateInternal(inflater, R.layout.layout_custom_title, null, false, component);
  }

  public static LayoutCustomTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutCustomTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of an inflated layout_custom_title; an existing
    // binding on that view is returned instead of a new one.
    return (LayoutCustomTitleBinding)bind(component, view, R.layout.layout_custom_title);
  }
}
