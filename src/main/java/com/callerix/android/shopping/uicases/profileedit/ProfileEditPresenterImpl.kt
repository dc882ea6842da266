/*
 * Keeps the edit screen in step with stored user data and a chosen photo, then submits edits
 * through ProfileInteractor. From construction, repository emissions are stored in userData, and
 * each non-null one is pushed to the view together with the current photo Uri. A photo result
 * records its Uri, which survives recreation through the saved-instance Bundle. doUpdate drops any
 * in-flight request, locks the view and sends the names plus that Uri.
 */
package com.callerix.android.shopping.uicases.profileedit

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.callerix.android.shopping.interractors.ProfileInteractor
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.persistance.CurrentUser
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.utils.logError

import io.reactivex.disposables.Disposable

internal class ProfileEditPresenterImpl(
    view: ProfileEditView?,
    private val profileInteractor: ProfileInteractor,
    rep: ProfileRepository
): ProfileEditPresenter() {

    private var request: Disposable? = null
    override var view: ProfileEditView? =view
    private var userData: CurrentUser? =null
        set(value) {
            field = value
            value?.let { view?.onUpdateUser(it, pPath) }
        }
    private var pPath: Uri? = null

    init {
        rep.observeUserData(true).bindRx {userData = it}
    }

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        super.onInit(arguments, savedInstances)
        savedInstances?.getParcelable<Uri>(KEY_PHOTO)?.let { pPath = it }
        userData?.let { view?.onUpdateUser(it, pPath) }
    }


    override fun onSaveInstance(bundle: Bundle): Bundle {
        pPath?.let { bundle.putParcelable(KEY_PHOTO, it) }
        return super.onSaveInstance(bundle)
    }





    /**
     * @return true if result was successfully handled
     */
    override fun onGetPhotoResult(lData: Intent):Boolean {
        // This returns false, with nothing changed, when the Intent carries no data Uri.
        lData.data?.let {
            onGetPhotoResult(it)
            return true
        } ?:return false
    }

    override fun onGetPhotoResult(uri: Uri) {
        view?.onNewPictureUpdated(uri)
        pPath = uri
    }

    override fun doUpdate(fname: String, lname: String) {
        // A null request or one already disposed is skipped, so only a live earlier update is
        // cancelled.
        if(request?.isDisposed == false) {
            request?.dispose()
        }
        view?.onLock()
        // pPath is null when no photo has been picked, and it is passed on as null.
        val obs = profileInteractor.updateUser(fname, lname, pPath)
        // The disposable is kept on subscribe so that a later call can cancel it. Both outcomes
        // clear it, and the view is unlocked here only on error.
        obs.bindRx(onNext = {
            view?.onUpdateSuccess(pPath)
            request = null
        }, onSubscribed = {request = it},
        onError = {
            logError(throwable = it)
            onHandleError(it, view)
            view?.onUnlock()
            request = null
        })
    }

    companion object {
        private const val KEY_PHOTO =  "key.photo"
    }

}
