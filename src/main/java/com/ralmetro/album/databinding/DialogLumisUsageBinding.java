/*
 * Exposes three views of the dialog_lumis_usage layout: a GradientBorderLayout content panel, an
 * XTabLayout tab strip and a ViewPager2. These are final fields assigned once in the constructor.
 * Static inflate and bind factories create the binding. Each overload without a component fetches
 * DataBindingUtil's default component and delegates to the component-taking overload, which calls
 * ViewDataBinding with R.layout.dialog_lumis_usage.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.gardarex.base.widget.GradientBorderLayout;
import com.ralmetro.album.R;
import com.obtara.widget.tablayout.XTabLayout;

public abstract class DialogLumisUsageBinding extends ViewDataBinding {
  @NonNull
  public final GradientBorderLayout contentPanel;

  @NonNull
  public final XTabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores the three views a subclass has located. _localFieldCount goes to the base class
   * unchanged.
   */
  protected DialogLumisUsageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GradientBorderLayout contentPanel, XTabLayout tabLayout, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentPanel = contentPanel;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static DialogLumisUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is null, attachToParent has no effect and the root is returned unattached.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogLumisUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates R.layout.dialog_lumis_usage through the given component. The root joins parent only
    // when parent is non-null and attachToParent is true.
    return ViewDataBinding.<DialogLumisUsageBinding>inflateInternal(inflater, R.layout.dialog_lumis_usage, parent, attachToParent, component);
  }

  @NonNull
  public static DialogLumisUsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogLumisUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflating with a null parent and false leaves the root detached, so the caller must add it
    // to the dialog's window or container.
    return ViewDataBinding.<DialogLumisUsageBinding>inflateInternal(inflater, R.layout.dialog_lumis_usage, null, false, component);
  }

  @NonNull
  public static DialogLumisUsageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogLumisUsageBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for a view already inflated from R.layout.dialog_lumis_usage and casts
    // it to this type.
    return (DialogLumisUsageBinding)bind(component, view, R.layout.dialog_lumis_usage);
  }
}
