/*
 * Logs a throwable and, when a view is given, turns it into a reaction on that view. Connection
 * failures set the shared ServerConnectionManager's isLost flag. A VioletServerException with
 * httpCode 999 writes a preference flag, clears local data and calls onUnAuthorized, while other
 * messages go to onShowUnknownError. The public KoinComponent extension resolves the dependencies
 * once and passes them to the private implementation, which recurses into one inner error of a
 * CompositeException. With isOnly401 set, only the 999 case is acted on.
 */
package com.callerix.android.shopping.interractors.base

import android.content.Context
import androidx.core.content.edit
import com.callerix.android.shopping.R
import com.callerix.android.shopping.exceptions.EmptyCacheException
import com.callerix.android.shopping.exceptions.VioletConnectionLostException
import com.callerix.android.shopping.exceptions.VioletServerException
import com.callerix.android.shopping.exceptions.isEmptyCacheException
import com.callerix.android.shopping.interractors.PrivateLocalInteractor
import com.callerix.android.shopping.managers.ServerConnectionManager
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.toLazyString
import com.callerix.android.shopping.network.rest.RestStore
import com.callerix.android.shopping.persistance.LoyaltyDataStore
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.persistance.SharedDataStore
import com.callerix.android.shopping.presenters.MessagebleView
import com.callerix.android.shopping.utils.logError
import io.reactivex.exceptions.CompositeException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.koin.core.KoinComponent

/**
 * Each getKoin().get() resolves by the type of the parameter it fills, so the argument order must match
 * onHandleErrorImpl's signature.
 */
fun KoinComponent.onHandleError(
  throwable: Throwable,
  view: MessagebleView?,
  isOnly401: Boolean = false,
  showTimeout: Boolean = false
) {
  return onHandleErrorImpl(
    throwable,
    view,
    isOnly401,
    showTimeout,
    getKoin().get(),
    getKoin().get(),
    getKoin().get(),
    getKoin().get(),
    getKoin().get(),
    getKoin().get(),
    getKoin().get()
  )
}

private fun onHandleErrorImpl(
  throwable: Throwable,
  view: MessagebleView?,
  isOnly401: Boolean = false,
  showTimeout: Boolean = false,
  connectionManager: ServerConnectionManager,
  restStore: RestStore,
  loyaltyStore: LoyaltyDataStore,
  profileRepository: ProfileRepository,
  appSharedStore: SharedDataStore,
  privateLocalInteractor: PrivateLocalInteractor,
  context: Context
) {
  // Every throwable is logged, even when view is null and nothing else runs.
  context.logError(throwable = throwable)
  view?.let { mView ->
    if (isOnly401) {
      // The cast and takeIf give null for any other type or code, so only httpCode 999 reaches
      // onUnAuthorized. Connection state is left alone in this mode.
      when ((throwable as? VioletServerException)?.takeIf { it.httpCode == 999 }) {
        null -> Unit
        else -> mView.onUnAuthorized()
      }
    } else {
      when (throwable) {
        is VioletConnectionLostException -> connectionManager.isLost = true
        is SocketTimeoutException -> {
          connectionManager.isLost = true
          // A timeout marks the connection lost either way; the message is shown only when the
          // caller asks for it.
          if (showTimeout) {
            mView.onShowUnknownError(LazyString.wrap(R.string.msg_no_connection))
          }
        }
        is UnknownHostException -> connectionManager.isLost = true
        is VioletServerException -> {
          when (throwable.httpCode) {
            999 -> {
              // commit = true writes the flag synchronously, before local data is cleared and the
              // view is told.
              context.getSharedPreferences("TokenDebug", Context.MODE_PRIVATE)
                .edit(commit = true) {
                  putBoolean("clear_401", true)
                }

              privateLocalInteractor.clearOnHttp403()

              mView.onUnAuthorized()
            }
            504 -> {
              // gateway timeouts are not shown
            }
            else -> {
              // A server error without a msg is dropped without any message.
              throwable.msg?.let {
                mView.onShowUnknownError(it)
              }
            }
          }
        }
        is CompositeException -> {

          // The connection counts as lost only when the composite holds an empty-cache error and
          // its cause is an UnknownHostException.
          if (throwable.isEmptyCacheException() && throwable.cause is UnknownHostException) {
            connectionManager.isLost = true
          }

          // Empty-cache errors are removed, and then the second remaining error is preferred over
          // the first. For example, [EmptyCache, Timeout, Server] becomes [Timeout, Server], and
          // Server is handled. An empty list handles nothing.
          val errors = throwable.exceptions.filterNot {
            it is EmptyCacheException
          }

          (errors.getOrNull(1) ?: errors.getOrNull(0))?.let {
            // The recursive call reuses the already resolved dependencies and the same flags, so
            // nested composites are unwrapped the same way.
            onHandleErrorImpl(
              it,
              view,
              isOnly401,
              showTimeout,
              connectionManager,
              restStore,
              loyaltyStore,
              profileRepository,
              appSharedStore,
              privateLocalInteractor,
              context
            )
          }
        }
        else -> {
          // other exceptions
          throwable.message?.let {
            // Nothing is shown when message is null or toLazyString returns null.
            it.toLazyString()?.let { lazyString ->
              mView.onShowUnknownError(lazyString)
            }
          }
        }
      }
    }
  }
}
