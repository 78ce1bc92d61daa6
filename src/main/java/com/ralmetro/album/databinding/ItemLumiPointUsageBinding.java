/*
 * Binds one row of a point usage list to a LumiPointRecordItem, holding the row's amount, reason
 * and time text views. A caller gets an instance from an inflate or bind factory, all routed
 * through ViewDataBinding with the item_lumi_point_usage id, and then passes a record to setModel.
 * The subclass turns that record into text on its next rebind pass.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmetro.album.R;

public abstract class ItemLumiPointUsageBinding extends ViewDataBinding {
  /**
   * Protected so the subclass setter can store it; getModel reads it back and the subclass's
   * executeBindings turns it into text. Stays null until setModel is called.
   */
  @Bindable
  protected com.ralmetro.bean.LumiPointRecordItem mModel;

  @NonNull
  public final android.widget.TextView tvAmount;

  @NonNull
  public final android.widget.TextView tvReason;

  @NonNull
  public final android.widget.TextView tvTime;

  /**
   * Views arrive in amount, reason, time order, and the subclass passes its slots to match.
   */
  protected ItemLumiPointUsageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvAmount, android.widget.TextView tvReason, android.widget.TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAmount = tvAmount;
    this.tvReason = tvReason;
    this.tvTime = tvTime;
  }

  /**
   * The subclass implementation marks the model dirty and schedules a rebind. A null model is
   * accepted and leaves the three views with null text.
   */
  public abstract void setModel(@Nullable com.ralmetro.bean.LumiPointRecordItem model);

  @Nullable
  public com.ralmetro.bean.LumiPointRecordItem getModel() {
    return mModel;
  }

  /**
   * Forwards to the four-argument form with DataBindingUtil's default component, which may be
   * null. attachToRoot false lets an adapter add the row itself.
   */
  @NonNull
  public static ItemLumiPointUsageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLumiPointUsageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLumiPointUsageBinding>inflateInternal(inflater, R.layout.item_lumi_point_usage, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLumiPointUsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLumiPointUsageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemLumiPointUsageBinding>inflateInternal(inflater, R.layout.item_lumi_point_usage, null, false, component);
  }

  /**
   * Wraps an existing row view of this layout; the model must still be set before any text
   * appears.
   */
  public static ItemLumiPointUsageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLumiPointUsageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemLumiPointUsageBinding)bind(component, view, R.layout.item_lumi_point_usage);
  }
}
