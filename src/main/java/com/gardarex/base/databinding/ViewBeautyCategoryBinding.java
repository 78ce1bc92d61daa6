/*
 * Declares the binding type for the view_beauty_category layout, which holds one view, a
 * BounceRecyclerView, and offers static factories. Each inflate overload without a component
 * argument fills in DataBindingUtil's default component and forwards to the overload that takes
 * one, which calls inflateInternal with the layout id. bind works the same way on a view that is
 * already inflated. The concrete instance comes back from the data binding library, cast to this
 * type.
 */
package com.gardarex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.R;
import com.gardarex.base.widget.BounceRecyclerView;

public abstract class ViewBeautyCategoryBinding extends ViewDataBinding {
  @NonNull
  public final BounceRecyclerView recyclerView;

  protected ViewBeautyCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BounceRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    // Set once here and never reassigned, so callers can hold the reference for the life of the
    // binding.
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static ViewBeautyCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the deprecated four-argument overload, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBeautyCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // parameters and may be null.
    return ViewDataBinding.<ViewBeautyCategoryBinding>inflateInternal(inflater, R.layout.view_beauty_category, root, attachToRoot, component);
  }

  @NonNull
  public static ViewBeautyCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBeautyCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false inflates the layout detached and without parent layout parameters.
    return ViewDataBinding.<ViewBeautyCategoryBinding>inflateInternal(inflater, R.layout.view_beauty_category, null, false, component);
  }

  public static ViewBeautyCategoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewBeautyCategoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for this view, so the view should
    // come from view_beauty_category for the cast to hold.
    return (ViewBeautyCategoryBinding)bind(component, view, R.layout.view_beauty_category);
  }
}
