/*
 * Abstract binding for the item_in_app_purchase layout: it exposes five views as public final
 * fields and holds two bindable variables, an InAppProduct and a badge flag. Each variable has an
 * abstract setter for a subclass and a getter that returns the stored field. The static inflate
 * and bind overloads all end in ViewDataBinding helpers with R.layout.item_in_app_purchase, using
 * DataBindingUtil's default component when none is given.
 */
package com.braronia.photo.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.braronia.photo.editor.R;
import com.braronia.photo.editor.data.model.remote.InAppProduct;

public abstract class ItemInAppPurchaseBinding extends ViewDataBinding {
  /**
   * These view references come in through the constructor and never change, so they stay valid for
   * the life of the binding.
   */
  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final AppCompatTextView tvBadge;

  @NonNull
  public final AppCompatTextView tvPrice;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final RelativeLayout vSubscription;

  @Bindable
  protected InAppProduct mInAppProduct;

  /**
   * This is a boxed Boolean, so besides true and false it can be null until a value is set.
   */
  @Bindable
  protected Boolean mInAppProductHasBadge;

  protected ItemInAppPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivArrow, AppCompatTextView tvBadge, AppCompatTextView tvPrice,
      AppCompatTextView tvTitle, RelativeLayout vSubscription) {
    // The parent class is built first, and then the views already mapped by the subclass are
    // stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivArrow = ivArrow;
    this.tvBadge = tvBadge;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
    this.vSubscription = vSubscription;
  }

  public abstract void setInAppProduct(@Nullable InAppProduct inAppProduct);

  @Nullable
  public InAppProduct getInAppProduct() {
    return mInAppProduct;
  }

  public abstract void setInAppProductHasBadge(@Nullable Boolean inAppProductHasBadge);

  @Nullable
  public Boolean getInAppProductHasBadge() {
    return mInAppProductHasBadge;
  }

  @NonNull
  public static ItemInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters and the row is not added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemInAppPurchaseBinding>inflateInternal(inflater, R.layout.item_in_app_purchase, root, attachToRoot, component);
  }

  @NonNull
  public static ItemInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row carries no parent layout parameters.
    return ViewDataBinding.<ItemInAppPurchaseBinding>inflateInternal(inflater, R.layout.item_in_app_purchase, null, false, component);
  }

  @NonNull
  public static ItemInAppPurchaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemInAppPurchaseBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds the binding for an already inflated view by layout id; the cast holds only for
    // item_in_app_purchase views.
    return (ItemInAppPurchaseBinding)bind(component, view, R.layout.item_in_app_purchase);
  }
}
