/*
 * Typed binding for the view_bottom_menu layout that exposes seven child views, set once in the
 * constructor: a content LinearLayout, two spacer Views, and delete and save FrameLayouts, each
 * with a TextView. The inflate overloads end in ViewDataBinding.inflateInternal with this layout
 * id, and the bind overloads end in the library's bind lookup for it. The shorter forms add
 * DataBindingUtil's default component, and inflating without a parent gives a detached root.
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

public abstract class ViewBottomMenuBinding extends ViewDataBinding {
  /**
   * Slot 3 of the mapped view array.
   */
  @NonNull
  public final android.widget.FrameLayout flDelete;

  /**
   * Slot 5 of the mapped view array.
   */
  @NonNull
  public final android.widget.FrameLayout flSave;

  /**
   * Typed only as View; it comes from slot 2.
   */
  @NonNull
  public final android.view.View leftSpacer;

  /**
   * Slot 1 of the mapped view array.
   */
  @NonNull
  public final android.widget.LinearLayout llcontent;

  /**
   * Typed only as View; it comes from slot 7, the last entry.
   */
  @NonNull
  public final android.view.View rightSpacer;

  /**
   * Slot 4 of the mapped view array.
   */
  @NonNull
  public final android.widget.TextView tvDelete;

  /**
   * Slot 6 of the mapped view array.
   */
  @NonNull
  public final android.widget.TextView tvSave;

  /**
   * Parameters are in field-name order rather than slot order, and each one is stored unchanged in
   * its field.
   */
  protected ViewBottomMenuBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout flDelete, android.widget.FrameLayout flSave, android.view.View leftSpacer, android.widget.LinearLayout llcontent, android.view.View rightSpacer, android.widget.TextView tvDelete, android.widget.TextView tvSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flDelete = flDelete;
    this.flSave = flSave;
    this.leftSpacer = leftSpacer;
    this.llcontent = llcontent;
    this.rightSpacer = rightSpacer;
    this.tvDelete = tvDelete;
    this.tvSave = tvSave;
  }

  @NonNull
  public static ViewBottomMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot true adds the inflated root to root; false uses root only for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBottomMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewBottomMenuBinding>inflateInternal(inflater, R.layout.view_bottom_menu, root, attachToRoot, component);
  }

  @NonNull
  public static ViewBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBottomMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller must add the returned root.
    return ViewDataBinding.<ViewBottomMenuBinding>inflateInternal(inflater, R.layout.view_bottom_menu, null, false, component);
  }

  public static ViewBottomMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewBottomMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view is the root of this layout.
    return (ViewBottomMenuBinding)bind(component, view, R.layout.view_bottom_menu);
  }
}
