/*
 * Screen for editing the user's first and last name and profile picture, which hands actions to a
 * presenter and receives its callbacks through ProfileEditView. Each text field's container and
 * text get vertical padding while the field is focused or holds text, and lose it when empty and
 * unfocused; onPostCreate sets the initial padding and onFocusChange updates it afterwards.
 * Picking a picture checks storage-read permission, opens a chooser that can also offer a camera
 * intent, and passes the result to the presenter. Confirm sends both names to presenter.doUpdate,
 * and onUpdateSuccess finishes with RESULT_OK and the picture URI.
 */
package com.callerix.android.shopping.uicases.profileedit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputLayout
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.TakePhotoUseCase
import com.callerix.android.shopping.extensions.finishWithResult
import com.callerix.android.shopping.models.AppPermission
import com.callerix.android.shopping.persistance.CurrentUser
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindDimen
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.VioletImageView
import com.callerix.android.shopping.ui.intentGetPhoto
import com.callerix.android.shopping.ui.isEmpty
import com.callerix.android.shopping.ui.isNotEmpty
import com.callerix.android.shopping.ui.setListenerToViews
import com.callerix.android.shopping.ui.setPaddinVertical
import com.callerix.android.shopping.ui.showKeyboard
import com.callerix.android.shopping.ui.UIRequestCode

