// Stands in for rxrecycler-adapter's SimpleViewHolder (com.minimize.android.rxrecycleradapter),
// which no registry serves: a row's view holder carrying its data-binding and its current item.
package com.minimize.android.rxrecycleradapter;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder<DataType, LayoutBinding extends ViewDataBinding> extends RecyclerView.ViewHolder {

    private final LayoutBinding mViewDataBinding;
    private DataType mItem;

    public SimpleViewHolder(LayoutBinding viewDataBinding) {
        super(viewDataBinding.getRoot());
        mViewDataBinding = viewDataBinding;
    }

    public LayoutBinding getViewDataBinding() {
        return mViewDataBinding;
    }

    public DataType getItem() {
        return mItem;
    }

    public void setItem(DataType item) {
        mItem = item;
    }
}
