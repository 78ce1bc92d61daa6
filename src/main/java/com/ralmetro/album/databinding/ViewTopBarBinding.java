/*
 * Gives typed access to the four id'd views of the view_top_bar layout: back, centre text, delete
 * and save. Each inflate and bind overload reaches ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.view_top_bar. The overloads without a component pass
 * DataBindingUtil's default one. ViewTopBarBindingImpl fills the final fields through the
 * protected constructor.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmetro.album.R;

public abstract class ViewTopBarBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgDelete;

  @NonNull
  public final android.widget.ImageView imgSave;

  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.TextView tvCenter;

  /**
   * The views are already found by the subclass and must arrive in this parameter order.
   */
  protected ViewTopBarBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgDelete, android.widget.ImageView imgSave, android.widget.ImageView ivBack, android.widget.TextView tvCenter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgDelete = imgDelete;
    this.imgSave = imgSave;
    this.ivBack = ivBack;
    this.tvCenter = tvCenter;
  }

  @NonNull
  public static ViewTopBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot true adds the bar to root. With root null, the XML layout params are not
    // applied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTopBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which layout the runtime inflates, and the component is passed on as it
    // is.
    return ViewDataBinding.<ViewTopBarBinding>inflateInternal(inflater, R.layout.view_top_bar, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTopBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Creates a detached bar, so the caller must add getRoot() to a parent itself.
    return ViewDataBinding.<ViewTopBarBinding>inflateInternal(inflater, R.layout.view_top_bar, null, false, component);
  }

  /**
   * Wraps a view already inflated from view_top_bar without inflating again.
   */
  public static ViewTopBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTopBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the runtime returned the binding for R.layout.view_top_bar.
    return (ViewTopBarBinding)bind(component, view, R.layout.view_top_bar);
  }
}
