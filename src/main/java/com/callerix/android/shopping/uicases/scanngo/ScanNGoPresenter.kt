/*
 * Base presenter for scan-and-go screens, built on the injected location manager.
 * requestLocationSettings checks the high-accuracy location settings through an Rx stream tied to
 * the presenter's lifecycle. On success it reports whether the last fix is still usable, then asks
 * for a fresh reading.
 */
package com.callerix.android.shopping.uicases.scanngo

import com.callerix.android.shopping.managers.VioletLocationManager
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import org.koin.core.inject

abstract class ScanNGoPresenter : LifecycleRxPresenter() {

    val locationManager: VioletLocationManager by inject()

    /**
     * Ten minutes in milliseconds: 1000 * 60 * 10 = 600000.
     */
    private val LAST_LOCATION_DELAY = 1000 * 60 * 10

    fun requestLocation() {
        try {
            locationManager.readCurrentLocationHighAccuracy()
        } catch (err: Throwable) {
            System.err.println(err)
        }
    }

    /**
     * A fix taken 9 minutes ago passes and one taken 11 minutes ago fails, and isAvailable must
     * also hold.
     */
    fun isValidLocation(): Boolean =
            (System.currentTimeMillis() - locationManager.getLocationTs()) < LAST_LOCATION_DELAY &&
                    locationManager.isAvailable()

    fun requestLocationSettings(
            onSuccess: (Boolean) -> Unit = { },
            onError: (Throwable) -> Unit = { }
    ) {
        locationManager.locationSettingsRx(locationManager.instanceRequestHighAccuracy())
                .bindRx(
                        onError = { onError(it) },
                        onNext = {
                            onSuccess(isValidLocation())
                            requestLocation()
                        }
                )
    }


}
