/*
 * Wraps a tab page layout whose root view is a single FrameLayout, exposed as contentContainer,
 * into which the caller puts page content. The page is created with inflate, from
 * R.layout.layout_ai_retouch_tab_page, or with bind, from a view tree that already exists. The
 * data binding library builds the concrete subclass and hands it the root view. The overloads
 * without a component argument fill in DataBindingUtil's default component and forward.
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

import com.ralmetro.album.R;

public abstract class LayoutAiRetouchTabPageBinding extends ViewDataBinding {
  /**
   * The page's root view, so adding children here fills the whole page and nothing wraps it.
   */
  @NonNull
  public final FrameLayout contentContainer;

  /**
   * The one view parameter is the root itself, since the layout has no other identified views.
   */
  protected LayoutAiRetouchTabPageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout contentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentContainer = contentContainer;
  }

  /**
   * When attachToRoot is false the parent supplies LayoutParams only, and the caller must add the
   * page itself, for example from a pager adapter.
   */
  @NonNull
  public static LayoutAiRetouchTabPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static LayoutAiRetouchTabPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates the page layout and returns the binding created for it.
    return ViewDataBinding.<LayoutAiRetouchTabPageBinding>inflateInternal(inflater, R.layout.layout_ai_retouch_tab_page, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LayoutAiRetouchTabPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so root layout attributes that need a parent's LayoutParams take effect only
    // once the page is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static LayoutAiRetouchTabPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // The null parent and false flag leave the returned page detached.
    return ViewDataBinding.<LayoutAiRetouchTabPageBinding>inflateInternal(inflater, R.layout.layout_ai_retouch_tab_page, null, false, bindingComponent);
  }

  @NonNull
  public static LayoutAiRetouchTabPageBinding bind(@NonNull View view) {
    // Binds to a tree that was already inflated, which should be a root of this page layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static LayoutAiRetouchTabPageBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast relies on the library mapping this layout id to this binding type.
    return (LayoutAiRetouchTabPageBinding)bind(bindingComponent, view, R.layout.layout_ai_retouch_tab_page);
  }
}
