package com.braronia.photo.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.braronia.photo.editor.R;

/**
 * Holds the views of activity_share. The fields are final and filled once from the constructor.
 */
public abstract class ActivityShareBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout vShareFacebook;

  @NonNull
  public final RelativeLayout vShareInstagram;

  @NonNull
  public final RelativeLayout vShareWhatsapp;

  @NonNull
  public final LinearLayout vTitleAndMessage;

  /**
   * _localFieldCount is passed unchanged to ViewDataBinding, which sizes its observed-field table
   * from it.
   */
  protected ActivityShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, RelativeLayout vShareFacebook, RelativeLayout vShareInstagram,
      RelativeLayout vShareWhatsapp, LinearLayout vTitleAndMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.vShareFacebook = vShareFacebook;
    this.vShareInstagram = vShareInstagram;
    this.vShareWhatsapp = vShareWhatsapp;
    this.vTitleAndMessage = vTitleAndMessage;
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. With attachToRoot false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives
   * {@link androidx.databinding.DataBindingComponent DataBindingComponent} as a parameter.
   * @param inflater The LayoutInflater used to inflate the view.
   * @param root Optional parent of the inflated view.
   * @param attachToRoot Whether the inflated view should be attached to the root parameter.
   * @param bindingComponent The DataBindingComponent to pass into data binding evaluation.
   * @return The instance of this generated binding class.
   */
  @Deprecated
  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @NonNull Object bindingComponent) {
    // The layout id is fixed, so the result is always an activity_share binding.
    return ViewDataBinding.<ActivityShareBinding>inflateInternal(inflater, R.layout.activity_share, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root view starts detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives
   * {@link androidx.databinding.DataBindingComponent DataBindingComponent} as a parameter.
   * @param inflater The LayoutInflater used to inflate the view.
   * @param bindingComponent The DataBindingComponent to pass into data binding evaluation.
   * @return The instance of this generated binding class.
   */
  @Deprecated
  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull Object bindingComponent) {
    // Null parent and no attach, so the returned root has no layout params from a parent.
    return ViewDataBinding.<ActivityShareBinding>inflateInternal(inflater, R.layout.activity_share, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives
   * {@link androidx.databinding.DataBindingComponent DataBindingComponent} as a parameter.
   * @param view The view to bind to.
   * @param bindingComponent The DataBindingComponent to pass into data binding evaluation.
   * @return The instance of this generated binding class.
   */
  @Deprecated
  @NonNull
  public static ActivityShareBinding bind(@NonNull View view, @NonNull Object bindingComponent) {
    // The cast holds only when view is the root of an activity_share layout.
    return (ActivityShareBinding)bind(bindingComponent, view, R.layout.activity_share);
  }
}
