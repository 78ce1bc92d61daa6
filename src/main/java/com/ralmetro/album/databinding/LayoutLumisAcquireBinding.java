/*
 * Wraps the layout_lumis_acquire layout and exposes five TextViews: two rewards, two acting as
 * buttons, and one rule line. They are all set once through the constructor. The inflate overloads
 * all reach ViewDataBinding.inflateInternal with this layout id, and the bind overloads reach the
 * library's bind lookup for it. The shorter forms only supply DataBindingUtil's default component,
 * and parent-less inflation yields a detached root.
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

public abstract class LayoutLumisAcquireBinding extends ViewDataBinding {
  /**
   * TextView that sits in slot 2 of the mapped view array.
   */
  @NonNull
  public final android.widget.TextView btCheckIn;

  /**
   * TextView that sits in slot 4 of the mapped view array.
   */
  @NonNull
  public final android.widget.TextView btMember;

  /**
   * Slot 1 in the mapped view array.
   */
  @NonNull
  public final android.widget.TextView tvCheckInReward;

  /**
   * Slot 3 in the mapped view array.
   */
  @NonNull
  public final android.widget.TextView tvMemberReward;

  /**
   * Slot 5, the last entry in the mapped view array.
   */
  @NonNull
  public final android.widget.TextView tvRule;

  /**
   * The parameters follow field-name order, not slot order, so the subclass must pass each slot to
   * the matching parameter.
   */
  protected LayoutLumisAcquireBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView btCheckIn, android.widget.TextView btMember, android.widget.TextView tvCheckInReward, android.widget.TextView tvMemberReward, android.widget.TextView tvRule) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btCheckIn = btCheckIn;
    this.btMember = btMember;
    this.tvCheckInReward = tvCheckInReward;
    this.tvMemberReward = tvMemberReward;
    this.tvRule = tvRule;
  }

  @NonNull
  public static LayoutLumisAcquireBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // If attachToRoot is true the inflated root is added to root; if false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLumisAcquireBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLumisAcquireBinding>inflateInternal(inflater, R.layout.layout_lumis_acquire, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLumisAcquireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLumisAcquireBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The root is inflated with no parent and is not attached, so the caller adds it to a
    // hierarchy.
    return ViewDataBinding.<LayoutLumisAcquireBinding>inflateInternal(inflater, R.layout.layout_lumis_acquire, null, false, component);
  }

  public static LayoutLumisAcquireBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLumisAcquireBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's lookup result, so the view must be this layout's root.
    return (LayoutLumisAcquireBinding)bind(component, view, R.layout.layout_lumis_acquire);
  }
}
