/*
 * Exposes the RecyclerView of the layout_lumis_usage layout through a typed binding. The inflate
 * overloads end in ViewDataBinding.inflateInternal with this layout id, and the bind overloads end
 * in the library's bind lookup for it. The overloads that lack a component pass DataBindingUtil's
 * default, and those that lack a parent return a root that is not attached to any view group.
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

public abstract class LayoutLumisUsageBinding extends ViewDataBinding {
  /**
   * Set once from slot 1 of the mapped view array, and declared non-null.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvLumisUsage;

  protected LayoutLumisUsageBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView rvLumisUsage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvLumisUsage = rvLumisUsage;
  }

  @NonNull
  public static LayoutLumisUsageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // A non-null root with attachToRoot false lends only its layout params; with true, the
    // inflated root is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLumisUsageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLumisUsageBinding>inflateInternal(inflater, R.layout.layout_lumis_usage, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLumisUsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLumisUsageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent and no attaching, so the returned root has no parent layout params until
    // the caller adds it.
    return ViewDataBinding.<LayoutLumisUsageBinding>inflateInternal(inflater, R.layout.layout_lumis_usage, null, false, component);
  }

  public static LayoutLumisUsageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLumisUsageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires the view to be the root of this layout.
    return (LayoutLumisUsageBinding)bind(component, view, R.layout.layout_lumis_usage);
  }
}
