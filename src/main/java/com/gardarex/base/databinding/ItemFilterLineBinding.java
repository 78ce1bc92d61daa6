/*
 * Typed handle for item_filter_line, holding seven views found by id. They include the
 * filterContainer and selectView frames, the imageDemo and vipBadge images, and the
 * commercialBadge layout with its commercialBadgeText. Its inflate and bind entry points go
 * through the data-binding runtime and this module's mapper, which creates
 * ItemFilterLineBindingImpl by name.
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

public abstract class ItemFilterLineBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView beautyName;

  @NonNull
  public final com.gardarex.base.widget.GradientBorderLayout commercialBadge;

  @NonNull
  public final com.obtara.widget.ExcludeFontPaddingTextView commercialBadgeText;

  @NonNull
  public final android.widget.FrameLayout filterContainer;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView imageDemo;

  @NonNull
  public final android.widget.FrameLayout selectView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView vipBadge;

  /**
   * Views arrive in name order from the subclass; _localFieldCount tells the base class how many
   * observable fields to track.
   */
  protected ItemFilterLineBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView beautyName, com.gardarex.base.widget.GradientBorderLayout commercialBadge, com.obtara.widget.ExcludeFontPaddingTextView commercialBadgeText, android.widget.FrameLayout filterContainer, androidx.appcompat.widget.AppCompatImageView imageDemo, android.widget.FrameLayout selectView, androidx.appcompat.widget.AppCompatImageView vipBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.beautyName = beautyName;
    this.commercialBadge = commercialBadge;
    this.commercialBadgeText = commercialBadgeText;
    this.filterContainer = filterContainer;
    this.imageDemo = imageDemo;
    this.selectView = selectView;
    this.vipBadge = vipBadge;
  }

  @NonNull
  public static ItemFilterLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses DataBindingUtil's default component; the overloads that take a component are
    // deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFilterLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // R.layout.item_filter_line is the id that the mapper turns back into "item_filter_line" to
    // find the binding class.
    return ViewDataBinding.<ItemFilterLineBinding>inflateInternal(inflater, R.layout.item_filter_line, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFilterLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFilterLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the inflated root gets no layout params from one and is not attached.
    return ViewDataBinding.<ItemFilterLineBinding>inflateInternal(inflater, R.layout.item_filter_line, null, false, component);
  }

  public static ItemFilterLineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFilterLineBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view that is not yet bound, the tag must be "layout/item_filter_line_0". In the
    // mapper, a missing tag throws RuntimeException and another layout's tag throws
    // IllegalArgumentException.
    return (ItemFilterLineBinding)bind(component, view, R.layout.item_filter_line);
  }
}
