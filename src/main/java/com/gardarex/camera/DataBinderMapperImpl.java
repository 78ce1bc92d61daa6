/*
 * Turns a layout resource id and its inflated root view into the matching generated binding class
 * for this module's fifteen layouts, and maps tag strings and bindable-property ids back to layout
 * ids and names. Layout resource ids are first narrowed through INTERNAL_LAYOUT_ID_LOOKUP to small
 * local numbers that drive a switch, and each case checks the root view's tag before building the
 * binding. Lookups for ids or tags not in the tables give null or 0 rather than failing, and
 * collectDependencies supplies the mappers of other modules.
 */
package com.gardarex.camera;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gardarex.camera.databinding.FragmentCameraBindingImpl;
import com.gardarex.camera.databinding.ItemCameraMenuBindingImpl;
import com.gardarex.camera.databinding.ItemDoupaiAudioBindingImpl;
import com.gardarex.camera.databinding.LayoutCameraTitleBindingImpl;
import com.gardarex.camera.databinding.ViewCameraActionBarBindingImpl;
import com.gardarex.camera.databinding.ViewCameraBottomBarBindingImpl;
import com.gardarex.camera.databinding.ViewCameraBottomControlsBindingImpl;
import com.gardarex.camera.databinding.ViewCameraPreviewContainerBindingImpl;
import com.gardarex.camera.databinding.ViewCameraScanButtonBindingImpl;
import com.gardarex.camera.databinding.ViewCameraZoomSelectorBindingImpl;
import com.gardarex.camera.databinding.ViewDoupaiBindingImpl;
import com.gardarex.camera.databinding.ViewMoreCameraMenuBindingImpl;
import com.gardarex.camera.databinding.ViewRecognitionDecorationBindingImpl;
import com.gardarex.camera.databinding.ViewRecognitionModeTabsBindingImpl;
import com.gardarex.camera.databinding.ViewRecognitionOverlayControlsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must
   * keep meaning "not one of this module's layouts"; each value must stay unique and have a case
   * in the switches below.
   */
  private static final int LAYOUT_FRAGMENTCAMERA = 1;

  private static final int LAYOUT_ITEMCAMERAMENU = 2;

  private static final int LAYOUT_ITEMDOUPAIAUDIO = 3;

  private static final int LAYOUT_LAYOUTCAMERATITLE = 4;

  private static final int LAYOUT_VIEWCAMERAACTIONBAR = 5;

  private static final int LAYOUT_VIEWCAMERABOTTOMBAR = 6;

  private static final int LAYOUT_VIEWCAMERABOTTOMCONTROLS = 7;

  private static final int LAYOUT_VIEWCAMERAPREVIEWCONTAINER = 8;

  private static final int LAYOUT_VIEWCAMERASCANBUTTON = 9;

  private static final int LAYOUT_VIEWCAMERAZOOMSELECTOR = 10;

  private static final int LAYOUT_VIEWDOUPAI = 11;

  private static final int LAYOUT_VIEWMORECAMERAMENU = 12;

  private static final int LAYOUT_VIEWRECOGNITIONDECORATION = 13;

  private static final int LAYOUT_VIEWRECOGNITIONMODETABS = 14;

  private static final int LAYOUT_VIEWRECOGNITIONOVERLAYCONTROLS = 15;

  /**
   * Maps R.layout ids to the local constants; the initial capacity of 15 matches the fifteen
   * entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // A layout added here also needs a case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup, or it is recognised as local but falls out of the switch and returns
    // null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_camera, LAYOUT_FRAGMENTCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_camera_menu, LAYOUT_ITEMCAMERAMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_doupai_audio, LAYOUT_ITEMDOUPAIAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_camera_title, LAYOUT_LAYOUTCAMERATITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_camera_action_bar, LAYOUT_VIEWCAMERAACTIONBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_camera_bottom_bar, LAYOUT_VIEWCAMERABOTTOMBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_camera_bottom_controls, LAYOUT_VIEWCAMERABOTTOMCONTROLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_camera_preview_container, LAYOUT_VIEWCAMERAPREVIEWCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_camera_scan_button, LAYOUT_VIEWCAMERASCANBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_camera_zoom_selector, LAYOUT_VIEWCAMERAZOOMSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_doupai, LAYOUT_VIEWDOUPAI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_more_camera_menu, LAYOUT_VIEWMORECAMERAMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_recognition_decoration, LAYOUT_VIEWRECOGNITIONDECORATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_recognition_mode_tabs, LAYOUT_VIEWRECOGNITIONMODETABS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_recognition_overlay_controls, LAYOUT_VIEWRECOGNITIONOVERLAYCONTROLS);
  }

  /**
   * Single-root variant, for example a layoutId of R.layout.fragment_camera looks up 1, the view's
   * tag must then equal "layout/fragment_camera_0", and a FragmentCameraBindingImpl is built on
   * that view; an id not in the table looks up 0 and returns null without reading the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known to be local, and a null tag is rejected with
      // a RuntimeException before the switch, separately from the IllegalArgumentException thrown
      // for a tag that is present but different.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTCAMERA: {
          if ("layout/fragment_camera_0".equals(tag)) {
            return new FragmentCameraBindingImpl(component, view);
          }
          // A tag naming some other layout is reported with the received value instead of
          // returning null, so a view inflated from the wrong layout fails loudly.
          throw new IllegalArgumentException("The tag for fragment_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCAMERAMENU: {
          if ("layout/item_camera_menu_0".equals(tag)) {
            return new ItemCameraMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_camera_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDOUPAIAUDIO: {
          if ("layout/item_doupai_audio_0".equals(tag)) {
            return new ItemDoupaiAudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_doupai_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCAMERATITLE: {
          if ("layout/layout_camera_title_0".equals(tag)) {
            return new LayoutCameraTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_camera_title is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCAMERAACTIONBAR: {
          if ("layout/view_camera_action_bar_0".equals(tag)) {
            // Four layouts (action bar, preview container, recognition decoration, recognition
            // overlay controls) have bindings built from a View array, so here and in the matching
            // cases below the single root is wrapped in a one-element array.
            return new ViewCameraActionBarBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_camera_action_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCAMERABOTTOMBAR: {
          if ("layout/view_camera_bottom_bar_0".equals(tag)) {
            return new ViewCameraBottomBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_camera_bottom_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCAMERABOTTOMCONTROLS: {
          if ("layout/view_camera_bottom_controls_0".equals(tag)) {
            return new ViewCameraBottomControlsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_camera_bottom_controls is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCAMERAPREVIEWCONTAINER: {
          if ("layout/view_camera_preview_container_0".equals(tag)) {
            return new ViewCameraPreviewContainerBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_camera_preview_container is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCAMERASCANBUTTON: {
          if ("layout/view_camera_scan_button_0".equals(tag)) {
            return new ViewCameraScanButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_camera_scan_button is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCAMERAZOOMSELECTOR: {
          if ("layout/view_camera_zoom_selector_0".equals(tag)) {
            return new ViewCameraZoomSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_camera_zoom_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDOUPAI: {
          if ("layout/view_doupai_0".equals(tag)) {
            return new ViewDoupaiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_doupai is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMORECAMERAMENU: {
          if ("layout/view_more_camera_menu_0".equals(tag)) {
            return new ViewMoreCameraMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_more_camera_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWRECOGNITIONDECORATION: {
          if ("layout/view_recognition_decoration_0".equals(tag)) {
            return new ViewRecognitionDecorationBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_recognition_decoration is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWRECOGNITIONMODETABS: {
          if ("layout/view_recognition_mode_tabs_0".equals(tag)) {
            return new ViewRecognitionModeTabsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_recognition_mode_tabs is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWRECOGNITIONOVERLAYCONTROLS: {
          if ("layout/view_recognition_overlay_controls_0".equals(tag)) {
            return new ViewRecognitionOverlayControlsBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_recognition_overlay_controls is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, telling the caller this
    // mapper has no binding for that layout.
    return null;
  }

  /**
   * Multi-root variant: a null or empty array returns null before any lookup, which also
   * guarantees views[0] exists below; only that first view's tag is compared, and the whole array
   * is handed to the binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Only the four array-built layouts have cases here; any other local layout, such as
      // fragment_camera, falls out of the switch and returns null.
      switch(localizedLayoutId) {
        case  LAYOUT_VIEWCAMERAACTIONBAR: {
          if ("layout/view_camera_action_bar_0".equals(tag)) {
            return new ViewCameraActionBarBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_camera_action_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCAMERAPREVIEWCONTAINER: {
          if ("layout/view_camera_preview_container_0".equals(tag)) {
            return new ViewCameraPreviewContainerBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_camera_preview_container is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWRECOGNITIONDECORATION: {
          if ("layout/view_recognition_decoration_0".equals(tag)) {
            return new ViewRecognitionDecorationBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_recognition_decoration is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWRECOGNITIONOVERLAYCONTROLS: {
          if ("layout/view_recognition_overlay_controls_0".equals(tag)) {
            return new ViewRecognitionOverlayControlsBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_recognition_overlay_controls is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check, for example "layout/view_doupai_0" gives R.layout.view_doupai; a
   * null tag or one not in the map gives 0, the same value used for "unknown" elsewhere.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Referencing InnerLayoutIdLookup here runs its static initialiser on first use, so the
    // HashMap is built only when a tag lookup is first needed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check avoids a NullPointerException from auto-unboxing a missing entry.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a BR id into its property name, for example 2 gives "data"; ids outside 0 to 3 give null
   * because SparseArray.get returns null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list with new mapper instances is built on each call; the capacity of 8 matches the
    // eight mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.drake.brv.DataBinderMapperImpl());
    result.add(new com.gardarex.base.DataBinderMapperImpl());
    result.add(new com.ralmetro.album.DataBinderMapperImpl());
    result.add(new com.obtara.album.DataBinderMapperImpl());
    result.add(new com.obtara.common.DataBinderMapperImpl());
    result.add(new com.obtara.net.DataBinderMapperImpl());
    result.add(new com.obtara.widget.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeps the BR id-to-name table in a nested class so it is built only when convertBrIdToString
   * first runs; its keys 0 to 3 must match the constants in BR exactly.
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

  /**
   * Tag-to-layout table, the inverse of the tags tested in getDataBinder; each key must match the
   * string checked in its case character for character, or getLayoutId returns 0 for a tag the
   * binders accept.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/fragment_camera_0", R.layout.fragment_camera);
      sKeys.put("layout/item_camera_menu_0", R.layout.item_camera_menu);
      sKeys.put("layout/item_doupai_audio_0", R.layout.item_doupai_audio);
      sKeys.put("layout/layout_camera_title_0", R.layout.layout_camera_title);
      sKeys.put("layout/view_camera_action_bar_0", R.layout.view_camera_action_bar);
      sKeys.put("layout/view_camera_bottom_bar_0", R.layout.view_camera_bottom_bar);
      sKeys.put("layout/view_camera_bottom_controls_0", R.layout.view_camera_bottom_controls);
      sKeys.put("layout/view_camera_preview_container_0", R.layout.view_camera_preview_container);
      sKeys.put("layout/view_camera_scan_button_0", R.layout.view_camera_scan_button);
      sKeys.put("layout/view_camera_zoom_selector_0", R.layout.view_camera_zoom_selector);
      sKeys.put("layout/view_doupai_0", R.layout.view_doupai);
      sKeys.put("layout/view_more_camera_menu_0", R.layout.view_more_camera_menu);
      sKeys.put("layout/view_recognition_decoration_0", R.layout.view_recognition_decoration);
      sKeys.put("layout/view_recognition_mode_tabs_0", R.layout.view_recognition_mode_tabs);
      sKeys.put("layout/view_recognition_overlay_controls_0", R.layout.view_recognition_overlay_controls);
    }
  }
}
