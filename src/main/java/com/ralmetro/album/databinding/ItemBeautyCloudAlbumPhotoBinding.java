/*
 * Gives typed access to the views of one album photo cell in the item_beauty_cloud_album_photo
 * layout: the photo, a selection mark, a loading overlay with progress bar, text and speed-up
 * button, and two tag images. Every static factory either inflates that layout or attaches to a
 * view already inflated from it. Each one ends in ViewDataBinding.inflateInternal or bind with
 * this layout id. The view fields are final and are filled once by the subclass constructor, so
 * callers read them directly and set all visual state themselves.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmetro.album.R;

public abstract class ItemBeautyCloudAlbumPhotoBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnSpeedUp;

  @NonNull
  public final android.widget.ImageView ivPhoto;

  @NonNull
  public final android.widget.ImageView ivRetouchFailedTag;

  @NonNull
  public final android.widget.ImageView ivSelected;

  @NonNull
  public final android.view.View loadingOverlay;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final android.widget.TextView tvLoadingText;

  @NonNull
  public final android.widget.TextView tvNewTag;

  /**
   * Views arrive in this fixed parameter order, which is not the layout order, so the subclass
   * must pass its slots to match this signature exactly. localFieldCount is handed straight to
   * ViewDataBinding.
   */
  protected ItemBeautyCloudAlbumPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView btnSpeedUp, android.widget.ImageView ivPhoto, android.widget.ImageView ivRetouchFailedTag, android.widget.ImageView ivSelected, android.view.View loadingOverlay, android.widget.ProgressBar progressBar, android.widget.TextView tvLoadingText, android.widget.TextView tvNewTag) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSpeedUp = btnSpeedUp;
    this.ivPhoto = ivPhoto;
    this.ivRetouchFailedTag = ivRetouchFailedTag;
    this.ivSelected = ivSelected;
    this.loadingOverlay = loadingOverlay;
    this.progressBar = progressBar;
    this.tvLoadingText = tvLoadingText;
    this.tvNewTag = tvNewTag;
  }

  /**
   * Usual entry for a list adapter: forwards to the four-argument form with DataBindingUtil's
   * default component, which may be null. With attachToRoot false, root only supplies layout
   * params and the caller adds the view.
   */
  @NonNull
  public static ItemBeautyCloudAlbumPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBeautyCloudAlbumPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBeautyCloudAlbumPhotoBinding>inflateInternal(inflater, R.layout.item_beauty_cloud_album_photo, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's XML layout params are not resolved against any
   * container.
   */
  @NonNull
  public static ItemBeautyCloudAlbumPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBeautyCloudAlbumPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemBeautyCloudAlbumPhotoBinding>inflateInternal(inflater, R.layout.item_beauty_cloud_album_photo, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout, using the default component; the
   * library matches it by the layout id passed below.
   */
  public static ItemBeautyCloudAlbumPhotoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBeautyCloudAlbumPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemBeautyCloudAlbumPhotoBinding)bind(component, view, R.layout.item_beauty_cloud_album_photo);
  }
}
