/*
 * Ties a LifecycleRxPresenter to the activity lifecycle. The presenter is built in
 * onPreCreateView, then initialised and told it was created in onCreate. After that it receives
 * the start, resume, pause, stop, destroy and save-state calls as the activity gets them. Rx
 * subscriptions made through subscribe and bind all go into one CompositeDisposable, which is
 * cleared in onDestroy.
 */
package com.callerix.android.shopping.ui

import android.os.Bundle

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.minimize.android.rxrecycleradapter.RxDataSource
import com.minimize.android.rxrecycleradapter.SimpleViewHolder
import com.callerix.android.shopping.interractors.base.asyncUI
import com.callerix.android.shopping.interractors.base.subscribeSafe
import com.callerix.android.shopping.presenters.LifecycleRxPresenter

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenterActivity<T : LifecycleRxPresenter> : BasePreviewActivity() {
    /**
     * Set by onPreCreateView. onCreate reads it after super.onCreate, so it must be assigned by
     * then or the access throws.
     */
    internal lateinit var presenter: T
    private val bag = CompositeDisposable()

    abstract fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?): T

    override fun onPreCreateView(savedInstanceState: Bundle?) {
        presenter = createPresenter(intent.extras, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.onInit(intent.extras, savedInstanceState)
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

    /**
     * The presenter is destroyed and all subscriptions in bag are disposed before super.onDestroy
     * runs.
     */
    override fun onDestroy() {
        presenter.onDestroy()
        bag.clear()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // super saves the bundle returned by the presenter, not outState itself.
        super.onSaveInstanceState(presenter.onSaveInstance(outState))
    }

    fun <O> subscribe(subject: Observable<O>?, action: (O) -> Unit) {
        // A null subject subscribes to nothing; otherwise the resulting disposable joins bag and
        // is disposed in onDestroy.
        subject?.asyncUI()
                ?.subscribeSafe { data -> action(data) }
                ?.let { bag.add(it) }
    }

    fun <LayoutBinding : ViewDataBinding,
            DataType> bind(dataSource: RxDataSource<LayoutBinding, DataType>,
                           recycler: RecyclerView,
                           action: (SimpleViewHolder<DataType, out LayoutBinding>) -> Unit) {
        // The view-holder subscription is set up and added to bag before the recycler is bound to
        // the data source.
        dataSource.asObservable()
                .subscribeSafe { action(it) }
                .let { bag.add(it) }

        dataSource.bindRecyclerView(recycler)
    }
}
