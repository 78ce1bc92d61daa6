/*
 * Exposes the llMoreMenu container and the rvMenu RecyclerView of the view_more_camera_menu layout
 * as final fields. It also provides static factories to inflate that layout or bind a view already
 * inflated from it. The factories without a component pass DataBindingUtil.getDefaultComponent()
 * to the deprecated overloads. Those overloads hand R.layout.view_more_camera_menu to the data
 * binding library, which builds the concrete subclass.
 */
package com.gardarex.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gardarex.camera.R;
import com.obtara.widget.layout.RoundLinearLayout;

public abstract class ViewMoreCameraMenuBinding extends ViewDataBinding {
  @NonNull
  public final RoundLinearLayout llMoreMenu;

  @NonNull
  public final RecyclerView rvMenu;

  /**
   * Parameters are in alphabetical field order, llMoreMenu then rvMenu, and the subclass passes
   * the views in that order.
   */
  protected ViewMoreCameraMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundLinearLayout llMoreMenu, RecyclerView rvMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llMoreMenu = llMoreMenu;
    this.rvMenu = rvMenu;
  }

  @NonNull
  public static ViewMoreCameraMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. root gives layout params when present, and
    // attachToRoot decides whether the tree is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} with component
   */
  @NonNull
  @Deprecated
  public static ViewMoreCameraMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload here reaches this call or its parentless twin with the same layout
    // id.
    return ViewDataBinding.<ViewMoreCameraMenuBinding>inflateInternal(inflater, R.layout.view_more_camera_menu, root, attachToRoot, component);
  }

  @NonNull
  public static ViewMoreCameraMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the returned root to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} with component
   */
  @NonNull
  @Deprecated
  public static ViewMoreCameraMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewMoreCameraMenuBinding>inflateInternal(inflater, R.layout.view_more_camera_menu, null, false, component);
  }

  /**
   * Attaches to an existing view from view_more_camera_menu. A view whose layout tag names another
   * layout causes an exception.
   */
  public static ViewMoreCameraMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} with component
   */
  @Deprecated
  public static ViewMoreCameraMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the library creates the class registered for this layout id.
    return (ViewMoreCameraMenuBinding)bind(component, view, R.layout.view_more_camera_menu);
  }
}
