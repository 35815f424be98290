/*
 * Binds the item_dynamic_color layout to a DynamicValue and exposes no view fields, so callers
 * change this item only by setting the value. Static inflate and bind overloads create the
 * binding, and those without a component use DataBindingUtil's default component. A subclass must
 * implement setDynamicValue so that a new value is stored in mDynamicValue and applied on rebind.
 */
package com.braronia.photo.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.braronia.photo.editor.R;
import com.braronia.photo.editor.data.model.DynamicValue;

public abstract class ItemDynamicColorBinding extends ViewDataBinding {
  /**
   * Holds the value last passed to setDynamicValue. getDynamicValue returns it unchanged, or null
   * before one is set.
   */
  @Bindable
  protected DynamicValue mDynamicValue;

  /**
   * The constructor takes no view arguments, so the layout's views can be reached only through the
   * root view.
   */
  protected ItemDynamicColorBinding(Object _bindingComponent, View _root, int _localFieldCount
      ) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations must both store the value and request a rebind. Storing it alone would leave
   * the views showing the old value.
   */
  public abstract void setDynamicValue(@Nullable DynamicValue DynamicValue);

  @Nullable
  public DynamicValue getDynamicValue() {
    return mDynamicValue;
  }

  @NonNull
  public static ItemDynamicColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDynamicColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDynamicColorBinding>inflateInternal(inflater, R.layout.item_dynamic_color, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDynamicColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDynamicColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the result is neither attached to a container nor given layout
    // parameters from one.
    return ViewDataBinding.<ItemDynamicColorBinding>inflateInternal(inflater, R.layout.item_dynamic_color, null, false, component);
  }

  public static ItemDynamicColorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDynamicColorBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from item_dynamic_color, and the cast relies on that.
    return (ItemDynamicColorBinding)bind(component, view, R.layout.item_dynamic_color);
  }
}
