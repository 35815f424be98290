/*
 * Exposes the image view and RecyclerView of the view_bottom_menu_selection layout and gives
 * static ways to inflate it or attach to an already inflated view. Each overload without a
 * component passes DataBindingUtil's default component to the matching overload with a component.
 * That overload calls ViewDataBinding.inflateInternal or bind with this layout's id and casts the
 * result back to this type.
 */
package com.braronia.photo.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.braronia.photo.editor.R;

public abstract class ViewBottomMenuSelectionBinding extends ViewDataBinding {

  public final AppCompatImageView ivSelection;

  public final RecyclerView rvSelection;

  /**
   * The concrete subclass finds the two views and passes them in. The fields are final, so they
   * stay set for the life of the binding.
   */
  protected ViewBottomMenuSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivSelection, RecyclerView rvSelection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSelection = ivSelection;
    this.rvSelection = rvSelection;
  }

  /**
   * With attachToRoot false, root is used only for layout parameters and the caller must add the
   * returned root view itself.
   */
  public static ViewBottomMenuSelectionBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewBottomMenuSelectionBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (ViewBottomMenuSelectionBinding)ViewDataBinding.<ViewBottomMenuSelectionBinding>inflateInternal(inflater, R.layout.view_bottom_menu_selection, root, attachToRoot, component);
  }

  public static ViewBottomMenuSelectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewBottomMenuSelectionBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and without attaching, so the root view gets no layout parameters
    // from a container.
    return (ViewBottomMenuSelectionBinding)ViewDataBinding.<ViewBottomMenuSelectionBinding>inflateInternal(inflater, R.layout.view_bottom_menu_selection, null, false, component);
  }

  public static ViewBottomMenuSelectionBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewBottomMenuSelectionBinding bind(View view, Object component) {
    // Binds a view that was already inflated from view_bottom_menu_selection, using the layout id
    // to choose the concrete binding class.
    return (ViewBottomMenuSelectionBinding)bind(component, view, R.layout.view_bottom_menu_selection);
  }
}
