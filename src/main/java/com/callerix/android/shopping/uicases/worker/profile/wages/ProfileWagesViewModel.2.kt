package com.callerix.android.shopping.uicases.worker.profile.wages

import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.persistance.ProfileRepository

import org.koin.android.ext.android.getKoin

/**
 * Each call resolves both dependencies from Koin and returns a new view model.
 */
fun ProfileWagesActivity.instanceProfileWagesViewModel(): ProfileWagesViewModel {
    return ProfileWagesViewModel(
        deliveryInteractor = getKoin().get<DeliveryInteractor>(),
        profileRepository = getKoin().get<ProfileRepository>()
    )
}
