/*
 * Gives typed access to the views of the subscription screen layout and to the view model bound to
 * it, and offers static entry points that either inflate that layout or attach to a view already
 * inflated from it. Each inflate or bind overload without a component passes DataBindingUtil's
 * default component to the overload that takes one. Those hand the layout id to the
 * ViewDataBinding base class. The concrete subclass fills the view fields through the constructor
 * and implements setVm, which stores the model in mVm and schedules a rebind.
 */
package com.braronia.photo.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.braronia.photo.editor.R;
import com.braronia.photo.editor.ui.start.subscription.SubscriptionViewModel;
import com.braronia.photo.editor.view.FullScreenVideoView;

public abstract class FragmentSubscriptionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final AppCompatImageView ivCancel;

  @NonNull
  public final ProgressBar pbSubscription;

  @NonNull
  public final AppCompatTextView tvAlreadySubscribed;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final AppCompatTextView tvPrivacyPolicy;

  @NonNull
  public final AppCompatTextView tvTermsOfUse;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final FullScreenVideoView videoView;

  /**
   * Holds the model last passed to setVm. getVm returns it unchanged, so it is null until a model
   * is set.
   */
  @Bindable
  protected SubscriptionViewModel mVm;

  /**
   * The views arrive already found in the inflated hierarchy. _localFieldCount tells the base
   * class how many observable sources the subclass tracks; the shown subclass passes 2.
   */
  protected FragmentSubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnContinue, AppCompatImageView ivCancel, ProgressBar pbSubscription,
      AppCompatTextView tvAlreadySubscribed, AppCompatTextView tvMessage,
      AppCompatTextView tvPrivacyPolicy, AppCompatTextView tvTermsOfUse, AppCompatTextView tvTitle,
      FullScreenVideoView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.ivCancel = ivCancel;
    this.pbSubscription = pbSubscription;
    this.tvAlreadySubscribed = tvAlreadySubscribed;
    this.tvMessage = tvMessage;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvTermsOfUse = tvTermsOfUse;
    this.tvTitle = tvTitle;
    this.videoView = videoView;
  }

  /**
   * Subclasses must store the model and mark the bindings dirty so the title and button text are
   * recomputed on the next rebind.
   */
  public abstract void setVm(@Nullable SubscriptionViewModel Vm);

  @Nullable
  public SubscriptionViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated view is added to root; otherwise root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSubscriptionBinding>inflateInternal(inflater, R.layout.fragment_subscription, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the new root view is neither attached nor given layout
    // parameters from a container.
    return ViewDataBinding.<FragmentSubscriptionBinding>inflateInternal(inflater, R.layout.fragment_subscription, null, false, component);
  }

  public static FragmentSubscriptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSubscriptionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from fragment_subscription. The layout id lets the base class find the
    // binding class for it, and the cast relies on that match.
    return (FragmentSubscriptionBinding)bind(component, view, R.layout.fragment_subscription);
  }
}
