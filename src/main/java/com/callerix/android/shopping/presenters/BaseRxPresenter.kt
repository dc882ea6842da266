/*
 * Base presenter that subscribes RxJava observables and tracks their disposables so they can be
 * cancelled together. bindRx subscribes, by default through asyncUI, then registers the disposable
 * in a synchronized list and a CompositeDisposable. cancelSubscribers disposes and empties both.
 */
package com.callerix.android.shopping.presenters

import com.callerix.android.shopping.interractors.base.asyncUI
import com.callerix.android.shopping.interractors.base.disposeSafe
import com.callerix.android.shopping.interractors.base.isInProgress
import com.callerix.android.shopping.utils.logDebug

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.Collections

import org.koin.core.KoinComponent

abstract class BaseRxPresenter() : KoinComponent {


    companion object {
        /**
         * The default callbacks only log, so an error reaching the default onError goes no further
         * than the log.
         */
        val error: (Throwable) -> Unit = { logDebug("BaseRxPresenter", "onError", it) }
        val completed: () -> Unit = { logDebug("BaseRxPresenter", "onCompleted") }
        val subscribe: (Disposable) -> Unit = { logDebug("BaseRxPresenter", "onSubscribe $it") }
        private fun <T> genSuccess(): (T) -> Unit = { _: T -> logDebug("BaseRxPresenter", "onNext|onSuccess") }
    }

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private var disposableList: MutableList<Disposable> = Collections.synchronizedList(mutableListOf())


    fun <T> Observable<T>.bindRx(isAsync: Boolean = true, onError: (Throwable) -> Unit = error, onCompleted: () -> Unit = completed, onSubscribed: (Disposable) -> Unit = subscribe, onNext: (T) -> Unit = genSuccess()): Disposable {

        // With isAsync false the source is subscribed as it is, with no thread switch.
        val disposable = (if (isAsync) asyncUI() else this).subscribe(onNext, onError, onCompleted, onSubscribed)
        // Locking the list makes adding, filtering and removing one step for concurrent callers.
        synchronized(disposableList) {
            disposableList.add(disposable)
            compositeDisposable.add(disposable)
            // Entries whose isInProgress is false leave the list but stay in compositeDisposable
            // until it is cleared.
            val unfinished = disposableList.filter { !it.isInProgress }
            disposableList.removeAll(unfinished)
        }
        return disposable
    }


    fun cancelSubscribers() {
        // Clearing the composite afterwards also disposes entries already pruned from the list.
        disposableList.filterNotNull().forEach {
            it.disposeSafe()
            compositeDisposable.remove(it)
        }
        disposableList.clear()
        compositeDisposable.clear()
    }


}
