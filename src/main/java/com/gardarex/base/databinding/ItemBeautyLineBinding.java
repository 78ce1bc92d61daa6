/*
 * Typed handle for item_beauty_line. It holds the imageDemo image, the beautyName GradientTextView
 * and the dot GradientBorderLayout. Its inflate and bind entry points reach
 * ItemBeautyLineBindingImpl through the data-binding runtime.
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

public abstract class ItemBeautyLineBinding extends ViewDataBinding {
  @NonNull
  public final com.gardarex.base.widget.GradientTextView beautyName;

  @NonNull
  public final com.gardarex.base.widget.GradientBorderLayout dot;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView imageDemo;

  /**
   * Only the Impl calls this constructor, passing views already cast from its bindings array and 0
   * observed fields.
   */
  protected ItemBeautyLineBinding(Object _bindingComponent, View _root, int _localFieldCount, com.gardarex.base.widget.GradientTextView beautyName, com.gardarex.base.widget.GradientBorderLayout dot, androidx.appcompat.widget.AppCompatImageView imageDemo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.beautyName = beautyName;
    this.dot = dot;
    this.imageDemo = imageDemo;
  }

  @NonNull
  public static ItemBeautyLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Without a component argument, DataBindingUtil's default is used; the overloads that take one
    // are deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBeautyLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // For a list row, passing the parent with attachToRoot false gives the row the parent's layout
    // params without adding it to the parent.
    return ViewDataBinding.<ItemBeautyLineBinding>inflateInternal(inflater, R.layout.item_beauty_line, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBeautyLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBeautyLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemBeautyLineBinding>inflateInternal(inflater, R.layout.item_beauty_line, null, false, component);
  }

  public static ItemBeautyLineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBeautyLineBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view that is not yet bound, the tag must be "layout/item_beauty_line_0"; the mapper
    // throws on a missing tag or on another layout's tag.
    return (ItemBeautyLineBinding)bind(component, view, R.layout.item_beauty_line);
  }
}
