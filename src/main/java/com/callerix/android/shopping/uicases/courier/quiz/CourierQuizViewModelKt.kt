/*
 * Builds the quiz presenter, taking its DeliveryInteractor from the Koin container reachable from
 * the activity.
 */
@file:JvmName("CourierQuizViewModelKt")

package com.callerix.android.shopping.uicases.courier.quiz

import com.callerix.android.shopping.interractors.DeliveryInteractor
import org.koin.android.ext.android.getKoin

fun CourierQuizActivity.instanceCourierQuizViewModel(): CourierQuizViewModel {
    return CourierQuizViewModel(getKoin().get<DeliveryInteractor>())
}
