/*
 * Fills the order table section binding from an inflated layout and keeps a one-bit dirty flag.
 * The header and recycler views are found through an id table, while the root view sits at slot 0
 * and is found by its tag. The item and data setters only store values, and executeBindings only
 * clears the flag. As a result, no view content is ever set from the bound values.
 */
package com.callerix.android.shopping.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callerix.android.shopping.R;

public class ViewDeliveryOrderTableSectionBindingImpl extends ViewDeliveryOrderTableSectionBinding {

  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The header text view goes to slot 1 and the recycler to slot 2; slot 0 is the root, which
    // has no entry in this table.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.uiSectionHeaderTextView, 1);
    sViewsWithIds.put(R.id.uiRecycler, 2);
  }

  public ViewDeliveryOrderTableSectionBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 is the array length, covering the root plus the two mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ViewDeliveryOrderTableSectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The local field count is 0 because there are no observable fields, and the cast order must
    // match the superclass constructor's parameters.
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (com.callerix.android.shopping.uicases.delivery.orderinfo.DeliveryOrderTableSectionView) bindings[0]
        , (android.widget.TextView) bindings[1]
        );
    // Clears the root's binding tag once mapping is done, then stores this binding on the root and
    // schedules the first rebind.
    this.uiRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  /**
   * Only assigns the field, with no dirty bit set and no rebind requested, so a later getItem
   * returns this value while the views stay as they are.
   */
  public void setItem(@Nullable com.callerix.android.shopping.uicases.delivery.orderinfo.OrderTableSectionData Item) {
    this.mItem = Item;
  }

  /**
   * Like setItem, this only assigns the field and leaves the dirty flag and the views untouched.
   */
  public void setData(@Nullable com.callerix.android.shopping.uicases.delivery.orderinfo.OrderTableSectionData Data) {
    this.mData = Data;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      // Returns true for every id without routing the value to setItem or setData, so values set
      // through this path are dropped.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag is the only work done here, so hasPendingBindings turns false after each
    // pass.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
