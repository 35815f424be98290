/*
 * Abstract binding for the item_filter_bitmap layout: it holds the bindable FilterImage, declares
 * the setter that a subclass implements, and offers static inflate and bind entry points. It
 * exposes no view fields, so callers reach the views only through the root. Each overload ends in
 * a ViewDataBinding helper with R.layout.item_filter_bitmap, using DataBindingUtil's default
 * component when none is passed.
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
import com.braronia.photo.editor.data.model.FilterImage;

public abstract class ItemFilterBitmapBinding extends ViewDataBinding {
  @Bindable
  protected FilterImage mFilterImage;

  protected ItemFilterBitmapBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setFilterImage(@Nullable FilterImage filterImage);

  @Nullable
  public FilterImage getFilterImage() {
    return mFilterImage;
  }

  @NonNull
  public static ItemFilterBitmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only lends layout parameters and the item is not added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFilterBitmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFilterBitmapBinding>inflateInternal(inflater, R.layout.item_filter_bitmap, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFilterBitmapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFilterBitmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the item has no parent layout parameters until it is added
    // somewhere.
    return ViewDataBinding.<ItemFilterBitmapBinding>inflateInternal(inflater, R.layout.item_filter_bitmap, null, false, component);
  }

  @NonNull
  public static ItemFilterBitmapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFilterBitmapBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an already inflated view by layout id, so the cast holds only for
    // item_filter_bitmap views.
    return (ItemFilterBitmapBinding)bind(component, view, R.layout.item_filter_bitmap);
  }
}
