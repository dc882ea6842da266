/*
 * Holds the app's sync state and publishes each change through a BehaviorSubject, so a new
 * subscriber to observableUpdateState first receives the latest published state.
 */
package com.callerix.android.shopping.managers

import com.callerix.android.shopping.models.AppSyncState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlin.properties.Delegates

class ApplicationManager {

  private val behaviorUpdateState = BehaviorSubject.create<AppSyncState>()

  val observableUpdateState: Observable<AppSyncState>
    get() = behaviorUpdateState

  /**
   * Assigning a value equal to the current one emits nothing. The initial none() is never emitted,
   * so subscribers see nothing until a different state is set.
   */
  private var _syncState: AppSyncState by Delegates.observable(AppSyncState.none()) { _, oldValue, newValue ->
    if (oldValue != newValue) {
      behaviorUpdateState.onNext(newValue)
    }
  }

  fun setSyncState(syncState: AppSyncState) {
    this._syncState = syncState
  }

  fun resetSyncState() {
    this._syncState = AppSyncState.none()
  }
}
