/*
 * Decides which binding class to build for an inflated layout and checks the root view's tag
 * before building it. Layout resource ids are first turned into small local codes through
 * INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then switches on that code and compares the view tag
 * with the one expected string. Two holder tables answer the reverse questions: getLayoutId turns
 * a tag back into a layout resource id, and convertBrIdToString turns a numeric variable id into
 * its name. Every table is static and filled once in a static initializer, and after that it is
 * only read.
 */
package com.braronia.photo.editor;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.braronia.photo.editor.databinding.ActivityInAppPurchaseBindingImpl;
import com.braronia.photo.editor.databinding.ActivityMainBindingImpl;
import com.braronia.photo.editor.databinding.ActivityPhotoBindingImpl;
import com.braronia.photo.editor.databinding.ActivitySettingsBindingImpl;
import com.braronia.photo.editor.databinding.ActivityShareBindingImpl;
import com.braronia.photo.editor.databinding.ActivitySplashBindingImpl;
import com.braronia.photo.editor.databinding.ActivityStartBindingImpl;
import com.braronia.photo.editor.databinding.DialogAllowFileAccessBindingImpl;
import com.braronia.photo.editor.databinding.DialogErrorBindingImpl;
import com.braronia.photo.editor.databinding.DialogSavePhotoBindingImpl;
import com.braronia.photo.editor.databinding.FragmentIntroBindingImpl;
import com.braronia.photo.editor.databinding.FragmentSubscriptionBindingImpl;
import com.braronia.photo.editor.databinding.ItemBottomMenuBindingImpl;
import com.braronia.photo.editor.databinding.ItemBottomMenuIconSelectionBindingImpl;
import com.braronia.photo.editor.databinding.ItemDynamicColorBindingImpl;
import com.braronia.photo.editor.databinding.ItemDynamicImageBindingImpl;
import com.braronia.photo.editor.databinding.ItemFilterBitmapBindingImpl;
import com.braronia.photo.editor.databinding.ItemGalleryImageBindingImpl;
import com.braronia.photo.editor.databinding.ItemInAppPurchaseBindingImpl;
import com.braronia.photo.editor.databinding.ViewBottomMenuSelectionBindingImpl;
import com.braronia.photo.editor.databinding.ViewInAppPurchaseBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Layouts not listed here yield null from both getDataBinder overloads and 0 from getLayoutId
 * rather than an exception.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes run from 1 to 21, one per layout. They must stay distinct and above zero, because
   * a missing key in INTERNAL_LAYOUT_ID_LOOKUP reads back as 0, and 0 is taken to mean the layout
   * is not handled here.
   */
  private static final int LAYOUT_ACTIVITYINAPPPURCHASE = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_ACTIVITYPHOTO = 3;

  private static final int LAYOUT_ACTIVITYSETTINGS = 4;

  private static final int LAYOUT_ACTIVITYSHARE = 5;

  private static final int LAYOUT_ACTIVITYSPLASH = 6;

  private static final int LAYOUT_ACTIVITYSTART = 7;

  private static final int LAYOUT_DIALOGALLOWFILEACCESS = 8;

  private static final int LAYOUT_DIALOGERROR = 9;

  private static final int LAYOUT_DIALOGSAVEPHOTO = 10;

  private static final int LAYOUT_FRAGMENTINTRO = 11;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTION = 12;

  private static final int LAYOUT_ITEMBOTTOMMENU = 13;

  private static final int LAYOUT_ITEMBOTTOMMENUICONSELECTION = 14;

  private static final int LAYOUT_ITEMDYNAMICCOLOR = 15;

  private static final int LAYOUT_ITEMDYNAMICIMAGE = 16;

  private static final int LAYOUT_ITEMFILTERBITMAP = 17;

  private static final int LAYOUT_ITEMGALLERYIMAGE = 18;

  private static final int LAYOUT_ITEMINAPPPURCHASE = 19;

  private static final int LAYOUT_VIEWBOTTOMMENUSELECTION = 20;

  private static final int LAYOUT_VIEWINAPPPURCHASE = 21;

  /**
   * Maps a layout resource id to its local code. The initial capacity of 21 matches the number of
   * puts below, so the array need not grow while the static block runs.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(21);

  static {
    // Each put pairs a resource id with its code. Adding a layout needs a put here, a new
    // constant, a case in getDataBinder and a tag entry in InnerLayoutIdLookup, or the lookup
    // paths disagree.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.activity_in_app_purchase, LAYOUT_ACTIVITYINAPPPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.activity_photo, LAYOUT_ACTIVITYPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.activity_share, LAYOUT_ACTIVITYSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.activity_start, LAYOUT_ACTIVITYSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.dialog_allow_file_access, LAYOUT_DIALOGALLOWFILEACCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.dialog_error, LAYOUT_DIALOGERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.dialog_save_photo, LAYOUT_DIALOGSAVEPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.fragment_intro, LAYOUT_FRAGMENTINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.fragment_subscription, LAYOUT_FRAGMENTSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.item_bottom_menu, LAYOUT_ITEMBOTTOMMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.item_bottom_menu_icon_selection, LAYOUT_ITEMBOTTOMMENUICONSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.item_dynamic_color, LAYOUT_ITEMDYNAMICCOLOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.item_dynamic_image, LAYOUT_ITEMDYNAMICIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.item_filter_bitmap, LAYOUT_ITEMFILTERBITMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.item_gallery_image, LAYOUT_ITEMGALLERYIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.item_in_app_purchase, LAYOUT_ITEMINAPPPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.view_bottom_menu_selection, LAYOUT_VIEWBOTTOMMENUSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.braronia.photo.editor.R.layout.view_in_app_purchase, LAYOUT_VIEWINAPPPURCHASE);
  }

  /**
   * Builds the binding for a single-root layout. Example: layoutId R.layout.activity_main gives
   * code 2. A root tagged "layout/activity_main_0" then yields a new ActivityMainBindingImpl, and
   * any other tag throws IllegalArgumentException naming the received tag. A resource id absent
   * from the table returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // SparseIntArray.get returns 0 for an unknown key, so this test alone separates this package's
    // layouts from all others.
    if(localizedLayoutId > 0) {
      // The tag is read before the switch, so a tagless root fails with a RuntimeException
      // whichever known layout was asked for.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYINAPPPURCHASE: {
          // equals is called on the literal, so a non-String tag just fails the match and reaches
          // the throw instead of causing a ClassCastException.
          if ("layout/activity_in_app_purchase_0".equals(tag)) {
            return new ActivityInAppPurchaseBindingImpl(component, view);
          }
          // Reached when the code matched but the tag did not, for example a root tagged
          // "layout/dialog_error_0" passed together with R.layout.activity_main.
          throw new IllegalArgumentException("The tag for activity_in_app_purchase is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHOTO: {
          if ("layout/activity_photo_0".equals(tag)) {
            return new ActivityPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new ActivitySettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHARE: {
          if ("layout/activity_share_0".equals(tag)) {
            return new ActivityShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTART: {
          if ("layout/activity_start_0".equals(tag)) {
            return new ActivityStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGALLOWFILEACCESS: {
          if ("layout/dialog_allow_file_access_0".equals(tag)) {
            return new DialogAllowFileAccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_allow_file_access is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGERROR: {
          if ("layout/dialog_error_0".equals(tag)) {
            return new DialogErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_error is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSAVEPHOTO: {
          if ("layout/dialog_save_photo_0".equals(tag)) {
            return new DialogSavePhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_save_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTRO: {
          if ("layout/fragment_intro_0".equals(tag)) {
            return new FragmentIntroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIPTION: {
          if ("layout/fragment_subscription_0".equals(tag)) {
            return new FragmentSubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOTTOMMENU: {
          if ("layout/item_bottom_menu_0".equals(tag)) {
            return new ItemBottomMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bottom_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOTTOMMENUICONSELECTION: {
          if ("layout/item_bottom_menu_icon_selection_0".equals(tag)) {
            return new ItemBottomMenuIconSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bottom_menu_icon_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDYNAMICCOLOR: {
          if ("layout/item_dynamic_color_0".equals(tag)) {
            return new ItemDynamicColorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dynamic_color is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDYNAMICIMAGE: {
          if ("layout/item_dynamic_image_0".equals(tag)) {
            return new ItemDynamicImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dynamic_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFILTERBITMAP: {
          if ("layout/item_filter_bitmap_0".equals(tag)) {
            return new ItemFilterBitmapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_filter_bitmap is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGALLERYIMAGE: {
          if ("layout/item_gallery_image_0".equals(tag)) {
            return new ItemGalleryImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_gallery_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINAPPPURCHASE: {
          if ("layout/item_in_app_purchase_0".equals(tag)) {
            return new ItemInAppPurchaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_in_app_purchase is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWBOTTOMMENUSELECTION: {
          if ("layout/view_bottom_menu_selection_0".equals(tag)) {
            return new ViewBottomMenuSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_bottom_menu_selection is invalid. Received: " + tag);
        }
        // Every code from 1 to 21 has a case that either returns or throws, so none of them falls
        // out of the switch.
        case  LAYOUT_VIEWINAPPPURCHASE: {
          if ("layout/view_in_app_purchase_0".equals(tag)) {
            return new ViewInAppPurchaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_in_app_purchase is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP; null tells the caller
    // this mapper has no binding for it.
    return null;
  }

  /**
   * Multi-root variant: it returns null for a null or empty array and otherwise inspects only the
   * first view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same local-code lookup as the single-view overload, so unknown layouts still end in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is read; a null tag there throws even though no case below builds anything.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so for every known layout this method ends in null once the tag is
      // found to be non-null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check: "layout/dialog_error_0" gives R.layout.dialog_error. A null or
   * unlisted string gives 0, the same value used above to mean not handled.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup.sKeys here is what first initializes that holder class, so its
    // table is built on the first call only.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get gives null for a missing key, and that null is turned into 0 here instead of
    // being unboxed, which would throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a numeric variable id into its name, for example 8 gives "vm" and 0 gives "_all". An id
   * not in the table gives null, because SparseArray.get returns null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding the base adapters mapper; the list is sized 1 to fit it
   * exactly.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its table is filled the first time sKeys is read, which happens only through
   * convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Ids 0 to 8 map to variable names, and the capacity of 9 fits them without growing.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "bottomMenu");
      sKeys.put(3, "dynamicValue");
      sKeys.put(4, "filterImage");
      sKeys.put(5, "galleryImage");
      sKeys.put(6, "inAppProduct");
      sKeys.put(7, "inAppProductHasBadge");
      sKeys.put(8, "vm");
    }
  }

  /**
   * Holder class for the tag-to-layout table; only getLayoutId reads it, so it is built on that
   * method's first call.
   */
  private static class InnerLayoutIdLookup {
    /**
     * A capacity of 21 becomes a 32-slot HashMap table with a resize threshold of 24, so the 21
     * entries below fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(21);

    static {
      // Keys must match the tag strings tested in getDataBinder exactly, including the trailing
      // _0, or getLayoutId and getDataBinder would disagree about a layout.
      sKeys.put("layout/activity_in_app_purchase_0", com.braronia.photo.editor.R.layout.activity_in_app_purchase);
      sKeys.put("layout/activity_main_0", com.braronia.photo.editor.R.layout.activity_main);
      sKeys.put("layout/activity_photo_0", com.braronia.photo.editor.R.layout.activity_photo);
      sKeys.put("layout/activity_settings_0", com.braronia.photo.editor.R.layout.activity_settings);
      sKeys.put("layout/activity_share_0", com.braronia.photo.editor.R.layout.activity_share);
      sKeys.put("layout/activity_splash_0", com.braronia.photo.editor.R.layout.activity_splash);
      sKeys.put("layout/activity_start_0", com.braronia.photo.editor.R.layout.activity_start);
      sKeys.put("layout/dialog_allow_file_access_0", com.braronia.photo.editor.R.layout.dialog_allow_file_access);
      sKeys.put("layout/dialog_error_0", com.braronia.photo.editor.R.layout.dialog_error);
      sKeys.put("layout/dialog_save_photo_0", com.braronia.photo.editor.R.layout.dialog_save_photo);
      sKeys.put("layout/fragment_intro_0", com.braronia.photo.editor.R.layout.fragment_intro);
      sKeys.put("layout/fragment_subscription_0", com.braronia.photo.editor.R.layout.fragment_subscription);
      sKeys.put("layout/item_bottom_menu_0", com.braronia.photo.editor.R.layout.item_bottom_menu);
      sKeys.put("layout/item_bottom_menu_icon_selection_0", com.braronia.photo.editor.R.layout.item_bottom_menu_icon_selection);
      sKeys.put("layout/item_dynamic_color_0", com.braronia.photo.editor.R.layout.item_dynamic_color);
      sKeys.put("layout/item_dynamic_image_0", com.braronia.photo.editor.R.layout.item_dynamic_image);
      sKeys.put("layout/item_filter_bitmap_0", com.braronia.photo.editor.R.layout.item_filter_bitmap);
      sKeys.put("layout/item_gallery_image_0", com.braronia.photo.editor.R.layout.item_gallery_image);
      sKeys.put("layout/item_in_app_purchase_0", com.braronia.photo.editor.R.layout.item_in_app_purchase);
      sKeys.put("layout/view_bottom_menu_selection_0", com.braronia.photo.editor.R.layout.view_bottom_menu_selection);
      sKeys.put("layout/view_in_app_purchase_0", com.braronia.photo.editor.R.layout.view_in_app_purchase);
    }
  }
}
