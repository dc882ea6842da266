/*
 * Handles a location settings response in the same way as OnErrorReceivedLocationSettingsListener:
 * it runs the presenter's freshness check, discards the result, then starts a high-accuracy read.
 */
package com.callerix.android.shopping.uicases.courier.orderdetails

import com.google.android.gms.location.LocationSettingsResponse
import com.callerix.android.shopping.uicases.courier.NeedLocationViewModel

class OnRequestPermissionsResultLocationSettingsListener(
        private val  presenter: NeedLocationViewModel) : (LocationSettingsResponse) -> Unit {

    override fun invoke(response: LocationSettingsResponse) {
        presenter.apply {
            isValidLocation()
            requestLocation()
        }

    }
}
