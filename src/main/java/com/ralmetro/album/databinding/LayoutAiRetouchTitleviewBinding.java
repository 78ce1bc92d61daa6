/*
 * Gives code direct handles to the views of the AI retouch title bar: the back button, the save
 * button, the current Lumis pill with its texts, the imgCat image and the check-in badge. Bindings
 * come from the static inflate overloads, which build R.layout.layout_ai_retouch_titleview, or
 * from bind, which adopts an existing tree. Either way, the data binding library creates the
 * subclass and passes the views into the protected constructor. The overloads without a component
 * argument add DataBindingUtil's default component and delegate.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.widget.GradientBorderLayout;
import com.gardarex.base.widget.GradientTextView;
import com.ralmetro.album.R;

public abstract class LayoutAiRetouchTitleviewBinding extends ViewDataBinding {
  /**
   * Save button, typed as GradientTextView rather than Button; like the other fields it is final
   * and set once.
   */
  @NonNull
  public final GradientTextView btSave;

  @NonNull
  public final ConstraintLayout currentLumisPill;

  @NonNull
  public final ImageView imgCat;

  @NonNull
  public final ImageView ivBack;

  /**
   * FrameLayout that wraps currentLumisPill; the wrapper and the pill are separate views with
   * their own ids.
   */
  @NonNull
  public final FrameLayout llCurrentLumis;

  @NonNull
  public final TextView tvCurrentLumis;

  /**
   * tvMyLumis and tvCurrentLumis are two distinct TextViews, so updating one does not change the
   * other.
   */
  @NonNull
  public final TextView tvMyLumis;

  /**
   * Check-in badge, a GradientBorderLayout found by its own id.
   */
  @NonNull
  public final GradientBorderLayout viewCheckInBadge;

  /**
   * Parameters follow alphabetical field order, btSave through viewCheckInBadge, not the order of
   * the views in the layout.
   */
  protected LayoutAiRetouchTitleviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GradientTextView btSave, ConstraintLayout currentLumisPill,
      ImageView imgCat, ImageView ivBack, FrameLayout llCurrentLumis, TextView tvCurrentLumis,
      TextView tvMyLumis, GradientBorderLayout viewCheckInBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btSave = btSave;
    this.currentLumisPill = currentLumisPill;
    this.imgCat = imgCat;
    this.ivBack = ivBack;
    this.llCurrentLumis = llCurrentLumis;
    this.tvCurrentLumis = tvCurrentLumis;
    this.tvMyLumis = tvMyLumis;
    this.viewCheckInBadge = viewCheckInBadge;
  }

  /**
   * With attachToRoot false, the parent only supplies LayoutParams and the caller adds the title
   * bar itself.
   */
  @NonNull
  public static LayoutAiRetouchTitleviewBinding inflate(@NonNull LayoutInflater inflater,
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
  public static LayoutAiRetouchTitleviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates the title bar layout and returns the binding the library built for
    // it.
    return ViewDataBinding.<LayoutAiRetouchTitleviewBinding>inflateInternal(inflater, R.layout.layout_ai_retouch_titleview, root, attachToRoot, bindingComponent);
  }

  /**
   * No parent is used, so root layout attributes that need a parent's LayoutParams apply only
   * after the view is attached.
   */
  @NonNull
  public static LayoutAiRetouchTitleviewBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static LayoutAiRetouchTitleviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // The null parent and false flag return a detached tree.
    return ViewDataBinding.<LayoutAiRetouchTitleviewBinding>inflateInternal(inflater, R.layout.layout_ai_retouch_titleview, null, false, bindingComponent);
  }

  /**
   * Binds to a view that was already inflated, which should be the root of the title bar layout.
   */
  @NonNull
  public static LayoutAiRetouchTitleviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static LayoutAiRetouchTitleviewBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast holds because the library ties this layout id to this binding class.
    return (LayoutAiRetouchTitleviewBinding)bind(bindingComponent, view, R.layout.layout_ai_retouch_titleview);
  }
}
