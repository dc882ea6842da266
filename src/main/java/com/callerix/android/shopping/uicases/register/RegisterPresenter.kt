/*
 * Declares the registration presenter contract: a lifecycle-aware Rx presenter bound to a
 * RegisterView and a RegisterRouter, which adds city loading and the register action.
 */
package com.callerix.android.shopping.uicases.register

import com.callerix.android.shopping.models.Gender
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import com.callerix.android.shopping.presenters.RouterPresenter
import com.callerix.android.shopping.presenters.ViewPresenter

import java.util.Date

abstract class RegisterPresenter : LifecycleRxPresenter(),
    ViewPresenter<RegisterView>,
    RouterPresenter<RegisterRouter> {
    abstract fun loadCities()
    abstract fun doRegister(nameFirst:String, nameLast:String, birthdate: Date, gender: Gender, cityId:Int)
}
