/*
 * Implements registration. onInit reads the phone from the launch arguments, loadCities fetches
 * cities for the view, and doRegister requests a code for that phone before packing the form into
 * a RegisterOutput. Each request locks the view first and unlocks it on both success and error,
 * and errors go to onHandleError. If onInit has not stored a phone, doRegister sends an empty
 * string.
 */
package com.callerix.android.shopping.uicases.register

import android.os.Bundle

import com.callerix.android.shopping.interractors.AccountInteractor
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.managers.VioletLocationManager
import com.callerix.android.shopping.models.Gender

import java.text.SimpleDateFormat
import java.util.Date

internal class RegisterPresenterImpl(override var view: RegisterView?,
                    override var router: RegisterRouter?,
                    private val accountInteractor: AccountInteractor,
                    private val locationManager: VioletLocationManager): RegisterPresenter() {

    private var phone: String? = null

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        phone = arguments?.getString("extra.phone")
    }

    override fun loadCities() {
        view?.onLock()
        // Location availability is sampled before the request starts and is passed to the view
        // together with the cities.
        val isAvailable = locationManager.isAvailable()
        accountInteractor.getCities().bindRx(
            onNext = {
                view?.onUnlock()
                view?.updateCities(it.cities, isAvailable)
            },
            onError = {
                view?.onUnlock()
                onHandleError(it, view)
            }
        )
    }

    override fun doRegister(nameFirst: String, nameLast: String, birthdate: Date,
                            gender: Gender, cityId: Int) {
        val phone = phone ?: ""
        view?.onLock()
        accountInteractor.getCodeByPhone(phone, true).map {
            // The birth date is formatted only after the code request succeeds. For example, 5
            // March 1990 becomes 1990-03-05.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val birthDateFormatted = sdf.format(birthdate)
            RegisterOutput(phone, nameFirst, nameLast, birthDateFormatted, gender, cityId)
        }.bindRx(
            onNext = {
                view?.onUnlock()
                view?.onSuccess(phone, it)
            },
            onError = {
                view?.onUnlock()
                onHandleError(it, view)
            }
        )
    }
}
