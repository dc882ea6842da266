/*
 * Exposes the reference items layout as three typed view fields, with static entry points to
 * inflate it or bind an existing view. The overloads that take no component use DataBindingUtil's
 * default component. All inflation goes through inflateInternal with
 * R.layout.view_reference_items. This binding has no data variables, so callers work with the view
 * fields directly.
 */
package com.callerix.android.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callerix.android.shopping.R;
import com.callerix.android.shopping.ui.component.VioletImageView;
import com.callerix.android.shopping.uicases.delivery.showreferenceview.ReferencesForCollectorView;

/**
 * Callers reach the product image, the name text and the root view through the public fields
 * below.
 */
public abstract class ViewReferenceItemsBinding extends ViewDataBinding {
  @NonNull
  public final VioletImageView productImage;

  @NonNull
  public final TextView uiName;

  @NonNull
  public final ReferencesForCollectorView uiRoot;

  /**
   * The subclass constructor passes views cast from the mapped bindings array, in the same order
   * as these parameters.
   */
  protected ViewReferenceItemsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VioletImageView productImage, TextView uiName, ReferencesForCollectorView uiRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.productImage = productImage;
    this.uiName = uiName;
    this.uiRoot = uiRoot;
  }

  /**
   * When attachToRoot is true the new view becomes a child of root; otherwise root only supplies
   * layout parameters.
   */
  @NonNull
  public static ViewReferenceItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewReferenceItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which binding subclass is produced for this inflation.
    return ViewDataBinding.<ViewReferenceItemsBinding>inflateInternal(inflater, R.layout.view_reference_items, root, attachToRoot, component);
  }

  @NonNull
  public static ViewReferenceItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the caller to attach the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewReferenceItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewReferenceItemsBinding>inflateInternal(inflater, R.layout.view_reference_items, null, false, component);
  }

  /**
   * The view is expected to be the root of a view_reference_items layout.
   */
  public static ViewReferenceItemsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewReferenceItemsBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for the view cast to this type.
    return (ViewReferenceItemsBinding)bind(component, view, R.layout.view_reference_items);
  }
}
