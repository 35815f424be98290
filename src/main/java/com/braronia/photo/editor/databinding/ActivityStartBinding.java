package com.braronia.photo.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.braronia.photo.editor.R;

/**
 * Entry points for inflating or binding activity_start. The layout exposes no views and no
 * variables, so the class has no fields.
 */
public abstract class ActivityStartBinding extends ViewDataBinding {
  protected ActivityStartBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // _localFieldCount is passed unchanged to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent. With attachToRoot false, root only supplies
    // layout params.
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
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @NonNull Object bindingComponent) {
    return ViewDataBinding.<ActivityStartBinding>inflateInternal(inflater, R.layout.activity_start, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull Object bindingComponent) {
    // Null parent and no attach, so the returned root has no layout params from a parent.
    return ViewDataBinding.<ActivityStartBinding>inflateInternal(inflater, R.layout.activity_start, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityStartBinding bind(@NonNull View view) {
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
  public static ActivityStartBinding bind(@NonNull View view, @NonNull Object bindingComponent) {
    // The cast holds only when view is the root of an activity_start layout.
    return (ActivityStartBinding)bind(bindingComponent, view, R.layout.activity_start);
  }
}
