/*
 * Base presenter for screens that need a recent device location. It resolves the location manager
 * lazily from the root Koin scope, judges whether the last fix is fresh and usable, and starts
 * high-accuracy reads. requestLocationSettings checks high-accuracy location settings reactively;
 * on success it reports validity before starting a new read, so the reported value reflects the
 * previous fix.
 */
package com.callerix.android.shopping.uicases.courier

import com.google.android.gms.location.LocationSettingsResponse
import com.callerix.android.shopping.managers.VioletLocationManager
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import io.reactivex.Observable

abstract class NeedLocationViewModel : LifecycleRxPresenter() {

    private val rootScope = getKoin().rootScope
    val locationManager: VioletLocationManager by lazy {
        rootScope.get(VioletLocationManager::class, null, null)
    }
    // Maximum age of the last known location, in milliseconds.
    private val LAST_LOCATION_DELAY = 10 * 60 * 1000

    fun requestLocation() {
        try {
            // Any throwable from starting the read is printed to standard error and not rethrown.
            locationManager.readCurrentLocationHighAccuracy()
        } catch (t: Throwable) {
            System.err.println(t)
        }
    }

    /**
     * The limit is 10 * 60 * 1000 = 600000 ms: a fix from 9 minutes ago passes if the manager is
     * available, one from 11 minutes ago fails.
     */
    fun isValidLocation(): Boolean =
        System.currentTimeMillis() - locationManager.getLocationTs() < LAST_LOCATION_DELAY &&
                locationManager.isAvailable()

    fun requestLocationSettings(
        onSuccess: (successResult: Boolean) -> Unit = {},
        onError: (throwable: Throwable) -> Unit = {}
    ) {
        val locationSettingsObservable: Observable<LocationSettingsResponse> = locationManager
            .locationSettingsRx(locationManager.instanceRequestHighAccuracy())
        locationSettingsObservable.bindRx(
            onError = {
                onError.invoke(it)
            },
            onNext = {
                onSuccess.invoke(isValidLocation())
                requestLocation()
            }
        )
    }
}
