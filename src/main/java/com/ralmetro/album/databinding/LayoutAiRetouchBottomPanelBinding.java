/*
 * Gives code direct handles to the views of the AI retouch bottom panel, so it can reach them
 * without looking each one up by id. The views include the banners, the content hosts, the tab
 * strip, the pager and the local effect confirm bar. The static inflate overloads build the view
 * tree from R.layout.layout_ai_retouch_bottom_panel, and bind wraps a tree that already exists.
 * Both routes go through the data binding library, which creates the concrete subclass and passes
 * each found view to the protected constructor. The non-deprecated overloads only add
 * DataBindingUtil's default component and forward to their deprecated counterparts.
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
import androidx.viewpager2.widget.ViewPager2;

import com.gardarex.base.widget.AiRetouchGenerationBannerView;
import com.gardarex.base.widget.FilterMembershipBannerView;
import com.ralmetro.album.R;
import com.obtara.widget.tablayout.XTabLayout;

public abstract class LayoutAiRetouchBottomPanelBinding extends ViewDataBinding {
  /**
   * Host for the panel's main content, found by the id contentHost; like every field here it is
   * final and is set once in the constructor.
   */
  @NonNull
  public final FrameLayout contentHost;

  @NonNull
  public final FilterMembershipBannerView filterMembershipBanner;

  @NonNull
  public final AiRetouchGenerationBannerView generationBanner;

  /**
   * Container that wraps generationBanner; the two are separate views with separate ids, so either
   * can be shown, hidden or sized on its own.
   */
  @NonNull
  public final FrameLayout generationBannerHost;

  @NonNull
  public final ImageView imgCancelLocalEffect;

  @NonNull
  public final ImageView imgConfirmLocalEffect;

  /**
   * Bar that holds imgCancelLocalEffect, tvLocalEffectTitle and imgConfirmLocalEffect, grouping
   * the local effect controls under one parent.
   */
  @NonNull
  public final ConstraintLayout localEffectConfirmBar;

  @NonNull
  public final FrameLayout localEffectContentHost;

  @NonNull
  public final FrameLayout localEffectPageHost;

  @NonNull
  public final XTabLayout tabLayout;

  @NonNull
  public final TextView tvLocalEffectTitle;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Parameters come in alphabetical order of field name, not in layout order, so a subclass must
   * match each argument position to the field it fills. _localFieldCount tells the base class how
   * many observable fields to track.
   */
  protected LayoutAiRetouchBottomPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentHost, FilterMembershipBannerView filterMembershipBanner,
      AiRetouchGenerationBannerView generationBanner, FrameLayout generationBannerHost,
      ImageView imgCancelLocalEffect, ImageView imgConfirmLocalEffect,
      ConstraintLayout localEffectConfirmBar, FrameLayout localEffectContentHost,
      FrameLayout localEffectPageHost, XTabLayout tabLayout, TextView tvLocalEffectTitle,
      ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentHost = contentHost;
    this.filterMembershipBanner = filterMembershipBanner;
    this.generationBanner = generationBanner;
    this.generationBannerHost = generationBannerHost;
    this.imgCancelLocalEffect = imgCancelLocalEffect;
    this.imgConfirmLocalEffect = imgConfirmLocalEffect;
    this.localEffectConfirmBar = localEffectConfirmBar;
    this.localEffectContentHost = localEffectContentHost;
    this.localEffectPageHost = localEffectPageHost;
    this.tabLayout = tabLayout;
    this.tvLocalEffectTitle = tvLocalEffectTitle;
    this.viewPager = viewPager;
  }

  /**
   * Inflates the panel against an optional parent; when attachToRoot is false the parent only
   * supplies layout parameters, and the caller must add the returned root view itself.
   */
  @NonNull
  public static LayoutAiRetouchBottomPanelBinding inflate(@NonNull LayoutInflater inflater,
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
  public static LayoutAiRetouchBottomPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates the given layout resource and returns the binding the library built
    // for it, cast to this type.
    return ViewDataBinding.<LayoutAiRetouchBottomPanelBinding>inflateInternal(inflater, R.layout.layout_ai_retouch_bottom_panel, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent at all, so root-level layout attributes that need a parent's
   * LayoutParams are not applied until the view is added somewhere.
   */
  @NonNull
  public static LayoutAiRetouchBottomPanelBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static LayoutAiRetouchBottomPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // The null parent and false flag mean the new tree is returned detached.
    return ViewDataBinding.<LayoutAiRetouchBottomPanelBinding>inflateInternal(inflater, R.layout.layout_ai_retouch_bottom_panel, null, false, bindingComponent);
  }

  /**
   * Wraps a view tree that was already inflated, which must be the root of this same layout for
   * the lookup to produce this binding type.
   */
  @NonNull
  public static LayoutAiRetouchBottomPanelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static LayoutAiRetouchBottomPanelBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast depends on the library mapping the layout id to this binding class.
    return (LayoutAiRetouchBottomPanelBinding)bind(bindingComponent, view, R.layout.layout_ai_retouch_bottom_panel);
  }
}
