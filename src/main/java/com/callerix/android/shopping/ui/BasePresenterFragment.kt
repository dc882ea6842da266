/*
 * Gives a fragment a presenter of type P, which it creates and then drives through the fragment
 * lifecycle by forwarding each callback to the matching presenter method. Rx subscriptions made
 * through subscribe and bind are collected in one CompositeDisposable. That bag is cleared when
 * the fragment is destroyed, so no subscription made here reaches the fragment afterwards.
 */
package com.callerix.android.shopping.ui

import android.os.Bundle
import android.view.View

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.minimize.android.rxrecycleradapter.RxDataSource
import com.minimize.android.rxrecycleradapter.SimpleViewHolder
import com.callerix.android.shopping.interractors.base.asyncUI
import com.callerix.android.shopping.interractors.base.subscribeSafe
import com.callerix.android.shopping.presenters.LifecycleRxPresenter

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenterFragment<P : LifecycleRxPresenter> : BaseFragment() {
    /**
     * lateinit, so any access before onPreInit has run throws
     * UninitializedPropertyAccessException; isInitializedPresenter lets callers check first.
     */
    internal lateinit var presenter: P
    private val TAG = "Scroll_PAGINATION"
    private val bag = CompositeDisposable()

    abstract fun createPresenter(): P

    fun isInitializedPresenter() = this::presenter.isInitialized

    override fun onPreInit(arguments: Bundle?, savedInstanceState: Bundle?) {
        presenter = createPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a fragment whose view is recreated initialises the
        // presenter again with the current arguments and saved state.
        presenter.onInit(getArguments(), savedInstanceState)
        presenter.onCreated()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPaused()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onDestroy() {
        // The presenter is torn down before the subscriptions are cleared; clear disposes them but
        // leaves the bag usable for later adds.
        presenter.onDestroy()
        bag.clear()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Whatever bundle the presenter returns, not necessarily outState itself, is what the
        // fragment saves.
        super.onSaveInstanceState(presenter.onSaveInstance(outState))
    }

    fun <O> subscribe(
        subject: Observable<O>?,
        action: (O) -> Unit
    ) {
        // A null subject subscribes nothing, and only a non-null disposable from subscribeSafe is
        // kept for clearing.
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
        // The view-holder stream is subscribed, with its disposable kept in the bag, before the
        // data source is attached to the recycler.
        dataSource.asObservable().also { rx ->
            rx.subscribeSafe { action(it) }
                .also { bag.add(it) }
        }
        dataSource.bindRecyclerView(recycler)
    }
}
