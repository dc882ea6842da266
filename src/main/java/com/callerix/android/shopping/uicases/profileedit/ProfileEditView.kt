/*
 * Declares the callbacks the presenter drives: user data paired with a photo Uri, a completed
 * save, and a newly picked picture, with locking and messaging inherited.
 */
package com.callerix.android.shopping.uicases.profileedit

import android.net.Uri

import com.callerix.android.shopping.persistance.CurrentUser
import com.callerix.android.shopping.presenters.LockableView
import com.callerix.android.shopping.presenters.MessagebleView

interface ProfileEditView: LockableView, MessagebleView {
    fun onUpdateUser(usr: CurrentUser, pPath: Uri?)
    fun onUpdateSuccess(picUri: Uri?)
    fun onNewPictureUpdated(it: Uri)
}
