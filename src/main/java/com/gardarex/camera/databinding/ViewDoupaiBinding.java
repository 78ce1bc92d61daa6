/*
 * Holds the five views of the view_doupai layout as final fields: albumItem, btnCollapse,
 * shootPlaceholder, tabLayout and viewPager. It also provides static factories that inflate the
 * layout or attach to an existing instance of it. The factories taking no component pass the
 * library's default component to the deprecated overloads. Those overloads reach the data binding
 * library with R.layout.view_doupai, and the library builds the registered subclass.
 */
package com.gardarex.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.gardarex.base.widget.AlbumThumbnailButton;
import com.gardarex.camera.R;
import com.obtara.widget.tablayout.XTabLayout;

public abstract class ViewDoupaiBinding extends ViewDataBinding {
  @NonNull
  public final AlbumThumbnailButton albumItem;

  @NonNull
  public final ImageView btnCollapse;

  /**
   * Typed as a plain View, so callers can use only View members on it without a cast.
   */
  @NonNull
  public final View shootPlaceholder;

  @NonNull
  public final XTabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Parameters are in alphabetical field order, from albumItem to viewPager. The subclass supplies
   * the views in this order.
   */
  protected ViewDoupaiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AlbumThumbnailButton albumItem, ImageView btnCollapse, View shootPlaceholder,
      XTabLayout tabLayout, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumItem = albumItem;
    this.btnCollapse = btnCollapse;
    this.shootPlaceholder = shootPlaceholder;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ViewDoupaiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. root supplies layout params when present, and
    // attachToRoot decides whether the tree is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} with component
   */
  @NonNull
  @Deprecated
  public static ViewDoupaiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end here or in the parentless twin, always with the view_doupai layout
    // id.
    return ViewDataBinding.<ViewDoupaiBinding>inflateInternal(inflater, R.layout.view_doupai, root, attachToRoot, component);
  }

  @NonNull
  public static ViewDoupaiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add the root to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} with component
   */
  @NonNull
  @Deprecated
  public static ViewDoupaiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewDoupaiBinding>inflateInternal(inflater, R.layout.view_doupai, null, false, component);
  }

  /**
   * Attaches to a view inflated from view_doupai. A view tagged for another layout makes the
   * library throw an exception.
   */
  public static ViewDoupaiBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} with component
   */
  @Deprecated
  public static ViewDoupaiBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the library returns the binding class registered for this layout id.
    return (ViewDoupaiBinding)bind(component, view, R.layout.view_doupai);
  }
}
