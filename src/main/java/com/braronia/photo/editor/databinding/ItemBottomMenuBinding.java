/*
 * Gives typed access to the icon, premium marker and name views of one bottom menu item layout,
 * along with the BottomMenuItem bound to it. It provides inflate overloads and bind overloads. The
 * overloads without a component use DataBindingUtil's default component and pass the
 * item_bottom_menu layout id to the ViewDataBinding base class. The concrete subclass implements
 * setBottomMenu, which stores the item in mBottomMenu and schedules a rebind.
 */
package com.braronia.photo.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.braronia.photo.editor.R;
import com.braronia.photo.editor.data.model.menu.BottomMenuItem;

public abstract class ItemBottomMenuBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivBottomMenuIcon;

  @NonNull
  public final AppCompatImageView ivBottomMenuPremium;

  @NonNull
  public final AppCompatTextView tvBottomMenuName;

  /**
   * Holds the item last passed to setBottomMenu. getBottomMenu returns it unchanged, or null
   * before one is set.
   */
  @Bindable
  protected BottomMenuItem mBottomMenu;

  /**
   * The views arrive already located in the inflated hierarchy. The shown subclass passes a field
   * count of 0 because the item has no observable sources.
   */
  protected ItemBottomMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivBottomMenuIcon, AppCompatImageView ivBottomMenuPremium,
      AppCompatTextView tvBottomMenuName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBottomMenuIcon = ivBottomMenuIcon;
    this.ivBottomMenuPremium = ivBottomMenuPremium;
    this.tvBottomMenuName = tvBottomMenuName;
  }

  /**
   * Subclasses must store the item and mark the binding dirty, so that the state, name, icon and
   * premium flag are read again on the next rebind.
   */
  public abstract void setBottomMenu(@Nullable BottomMenuItem BottomMenu);

  @Nullable
  public BottomMenuItem getBottomMenu() {
    return mBottomMenu;
  }

  @NonNull
  public static ItemBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters, and the caller adds the
    // view itself.
    return ViewDataBinding.<ItemBottomMenuBinding>inflateInternal(inflater, R.layout.item_bottom_menu, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemBottomMenuBinding>inflateInternal(inflater, R.layout.item_bottom_menu, null, false, component);
  }

  public static ItemBottomMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBottomMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from item_bottom_menu, and the cast relies on this.
    return (ItemBottomMenuBinding)bind(component, view, R.layout.item_bottom_menu);
  }
}
