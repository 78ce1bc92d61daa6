/*
 * Holds the views of the view_ai_retouch_generation_banner layout for callers: a background image,
 * a title text, an action container with its content row, and a discount badge image. The class
 * declares no bindable variables, so it only keeps the view references passed in by
 * ViewAiRetouchGenerationBannerBindingImpl and offers static factories. Every inflate and bind
 * overload ends in ViewDataBinding with R.layout.view_ai_retouch_generation_banner; those without
 * a component argument use DataBindingUtil.getDefaultComponent().
 */
package com.gardarex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.R;
import com.obtara.widget.ExcludeFontPaddingTextView;

public abstract class ViewAiRetouchGenerationBannerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionContent;

  @NonNull
  public final FrameLayout actionView;

  @NonNull
  public final ImageView backgroundView;

  @NonNull
  public final ImageView discountBadge;

  @NonNull
  public final ExcludeFontPaddingTextView titleView;

  protected ViewAiRetouchGenerationBannerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout actionContent, FrameLayout actionView,
      ImageView backgroundView, ImageView discountBadge, ExcludeFontPaddingTextView titleView) {
    // The subclass passes 0 for _localFieldCount, because it registers no observable field.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionContent = actionContent;
    this.actionView = actionView;
    this.backgroundView = backgroundView;
    this.discountBadge = discountBadge;
    this.titleView = titleView;
  }

  @NonNull
  public static ViewAiRetouchGenerationBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewAiRetouchGenerationBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the banner and returns its binding; when attachToRoot is true, the banner is also
    // added to root.
    return ViewDataBinding.<ViewAiRetouchGenerationBannerBinding>inflateInternal(inflater, R.layout.view_ai_retouch_generation_banner, root, attachToRoot, component);
  }

  @NonNull
  public static ViewAiRetouchGenerationBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewAiRetouchGenerationBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is supplied, so the banner comes back detached, and the caller has to add
    // binding.getRoot() to a container.
    return ViewDataBinding.<ViewAiRetouchGenerationBannerBinding>inflateInternal(inflater, R.layout.view_ai_retouch_generation_banner, null, false, component);
  }

  public static ViewAiRetouchGenerationBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewAiRetouchGenerationBannerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for the root of an inflated banner layout; an existing binding on that
    // view is reused.
    return (ViewAiRetouchGenerationBannerBinding)bind(component, view, R.layout.view_ai_retouch_generation_banner);
  }
}
