/*
 * Exposes the FullScreenVideoView of the view_in_app_purchase layout and gives static ways to
 * inflate it or attach to an already inflated view. Each overload without a component passes
 * DataBindingUtil's default component to the overload that takes one. That overload calls
 * ViewDataBinding.inflateInternal or bind with this layout's id and casts the result to this type.
 */
package com.braronia.photo.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.braronia.photo.editor.R;
import com.braronia.photo.editor.view.FullScreenVideoView;

public abstract class ViewInAppPurchaseBinding extends ViewDataBinding {

  public final FullScreenVideoView videoView;

  /**
   * The concrete subclass supplies the found video view, which stays fixed for the life of the
   * binding.
   */
  protected ViewInAppPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FullScreenVideoView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.videoView = videoView;
  }

  /**
   * Passing attachToRoot false lets root supply only layout parameters, so the caller adds the
   * view itself.
   */
  public static ViewInAppPurchaseBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewInAppPurchaseBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (ViewInAppPurchaseBinding)ViewDataBinding.<ViewInAppPurchaseBinding>inflateInternal(inflater, R.layout.view_in_app_purchase, root, attachToRoot, component);
  }

  public static ViewInAppPurchaseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewInAppPurchaseBinding inflate(LayoutInflater inflater, Object component) {
    // No parent is given, so the inflated root is returned detached.
    return (ViewInAppPurchaseBinding)ViewDataBinding.<ViewInAppPurchaseBinding>inflateInternal(inflater, R.layout.view_in_app_purchase, null, false, component);
  }

  public static ViewInAppPurchaseBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewInAppPurchaseBinding bind(View view, Object component) {
    // The view must come from view_in_app_purchase, because that layout id chooses the binding
    // class for the cast.
    return (ViewInAppPurchaseBinding)bind(component, view, R.layout.view_in_app_purchase);
  }
}
