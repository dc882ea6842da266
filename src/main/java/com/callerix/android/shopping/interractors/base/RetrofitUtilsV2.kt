package com.callerix.android.shopping.interractors.base

import com.google.gson.Gson
import com.callerix.android.shopping.exceptions.EmptyCacheException
import com.callerix.android.shopping.exceptions.VioletServerException
import com.callerix.android.shopping.utils.logError
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.InputStreamReader
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Extension for Observable. Automatically subscribe on [taskIn] and observe on [taskOut] scheduler
 */
inline fun <T> Observable<T>.asyncUI(
    taskIn: Scheduler = Schedulers.io(),
    taskOut: Scheduler = AndroidSchedulers.mainThread()
): Observable<T> =
    this.observeOn(taskOut).subscribeOn(taskIn)

/**
 * Extension for Observable. Automatically subscribe and observe on [taskIn] scheduler
 */
inline fun <T> Observable<T>.async(taskIn: Scheduler = Schedulers.io()): Observable<T> =
    this.observeOn(taskIn).subscribeOn(taskIn)

/**
 * Extension for Completable. Automatically subscribe and observe on [taskIn] scheduler
 */
inline fun Completable.async(taskIn: Scheduler = Schedulers.io()): Completable =
    this.observeOn(taskIn).subscribeOn(taskIn)

/**
 * Extension for Flowable. Automatically subscribe on [taskIn] and observe on [taskOut] scheduler
 */
inline fun <T> Flowable<T>.asyncUI(
    taskIn: Scheduler = Schedulers.io(),
    taskOut: Scheduler = AndroidSchedulers.mainThread()
): Flowable<T> =
    this.observeOn(taskOut).subscribeOn(taskIn)


/**
 * Extension for Flowable. Automatically subscribe and observe on [taskIn] scheduler
 */
inline fun <T> Flowable<T>.async(taskIn: Scheduler = Schedulers.io()): Flowable<T> =
    this.observeOn(taskIn).subscribeOn(taskIn)


/**
 * Create new Single which transmit this object
 */
inline fun <T : Any> T.toSingle(): Single<T> = Single.just(this)

/**
 * Create new Observable which transmit this object
 */
inline fun <T : Any> T.toObservable(): Observable<T> = Observable.just(this)

/**
 * Create new Flowable which transmit this object
 */
inline fun <T : Any> T.toFlowable(): Flowable<T> = Flowable.just(this)

/**
 * Map [Response] object for Retrofit to simple [T]
 * @return map Observable of Response<T>@success to Observable of T@success.
 */
inline fun <T> Observable<Response<T>>.mapOutputData(): Observable<T> = this.map { mapOutputDataLayer(it) }

/**
 * Return the body of a successful, non-empty [resp]; throw otherwise
 */
fun <T> mapOutputDataLayer(resp: Response<T>): T =
    try {
        if (!resp.isSuccessful)
            // Any non-2xx status becomes a VioletServerException that carries the whole response.
            throw VioletServerException(resp)
        else {
            val body = resp.body()
            when (body) {
                // A 2xx response with no body, such as 204, is turned into an error, so callers
                // never receive null.
                null -> throw NullPointerException("The response successful but empty")
                else -> body
            }
        }
    } catch (e: Throwable) {
        throw e
    }

private inline fun <reified T : Any> ResponseBody.mapError(gson: Gson): T? = InputStreamReader(byteStream()).use {
    try {
        // Any parse failure yields null; use closes the reader either way.
        gson.fromJson(it, T::class.java)
    } catch (e: Exception) {
        // if cannot map to this type than return null
        null
    }
}


/**
 * Subscribe on this Observable and ignore result parameters
 */
fun <T> Observable<T>.subscribeEmpty(): Disposable = this.subscribe(
    { },
    { logError("subscribeEmpty", it) })

/**
 * Subscribe on this Completable and ignore result parameters
 */
fun Completable.subscribeEmpty(): Disposable = this.subscribe(
    { },
    { logError("subscribeEmpty", it) })

/**
 * Subscribe on this Observable and get result in [success] callback
 */
inline fun <T> Observable<T>.subscribeSafe(crossinline success: (T) -> Unit = {}): Disposable = this.subscribe(
    { success(it) },
    { logError("subscribeSafe", it) })

/**
 * Subscribe on this Flowable and get result in [success] callback
 */
fun <T> Flowable<T>.subscribeEmpty(
    success: (T) -> Unit = {},
    error: (Throwable) -> Unit = { logError("subscribeEmpty", it) }
): Disposable = this.subscribe(
    { success(it) }, { error(it) }
)

/**
 * Subscribe on this Flowable and get result in [success] callback
 */
fun <T> Flowable<T>.subscribeSafe(success: (T) -> Unit = {}): Disposable = this.subscribe(
    { success(it) },
    { logError("subscribeEmpty", it) })

/**
 * Dispose the disposable object only when this object not null, not disposed
 */
inline fun Disposable?.disposeSafe() {
    // A null receiver is a no-op, so callers need no null check.
    this?.apply { if (!isDisposed) dispose() }
}

/**
 * Return true as the disposable object not disposed
 */
val Disposable?.isInProgress: Boolean
    get() {
        // A null disposable counts as not in progress.
        if (this != null)
            return !this.isDisposed
        return false
    }

/**
 * Merge a various list of observables into single one. All observable must return the same object
 * in callback
 */
inline fun <T> cacheSafe(vararg iterable: Observable<Response<T>>?): Observable<Response<T>> {
    try {
        // Null sources are skipped; if all are null, this throws at call time, before any
        // subscription.
        val list = iterable.filterNotNull()
        if (list.isNullOrEmpty()) {
            throw IllegalArgumentException("DEVELOPER ERROR! The list is empty! Require at least one Observable in list")
        }
        // Errors from any source are held back until every source has finished, so one failing
        // request cannot cut off the others; values arrive in completion order, not argument
        // order.
        return Observable.mergeDelayError(list)
            .filter {
                // Any 504 response is dropped rather than passed on, so a source that misses the
                // cache emits nothing instead of an error response.
                it.code() != 504 //get error when request cache only
            }
    } catch (ex: Throwable) {
        throw ex
    }
}

/**
 * Return value from [observable] in case of errors from the original Observable
 */
fun <T> Observable<Response<T>>.getOnErrorCached(observable: Observable<Response<T>>): Observable<Response<T>> =
    this.onErrorReturn { error: Throwable ->
        val response = observable.blockingFirst()
        // The fallback is read with blockingFirst, which blocks the thread that delivered the
        // error; an empty fallback throws NoSuchElementException instead.
        if (response.isSuccessful) {
            response
        } else if (response.code() == 504) {
            //empty cache
            throw EmptyCacheException(error)
        } else {
            // For any other failed fallback, the original error is rethrown, not the fallback's
            // status.
            throw error
        }
    }
