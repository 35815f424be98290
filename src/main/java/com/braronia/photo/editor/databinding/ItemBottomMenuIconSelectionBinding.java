/*
 * Gives typed access to the icon and name views of the item_bottom_menu_icon_selection layout. It
 * has static inflate and bind entry points, and each one without a component uses
 * DataBindingUtil's default component. The layout binds no variables, so callers set the icon and
 * text on the two view fields themselves, and no setter exists to trigger a rebind.
 */
package com.braronia.photo.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.braronia.photo.editor.R;

public abstract class ItemBottomMenuIconSelectionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivBottomMenuIcon;

  @NonNull
  public final AppCompatTextView tvBottomMenuName;

  /**
   * Receives the two views already located in the inflated hierarchy. _localFieldCount tells the
   * base class how many observable sources a subclass tracks.
   */
  protected ItemBottomMenuIconSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivBottomMenuIcon,
      AppCompatTextView tvBottomMenuName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBottomMenuIcon = ivBottomMenuIcon;
    this.tvBottomMenuName = tvBottomMenuName;
  }

  @NonNull
  public static ItemBottomMenuIconSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated view is added to root or whether root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBottomMenuIconSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBottomMenuIconSelectionBinding>inflateInternal(inflater, R.layout.item_bottom_menu_icon_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBottomMenuIconSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBottomMenuIconSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is detached and gets no layout parameters from
    // a container.
    return ViewDataBinding.<ItemBottomMenuIconSelectionBinding>inflateInternal(inflater, R.layout.item_bottom_menu_icon_selection, null, false, component);
  }

  public static ItemBottomMenuIconSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBottomMenuIconSelectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from item_bottom_menu_icon_selection, and the cast relies
    // on that.
    return (ItemBottomMenuIconSelectionBinding)bind(component, view, R.layout.item_bottom_menu_icon_selection);
  }
}
