/*
 * Gives code direct handles to the views of the AI retouch loading overlay: the progress circle,
 * the status texts, the mascot image, the speed-up button and the close and back buttons.
 * Instances come only from the static factories. inflate creates the tree from
 * R.layout.layout_ai_retouch_loading_overlay, and bind adopts a tree that was inflated already.
 * Both go through the data binding library, which builds the subclass and passes the found views
 * into the protected constructor. The overloads without a component argument supply
 * DataBindingUtil's default and delegate.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.widget.VipAccelerateButtonView;
import com.ralmetro.album.R;
import com.ralmetro.widget.AiRetouchCircularProgressView;

public abstract class LayoutAiRetouchLoadingOverlayBinding extends ViewDataBinding {
  /**
   * Speed-up button of type VipAccelerateButtonView, found by id; final, so it is bound once for
   * the binding's lifetime.
   */
  @NonNull
  public final VipAccelerateButtonView btSpeedUp;

  @NonNull
  public final ImageView btnClose;

  /**
   * LinearLayout that groups the mascot, progress and text views; it is a child of the root, not
   * the root itself.
   */
  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLoadingMascot;

  /**
   * AiRetouchCircularProgressView for the progress display, paired with tvProgress; the two are
   * separate views, so the caller must update both.
   */
  @NonNull
  public final AiRetouchCircularProgressView progressView;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSubtitle;

  /**
   * Arguments follow alphabetical field order, btSpeedUp through tvSubtitle, which differs from
   * the order of the views in the layout.
   */
  protected LayoutAiRetouchLoadingOverlayBinding(Object _bindingComponent, View _root,
      int _localFieldCount, VipAccelerateButtonView btSpeedUp, ImageView btnClose,
      LinearLayout contentContainer, ImageView ivBack, ImageView ivLoadingMascot,
      AiRetouchCircularProgressView progressView, TextView tvProgress, TextView tvStatus,
      TextView tvSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btSpeedUp = btSpeedUp;
    this.btnClose = btnClose;
    this.contentContainer = contentContainer;
    this.ivBack = ivBack;
    this.ivLoadingMascot = ivLoadingMascot;
    this.progressView = progressView;
    this.tvProgress = tvProgress;
    this.tvStatus = tvStatus;
    this.tvSubtitle = tvSubtitle;
  }

  /**
   * With a parent and attachToRoot false, the parent supplies LayoutParams only and the caller
   * adds the returned root itself.
   */
  @NonNull
  public static LayoutAiRetouchLoadingOverlayBinding inflate(@NonNull LayoutInflater inflater,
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
  public static LayoutAiRetouchLoadingOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates the overlay layout and returns the binding the library created for
    // it.
    return ViewDataBinding.<LayoutAiRetouchLoadingOverlayBinding>inflateInternal(inflater, R.layout.layout_ai_retouch_loading_overlay, root, attachToRoot, bindingComponent);
  }

  /**
   * Uses no parent, so root layout attributes that need a parent's LayoutParams wait until the
   * view is attached elsewhere.
   */
  @NonNull
  public static LayoutAiRetouchLoadingOverlayBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static LayoutAiRetouchLoadingOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent and false, so the returned tree is detached.
    return ViewDataBinding.<LayoutAiRetouchLoadingOverlayBinding>inflateInternal(inflater, R.layout.layout_ai_retouch_loading_overlay, null, false, bindingComponent);
  }

  /**
   * Binds to a view tree that already exists, which should be the root of the overlay layout.
   */
  @NonNull
  public static LayoutAiRetouchLoadingOverlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static LayoutAiRetouchLoadingOverlayBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast holds because the library maps this layout id to this binding class.
    return (LayoutAiRetouchLoadingOverlayBinding)bind(bindingComponent, view, R.layout.layout_ai_retouch_loading_overlay);
  }
}
