/*
 * Holds typed references to the photo list layout: a paging refresh container, the photo list and
 * a list of system album filters. Callers obtain an instance only through the static inflate and
 * bind methods, and every one of them resolves to R.layout.fragment_photo_list. The overloads that
 * take no component look up DataBindingUtil's default component and forward to the deprecated
 * overloads, which do the real work. Because the fields are final and set once in the constructor,
 * a binding always points at the views of the one layout it was built from.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.drake.brv.PageRefreshLayout;
import com.gardarex.base.widget.BounceRecyclerView;
import com.ralmetro.album.R;

/**
 * 相册-相片列表
 */
public abstract class FragmentPhotoListBinding extends ViewDataBinding {

    /**
     * Refresh and paging wrapper around the photo list, taken from the view with ID page.
     */
    @NonNull
    public final PageRefreshLayout page;

    /**
     * Photo grid, placed inside the refresh container in the layout.
     */
    @NonNull
    public final BounceRecyclerView rvPhotos;

    /**
     * Filter row of system albums, a separate list from rvPhotos.
     */
    @NonNull
    public final BounceRecyclerView rvSystemAlbumFilters;

    /**
     * Receives views the subclass has already found, so no lookup happens here; _localFieldCount
     * is the number of observed fields, 0 in this layout.
     */
    protected FragmentPhotoListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        PageRefreshLayout page, BounceRecyclerView rvPhotos, BounceRecyclerView rvSystemAlbumFilters) {
        super(_bindingComponent, _root, _localFieldCount);
        this.page = page;
        this.rvPhotos = rvPhotos;
        this.rvSystemAlbumFilters = rvSystemAlbumFilters;
    }

    /**
     * Inflates under an optional parent; with attachToRoot true the new view is also added to
     * root.
     */
    @NonNull
    public static FragmentPhotoListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPhotoListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns its binding; the type argument fixes the
        // returned class.
        return ViewDataBinding.<FragmentPhotoListBinding>inflateInternal(inflater, R.layout.fragment_photo_list, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentPhotoListBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and attachToRoot false, via the component overload below.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPhotoListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // With no parent, layout parameters from a container are not applied to the root view.
        return ViewDataBinding.<FragmentPhotoListBinding>inflateInternal(inflater, R.layout.fragment_photo_list, null, false, component);
    }
    @NonNull
    public static FragmentPhotoListBinding bind(@NonNull View view) {
        // Wraps an already inflated view instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPhotoListBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view is the root of fragment_photo_list.
        return (FragmentPhotoListBinding)bind(component, view, R.layout.fragment_photo_list);
    }

}
