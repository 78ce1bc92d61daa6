/*
 * Exposes the eight views of the activity_airetouch layout as final, non-null fields and provides
 * static factories that either inflate that layout or wrap a view already inflated from it. Each
 * factory without a component argument fetches DataBindingUtil's default component and passes it
 * to its component-taking overload. Those overloads call ViewDataBinding with
 * R.layout.activity_airetouch, which builds the concrete binding. The fields are assigned once in
 * the constructor, so callers read them directly once a factory returns.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evnenex.gpupixel.GPUPixelView;
import com.ralmetro.album.R;
import com.ralmetro.widget.AiRetouchBottomPanelView;
import com.ralmetro.widget.AiRetouchEditActionBar;
import com.ralmetro.widget.AiRetouchLoadingOverlay;
import com.ralmetro.widget.AiRetouchTitleView;
import com.ralmetro.widget.editor.ImageEditorView;

public abstract class ActivityAiretouchBinding extends ViewDataBinding {
  @NonNull
  public final AiRetouchBottomPanelView bottomPanel;

  @NonNull
  public final FrameLayout createTaskLoadingDialog;

  @NonNull
  public final AiRetouchEditActionBar editActionBar;

  @NonNull
  public final GPUPixelView gpuPixelView;

  @NonNull
  public final AiRetouchLoadingOverlay loadingOverlay;

  @NonNull
  public final ImageEditorView photoView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AiRetouchTitleView titleView;

  /**
   * Takes views that a subclass has already located and stores each in its matching field.
   * _localFieldCount is passed to the base class unchanged.
   */
  protected ActivityAiretouchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AiRetouchBottomPanelView bottomPanel, FrameLayout createTaskLoadingDialog,
      AiRetouchEditActionBar editActionBar, GPUPixelView gpuPixelView,
      AiRetouchLoadingOverlay loadingOverlay, ImageEditorView photoView, ProgressBar progressBar,
      AiRetouchTitleView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomPanel = bottomPanel;
    this.createTaskLoadingDialog = createTaskLoadingDialog;
    this.editActionBar = editActionBar;
    this.gpuPixelView = gpuPixelView;
    this.loadingOverlay = loadingOverlay;
    this.photoView = photoView;
    this.progressBar = progressBar;
    this.titleView = titleView;
  }

  @NonNull
  public static ActivityAiretouchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent, attachToParent has no effect and the root comes back detached. With a
    // parent and false, the parent only supplies layout params.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAiretouchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_airetouch through the given component and returns
    // the binding tied to the new root view.
    return ViewDataBinding.<ActivityAiretouchBinding>inflateInternal(inflater, R.layout.activity_airetouch, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityAiretouchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAiretouchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false flag leave the root unattached and without parent layout params,
    // so the caller must add it to a window or container itself.
    return ViewDataBinding.<ActivityAiretouchBinding>inflateInternal(inflater, R.layout.activity_airetouch, null, false, component);
  }

  @NonNull
  public static ActivityAiretouchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAiretouchBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for this view under R.layout.activity_airetouch. The cast relies on
    // that layout id mapping to this binding type.
    return (ActivityAiretouchBinding)bind(component, view, R.layout.activity_airetouch);
  }
}
