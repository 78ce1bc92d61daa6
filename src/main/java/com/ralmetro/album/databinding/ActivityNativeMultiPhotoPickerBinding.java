/*
 * Holds typed references to the twelve views of the activity_native_multi_photo_picker layout.
 * These cover the top bar with the back button and album title, the photo grid with its preview
 * container and empty view, and the selected panel with its count, done button and list. Static
 * inflate and bind factories create an instance. Each overload without a component looks up
 * DataBindingUtil's default component and delegates to the matching @Deprecated overload that
 * takes one. Those overloads call ViewDataBinding with
 * R.layout.activity_native_multi_photo_picker, which produces the concrete subclass. Every field
 * is final and set only in the constructor, so the references never change for the life of the
 * binding.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gardarex.base.widget.GradientTextView;
import com.gardarex.base.widget.SafeAreaView;
import com.ralmetro.album.R;
import com.ralmetro.picker.NativeMultiPhotoPreviewContainerView;

public abstract class ActivityNativeMultiPhotoPickerBinding extends ViewDataBinding {
  @NonNull
  public final TextView albumTitle;

  @NonNull
  public final LinearLayout albumTitleContainer;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final GradientTextView btnDone;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView photoGrid;

  @NonNull
  public final NativeMultiPhotoPreviewContainerView previewContainer;

  @NonNull
  public final TextView selectedCount;

  @NonNull
  public final RecyclerView selectedList;

  @NonNull
  public final ConstraintLayout selectedPanel;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final SafeAreaView topTitle;

  /**
   * A subclass supplies the views it found, already cast to each field's type. They are assigned
   * in parameter order, and _localFieldCount goes to the base class unchanged.
   */
  protected ActivityNativeMultiPhotoPickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView albumTitle, LinearLayout albumTitleContainer,
      ImageView btnBack, GradientTextView btnDone, TextView emptyView, RecyclerView photoGrid,
      NativeMultiPhotoPreviewContainerView previewContainer, TextView selectedCount,
      RecyclerView selectedList, ConstraintLayout selectedPanel, ConstraintLayout topBar,
      SafeAreaView topTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumTitle = albumTitle;
    this.albumTitleContainer = albumTitleContainer;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.emptyView = emptyView;
    this.photoGrid = photoGrid;
    this.previewContainer = previewContainer;
    this.selectedCount = selectedCount;
    this.selectedList = selectedList;
    this.selectedPanel = selectedPanel;
    this.topBar = topBar;
    this.topTitle = topTitle;
  }

  @NonNull
  public static ActivityNativeMultiPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If parent is null, attachToParent is ignored and the returned root is detached. If parent is
    // given with false, it only contributes layout params.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNativeMultiPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates R.layout.activity_native_multi_photo_picker under the given component. The root is
    // added to parent only when attachToParent is true and parent is non-null.
    return ViewDataBinding.<ActivityNativeMultiPhotoPickerBinding>inflateInternal(inflater, R.layout.activity_native_multi_photo_picker, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityNativeMultiPhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNativeMultiPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false, so the root has no parent layout params and must be attached
    // by the caller.
    return ViewDataBinding.<ActivityNativeMultiPhotoPickerBinding>inflateInternal(inflater, R.layout.activity_native_multi_photo_picker, null, false, component);
  }

  @NonNull
  public static ActivityNativeMultiPhotoPickerBinding bind(@NonNull View view) {
    // Wraps a view that has already been inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNativeMultiPhotoPickerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind resolves the binding registered for this layout id, and the cast assumes that
    // binding is this type.
    return (ActivityNativeMultiPhotoPickerBinding)bind(component, view, R.layout.activity_native_multi_photo_picker);
  }
}
