/*
 * Callbacks the presenter uses to deliver the city list, together with location availability, and
 * the successful registration result.
 */
package com.callerix.android.shopping.uicases.register

import com.callerix.android.shopping.models.api.APICity
import com.callerix.android.shopping.presenters.LockableView
import com.callerix.android.shopping.presenters.MessagebleView

interface RegisterView : LockableView, MessagebleView {
    fun updateCities(cities:List<APICity>, locIsAvailable:Boolean)
    fun onSuccess(phone:String, output: RegisterOutput)
}
