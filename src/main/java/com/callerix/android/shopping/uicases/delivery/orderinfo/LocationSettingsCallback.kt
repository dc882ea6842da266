/*
 * Serves as the success callback of a location settings check: once the response arrives, it calls
 * the presenter's isValidLocation and then requestLocation, in that order.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import com.google.android.gms.location.LocationSettingsResponse
import com.callerix.android.shopping.uicases.scanngo.ScanNGoPresenter

class LocationSettingsCallback(private val presenter: ScanNGoPresenter) : (LocationSettingsResponse) -> Unit {
    override fun invoke(response: LocationSettingsResponse) {
        presenter.isValidLocation()
        presenter.requestLocation()
    }
}
