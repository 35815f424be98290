/*
 * Gives typed access to the views of the activity_in_app_purchase layout and creates that binding,
 * either by inflating the layout or by attaching to a view that already holds it. A concrete
 * subclass finds the views and hands them to the protected constructor, which stores each one in a
 * final field. Every inflate overload funnels into ViewDataBinding.inflateInternal with this
 * layout's id, and every bind overload into the base bind with the same id. The short overloads
 * fill in DataBindingUtil's default component.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braronia.photo.editor.R;

public abstract class ActivityInAppPurchaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvSubscriptions;

  @NonNull
  public final AppCompatTextView tvDividerLeft;

  @NonNull
  public final AppCompatTextView tvDividerRight;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final AppCompatTextView tvPrivacyPolicy;

  @NonNull
  public final AppCompatTextView tvRestore;

  @NonNull
  public final AppCompatTextView tvTermsOfUse;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final RelativeLayout vBottomActions;

  @NonNull
  public final ViewPager viewPagerVideos;

  /**
   * Parameters follow the field names in alphabetical order. Seven of them share the
   * AppCompatTextView type, so a subclass that swaps two would still compile but would wire the
   * wrong view to a field.
   */
  protected ActivityInAppPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, RecyclerView rvSubscriptions, AppCompatTextView tvDividerLeft,
      AppCompatTextView tvDividerRight, AppCompatTextView tvMessage,
      AppCompatTextView tvPrivacyPolicy, AppCompatTextView tvRestore, AppCompatTextView tvTermsOfUse,
      AppCompatTextView tvTitle, RelativeLayout vBottomActions, ViewPager viewPagerVideos) {
    // _localFieldCount tells the base class how many observable local fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.rvSubscriptions = rvSubscriptions;
    this.tvDividerLeft = tvDividerLeft;
    this.tvDividerRight = tvDividerRight;
    this.tvMessage = tvMessage;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvRestore = tvRestore;
    this.tvTermsOfUse = tvTermsOfUse;
    this.tvTitle = tvTitle;
    this.vBottomActions = vBottomActions;
    this.viewPagerVideos = viewPagerVideos;
  }

  @NonNull
  public static ActivityInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the (inflater, component) overload, so the layout is inflated with no parent
    // and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, but with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout by id under the optional parent and returns the binding created for its
    // root.
    return ViewDataBinding.<ActivityInAppPurchaseBinding>inflateInternal(inflater, R.layout.activity_in_app_purchase, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityInAppPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the caller must add the returned root view
    // to a hierarchy.
    return ViewDataBinding.<ActivityInAppPurchaseBinding>inflateInternal(inflater, R.layout.activity_in_app_purchase, null, false, component);
  }

  public static ActivityInAppPurchaseBinding bind(@NonNull View view) {
    // Uses the default component, so it behaves like the deprecated form with that value.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInAppPurchaseBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns the general binding type. The layout id passed here tells it which
    // layout the view belongs to, and the result is cast to this class.
    return (ActivityInAppPurchaseBinding)bind(component, view, R.layout.activity_in_app_purchase);
  }
}
