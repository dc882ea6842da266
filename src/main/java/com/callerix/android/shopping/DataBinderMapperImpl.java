/*
 * Resolves data-binding layouts for this module: a layout resource id is narrowed to a small local
 * constant, then the root view's tag is checked against that layout's expected tag before the
 * matching binding class is built. getLayoutId maps in the other direction, from tag string back
 * to layout resource id, and convertBrIdToString names the one binding variable id known here.
 * Layouts outside the six listed give null or 0, and collectDependencies supplies two further
 * library mappers.
 */
package com.callerix.android.shopping;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callerix.android.shopping.databinding.CourierOrderCellBindingImpl;
import com.callerix.android.shopping.databinding.DeliveryOrderInfoItemViewBindingImpl;
import com.callerix.android.shopping.databinding.ViewDeliveryOrderChatLineBindingImpl;
import com.callerix.android.shopping.databinding.ViewDeliveryOrderTableSectionBindingImpl;
import com.callerix.android.shopping.databinding.ViewReferenceItemsBindingImpl;
import com.callerix.android.shopping.databinding.ViewSuggestionsForCollectorBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean a layout this mapper does not know.
   */
  private static final int LAYOUT_COURIERORDERCELL = 1;

  private static final int LAYOUT_DELIVERYORDERINFOITEMVIEW = 2;

  private static final int LAYOUT_VIEWDELIVERYORDERCHATLINE = 3;

  private static final int LAYOUT_VIEWDELIVERYORDERTABLESECTION = 4;

  private static final int LAYOUT_VIEWREFERENCEITEMS = 5;

  private static final int LAYOUT_VIEWSUGGESTIONSFORCOLLECTOR = 6;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.courier_order_cell, LAYOUT_COURIERORDERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.delivery_order_info_item_view, LAYOUT_DELIVERYORDERINFOITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_delivery_order_chat_line, LAYOUT_VIEWDELIVERYORDERCHATLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_delivery_order_table_section, LAYOUT_VIEWDELIVERYORDERTABLESECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_reference_items, LAYOUT_VIEWREFERENCEITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_suggestions_for_collector, LAYOUT_VIEWSUGGESTIONSFORCOLLECTOR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.courier_order_cell maps to 1, so the first case runs; an unrelated layout
    // id maps to 0, skips the block and ends at the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Each known layout's root is expected to carry a tag of the form "layout/<name>_0"; a root
      // with no tag at all is rejected with an exception rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_COURIERORDERCELL: {
          // A tag from another layout, for example "layout/view_reference_items_0" on a view
          // passed with the courier_order_cell id, fails here and throws with the received tag in
          // the message.
          if ("layout/courier_order_cell_0".equals(tag)) {
            return new CourierOrderCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for courier_order_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_DELIVERYORDERINFOITEMVIEW: {
          if ("layout/delivery_order_info_item_view_0".equals(tag)) {
            return new DeliveryOrderInfoItemViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for delivery_order_info_item_view is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDELIVERYORDERCHATLINE: {
          if ("layout/view_delivery_order_chat_line_0".equals(tag)) {
            return new ViewDeliveryOrderChatLineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_delivery_order_chat_line is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDELIVERYORDERTABLESECTION: {
          if ("layout/view_delivery_order_table_section_0".equals(tag)) {
            return new ViewDeliveryOrderTableSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_delivery_order_table_section is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWREFERENCEITEMS: {
          if ("layout/view_reference_items_0".equals(tag)) {
            return new ViewReferenceItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_reference_items is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSUGGESTIONSFORCOLLECTOR: {
          if ("layout/view_suggestions_for_collector_0".equals(tag)) {
            return new ViewSuggestionsForCollectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_suggestions_for_collector is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from INTERNAL_LAYOUT_ID_LOOKUP; each of the six known ids
    // either returns a binding or throws.
    return null;
  }

  /**
   * Null or empty arrays give null, and for a known layout only the first view's tag is checked;
   * no case builds a binding, so any call that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: "layout/courier_order_cell_0" gives R.layout.courier_order_cell; an unknown tag
    // makes HashMap.get return null, which is turned into 0 before unboxing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, named "_all", is registered; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.minimize.android.rxrecycleradapter.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder, so by Java class-initialization rules the table is built only when
   * convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag and also filled on first use; each tag here
   * must equal the string tested in the matching getDataBinder case, or a view found by tag would
   * be rejected when bound.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/courier_order_cell_0", R.layout.courier_order_cell);
      sKeys.put("layout/delivery_order_info_item_view_0", R.layout.delivery_order_info_item_view);
      sKeys.put("layout/view_delivery_order_chat_line_0", R.layout.view_delivery_order_chat_line);
      sKeys.put("layout/view_delivery_order_table_section_0", R.layout.view_delivery_order_table_section);
      sKeys.put("layout/view_reference_items_0", R.layout.view_reference_items);
      sKeys.put("layout/view_suggestions_for_collector_0", R.layout.view_suggestions_for_collector);
    }
  }
}