class ProfileEditActivity : BasePresenterActivity<ProfileEditPresenter>(),
        View.OnClickListener,
        View.OnFocusChangeListener, ProfileEditView {

    private val uiToolbar by bindView<Toolbar>(R.id.toolbar)

    private val uiName by bindView<TextView>(R.id.name)

    private val uiFirstName by bindView<EditText>(R.id.name_first)

    private val uiFirstNameContainer by bindView<TextInputLayout>(R.id.name_first_container)

    private val uiLastName by bindView<EditText>(R.id.name_last)

    private val uiLastNameContainer by bindView<TextInputLayout>(R.id.name_last_container)

    private val uiOldPass by bindView<EditText>(R.id.pass_old)

    private val uiOldPassContainer by bindView<TextInputLayout>(R.id.pass_old_container)

    private val uiNewPass by bindView<EditText>(R.id.pass_new)

    private val uiNewPassContainer by bindView<TextInputLayout>(R.id.pass_new_container)

    private val uiConfirm by bindView<View>(R.id.confirm)

    private val uiPic by bindView<VioletImageView>(R.id.pic)

    private val uiOpenPic by bindView<ImageView>(R.id.open_pics)

    private val paddingVertical by bindDimen(R.dimen.offset_lx)

    /**
     * Set only by setFirstInFocus and setLastInFocus, which keep these two flags from both being
     * true at once.
     */
    private var isFirstInFocus: Boolean = false

    private var isLastInFocus: Boolean = false

    private val permission: AppPermission = AppPermission.STORAGE_READ

    /**
     * Created on first use; onInit calls onRestoreInstanceState on it, so it exists from then on.
     */
    private val takePhotoUnit: TakePhotoUseCase by lazy {
        TakePhotoUseCase(this)
    }

    /**
     * Holds the container of the most recently focused field, assigned together with uiTextFocused
     * and read only after the isInitialized check on that property.
     */
    private lateinit var uiContainerFocused: View

    private lateinit var uiTextFocused: EditText

    /**
     * Applies the padding rule to one field and, on gaining focus, collapses whichever other field
     * was focused before, records this pair as the focused one and places the input.
     */
    private fun updateWithFocus(isFocused: Boolean, uiTextView: EditText, uiContainer: View) {
        // Collapse the previously focused field before expanding the new one
        if (isFocused && ::uiTextFocused.isInitialized) {
            if (uiTextFocused != uiTextView) {
                updateWithFocus(false, uiTextFocused, uiContainerFocused)
            }
        }
        // A field is collapsed only when it has lost focus and is empty; any text keeps it
        // expanded, with top padding on the container and top and bottom padding on the text.
        if (!isFocused && !uiTextView.isNotEmpty()) {
            uiContainer.setPaddinVertical(0, 0)
            uiTextView.setPaddinVertical(0, 0)
        } else {
            uiContainer.setPaddinVertical(paddingVertical, 0)
            uiTextView.setPaddinVertical(paddingVertical, paddingVertical)
        }
        if (isFocused) {
            uiContainerFocused = uiContainer
            uiTextFocused = uiTextView

            // An empty field brings up the keyboard; otherwise the cursor moves to the end, so for
            // text "Anna" the selection becomes 4.
            if (uiTextView.isEmpty()) {
                showKeyboard(uiTextView)
            } else {
                uiTextView.setSelection(uiTextView.length())
            }
        }
    }

    /**
     * Only expands a field and never collapses it, and skips containers that are not visible, so
     * hidden fields keep their layout padding.
     */
    private fun updateOnInit(uiTextView: EditText, uiContainer: View) {
        if (uiContainer.visibility == View.VISIBLE && uiTextView.isNotEmpty()) {
            uiContainer.setPaddinVertical(paddingVertical, 0)
            uiTextView.setPaddinVertical(paddingVertical, paddingVertical)
        }
    }

    /**
     * Setting true calls setLastInFocus(false), which does not call back because its value is
     * false, so the mutual calls stop after one step.
     */
    private fun setFirstInFocus(value: Boolean) {
        isFirstInFocus = value
        if (isFirstInFocus) {
            setLastInFocus(false)
        }
        if (!isFirstInFocus && !uiFirstName.isNotEmpty()) {
            uiFirstNameContainer.setPaddinVertical(0, 0)
            uiFirstName.setPaddinVertical(0, 0)
        } else {
            uiFirstNameContainer.setPaddinVertical(paddingVertical, 0)
            uiFirstName.setPaddinVertical(paddingVertical, paddingVertical)
        }
    }

    private fun setLastInFocus(value: Boolean) {
        isLastInFocus = value
        if (isLastInFocus) {
            setFirstInFocus(false)
        }
        if (!isLastInFocus && !uiLastName.isNotEmpty()) {
            uiLastNameContainer.setPaddinVertical(0, 0)
            uiLastName.setPaddinVertical(0, 0)
        } else {
            uiLastNameContainer.setPaddinVertical(paddingVertical, 0)
            uiLastName.setPaddinVertical(paddingVertical, paddingVertical)
        }
    }

    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?): ProfileEditPresenter =
            instanceProfileEditPresenter()

    override fun layoutId(): Int =
            R.layout.activity_profile_edit

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        setSupportActionBar(uiToolbar)
        displayMenuButton()
        // Navigation icon behaves like the system back action.
        uiToolbar.setNavigationOnClickListener { onBackPressed() }
        setStatusBarColorRes(R.color.background)
        setListenerToViews(uiPic, uiOpenPic, uiConfirm)

        uiFirstName.setOnFocusChangeListener(this)
        uiLastName.setOnFocusChangeListener(this)
        uiNewPass.setOnFocusChangeListener(this)
        uiOldPass.setOnFocusChangeListener(this)

        // Restores the take-photo unit's state after a recreation so a pending camera result can
        // still be matched.
        takePhotoUnit.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The unit's state goes into the bundle before super writes the rest of the activity
        // state.
        takePhotoUnit.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs after onCreate and the restore of view state, so text restored into the fields is
     * already present when padding is decided.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        updateOnInit(uiFirstName, uiFirstNameContainer)
        updateOnInit(uiLastName, uiLastNameContainer)
        updateOnInit(uiNewPass, uiNewPassContainer)
        updateOnInit(uiOldPass, uiOldPassContainer)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.pic, R.id.open_pics -> doOpenPics()
            R.id.confirm -> {
                // Sends the raw field text; both strings can be empty.
                presenter.doUpdate(uiFirstName.text.toString(), uiLastName.text.toString())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RC_PHOTO_GET must match the code used in doOpenPics. When the result carries a data URI, the
        // take-photo unit is not consulted; every path still reaches super.
        if (data?.data != null || takePhotoUnit.onActivityResult(requestCode, resultCode, UIRequestCode.RC_PHOTO_GET) {
            // Whatever the take-photo unit passes to this callback is forwarded to the presenter
            // as the photo result.
            presenter.onGetPhotoResult(it)
            }) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Fills the name fields from the user; a supplied pPath takes precedence over the stored
     * picUrl, and a blank or missing picUrl loads nothing.
     */
    override fun onUpdateUser(usr: CurrentUser, pPath: Uri?) {
        if (usr != null) {
            uiName.text = usr.fullname
            uiFirstName.setText(usr.firstName)
            uiLastName.setText(usr.lastName)

            if (pPath != null) {
                onNewPictureUpdated(pPath)
            } else {
                usr.picUrl?.takeIf { it.isNotBlank() }?.let {
                    uiPic.requestUriImage(Uri.parse(it))
                }
            }
        } else {
            pPath?.let {
                onNewPictureUpdated(pPath)
            }
        }
    }

    override fun onUpdateSuccess(picUri: Uri?) {
        // The result intent's data is the picture URI, which is null when no picture was passed.
        finishWithResult(Activity.RESULT_OK) { data = picUri }
    }

    override fun onLock() {
        lockWithDialog()
    }

    override fun onUnlock() {
        unlockWithDialog()
    }

    override fun onNewPictureUpdated(it: Uri) {
        uiPic.requestUriImage(it)
    }

    /**
     * Without the storage-read permission this only requests it, and picking resumes in
     * onRequestPermissionsResult once it is granted.
     */
    private fun doOpenPics() {
        if (permission.checkPermissionGranted(this)) {
            val intent = Intent.createChooser(intentGetPhoto(), "Выбрать фото профиля")
            val takePhotoIntent = takePhotoUnit.getTakePhotoIntent()

            if (takePhotoIntent != null) {
                // The camera intent is added as an extra initial choice only when the unit could
                // build one.
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(takePhotoIntent))
            }
            // Uses RC_PHOTO_GET, the same code onActivityResult passes to the take-photo unit.
            startActivityForResult(intent, UIRequestCode.RC_PHOTO_GET)
        } else {
            permission.requestPermission(this)
        }
    }

    /**
     * Returns true only when the result is OK, carries data, the permission is still granted and
     * the presenter accepts the data; every other case returns false.
     */
    override fun onGetPhoto(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (permission.checkPermissionGranted(this)) {
                return presenter.onGetPhotoResult(data)
            }
        }
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A granted request starts the picture picker straight away; a refusal or any other
        // request goes to super.
        if (AppPermission.onPermissionGranted(requestCode, permissions, grantResults)) {
            startActivityForResultGetPic()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * All four text fields share this handler; views with other ids are ignored.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.name_first -> updateWithFocus(hasFocus, uiFirstName, uiFirstNameContainer)
            R.id.name_last -> updateWithFocus(hasFocus, uiLastName, uiLastNameContainer)
            R.id.pass_new -> updateWithFocus(hasFocus, uiNewPass, uiNewPassContainer)
            R.id.pass_old -> updateWithFocus(hasFocus, uiOldPass, uiOldPassContainer)
        }
    }
}
