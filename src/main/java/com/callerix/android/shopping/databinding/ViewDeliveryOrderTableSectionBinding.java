/*
 * Declares the typed view fields and the inflate and bind entry points for the order table section
 * layout. The inflate overloads that take no component pass DataBindingUtil's default component on
 * to the overloads that do. Those overloads inflate R.layout.view_delivery_order_table_section
 * through inflateInternal. The bind overloads attach a binding to a view already inflated from
 * that layout. The item and data values are kept in two protected fields, which a subclass fills
 * through the abstract setters.
 */
package com.callerix.android.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callerix.android.shopping.R;
import com.callerix.android.shopping.uicases.delivery.orderinfo.DeliveryOrderTableSectionView;
import com.callerix.android.shopping.uicases.delivery.orderinfo.OrderTableSectionData;

/**
 * Fields are final and set once in the constructor, so each one refers to the same view for the
 * whole life of the binding.
 */
public abstract class ViewDeliveryOrderTableSectionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView uiRecycler;

  @NonNull
  public final DeliveryOrderTableSectionView uiRoot;

  @NonNull
  public final TextView uiSectionHeaderTextView;

  /**
   * Both fields share the type OrderTableSectionData, but they are set and read separately;
   * setting one leaves the other unchanged.
   */
  @Bindable
  protected OrderTableSectionData mItem;

  @Bindable
  protected OrderTableSectionData mData;

  /**
   * Callers are the subclass constructor, which passes views taken from the mapped bindings array.
   */
  protected ViewDeliveryOrderTableSectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView uiRecycler, DeliveryOrderTableSectionView uiRoot,
      TextView uiSectionHeaderTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.uiRecycler = uiRecycler;
    this.uiRoot = uiRoot;
    this.uiSectionHeaderTextView = uiSectionHeaderTextView;
  }

  /**
   * Implemented by the subclass, which decides whether setting the item affects any view.
   */
  public abstract void setItem(@Nullable OrderTableSectionData item);

  @Nullable
  public OrderTableSectionData getItem() {
    return mItem;
  }

  /**
   * Implemented by the subclass; getData returns whatever this setter last stored, or null if it
   * was never called.
   */
  public abstract void setData(@Nullable OrderTableSectionData data);

  @Nullable
  public OrderTableSectionData getData() {
    return mData;
  }

  /**
   * With attachToRoot true, the inflated view is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static ViewDeliveryOrderTableSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every other inflate overload reaches the inflation step through this method or its sibling
   * without a parent.
   */
  @Deprecated
  @NonNull
  public static ViewDeliveryOrderTableSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewDeliveryOrderTableSectionBinding>inflateInternal(inflater, R.layout.view_delivery_order_table_section, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the root view to a hierarchy
   * itself.
   */
  @NonNull
  public static ViewDeliveryOrderTableSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false for attachToRoot, so the result is not placed in any container.
   */
  @Deprecated
  @NonNull
  public static ViewDeliveryOrderTableSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewDeliveryOrderTableSectionBinding>inflateInternal(inflater, R.layout.view_delivery_order_table_section, null, false, component);
  }

  /**
   * The view must be the root of a view_delivery_order_table_section layout for the cast in the
   * overload below to hold.
   */
  public static ViewDeliveryOrderTableSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the general binding returned for the layout id to this type.
   */
  @Deprecated
  public static ViewDeliveryOrderTableSectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ViewDeliveryOrderTableSectionBinding)bind(component, view, R.layout.view_delivery_order_table_section);
  }
}
