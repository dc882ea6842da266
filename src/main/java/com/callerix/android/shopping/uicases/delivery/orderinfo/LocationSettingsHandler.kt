/*
 * When the location settings check succeeds, asks the ScanNGoPresenter to validate the location
 * and then request a location. The response itself is not read.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import com.google.android.gms.location.LocationSettingsResponse
import com.callerix.android.shopping.uicases.scanngo.ScanNGoPresenter

class LocationSettingsHandler(private val presenter: ScanNGoPresenter) : (LocationSettingsResponse) -> Unit {
    override fun invoke(response: LocationSettingsResponse) {
        presenter.isValidLocation();
        presenter.requestLocation();
    }
}
