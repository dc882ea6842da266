/*
 * Handles a location settings response by having the presenter run its freshness check and then
 * start a new high-accuracy location read.
 */
package com.callerix.android.shopping.uicases.courier.orderdetails

import com.google.android.gms.location.LocationSettingsResponse
import com.callerix.android.shopping.uicases.courier.NeedLocationViewModel

class OnErrorReceivedLocationSettingsListener(
        private val  presenter: NeedLocationViewModel) : (LocationSettingsResponse) -> Unit
{

    override fun invoke(response: LocationSettingsResponse) {
        presenter.apply {
            // The Boolean result is discarded here.
            isValidLocation()
            requestLocation()
        }
    }
}
