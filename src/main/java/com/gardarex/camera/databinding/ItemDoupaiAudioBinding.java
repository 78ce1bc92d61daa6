/*
 * Gives typed access to the name TextView and the AppCompatImageView of
 * R.layout.item_doupai_audio. The inflate overloads create the views from the layout, and bind
 * wraps an existing root. Each overload without a component forwards to the one that takes one,
 * using DataBindingUtil.getDefaultComponent().
 */
package com.gardarex.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.camera.R;

public abstract class ItemDoupaiAudioBinding extends ViewDataBinding {
  @NonNull
  public final TextView audioName;

  @NonNull
  public final AppCompatImageView imageDemo;

  /**
   * The subclass passes audioName first and imageDemo second, the reverse of their slot numbers.
   */
  protected ItemDoupaiAudioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView audioName, AppCompatImageView imageDemo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioName = audioName;
    this.imageDemo = imageDemo;
  }

  /**
   * When attachToRoot is false, the parent only supplies layout params, and the caller must add
   * getRoot() itself.
   */
  @NonNull
  public static ItemDoupaiAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDoupaiAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDoupaiAudioBinding>inflateInternal(inflater, R.layout.item_doupai_audio, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDoupaiAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDoupaiAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached root with no container layout params.
    return ViewDataBinding.<ItemDoupaiAudioBinding>inflateInternal(inflater, R.layout.item_doupai_audio, null, false, component);
  }

  @NonNull
  public static ItemDoupaiAudioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDoupaiAudioBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of R.layout.item_doupai_audio.
    return (ItemDoupaiAudioBinding)bind(component, view, R.layout.item_doupai_audio);
  }
}
