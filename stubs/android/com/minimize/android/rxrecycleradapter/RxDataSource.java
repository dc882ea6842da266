// Stands in for rxrecycler-adapter's RxDataSource (com.minimize.android.rxrecycleradapter), which no
// registry serves: it drives a RecyclerView adapter over a list, inflating each row's layout with
// DataBindingUtil and emitting every bound view holder through asObservable().
package com.minimize.android.rxrecycleradapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxDataSource<LayoutBinding extends ViewDataBinding, DataType> {

    private final int mLayout;
    private List<DataType> mDataSet;
    private final PublishSubject<SimpleViewHolder<DataType, LayoutBinding>> mSubject = PublishSubject.create();
    private RxAdapter mAdapter;

    public RxDataSource(@LayoutRes int layout, List<DataType> dataSet) {
        mLayout = layout;
        mDataSet = dataSet;
    }

    /** Sets this source's adapter on the recycler view. */
    public RecyclerView.Adapter<SimpleViewHolder<DataType, LayoutBinding>> bindRecyclerView(RecyclerView recyclerView) {
        if (mAdapter == null) {
            mAdapter = new RxAdapter();
        }
        recyclerView.setAdapter(mAdapter);
        return mAdapter;
    }

    /** Emits each view holder when the adapter binds a row to it, with its item set. */
    public Observable<SimpleViewHolder<DataType, LayoutBinding>> asObservable() {
        return mSubject;
    }

    /** Replaces the list; the recycler shows it after updateAdapter(). */
    public RxDataSource<LayoutBinding, DataType> updateDataSet(List<DataType> dataSet) {
        mDataSet = dataSet;
        return this;
    }

    public void updateAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public List<DataType> getDataSet() {
        return mDataSet;
    }

    private class RxAdapter extends RecyclerView.Adapter<SimpleViewHolder<DataType, LayoutBinding>> {
        @NonNull
        @Override
        public SimpleViewHolder<DataType, LayoutBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), mLayout, parent, false);
            return new SimpleViewHolder<>(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull SimpleViewHolder<DataType, LayoutBinding> holder, int position) {
            holder.setItem(mDataSet.get(position));
            mSubject.onNext(holder);
        }

        @Override
        public int getItemCount() {
            return mDataSet == null ? 0 : mDataSet.size();
        }
    }
}
