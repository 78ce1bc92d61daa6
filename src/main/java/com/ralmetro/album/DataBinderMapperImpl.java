/*
 * Maps Android layout resource ids and root-view tags to the data binding classes of thirty
 * layouts in this module. A layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a
 * local number from 1 to 30. getDataBinder switches on that number, checks the root view's tag,
 * and constructs the matching binding; ids not in the table yield null. getLayoutId runs the other
 * way, from tag string back to layout id, convertBrIdToString names four binding variable ids, and
 * collectDependencies hands the caller the mappers of seven other modules.
 */
package com.ralmetro.album;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralmetro.album.databinding.ActivityAiretouchBindingImpl;
import com.ralmetro.album.databinding.ActivityNativeMultiPhotoPickerBindingImpl;
import com.ralmetro.album.databinding.ActivityPhotoListBindingImpl;
import com.ralmetro.album.databinding.ActivityPhotoPreviewBindingImpl;
import com.ralmetro.album.databinding.DialogLumisUsageBindingImpl;
import com.ralmetro.album.databinding.FragmentPhotoListBindingImpl;
import com.ralmetro.album.databinding.FragmentPhotoListContainerBindingImpl;
import com.ralmetro.album.databinding.ItemAiLoadingBenefitBindingImpl;
import com.ralmetro.album.databinding.ItemAiProcessPreferenceBindingImpl;
import com.ralmetro.album.databinding.ItemAiRetouchEffectBindingImpl;
import com.ralmetro.album.databinding.ItemAiRetouchTabBindingImpl;
import com.ralmetro.album.databinding.ItemBeautyCloudAlbumPhotoBindingImpl;
import com.ralmetro.album.databinding.ItemLumiPointUsageBindingImpl;
import com.ralmetro.album.databinding.ItemNativeMultiPhotoGridBindingImpl;
import com.ralmetro.album.databinding.ItemNativePhotoPreviewPageBindingImpl;
import com.ralmetro.album.databinding.ItemNativeSelectedPhotoBindingImpl;
import com.ralmetro.album.databinding.ItemPhotoBindingImpl;
import com.ralmetro.album.databinding.ItemPhotoBottomPlacehoderBindingImpl;
import com.ralmetro.album.databinding.ItemSystemAlbumFilterBindingImpl;
import com.ralmetro.album.databinding.LayoutAiRetouchBottomPanelBindingImpl;
import com.ralmetro.album.databinding.LayoutAiRetouchLoadingOverlayBindingImpl;
import com.ralmetro.album.databinding.LayoutAiRetouchTabPageBindingImpl;
import com.ralmetro.album.databinding.LayoutAiRetouchTitleviewBindingImpl;
import com.ralmetro.album.databinding.LayoutEmptyPhotoBindingImpl;
import com.ralmetro.album.databinding.LayoutLumisAcquireBindingImpl;
import com.ralmetro.album.databinding.LayoutLumisUsageBindingImpl;
import com.ralmetro.album.databinding.ViewAiRetouchEditActionBarBindingImpl;
import com.ralmetro.album.databinding.ViewBottomMenuBindingImpl;
import com.ralmetro.album.databinding.ViewNativeMultiPhotoPreviewContainerBindingImpl;
import com.ralmetro.album.databinding.ViewTopBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The tables below must stay in step with each other. A layout added here needs a LAYOUT_
 * constant, an INTERNAL_LAYOUT_ID_LOOKUP entry, a switch case in getDataBinder and a key in
 * InnerLayoutIdLookup. The tag string in the last two must be identical, or getLayoutId and
 * getDataBinder stop agreeing.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder relies on 0 to mean "not one of these layouts". The numbers only need to be
   * distinct and positive; they are not resource ids.
   */
  private static final int LAYOUT_ACTIVITYAIRETOUCH = 1;

  private static final int LAYOUT_ACTIVITYNATIVEMULTIPHOTOPICKER = 2;

  private static final int LAYOUT_ACTIVITYPHOTOLIST = 3;

  private static final int LAYOUT_ACTIVITYPHOTOPREVIEW = 4;

  private static final int LAYOUT_DIALOGLUMISUSAGE = 5;

  private static final int LAYOUT_FRAGMENTPHOTOLIST = 6;

  private static final int LAYOUT_FRAGMENTPHOTOLISTCONTAINER = 7;

  private static final int LAYOUT_ITEMAILOADINGBENEFIT = 8;

  private static final int LAYOUT_ITEMAIPROCESSPREFERENCE = 9;

  private static final int LAYOUT_ITEMAIRETOUCHEFFECT = 10;

  private static final int LAYOUT_ITEMAIRETOUCHTAB = 11;

  private static final int LAYOUT_ITEMBEAUTYCLOUDALBUMPHOTO = 12;

  private static final int LAYOUT_ITEMLUMIPOINTUSAGE = 13;

  private static final int LAYOUT_ITEMNATIVEMULTIPHOTOGRID = 14;

  private static final int LAYOUT_ITEMNATIVEPHOTOPREVIEWPAGE = 15;

  private static final int LAYOUT_ITEMNATIVESELECTEDPHOTO = 16;

  private static final int LAYOUT_ITEMPHOTO = 17;

  private static final int LAYOUT_ITEMPHOTOBOTTOMPLACEHODER = 18;

  private static final int LAYOUT_ITEMSYSTEMALBUMFILTER = 19;

  private static final int LAYOUT_LAYOUTAIRETOUCHBOTTOMPANEL = 20;

  private static final int LAYOUT_LAYOUTAIRETOUCHLOADINGOVERLAY = 21;

  private static final int LAYOUT_LAYOUTAIRETOUCHTABPAGE = 22;

  private static final int LAYOUT_LAYOUTAIRETOUCHTITLEVIEW = 23;

  private static final int LAYOUT_LAYOUTEMPTYPHOTO = 24;

  private static final int LAYOUT_LAYOUTLUMISACQUIRE = 25;

  private static final int LAYOUT_LAYOUTLUMISUSAGE = 26;

  private static final int LAYOUT_VIEWAIRETOUCHEDITACTIONBAR = 27;

  private static final int LAYOUT_VIEWBOTTOMMENU = 28;

  private static final int LAYOUT_VIEWNATIVEMULTIPHOTOPREVIEWCONTAINER = 29;

  private static final int LAYOUT_VIEWTOPBAR = 30;

  /**
   * Sized for the thirty put calls in the static block, so filling it needs no growth. It maps
   * R.layout resource ids to the small LAYOUT_ numbers used as switch labels.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(30);

  static {
    // Runs once, when the class is initialised, so the table is complete before any getDataBinder
    // call can read it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_airetouch, LAYOUT_ACTIVITYAIRETOUCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_native_multi_photo_picker, LAYOUT_ACTIVITYNATIVEMULTIPHOTOPICKER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_photo_list, LAYOUT_ACTIVITYPHOTOLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_photo_preview, LAYOUT_ACTIVITYPHOTOPREVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_lumis_usage, LAYOUT_DIALOGLUMISUSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_photo_list, LAYOUT_FRAGMENTPHOTOLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_photo_list_container, LAYOUT_FRAGMENTPHOTOLISTCONTAINER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ai_loading_benefit, LAYOUT_ITEMAILOADINGBENEFIT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ai_process_preference, LAYOUT_ITEMAIPROCESSPREFERENCE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ai_retouch_effect, LAYOUT_ITEMAIRETOUCHEFFECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ai_retouch_tab, LAYOUT_ITEMAIRETOUCHTAB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_beauty_cloud_album_photo, LAYOUT_ITEMBEAUTYCLOUDALBUMPHOTO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_lumi_point_usage, LAYOUT_ITEMLUMIPOINTUSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_native_multi_photo_grid, LAYOUT_ITEMNATIVEMULTIPHOTOGRID);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_native_photo_preview_page, LAYOUT_ITEMNATIVEPHOTOPREVIEWPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_native_selected_photo, LAYOUT_ITEMNATIVESELECTEDPHOTO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_photo, LAYOUT_ITEMPHOTO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_photo_bottom_placehoder, LAYOUT_ITEMPHOTOBOTTOMPLACEHODER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_system_album_filter, LAYOUT_ITEMSYSTEMALBUMFILTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_ai_retouch_bottom_panel, LAYOUT_LAYOUTAIRETOUCHBOTTOMPANEL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_ai_retouch_loading_overlay, LAYOUT_LAYOUTAIRETOUCHLOADINGOVERLAY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_ai_retouch_tab_page, LAYOUT_LAYOUTAIRETOUCHTABPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_ai_retouch_titleview, LAYOUT_LAYOUTAIRETOUCHTITLEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_empty_photo, LAYOUT_LAYOUTEMPTYPHOTO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_lumis_acquire, LAYOUT_LAYOUTLUMISACQUIRE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_lumis_usage, LAYOUT_LAYOUTLUMISUSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_ai_retouch_edit_action_bar, LAYOUT_VIEWAIRETOUCHEDITACTIONBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_bottom_menu, LAYOUT_VIEWBOTTOMMENU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_native_multi_photo_preview_container, LAYOUT_VIEWNATIVEMULTIPHOTOPREVIEWCONTAINER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_top_bar, LAYOUT_VIEWTOPBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Yields 0 when layoutId is not one of the thirty layouts listed above; that value skips the
    // whole block and ends at return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Positive means one of this module's layouts. No zero or negative value is ever stored, so 0
    // can only mean the key was absent.
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known, so a layout id outside this table never needs
      // a tag. A view without a tag cannot be matched against the expected string, so it fails
      // with RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every number from 1 to 30 has a case, so an id found in the table never falls through to
      // the final return. Each case compares the tag with one exact string. It then either builds
      // that layout's binding from component and view, or throws IllegalArgumentException carrying
      // the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAIRETOUCH: {
          // Calling equals on the string literal keeps the comparison valid for a tag object that
          // is not a String. Such a tag simply fails the match and reaches the throw below.
          if ("layout/activity_airetouch_0".equals(tag)) {
            return new ActivityAiretouchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_airetouch is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNATIVEMULTIPHOTOPICKER: {
          if ("layout/activity_native_multi_photo_picker_0".equals(tag)) {
            return new ActivityNativeMultiPhotoPickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_native_multi_photo_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHOTOLIST: {
          if ("layout/activity_photo_list_0".equals(tag)) {
            return new ActivityPhotoListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHOTOPREVIEW: {
          if ("layout/activity_photo_preview_0".equals(tag)) {
            return new ActivityPhotoPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLUMISUSAGE: {
          if ("layout/dialog_lumis_usage_0".equals(tag)) {
            return new DialogLumisUsageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_lumis_usage is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOLIST: {
          if ("layout/fragment_photo_list_0".equals(tag)) {
            return new FragmentPhotoListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photo_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOLISTCONTAINER: {
          if ("layout/fragment_photo_list_container_0".equals(tag)) {
            return new FragmentPhotoListContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photo_list_container is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAILOADINGBENEFIT: {
          if ("layout/item_ai_loading_benefit_0".equals(tag)) {
            return new ItemAiLoadingBenefitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ai_loading_benefit is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAIPROCESSPREFERENCE: {
          if ("layout/item_ai_process_preference_0".equals(tag)) {
            return new ItemAiProcessPreferenceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ai_process_preference is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAIRETOUCHEFFECT: {
          if ("layout/item_ai_retouch_effect_0".equals(tag)) {
            return new ItemAiRetouchEffectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ai_retouch_effect is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAIRETOUCHTAB: {
          if ("layout/item_ai_retouch_tab_0".equals(tag)) {
            return new ItemAiRetouchTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ai_retouch_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBEAUTYCLOUDALBUMPHOTO: {
          if ("layout/item_beauty_cloud_album_photo_0".equals(tag)) {
            return new ItemBeautyCloudAlbumPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_beauty_cloud_album_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLUMIPOINTUSAGE: {
          if ("layout/item_lumi_point_usage_0".equals(tag)) {
            return new ItemLumiPointUsageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lumi_point_usage is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNATIVEMULTIPHOTOGRID: {
          if ("layout/item_native_multi_photo_grid_0".equals(tag)) {
            return new ItemNativeMultiPhotoGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_native_multi_photo_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNATIVEPHOTOPREVIEWPAGE: {
          if ("layout/item_native_photo_preview_page_0".equals(tag)) {
            return new ItemNativePhotoPreviewPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_native_photo_preview_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNATIVESELECTEDPHOTO: {
          if ("layout/item_native_selected_photo_0".equals(tag)) {
            return new ItemNativeSelectedPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_native_selected_photo is invalid. Received: " + tag);
        }
        // Worked example: getDataBinder(c, v, R.layout.item_photo) looks up 17 and lands here. If
        // v's tag equals "layout/item_photo_0", it returns a new ItemPhotoBindingImpl. Any other
        // tag throws, even the tag of another of these thirty layouts.
        case  LAYOUT_ITEMPHOTO: {
          if ("layout/item_photo_0".equals(tag)) {
            return new ItemPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_photo is invalid. Received: " + tag);
        }
        // The spelling placehoder appears in the resource name, the tag string, the binding class
        // and the InnerLayoutIdLookup key. Renaming one means renaming all four.
        case  LAYOUT_ITEMPHOTOBOTTOMPLACEHODER: {
          if ("layout/item_photo_bottom_placehoder_0".equals(tag)) {
            return new ItemPhotoBottomPlacehoderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_photo_bottom_placehoder is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSYSTEMALBUMFILTER: {
          if ("layout/item_system_album_filter_0".equals(tag)) {
            return new ItemSystemAlbumFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_system_album_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTAIRETOUCHBOTTOMPANEL: {
          if ("layout/layout_ai_retouch_bottom_panel_0".equals(tag)) {
            return new LayoutAiRetouchBottomPanelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_ai_retouch_bottom_panel is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTAIRETOUCHLOADINGOVERLAY: {
          if ("layout/layout_ai_retouch_loading_overlay_0".equals(tag)) {
            return new LayoutAiRetouchLoadingOverlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_ai_retouch_loading_overlay is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTAIRETOUCHTABPAGE: {
          if ("layout/layout_ai_retouch_tab_page_0".equals(tag)) {
            return new LayoutAiRetouchTabPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_ai_retouch_tab_page is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTAIRETOUCHTITLEVIEW: {
          if ("layout/layout_ai_retouch_titleview_0".equals(tag)) {
            return new LayoutAiRetouchTitleviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_ai_retouch_titleview is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEMPTYPHOTO: {
          if ("layout/layout_empty_photo_0".equals(tag)) {
            return new LayoutEmptyPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_empty_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLUMISACQUIRE: {
          if ("layout/layout_lumis_acquire_0".equals(tag)) {
            return new LayoutLumisAcquireBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_lumis_acquire is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLUMISUSAGE: {
          if ("layout/layout_lumis_usage_0".equals(tag)) {
            return new LayoutLumisUsageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_lumis_usage is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWAIRETOUCHEDITACTIONBAR: {
          if ("layout/view_ai_retouch_edit_action_bar_0".equals(tag)) {
            return new ViewAiRetouchEditActionBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_ai_retouch_edit_action_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWBOTTOMMENU: {
          if ("layout/view_bottom_menu_0".equals(tag)) {
            return new ViewBottomMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_bottom_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWNATIVEMULTIPHOTOPREVIEWCONTAINER: {
          if ("layout/view_native_multi_photo_preview_container_0".equals(tag)) {
            return new ViewNativeMultiPhotoPreviewContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_native_multi_photo_preview_container is invalid. Received: " + tag);
        }
        // This is the last local number; a new layout would take 31 and need its own case here.
        case  LAYOUT_VIEWTOPBAR: {
          if ("layout/view_top_bar_0".equals(tag)) {
            return new ViewTopBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_top_bar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0. Null signals that this mapper has no binding for
    // layoutId.
    return null;
  }

  /**
   * Variant for bindings that span several root views. It never constructs a binding: every path
   * ends in null or an exception.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before views[0] is read, so a null or empty array returns null instead of throwing.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined, and only to reject a missing tag for a layout in
      // the table; a tag that is present is not compared with anything.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned both for ids outside the table and for known ids whose first view carries a tag.
    return null;
  }

  /**
   * Reverse of getDataBinder's tag check: it turns a root-view tag back into its R.layout id, or 0
   * when the tag is null or names none of these layouts.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag gets 0, the same result an unknown tag gets below.
    if (tag == null) {
      return 0;
    }
    // For "layout/view_top_bar_0" this returns R.layout.view_top_bar. For "layout/view_top_bar"
    // without the suffix the map has no key, so tmpVal is null. The ternary then returns 0 instead
    // of unboxing null into a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for ids 0 to 3 and null for any other id, because SparseArray.get
   * gives null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first use here triggers InnerBrLookup's class initialisation, which fills the array; the
    // array is never built if this method is never called.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a fresh list on every call, each entry a new mapper instance: the androidx base
   * adapters mapper followed by six mappers from other modules. Capacity 7 matches the seven add
   * calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.drake.brv.DataBinderMapperImpl());
    result.add(new com.gardarex.base.DataBinderMapperImpl());
    result.add(new com.obtara.album.DataBinderMapperImpl());
    result.add(new com.obtara.common.DataBinderMapperImpl());
    result.add(new com.obtara.net.DataBinderMapperImpl());
    result.add(new com.obtara.widget.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class, so the table is filled lazily, under the JVM's class-initialisation
   * guarantee, the first time sKeys is touched.
   */
  private static class InnerBrLookup {
    /**
     * Keys are the integer ids passed to convertBrIdToString, and values are the names it returns;
     * for example, 2 yields "data".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "click");
      sKeys.put(2, "data");
      sKeys.put(3, "model");
    }
  }

  /**
   * Holds the tag-to-layout-id map for getLayoutId. Like InnerBrLookup, it is initialised only
   * when first read. Its keys must match, character for character, the strings tested in
   * getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    /**
     * With the standard HashMap, an initial capacity of 30 rounds up to a 32-slot table with a
     * resize threshold of 24 (32 × 0.75). The 25th put therefore grows the table once, to 64
     * slots. The map is never written after this block.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(30);

    static {
      // Each key is "layout/", then the resource name, then "_0": the same form getDataBinder
      // expects as the root view's tag.
      sKeys.put("layout/activity_airetouch_0", R.layout.activity_airetouch);
      sKeys.put("layout/activity_native_multi_photo_picker_0", R.layout.activity_native_multi_photo_picker);
      sKeys.put("layout/activity_photo_list_0", R.layout.activity_photo_list);
      sKeys.put("layout/activity_photo_preview_0", R.layout.activity_photo_preview);
      sKeys.put("layout/dialog_lumis_usage_0", R.layout.dialog_lumis_usage);
      sKeys.put("layout/fragment_photo_list_0", R.layout.fragment_photo_list);
      sKeys.put("layout/fragment_photo_list_container_0", R.layout.fragment_photo_list_container);
      sKeys.put("layout/item_ai_loading_benefit_0", R.layout.item_ai_loading_benefit);
      sKeys.put("layout/item_ai_process_preference_0", R.layout.item_ai_process_preference);
      sKeys.put("layout/item_ai_retouch_effect_0", R.layout.item_ai_retouch_effect);
      sKeys.put("layout/item_ai_retouch_tab_0", R.layout.item_ai_retouch_tab);
      sKeys.put("layout/item_beauty_cloud_album_photo_0", R.layout.item_beauty_cloud_album_photo);
      sKeys.put("layout/item_lumi_point_usage_0", R.layout.item_lumi_point_usage);
      sKeys.put("layout/item_native_multi_photo_grid_0", R.layout.item_native_multi_photo_grid);
      sKeys.put("layout/item_native_photo_preview_page_0", R.layout.item_native_photo_preview_page);
      sKeys.put("layout/item_native_selected_photo_0", R.layout.item_native_selected_photo);
      sKeys.put("layout/item_photo_0", R.layout.item_photo);
      sKeys.put("layout/item_photo_bottom_placehoder_0", R.layout.item_photo_bottom_placehoder);
      sKeys.put("layout/item_system_album_filter_0", R.layout.item_system_album_filter);
      sKeys.put("layout/layout_ai_retouch_bottom_panel_0", R.layout.layout_ai_retouch_bottom_panel);
      sKeys.put("layout/layout_ai_retouch_loading_overlay_0", R.layout.layout_ai_retouch_loading_overlay);
      sKeys.put("layout/layout_ai_retouch_tab_page_0", R.layout.layout_ai_retouch_tab_page);
      sKeys.put("layout/layout_ai_retouch_titleview_0", R.layout.layout_ai_retouch_titleview);
      sKeys.put("layout/layout_empty_photo_0", R.layout.layout_empty_photo);
      sKeys.put("layout/layout_lumis_acquire_0", R.layout.layout_lumis_acquire);
      sKeys.put("layout/layout_lumis_usage_0", R.layout.layout_lumis_usage);
      sKeys.put("layout/view_ai_retouch_edit_action_bar_0", R.layout.view_ai_retouch_edit_action_bar);
      sKeys.put("layout/view_bottom_menu_0", R.layout.view_bottom_menu);
      sKeys.put("layout/view_native_multi_photo_preview_container_0", R.layout.view_native_multi_photo_preview_container);
      // Thirty entries, one per LAYOUT_ constant. A layout left out here would still bind through
      // getDataBinder, but getLayoutId would return 0 for its tag.
      sKeys.put("layout/view_top_bar_0", R.layout.view_top_bar);
    }
  }
}
