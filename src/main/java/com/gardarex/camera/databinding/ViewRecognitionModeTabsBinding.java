/*
 * Exposes breedModeText, emotionModeText and indicatorView from the view_recognition_mode_tabs
 * layout as final fields. It also provides static factories that inflate that layout or bind a
 * view already inflated from it. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those overloads send
 * R.layout.view_recognition_mode_tabs to the data binding library, which builds the registered
 * concrete subclass.
 */
package com.gardarex.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.camera.R;

public abstract class ViewRecognitionModeTabsBinding extends ViewDataBinding {
  @NonNull
  public final TextView breedModeText;

  @NonNull
  public final TextView emotionModeText;

  /**
   * Typed as a plain View, so only View members are available on it without a cast.
   */
  @NonNull
  public final View indicatorView;

  /**
   * Parameters are in alphabetical field order: breedModeText, emotionModeText, indicatorView. The
   * subclass must pass the views in this order. Passing the two TextViews the other way round
   * would compile but bind the wrong views.
   */
  protected ViewRecognitionModeTabsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView breedModeText, TextView emotionModeText, View indicatorView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.breedModeText = breedModeText;
    this.emotionModeText = emotionModeText;
    this.indicatorView = indicatorView;
  }

  @NonNull
  public static ViewRecognitionModeTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. root gives layout params when present, and
    // attachToRoot decides whether the tree is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} with component
   */
  @NonNull
  @Deprecated
  public static ViewRecognitionModeTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or in the parentless twin with this layout id.
    return ViewDataBinding.<ViewRecognitionModeTabsBinding>inflateInternal(inflater, R.layout.view_recognition_mode_tabs, root, attachToRoot, component);
  }

  @NonNull
  public static ViewRecognitionModeTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add the root to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} with component
   */
  @NonNull
  @Deprecated
  public static ViewRecognitionModeTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewRecognitionModeTabsBinding>inflateInternal(inflater, R.layout.view_recognition_mode_tabs, null, false, component);
  }

  /**
   * Binds an existing view from view_mode tabs layout. The library throws an exception if the
   * view's layout tag names another layout.
   */
  public static ViewRecognitionModeTabsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} with component
   */
  @Deprecated
  public static ViewRecognitionModeTabsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the library returns the class registered for this layout id.
    return (ViewRecognitionModeTabsBinding)bind(component, view, R.layout.view_recognition_mode_tabs);
  }
}
