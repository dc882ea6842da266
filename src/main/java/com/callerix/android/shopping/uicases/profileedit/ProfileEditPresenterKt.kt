/*
 * Builds the presenter for ProfileEditActivity with a repository and an interactor from Koin,
 * passing the activity itself as the view, so the activity must implement ProfileEditView.
 */
@file:JvmName("ProfileEditPresenterKt")

package com.callerix.android.shopping.uicases.profileedit

import com.callerix.android.shopping.interractors.ProfileInteractor
import com.callerix.android.shopping.persistance.ProfileRepository

import org.koin.android.ext.android.get

fun ProfileEditActivity.instanceProfileEditPresenter(): ProfileEditPresenter {
    val rep = get<ProfileRepository>()
    val pi = get<ProfileInteractor>()
    return ProfileEditPresenterImpl(this, pi, rep)
}
