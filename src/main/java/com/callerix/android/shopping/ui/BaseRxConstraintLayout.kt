/*
 * Gives a ConstraintLayout the same subscribe and bind helpers as the presenter fragment and
 * collects every subscription in one CompositeDisposable. The subscriptions are cleared when the
 * view is detached from the window, so they last only while the view is attached.
 */
package com.callerix.android.shopping.ui

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.minimize.android.rxrecycleradapter.RxDataSource
import com.minimize.android.rxrecycleradapter.SimpleViewHolder
import com.callerix.android.shopping.interractors.base.asyncUI
import com.callerix.android.shopping.interractors.base.subscribeSafe

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

abstract class BaseRxConstraintLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val bag = CompositeDisposable()

    fun <O> subscribe(
        subject: Observable<O>?,
        action: (O) -> Unit
    ) {
        // A null subject is ignored, and only non-null disposables returned by subscribeSafe are
        // tracked.
        subject?.asyncUI()?.also { rx ->
            rx.subscribeSafe { action(it) }
                ?.also { bag.add(it) }
        }
    }

    fun <LayoutBinding : ViewDataBinding, DataType : Any> bind(
        dataSource: RxDataSource<LayoutBinding, DataType>,
        recycler: RecyclerView,
        action: (viewHolder: SimpleViewHolder<DataType, LayoutBinding>) -> Unit
    ) {
        // Subscribes to the view-holder stream before attaching the source to the recycler, and
        // keeps the disposable for clearing on detach.
        dataSource.asObservable().also { rx ->
            rx.subscribeSafe { action(it) }
                .also { bag.add(it) }
        }
        dataSource.bindRecyclerView(recycler)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear rather than dispose, so subscriptions added after the view is reattached are still
        // tracked and cleared.
        bag.clear()
    }
}
