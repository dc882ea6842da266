/*
 * Turns the agreement message into a Spannable in which the terms phrase and the privacy-policy
 * phrase, each looked up inside the formatted string, become clickable links. Each link opens
 * WebViewActivity with its own URL and title. A phrase that does not appear in the message stays
 * plain text.
 */
package com.callerix.android.shopping.uicases.register

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.view.View

import com.callerix.android.shopping.R
import com.callerix.android.shopping.uicases.webview.WebViewActivity

fun Context.buildAgreement(
    btnName: String,
    urlTerms: String,
    urlPolicy: String,
    titleTerms: String,
    titlePolicies: String
) : Spannable {
    val agreementStr = getString(R.string.common_agreement_worker, btnName)
    val agreement = SpannableStringBuilder(agreementStr)
    val terms = getString(R.string.common_agreement_terms_worker)
    val privacyPolicy = getString(R.string.common_agreement_policy)
    // indexOf finds only the first match. For example, a terms phrase of length 12 starting at
    // index 30 gets a span from 30 up to 42, with the end excluded.
    val startTerms = agreementStr.indexOf(terms)
    if (startTerms != -1) {
        val endTerms = startTerms + terms.length
        agreement.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                WebViewActivity.openLink(
                    this@buildAgreement,
                    urlTerms,
                    titleTerms,
                    false
                )
            }
        }, startTerms, endTerms, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // This phrase is searched in the plain string, not the builder, and its span is set
    // independently of the terms span.
    val startPrivacy = agreementStr.indexOf(privacyPolicy)
    if (startPrivacy != -1) {
        val endPrivacy = startPrivacy + privacyPolicy.length
        agreement.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                WebViewActivity.openLink(
                    this@buildAgreement,
                    urlPolicy,
                    titlePolicies,
                    false
                )
            }
        }, startPrivacy, endPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return agreement
}
