/*
 * Collects a new user's first and last name, birthdate, gender and city, checks them on screen,
 * and hands them to a presenter that performs registration. The activity serves as both view and
 * router. onStart asks the presenter for cities, which come back through updateCities to fill the
 * city spinner. A valid Register tap calls doRegister, the presenter reports back through
 * onSuccess, and that opens the SMS-code screen for a result; a RESULT_OK from it closes this
 * screen. The chosen birthdate is the only form value saved across recreation, stored as epoch
 * milliseconds.
 */
package com.callerix.android.shopping.uicases.register

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.appStartActivityForResult
import com.callerix.android.shopping.extensions.startSMSListener
import com.callerix.android.shopping.extensions.withYearsFirst
import com.callerix.android.shopping.models.Gender
import com.callerix.android.shopping.models.api.APICity
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.hideKeboard
import com.callerix.android.shopping.ui.setListenerToViews
import com.callerix.android.shopping.ui.adapters.GenderAdapter
import com.callerix.android.shopping.ui.adapters.StringsAdapter
import com.callerix.android.shopping.uicases.authsms.AuthWriteSmsCodeActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlin.properties.Delegates
import com.callerix.android.shopping.ui.UIRequestCode

class RegisterActivity : BasePresenterActivity<RegisterPresenter>(),
                         View.OnClickListener,
                         RegisterView,
                         RegisterRouter,
                         DatePickerDialog.OnDateSetListener {

    companion object {
        const val KEY_DATE = "key.date"
        const val EXTRA_PHONE = "extra.phone"
    }

    private val uiToolbar: Toolbar by bindView(R.id.toolbar)

    private val uiNameFirst: EditText by bindView(R.id.fld_name_first)
    private val uiNameLast: EditText by bindView(R.id.fld_name_last)

    private val uiBirthdate: TextView by bindView(R.id.fld_birthdate)
    private val uiGender: AppCompatSpinner by bindView(R.id.fld_gender)
    private val uiCity: AppCompatSpinner by bindView(R.id.fld_city)
    private val uiBtnAgreement: TextView by bindView(R.id.btn_agreement)
    private val uiBtnRegister: TextView by bindView(R.id.btn_register)

    private val genderAdapter: GenderAdapter by lazy {
        GenderAdapter(this)
    }
    private val stringsAdapter: StringsAdapter by lazy {
        StringsAdapter(this)
    }

    /**
     * Read fresh from the field on every access and trimmed, so whitespace-only input counts as
     * blank and surrounding spaces are never sent to the presenter.
     */
    private val nameFirst: String get() = uiNameFirst.text.toString().trim()
    private val nameLast: String get() = uiNameLast.text.toString().trim()

    /**
     * The same UTC formatter parses the picker's day in onDateSet and formats the label, so a
     * chosen day becomes midnight UTC and displays as that same day whatever the device zone.
     */
    private val dateFormatter by lazy {
        SimpleDateFormat(resources.getString(R.string.pattern_rus_date)).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
    /**
     * Every assignment, including the restore in onInit, rewrites the birthdate label; a null
     * value clears it to an empty string.
     */
    private var birthdate: Date? by Delegates.observable<Date?>(null, { _, _, it ->
        uiBirthdate.text = it?.let(dateFormatter::format).orEmpty()
    })

    override fun layoutId(): Int = R.layout.activity_registration

    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?): RegisterPresenter {
        return instanceRegisterPresenter()
    }

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        setSupportActionBar(uiToolbar)
        displayMenuButton()
        uiToolbar.setNavigationOnClickListener { onBackPressed() }
        // The key exists only if a date had been chosen, because onSaveInstanceState skips a null
        // birthdate.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_DATE)) {
            val s = savedInstanceState.getLong(KEY_DATE)
            birthdate = Date(s)
        }
        uiGender.adapter = genderAdapter
        uiCity.adapter = stringsAdapter
        uiBtnAgreement.text = getString(R.string.common_agreement_worker)
        // The register button's current text is passed to buildAgreement together with the two
        // link targets and their labels, and the result replaces the plain agreement text set just
        // above.
        val patAgreement = uiBtnRegister.text.toString()
        val agreementTerm = getString(R.string.app_agreement_term_worker)
        val agreePolicies = getString(R.string.app_agreement_policies)

        uiBtnAgreement.text = buildAgreement(
                patAgreement,
                "https://company.example/docs/agreement.html",
                "https://company.example/docs/privacy_shopping.html",
                agreementTerm,
                agreePolicies)
        // Without a link movement method, links in the built agreement text would not respond to
        // taps.
        uiBtnAgreement.movementMethod = LinkMovementMethod.getInstance()
        // Only the register button and the birthdate label send clicks to onClick.
        setListenerToViews(uiBtnRegister, uiBirthdate)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from another screen reloads the city list.
        presenter.loadCities()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        birthdate?.let { outState.putLong(KEY_DATE, it.time) }
        super.onSaveInstanceState(outState)
    }

    override fun onLock() {
        // Cancelling the lock dialog closes the whole registration screen.
        lockWithDialog(onCancelListener = DialogInterface.OnCancelListener {
            finish()
        })
    }

    override fun onUnlock() {
        unlockWithDialog()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fld_birthdate -> {
                // The calendar starts at the current time in the device zone. With a chosen date
                // it switches to UTC, so the day, month and year read back match the label. With
                // no date, a device whose current year is Y opens the picker at year Y minus 27 on
                // today's day and month.
                val calendar = Calendar.getInstance()
                birthdate?.let {
                    calendar.timeZone = TimeZone.getTimeZone("UTC")
                    calendar.time = it
                }
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                val mon = calendar.get(Calendar.MONTH)
                // Without a chosen date the picker opens 27 years back
                val year = calendar.get(Calendar.YEAR) - if (birthdate == null) 27 else 0
                DatePickerDialog(this, 0, this, year, mon, day).withYearsFirst().show()
            }
            R.id.btn_register -> {
                // After the keyboard is hidden, focus moves to the birthdate label and off the
                // name fields.
                currentFocus?.let { hideKeboard(it) }
                uiBirthdate.requestFocus()
                // Name errors are collected without returning, so both fields can be flagged
                // together. The gender and city checks return early, so with a blank name and no
                // gender only the gender toast and name errors appear.
                var isInvalid = false
                if (nameFirst.isBlank()) {
                    uiNameFirst.error = getString(R.string.err_name_empty)
                    isInvalid = true
                }
                if (nameLast.isBlank()) {
                    uiNameLast.error = getString(R.string.err_name_empty)
                    isInvalid = true
                }
                val gender = genderAdapter.getItem(uiGender.selectedItemPosition)
                if (gender == Gender.NONE) {
                    Toast.makeText(this, R.string.err_gender_none, Toast.LENGTH_SHORT).show()
                    return
                }
                // A tag of -1 comes only from the placeholder added when location is unavailable.
                val iCityId = stringsAdapter.tags[uiCity.selectedItemPosition]
                if (iCityId == -1) {
                    Toast.makeText(this, R.string.err_city_none, Toast.LENGTH_SHORT).show()
                    return
                }
                // Registration goes ahead only when a birthdate is set and neither name was blank.
                // The birthdate toast appears only for a missing date; blank names alone show just
                // the field errors.
                if (birthdate?.takeIf { !isInvalid } != null) {
                    startSMSListener()
                    presenter.doRegister(nameFirst, nameLast, birthdate!!, gender, iCityId)
                } else {
                    if (birthdate == null) {
                        Toast.makeText(this, R.string.err_bithdate_empty, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        // The picker's month is zero-based, so month 0 is written as 1. The resulting
        // day.month.year string must match the order of the pattern resource.
        birthdate = dateFormatter.parse("$day.${month + 1}.$year")
    }

    /**
     * Missing names become empty strings and missing ids become 0. Without location, a placeholder
     * tagged -1 is inserted at index 0 in both lists, which shifts every city down by one while
     * keeping names and tags aligned.
     */
    override fun updateCities(cities: List< APICity >, locIsAvailable: Boolean) {
        if (locIsAvailable) {
            stringsAdapter.strs  = cities.map { it.name ?: "" }
            stringsAdapter.tags = cities.map { it.id ?: 0 }
        } else {
            stringsAdapter.apply {
                strs  = cities.map { it.name ?: "" }.toMutableList().apply {
                    add(0, "Выберите город")
                }
                tags = cities.map { it.id ?: 0 }.toMutableList().apply {
                    add(0, -1)
                }
            }
        }
        stringsAdapter.notifyDataSetChanged()
    }

    override fun onSuccess(phone: String, output: RegisterOutput) {
        // The action value 2 and the phone are set both as direct extras and through a bundle
        // merged into the same extras, alongside the register output.
        appStartActivityForResult(AuthWriteSmsCodeActivity::class.java, UIRequestCode.RC_SMS_REGISTER) {
            putRegisterOutput(output)
            putExtra("extra.action", 2)
            putExtra("key.phone", phone)
            putExtras(Bundle().apply {
                putInt("extra.action", 2)
                putString("key.phone", phone)
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for this request code ends registration. Any other code or result goes
        // to the base class and leaves the form open.
        if (requestCode == UIRequestCode.RC_SMS_REGISTER && resultCode == Activity.RESULT_OK) {
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
