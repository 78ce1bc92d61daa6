/*
 * Declares the typed handles for the camera action bar layout and the static factories that
 * produce them. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.view_camera_action_bar, and the bind overloads wrap a view that already holds that
 * layout. The overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 * The concrete subclass supplies the views through the protected constructor in the parameter
 * order shown.
 */
package com.gardarex.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.widget.AlbumThumbnailButton;
import com.gardarex.camera.R;

public abstract class ViewCameraActionBarBinding extends ViewDataBinding {
  @NonNull
  public final AlbumThumbnailButton albumIcon;

  @NonNull
  public final LinearLayout albumItem;

  @NonNull
  public final TextView albumText;

  @NonNull
  public final TextView beautyItem;

  @NonNull
  public final TextView filterItem;

  @NonNull
  public final TextView funShootItem;

  @NonNull
  public final View shootPlaceholder;

  /**
   * ViewCameraActionBarBindingImpl passes views in exactly this parameter order, so reordering or
   * adding a parameter means changing its super call and casts to match.
   */
  protected ViewCameraActionBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AlbumThumbnailButton albumIcon, LinearLayout albumItem, TextView albumText,
      TextView beautyItem, TextView filterItem, TextView funShootItem, View shootPlaceholder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumIcon = albumIcon;
    this.albumItem = albumItem;
    this.albumText = albumText;
    this.beautyItem = beautyItem;
    this.filterItem = filterItem;
    this.funShootItem = funShootItem;
    this.shootPlaceholder = shootPlaceholder;
  }

  @NonNull
  public static ViewCameraActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewCameraActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewCameraActionBarBinding>inflateInternal(inflater, R.layout.view_camera_action_bar, root, attachToRoot, component);
  }

  @NonNull
  public static ViewCameraActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewCameraActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the layout is inflated detached, and the layout
    // params on its root are not resolved against any parent.
    return ViewDataBinding.<ViewCameraActionBarBinding>inflateInternal(inflater, R.layout.view_camera_action_bar, null, false, component);
  }

  public static ViewCameraActionBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCameraActionBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind looks up the binding by the view_camera_action_bar layout id, so the
    // view must come from that layout for the cast to hold.
    return (ViewCameraActionBarBinding)bind(component, view, R.layout.view_camera_action_bar);
  }
}
