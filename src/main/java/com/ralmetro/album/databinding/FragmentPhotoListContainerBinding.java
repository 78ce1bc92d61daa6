/*
 * Holds typed references to the container around the photo lists. The layout has a safe-area title
 * bar with back button, title and select text, a tab layout, a nested view pager and a bottom
 * menu. Every static inflate and bind method resolves to R.layout.fragment_photo_list_container.
 * The overloads without a component fetch DataBindingUtil's default one and forward to the
 * deprecated overloads that do the inflating or binding. The seven fields are final and set once
 * in the constructor from views the subclass looked up, so they never point at another tree. The
 * layout declares no variables, so these fields are the only way callers reach its views.
 */
package com.ralmetro.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gardarex.base.widget.SafeAreaView;
import com.ralmetro.album.R;
import com.ralmetro.grid.widget.PhotoListTabLayout;
import com.ralmetro.widget.BottomMenuView;
import com.ralmetro.widget.NestedViewPager;

/**
 * 相册-相片列表 容器
 */
public abstract class FragmentPhotoListContainerBinding extends ViewDataBinding {

    /**
     * Menu bar at the bottom of the container, from the view with ID bottomMenu.
     */
    @NonNull
    public final BottomMenuView bottomMenu;

    /**
     * Back button inside the title bar.
     */
    @NonNull
    public final ImageView ivBack;

    /**
     * Tab strip for the photo lists; its type is PhotoListTabLayout rather than a plain TabLayout.
     */
    @NonNull
    public final PhotoListTabLayout tabLayout;

    /**
     * Title bar wrapper; its SafeAreaView type holds the back button, title and select text.
     */
    @NonNull
    public final SafeAreaView titleBar;

    /**
     * Select text shown in the title bar, next to tvTitle.
     */
    @NonNull
    public final TextView tvSelect;

    @NonNull
    public final TextView tvTitle;

    /**
     * Pager that holds the pages selected through tabLayout.
     */
    @NonNull
    public final NestedViewPager viewPager;

    /**
     * Parameters run in field name order, which is not the order the subclass finds views in;
     * _localFieldCount is 0 here.
     */
    protected FragmentPhotoListContainerBinding(Object _bindingComponent, View _root,
        int _localFieldCount, BottomMenuView bottomMenu, ImageView ivBack, PhotoListTabLayout tabLayout,
        SafeAreaView titleBar, TextView tvSelect, TextView tvTitle, NestedViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomMenu = bottomMenu;
        this.ivBack = ivBack;
        this.tabLayout = tabLayout;
        this.titleBar = titleBar;
        this.tvSelect = tvSelect;
        this.tvTitle = tvTitle;
        this.viewPager = viewPager;
    }

    @NonNull
    public static FragmentPhotoListContainerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPhotoListContainerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the container layout under root, attaching only when
        // attachToRoot is true.
        return ViewDataBinding.<FragmentPhotoListContainerBinding>inflateInternal(inflater, R.layout.fragment_photo_list_container, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentPhotoListContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as a null parent with attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPhotoListContainerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // No parent, so layout parameters from a container are not applied to the root.
        return ViewDataBinding.<FragmentPhotoListContainerBinding>inflateInternal(inflater, R.layout.fragment_photo_list_container, null, false, component);
    }
    @NonNull
    public static FragmentPhotoListContainerBinding bind(@NonNull View view) {
        // Binds an already inflated view with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPhotoListContainerBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast holds only for the root view of fragment_photo_list_container.
        return (FragmentPhotoListContainerBinding)bind(component, view, R.layout.fragment_photo_list_container);
    }

}
