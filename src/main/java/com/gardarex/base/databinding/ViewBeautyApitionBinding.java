/*
 * Gives callers typed access to the views of view_beauty_apition: an album thumbnail button, a
 * BeautyMainView, a collapse image, a FilterMembershipBannerView, a placeholder view and a reset
 * text. It declares no bindable variables, so its only state is the six final view references
 * fixed at construction. Every inflate and bind factory resolves to R.layout.view_beauty_apition
 * through ViewDataBinding, and those without a component argument use
 * DataBindingUtil.getDefaultComponent().
 */
package com.gardarex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.R;
import com.gardarex.base.widget.AlbumThumbnailButton;
import com.gardarex.base.widget.FilterMembershipBannerView;
import com.gardarex.base.widget.effect.BeautyMainView;

public abstract class ViewBeautyApitionBinding extends ViewDataBinding {
  @NonNull
  public final AlbumThumbnailButton albumItem;

  @NonNull
  public final BeautyMainView beautyMainView;

  @NonNull
  public final ImageView btnCollapse;

  @NonNull
  public final FilterMembershipBannerView filterMembershipBanner;

  @NonNull
  public final View shootPlaceholder;

  @NonNull
  public final AppCompatTextView tvReset;

  protected ViewBeautyApitionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AlbumThumbnailButton albumItem, BeautyMainView beautyMainView, ImageView btnCollapse,
      FilterMembershipBannerView filterMembershipBanner, View shootPlaceholder,
      AppCompatTextView tvReset) {
    // _localFieldCount is the number of observable slots the concrete subclass reserves.
    super(_bindingComponent, _root, _localFieldCount);
    this.albumItem = albumItem;
    this.beautyMainView = beautyMainView;
    this.btnCollapse = btnCollapse;
    this.filterMembershipBanner = filterMembershipBanner;
    this.shootPlaceholder = shootPlaceholder;
    this.tvReset = tvReset;
  }

  @NonNull
  public static ViewBeautyApitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBeautyApitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, if given, supplies layout params and takes the inflated view when attachToRoot is
    // true.
    return ViewDataBinding.<ViewBeautyApitionBinding>inflateInternal(inflater, R.layout.view_beauty_apition, root, attachToRoot, component);
  }

  @NonNull
  public static ViewBeautyApitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBeautyApitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach binding.getRoot() itself.
    return ViewDataBinding.<ViewBeautyApitionBinding>inflateInternal(inflater, R.layout.view_beauty_apition, null, false, component);
  }

  public static ViewBeautyApitionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewBeautyApitionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an inflated view_beauty_apition; an existing
    // binding on that view is returned.
    return (ViewBeautyApitionBinding)bind(component, view, R.layout.view_beauty_apition);
  }
}
