/*
 * Defines what a card screen must handle beyond refresh, messages and locking: showing a card
 * list, opening a payment, and a confirmed order id with an optional type.
 */
package com.callerix.android.shopping.uicases.scanngo.cards

import android.os.Parcelable

import com.callerix.android.shopping.models.v2.scanngo.ScanNGoPayment
import com.callerix.android.shopping.presenters.LockableView
import com.callerix.android.shopping.presenters.MessagebleView
import com.callerix.android.shopping.presenters.RefreshableView

interface ScanNGoCardView : RefreshableView, MessagebleView, LockableView {

    fun onCards(cards: List<Parcelable>)

    fun onOpenPayments(payment: ScanNGoPayment)

    fun onSuccessfullyConfirmed(orderId: Int, orderType: Int?)
}
