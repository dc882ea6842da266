/*
 * Reacts to a location settings response by having the ScanNGo presenter check location validity
 * and then request a location.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import com.google.android.gms.location.LocationSettingsResponse
import com.callerix.android.shopping.uicases.scanngo.ScanNGoPresenter

class OnErrorLocationSettingsHandler(val presenter: ScanNGoPresenter) : Function1<LocationSettingsResponse, Unit>
{
    override fun invoke(response: LocationSettingsResponse)
    {
        presenter.isValidLocation()
        presenter.requestLocation()
    }
}
