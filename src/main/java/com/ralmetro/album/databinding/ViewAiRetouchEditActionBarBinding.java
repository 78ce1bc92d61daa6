/*
 * Typed binding for view_ai_retouch_edit_action_bar, exposing its undo, redo and compare
 * ImageViews and a NiftySlider, all set once in the constructor. The inflate overloads reach
 * ViewDataBinding.inflateInternal with this layout id, and the bind overloads reach the library's
 * bind lookup for it. The shorter overloads only fill in DataBindingUtil's default component.
 * Inflating without a parent returns a detached root.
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

public abstract class ViewAiRetouchEditActionBarBinding extends ViewDataBinding {
  /**
   * ImageView taken from slot 4 of the mapped view array.
   */
  @NonNull
  public final android.widget.ImageView imgCompare;

  /**
   * ImageView taken from slot 2 of the mapped view array.
   */
  @NonNull
  public final android.widget.ImageView imgRedo;

  /**
   * ImageView taken from slot 1 of the mapped view array.
   */
  @NonNull
  public final android.widget.ImageView imgUndo;

  /**
   * NiftySlider taken from slot 3 of the mapped view array.
   */
  @NonNull
  public final com.litao.slider.NiftySlider slider;

  /**
   * Parameters come in field-name order, while the slots follow the id map, so the subclass has to
   * pass each slot to the matching parameter.
   */
  protected ViewAiRetouchEditActionBarBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgCompare, android.widget.ImageView imgRedo, android.widget.ImageView imgUndo, com.litao.slider.NiftySlider slider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCompare = imgCompare;
    this.imgRedo = imgRedo;
    this.imgUndo = imgUndo;
    this.slider = slider;
  }

  @NonNull
  public static ViewAiRetouchEditActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the root is added to root; otherwise root only provides layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewAiRetouchEditActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewAiRetouchEditActionBarBinding>inflateInternal(inflater, R.layout.view_ai_retouch_edit_action_bar, root, attachToRoot, component);
  }

  @NonNull
  public static ViewAiRetouchEditActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewAiRetouchEditActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The root comes back with no parent and unattached, so the caller places it.
    return ViewDataBinding.<ViewAiRetouchEditActionBarBinding>inflateInternal(inflater, R.layout.view_ai_retouch_edit_action_bar, null, false, component);
  }

  public static ViewAiRetouchEditActionBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewAiRetouchEditActionBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout for the cast to succeed.
    return (ViewAiRetouchEditActionBarBinding)bind(component, view, R.layout.view_ai_retouch_edit_action_bar);
  }
}
