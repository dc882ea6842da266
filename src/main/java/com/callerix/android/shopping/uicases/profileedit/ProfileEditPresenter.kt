/*
 * Declares the profile-edit presenter contract: a lifecycle-bound Rx presenter typed to
 * ProfileEditView that updates first and last names and takes a picked photo, either from an
 * Intent or as a Uri.
 */
package com.callerix.android.shopping.uicases.profileedit

import android.content.Intent
import android.net.Uri

import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import com.callerix.android.shopping.presenters.ViewPresenter

abstract class ProfileEditPresenter: LifecycleRxPresenter(),
    ViewPresenter<ProfileEditView> {

    abstract fun doUpdate(fname: String, lname: String)

    /***
     * @return true if result was successfully handled
     */
    abstract fun onGetPhotoResult(lData: Intent): Boolean

    abstract fun onGetPhotoResult(uri: Uri)
}
