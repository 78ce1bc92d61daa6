/*
 * Declares the binding for view_filter_membership_banner, exposing six views: a ConstraintLayout
 * content area, a background image, a purchase image, a status text, a title and a VIP icon. The
 * static inflate and bind factories pass R.layout.view_filter_membership_banner, and the data
 * binding library creates the concrete subclass. That subclass passes the looked-up views to the
 * protected constructor. Overloads without a component use DataBindingUtil.getDefaultComponent(),
 * so most callers need only an inflater or a view.
 */
package com.gardarex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.R;
import com.obtara.widget.ExcludeFontPaddingTextView;

public abstract class ViewFilterMembershipBannerBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView membershipBackground;

  @NonNull
  public final ImageView purchase;

  @NonNull
  public final ExcludeFontPaddingTextView status;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView vipIcon;

  /**
   * Parameters come in field-name order; the concrete class supplies them from its bindings array.
   */
  protected ViewFilterMembershipBannerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout content, ImageView membershipBackground,
      ImageView purchase, ExcludeFontPaddingTextView status, TextView title, ImageView vipIcon) {
    // Java requires this call first; the superclass keeps the root view and binding component.
    super(_bindingComponent, _root, _localFieldCount);
    // content is a child ConstraintLayout, not the root; the root is a separate view held by the
    // concrete class.
    this.content = content;
    this.membershipBackground = membershipBackground;
    this.purchase = purchase;
    this.status = status;
    this.title = title;
    this.vipIcon = vipIcon;
  }

  @NonNull
  public static ViewFilterMembershipBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; root and attachToRoot behave as in
    // LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewFilterMembershipBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The returned binding's getRoot() is the inflated root, already added to root when
    // attachToRoot is true.
    return ViewDataBinding.<ViewFilterMembershipBannerBinding>inflateInternal(inflater, R.layout.view_filter_membership_banner, root, attachToRoot, component);
  }

  @NonNull
  public static ViewFilterMembershipBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewFilterMembershipBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewFilterMembershipBannerBinding>inflateInternal(inflater, R.layout.view_filter_membership_banner, null, false, component);
  }

  public static ViewFilterMembershipBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewFilterMembershipBannerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds when the view was inflated from this layout, since the layout id decides
    // which binding the library builds.
    return (ViewFilterMembershipBannerBinding)bind(component, view, R.layout.view_filter_membership_banner);
  }
}
