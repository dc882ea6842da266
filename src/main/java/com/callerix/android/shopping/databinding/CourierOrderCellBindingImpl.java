/*
 * Concrete binding for courier_order_cell: the public constructor walks the inflated view tree
 * once, placing each view with a listed id in a fixed slot of an array, and the private
 * constructor hands those slots to the parent's fields. The layout declares no binding variables
 * or observable fields, so the rebind cycle still runs but executeBindings only clears the dirty
 * flag. mDirtyFlags, read and written under synchronized(this) in the methods here, is the only
 * state shared by invalidateAll, hasPendingBindings and executeBindings.
 */
package com.callerix.android.shopping.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callerix.android.shopping.R;
import com.callerix.android.shopping.uicases.courierorders.cells.CourierOrderCell;

public class CourierOrderCellBindingImpl extends CourierOrderCellBinding {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is kept for the root view, which
     * is why the numbers run from 1 to 55.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card, 1);
        sViewsWithIds.put(R.id.order_header, 2);
        sViewsWithIds.put(R.id.order_id, 3);
        sViewsWithIds.put(R.id.order_time, 4);
        sViewsWithIds.put(R.id.imageView35, 5);
        sViewsWithIds.put(R.id.dashed_line, 6);
        sViewsWithIds.put(R.id.total_layout, 7);
        sViewsWithIds.put(R.id.weight_layout, 8);
        sViewsWithIds.put(R.id.textView41, 9);
        sViewsWithIds.put(R.id.packs_layout, 10);
        sViewsWithIds.put(R.id.textView42, 11);
        sViewsWithIds.put(R.id.distance_layout, 12);
        sViewsWithIds.put(R.id.textView43, 13);
        sViewsWithIds.put(R.id.address_layout, 14);
        sViewsWithIds.put(R.id.points_line, 15);
        sViewsWithIds.put(R.id.points_layout, 16);
        sViewsWithIds.put(R.id.start_point, 17);
        sViewsWithIds.put(R.id.start_point_image, 18);
        sViewsWithIds.put(R.id.start_point_title, 19);
        sViewsWithIds.put(R.id.start_point_time, 20);
        sViewsWithIds.put(R.id.start_point_address, 21);
        sViewsWithIds.put(R.id.middle_points, 22);
        sViewsWithIds.put(R.id.middle_point_1, 23);
        sViewsWithIds.put(R.id.view12, 24);
        sViewsWithIds.put(R.id.middle_point_image_bg_1, 25);
        sViewsWithIds.put(R.id.middle_point_image_1, 26);
        sViewsWithIds.put(R.id.middle_point_number_1, 27);
        sViewsWithIds.put(R.id.middle_point_time_1, 28);
        sViewsWithIds.put(R.id.middle_point_address_1, 29);
        sViewsWithIds.put(R.id.middle_point_2, 30);
        sViewsWithIds.put(R.id.view15, 31);
        sViewsWithIds.put(R.id.middle_point_image_3, 32);
        sViewsWithIds.put(R.id.middle_point_number_3, 33);
        sViewsWithIds.put(R.id.middle_point_time_3, 34);
        sViewsWithIds.put(R.id.middle_point_address_3, 35);
        sViewsWithIds.put(R.id.middle_point_3, 36);
        sViewsWithIds.put(R.id.view13, 37);
        sViewsWithIds.put(R.id.middle_point_image_2, 38);
        sViewsWithIds.put(R.id.middle_point_number_2, 39);
        // Slots 40 and 41 come from ids spelled with a double underscore, middle_point__time_2 and
        // middle_point__address_2, and feed middlePointTime2 and middlePointAddress2, so the
        // layout ids must keep that exact spelling to be found.
        sViewsWithIds.put(R.id.middle_point__time_2, 40);
        sViewsWithIds.put(R.id.middle_point__address_2, 41);
        sViewsWithIds.put(R.id.middle_point_4, 42);
        sViewsWithIds.put(R.id.view16, 43);
        sViewsWithIds.put(R.id.middle_point_image_4, 44);
        sViewsWithIds.put(R.id.middle_point_number_4, 45);
        sViewsWithIds.put(R.id.middle_point_time_4, 46);
        sViewsWithIds.put(R.id.middle_point_address_4, 47);
        sViewsWithIds.put(R.id.end_point, 48);
        sViewsWithIds.put(R.id.view17, 49);
        sViewsWithIds.put(R.id.chevron_btn, 50);
        sViewsWithIds.put(R.id.end_point_image, 51);
        sViewsWithIds.put(R.id.end_point_number, 52);
        sViewsWithIds.put(R.id.end_point_time, 53);
        sViewsWithIds.put(R.id.end_point_address, 54);
        sViewsWithIds.put(R.id.take_route_btn, 55);
    }

    /**
     * 56 is the array size: the root at slot 0 plus slots 1 to 55 from sViewsWithIds; a listed id
     * missing from the tree leaves its slot null.
     */
    public CourierOrderCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 56, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments are positional: each cast takes the slot whose id matches the parent field at that
     * position, e.g. the first, addressLayout, is slot 14 (R.id.address_layout) and root is slot
     * 0; a view of the wrong type under an id fails its cast here.
     */
    private CourierOrderCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.ImageView) bindings[50]
            , (android.view.View) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[48]
            , (android.widget.TextView) bindings[54]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[51]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[53]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[47]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[26]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[38]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[32]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[44]
            , (androidx.cardview.widget.CardView) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[46]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (android.view.View) bindings[15]
            , (CourierOrderCell) bindings[0]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[21]
            , (com.callerix.android.shopping.ui.component.VioletImageView) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.view.View) bindings[24]
            , (android.view.View) bindings[37]
            , (android.view.View) bindings[31]
            , (android.view.View) bindings[43]
            , (android.view.View) bindings[49]
            , (android.widget.LinearLayout) bindings[8]
            );
        // Clears the "layout/courier_order_cell_0" tag the mapper used to pick this class, then
        // setRootTag stores this binding on the root so the runtime can find it from the view.
        this.root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because the layout has no variables; any nonzero value counts
                // as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * mDirtyFlags starts with every bit set and the constructor's invalidateAll narrows it to 1,
     * so a new binding reports pending until its first executeBindings pass.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
