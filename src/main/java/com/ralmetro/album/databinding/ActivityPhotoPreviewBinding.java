/*
 * Holds typed references to six views of the activity_photo_preview layout: the view pager, top
 * and bottom safe-area containers, the title bar, the beautyLab text, and the root FrameLayout,
 * which is exposed as the field named root. Static factories inflate the layout or bind an
 * existing view. Overloads without a component look up DataBindingUtil's default component and
 * delegate to the overloads marked @Deprecated, which call ViewDataBinding with
 * R.layout.activity_photo_preview.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.gardarex.base.widget.GradientTextView;
import com.gardarex.base.widget.SafeAreaView;
import com.ralmetro.album.R;
import com.ralmetro.widget.PreviewTopBarView;

public abstract class ActivityPhotoPreviewBinding extends ViewDataBinding {
  @NonNull
  public final GradientTextView beautyLab;

  @NonNull
  public final SafeAreaView bottomMenu;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final PreviewTopBarView titleBar;

  @NonNull
  public final SafeAreaView topBar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Unlike the other bindings here, the root container is one of the field arguments. The View
   * passed as _root goes to the base class, while root is stored as a field.
   */
  protected ActivityPhotoPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GradientTextView beautyLab, SafeAreaView bottomMenu, FrameLayout root,
      PreviewTopBarView titleBar, SafeAreaView topBar, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.beautyLab = beautyLab;
    this.bottomMenu = bottomMenu;
    this.root = root;
    this.titleBar = titleBar;
    this.topBar = topBar;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If parent is null, the root comes back detached regardless of attachToParent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates R.layout.activity_photo_preview and returns the binding tied to the new root.
    // Attachment happens only when parent is non-null and attachToParent is true.
    return ViewDataBinding.<ActivityPhotoPreviewBinding>inflateInternal(inflater, R.layout.activity_photo_preview, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false leave the root without parent layout params, so the caller must
    // add it.
    return ViewDataBinding.<ActivityPhotoPreviewBinding>inflateInternal(inflater, R.layout.activity_photo_preview, null, false, component);
  }

  @NonNull
  public static ActivityPhotoPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPhotoPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding resolved for R.layout.activity_photo_preview is this type.
    return (ActivityPhotoPreviewBinding)bind(component, view, R.layout.activity_photo_preview);
  }
}
