/*
 * Typed handle for the dialog_action layout. It holds the layout's actionRv list and cancelAction
 * text view, and offers inflate and bind entry points that pass through the data-binding runtime,
 * which creates the DialogActionBindingImpl subclass.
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

public abstract class DialogActionBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView actionRv;

  @NonNull
  public final android.widget.TextView cancelAction;

  /**
   * Called only by the Impl subclass with views it has already looked up; _localFieldCount is the
   * number of observed fields, and the Impl passes 0.
   */
  protected DialogActionBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView actionRv, android.widget.TextView cancelAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionRv = actionRv;
    this.cancelAction = cancelAction;
  }

  @NonNull
  public static DialogActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Overloads without a component use DataBindingUtil's default component; the overloads that
    // take one are deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.dialog_action, the id that this module's mapper turns back into
    // "dialog_action" to find the binding class.
    return ViewDataBinding.<DialogActionBinding>inflateInternal(inflater, R.layout.dialog_action, root, attachToRoot, component);
  }

  @NonNull
  public static DialogActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<DialogActionBinding>inflateInternal(inflater, R.layout.dialog_action, null, false, component);
  }

  public static DialogActionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogActionBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view that is not yet bound, the tag must be "layout/dialog_action_0", which this
    // module's mapper checks before it creates the binding.
    return (DialogActionBinding)bind(component, view, R.layout.dialog_action);
  }
}
