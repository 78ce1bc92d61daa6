/*
 * Declares the binding for view_beauty_main, exposing a clear image, a tab layout and a ViewPager2
 * as final fields, plus static inflate and bind factories. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads that take one. Those overloads
 * call inflateInternal or bind with R.layout.view_beauty_main. The library then builds the
 * concrete binding, which supplies the three views to the protected constructor.
 */
package com.gardarex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.gardarex.base.R;
import com.obtara.widget.tablayout.XTabLayout;

public abstract class ViewBeautyMainBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imgClear;

  @NonNull
  public final XTabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  protected ViewBeautyMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imgClear, XTabLayout tabLayout, ViewPager2 viewPager) {
    // _localFieldCount sizes the superclass's table of observed fields; the concrete binding
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgClear = imgClear;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ViewBeautyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBeautyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null only when attachToRoot is false; otherwise the inflated view is added to
    // it.
    return ViewDataBinding.<ViewBeautyMainBinding>inflateInternal(inflater, R.layout.view_beauty_main, root, attachToRoot, component);
  }

  @NonNull
  public static ViewBeautyMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBeautyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the root's layout_ attributes have no parent to resolve
    // against.
    return ViewDataBinding.<ViewBeautyMainBinding>inflateInternal(inflater, R.layout.view_beauty_main, null, false, component);
  }

  public static ViewBeautyMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewBeautyMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of a view_beauty_main layout, since the layout id chooses which
    // binding is built.
    return (ViewBeautyMainBinding)bind(component, view, R.layout.view_beauty_main);
  }
}
