/*
 * Maps a view and its layout id to the binding object of one of this module's layouts.
 * getDataBinder turns the id into a layout name through the view's resources, loads the matching
 * BindingImpl class by reflection, and builds it once the root view's tag proves the view was
 * inflated from that layout. getLayoutId works the other way, from a tag to a layout id. Both
 * directions read the static LAYOUTS table, so a new binding layout has to be added there.
 */
package com.gardarex.base;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data-binding mapper of com.gardarex.base. Its binding layouts are listed by name, and each
 * layout's binding class ({@code com.gardarex.base.databinding.<Name>BindingImpl}) is found by
 * name when a view of that layout is bound, so the mapper does not depend on which of them are
 * built yet: a layout whose binding class is absent is not this module's to bind.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * A LAYOUTS value plus "Impl" is appended to this prefix to name the class to load, so the
   * prefix must match the package of the binding classes.
   */
  private static final String BINDING_PACKAGE = "com.gardarex.base.databinding.";

  /** Layout name -> binding class simple name. */
  private static final Map<String, String> LAYOUTS = new HashMap<String, String>(13);

  static {
    // Keys are layout resource entry names and values are abstract binding class names, so
    // "dialog_action" resolves to com.gardarex.base.databinding.DialogActionBindingImpl.
    LAYOUTS.put("dialog_action", "DialogActionBinding");
    LAYOUTS.put("dialog_common_tips", "DialogCommonTipsBinding");
    LAYOUTS.put("item_beauty_line", "ItemBeautyLineBinding");
    LAYOUTS.put("item_filter_line", "ItemFilterLineBinding");
    LAYOUTS.put("layout_custom_title", "LayoutCustomTitleBinding");
    LAYOUTS.put("slider_tipview", "SliderTipviewBinding");
    LAYOUTS.put("view_ai_retouch_generation_banner", "ViewAiRetouchGenerationBannerBinding");
    LAYOUTS.put("view_beauty_apition", "ViewBeautyApitionBinding");
    LAYOUTS.put("view_beauty_category", "ViewBeautyCategoryBinding");
    LAYOUTS.put("view_beauty_main", "ViewBeautyMainBinding");
    LAYOUTS.put("view_beauty_slider", "ViewBeautySliderBinding");
    LAYOUTS.put("view_filter_membership_banner", "ViewFilterMembershipBannerBinding");
    LAYOUTS.put("view_vip_accelerate_button", "ViewVipAccelerateButtonBinding");
  }

  /** The binding constructor of a layout of this module, or null. */
  private static Constructor<?> implConstructor(String layoutName, Class<?> rootType) {
    String binding = LAYOUTS.get(layoutName);
    if (binding == null) {
      return null;
    }
    // A missing Impl class, or one with no public constructor taking the component and the
    // requested root type, gives null instead of an error. DialogActionBindingImpl, for example,
    // has only a (DataBindingComponent, View) public constructor, so a View[] lookup for it ends
    // in null.
    try {
      return Class.forName(BINDING_PACKAGE + binding + "Impl")
          .getConstructor(DataBindingComponent.class, rootType);
    } catch (ClassNotFoundException | NoSuchMethodException e) {
      return null;
    }
  }

  /**
   * Returns null when the resources do not know the id, or when the id belongs to another resource
   * type, such as a drawable.
   */
  private static String layoutName(View view, int layoutId) {
    try {
      Resources res = view.getResources();
      return "layout".equals(res.getResourceTypeName(layoutId)) ? res.getResourceEntryName(layoutId) : null;
    } catch (Resources.NotFoundException e) {
      return null;
    }
  }

  private static ViewDataBinding create(Constructor<?> constructor, DataBindingComponent component, Object root) {
    try {
      return (ViewDataBinding) constructor.newInstance(component, root);
    } catch (ReflectiveOperationException e) {
      // newInstance wraps an exception thrown inside the binding constructor, so that case also
      // surfaces as this unchecked exception naming the binding class.
      throw new RuntimeException("Cannot create " + constructor.getDeclaringClass().getName(), e);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    String name = layoutName(view, layoutId);
    // Null here means this module has no binding for the layout, and the method returns null
    // rather than throwing.
    Constructor<?> constructor = name == null ? null : implConstructor(name, View.class);
    if (constructor == null) {
      return null;
    }
    final Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // The root tag must read "layout/<name>_0", for example "layout/dialog_action_0"; a missing
    // tag and a tag for another layout fail with different exceptions.
    if (("layout/" + name + "_0").equals(tag)) {
      return create(constructor, component, view);
    }
    throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    // Only the first view supplies the resources and the tag that are checked; the remaining views
    // go to the constructor unchecked.
    String name = layoutName(views[0], layoutId);
    Constructor<?> constructor = name == null ? null : implConstructor(name, View[].class);
    if (constructor == null) {
      return null;
    }
    final Object tag = views[0].getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (("layout/" + name + "_0").equals(tag)) {
      return create(constructor, component, views);
    }
    throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
  }

  @Override
  public int getLayoutId(String tag) {
    // Both affixes are required, and the shortest tag that passes, "layout/_0", yields an empty
    // name, so the substring below never gets a negative length.
    if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
      return 0;
    }
    // "layout/item_beauty_line_0" loses its first seven and last two characters, which gives
    // "item_beauty_line".
    String name = tag.substring("layout/".length(), tag.length() - 2);
    if (!LAYOUTS.containsKey(name)) {
      return 0;
    }
    // The id is looked up by name in the application's resources, so it is 0 when no such layout
    // is packaged, even if LAYOUTS lists the name.
    return com.obtara.common.utils.BaseUtil.getApp().getResources()
        .getIdentifier(name, "layout", com.obtara.common.utils.BaseUtil.getApp().getPackageName());
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 3 give null from the sparse array.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.drake.brv.DataBinderMapperImpl());
    result.add(new com.obtara.album.DataBinderMapperImpl());
    result.add(new com.obtara.common.DataBinderMapperImpl());
    result.add(new com.obtara.net.DataBinderMapperImpl());
    result.add(new com.obtara.widget.DataBinderMapperImpl());
    return result;
  }

  /**
   * Built on first use of sKeys; its ids and names must agree with BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "click");
      sKeys.put(2, "data");
      sKeys.put(3, "model");
    }
  }
}
