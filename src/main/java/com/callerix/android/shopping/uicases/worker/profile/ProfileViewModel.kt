/*
 * Backs the profile screen by loading account setup through AccountInteractor and pushing the
 * results into subjects the screen observes. On init two setUp() calls run: one only publishes the
 * user, while the other also drives the loading flag and errors and is tracked in request. Both
 * store the last emitted user in userData and skip emitting one that matches it. Logout runs on
 * its own, with the separate loadingSync flag and a logout event.
 */
package com.callerix.android.shopping.uicases.worker.profile

import android.net.Uri
import android.os.Bundle
import com.callerix.android.shopping.interractors.AccountInteractor
import com.callerix.android.shopping.interractors.base.disposeSafe
import com.callerix.android.shopping.interractors.base.isInProgress
import com.callerix.android.shopping.models.api.APIUserShort
import com.callerix.android.shopping.models.api.toAPIUserShort
import com.callerix.android.shopping.network.models.APISetup
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.getKoin

class ProfileViewModel(
    private val accountInteractor: AccountInteractor
) : LifecycleRxPresenter() {

    private var request: Disposable? = null
    var userData: APIUserShort? = null
    var userPicLocal: Uri? = null
    val setup = PublishSubject.create<APISetup>()
    val user = PublishSubject.create<APIUserShort>()
    val logout = PublishSubject.create<Unit>()
    /**
     * BehaviorSubject replays the latest flag to a new subscriber, while the PublishSubjects only
     * reach subscribers present at emission.
     */
    val loading = BehaviorSubject.create<Boolean>()
    val loadingSync = BehaviorSubject.create<Boolean>()
    val error = PublishSubject.create<Throwable>()


    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        doRequestUserData()
        doRequest()
    }

    /**
     * With isReset true the running request is disposed and a new one starts. Otherwise a call
     * made while one is in progress returns at once, so calls do not stack.
     */
    fun doRequest(isReset: Boolean = false) {
        if (isReset) request.disposeSafe()
        else if (request.isInProgress) return
        // Both paths emit false, so the refresher always stops once the request ends.
        loading.onNext(true)
        accountInteractor.setUp()
            .bindRx(onError = {
                loading.onNext(false)
                error.onNext(it)
            }, onSubscribed = {
                request = it
            }, onNext = { results ->
                setup.onNext(results)
                results.account?.user?.toAPIUserShort()?.takeIf { !it.sameAs(userData) }?.let {
                    // userData is set before emitting, so the next sameAs check compares against
                    // this user.
                    userData = it
                    user.onNext(it)
                }
                loading.onNext(false)
            })
    }

    private fun doRequestUserData() {

        // This call is not stored in request and never touches loading or error, so doRequest's
        // in-progress check ignores it.
        val out = accountInteractor.setUp()

        out.bindRx(
            onNext = { results ->
                // Only publish the user when it differs from the one already shown
                results.account?.user?.toAPIUserShort()?.takeIf { !it.sameAs(userData) }?.let {
                    userData = it
                    user.onNext(it)
                }
            }
        )
    }

    fun doLogout() {
        loadingSync.onNext(true)

        accountInteractor.logout().bindRx(
            onError = {
                loadingSync.onNext(false)
                error.onNext(it)
            },
            onNext = {
                loadingSync.onNext(false)
                logout.onNext(Unit)
            }
        )
    }
}

/**
 * Resolves the AccountInteractor from Koin's root scope.
 */
fun ProfileActivity.instanceProfileViewModel(): ProfileViewModel {
    return ProfileViewModel(
        getKoin().rootScope.get()
    )
}
