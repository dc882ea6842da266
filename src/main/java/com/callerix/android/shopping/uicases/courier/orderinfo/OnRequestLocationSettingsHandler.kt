/*
 * Does the same as OnErrorLocationSettingsHandler: on a settings response the presenter checks
 * location validity, then requests a location.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import com.google.android.gms.location.LocationSettingsResponse
import com.callerix.android.shopping.uicases.scanngo.ScanNGoPresenter

class OnRequestLocationSettingsHandler(val presenter: ScanNGoPresenter) : Function1<LocationSettingsResponse, Unit>
{
    override fun invoke(response: LocationSettingsResponse)
    {
        presenter.isValidLocation()
        presenter.requestLocation()
    }
}
