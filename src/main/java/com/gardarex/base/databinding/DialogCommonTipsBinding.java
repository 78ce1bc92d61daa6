/*
 * Typed handle for dialog_common_tips. It exposes the root RoundConstraintLayout, the title and
 * content text views, the leftBtn and rightBtn buttons, and the GradientBorderLayout gbLeft. Its
 * inflate and bind entry points reach DialogCommonTipsBindingImpl through the data-binding
 * runtime.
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

public abstract class DialogCommonTipsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView content;

  @NonNull
  public final com.gardarex.base.widget.GradientBorderLayout gbLeft;

  @NonNull
  public final android.widget.TextView leftBtn;

  @NonNull
  public final com.gardarex.base.widget.GradientTextView rightBtn;

  /**
   * Holds the root view of the layout, and is separate from the root parameter of the inflate
   * methods, which is the parent group.
   */
  @NonNull
  public final com.obtara.widget.layout.RoundConstraintLayout root;

  @NonNull
  public final android.widget.TextView title;

  /**
   * Views arrive in name order, not layout order; the Impl picks each one from its slot in the
   * bindings array.
   */
  protected DialogCommonTipsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView content, com.gardarex.base.widget.GradientBorderLayout gbLeft, android.widget.TextView leftBtn, com.gardarex.base.widget.GradientTextView rightBtn, com.obtara.widget.layout.RoundConstraintLayout root, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.gbLeft = gbLeft;
    this.leftBtn = leftBtn;
    this.rightBtn = rightBtn;
    this.root = root;
    this.title = title;
  }

  @NonNull
  public static DialogCommonTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses DataBindingUtil's default component; the overloads that take a component are
    // deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCommonTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogCommonTipsBinding>inflateInternal(inflater, R.layout.dialog_common_tips, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCommonTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCommonTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the inflated root gets no layout params from one and is not attached.
    return ViewDataBinding.<DialogCommonTipsBinding>inflateInternal(inflater, R.layout.dialog_common_tips, null, false, component);
  }

  public static DialogCommonTipsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCommonTipsBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view that is not yet bound, the tag must be "layout/dialog_common_tips_0"; the mapper
    // throws on a missing tag or on another layout's tag.
    return (DialogCommonTipsBinding)bind(component, view, R.layout.dialog_common_tips);
  }
}
