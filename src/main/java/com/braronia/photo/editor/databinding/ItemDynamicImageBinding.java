/*
 * Abstract binding for the item_dynamic_image layout: it exposes the single ShapeableImageView and
 * holds the bindable DynamicValue, while a subclass implements the setter and the view updates.
 * Every static inflate and bind overload ends in a ViewDataBinding helper with
 * R.layout.item_dynamic_image. Overloads without a component argument pass DataBindingUtil's
 * default component.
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
import com.google.android.material.imageview.ShapeableImageView;

public abstract class ItemDynamicImageBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView vShapeableImage;

  @Bindable
  protected DynamicValue mDynamicValue;

  protected ItemDynamicImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeableImageView vShapeableImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vShapeableImage = vShapeableImage;
  }

  public abstract void setDynamicValue(@Nullable DynamicValue dynamicValue);

  @Nullable
  public DynamicValue getDynamicValue() {
    return mDynamicValue;
  }

  @NonNull
  public static ItemDynamicImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters and the view is not added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDynamicImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDynamicImageBinding>inflateInternal(inflater, R.layout.item_dynamic_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDynamicImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDynamicImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is inflated detached and without parent layout parameters.
    return ViewDataBinding.<ItemDynamicImageBinding>inflateInternal(inflater, R.layout.item_dynamic_image, null, false, component);
  }

  @NonNull
  public static ItemDynamicImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDynamicImageBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated, by layout id, so the cast holds only for views of
    // item_dynamic_image.
    return (ItemDynamicImageBinding)bind(component, view, R.layout.item_dynamic_image);
  }
}
