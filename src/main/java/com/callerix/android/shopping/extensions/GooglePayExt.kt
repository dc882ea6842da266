package com.callerix.android.shopping.extensions

import android.app.Activity
import android.content.Intent

import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.google.gson.JsonParser

import com.callerix.android.shopping.utils.logError

import java.util.Locale

/**
 * Request code of the payment sheet; the activity's onActivityResult hands this result to
 * onPaymentDataRequestResult.
 */
private const val GPAY_PAYMENT_DATA_REQUEST_CODE = 631

private const val GPAY_GATEWAY = "example"
private const val GPAY_GATEWAY_MERCHANT_ID = "example"

private const val GPAY_CARD_PAYMENT_METHOD = """
    {
      "type": "CARD",
      "parameters": {
        "allowedAuthMethods": ["PAN_ONLY", "CRYPTOGRAM_3DS"],
        "allowedCardNetworks": ["MASTERCARD", "VISA"]
      },
      "tokenizationSpecification": {
        "type": "PAYMENT_GATEWAY",
        "parameters": {
          "gateway": "$GPAY_GATEWAY",
          "gatewayMerchantId": "$GPAY_GATEWAY_MERCHANT_ID"
        }
      }
    }
"""

fun Activity.createPaymentsClient(): PaymentsClient {
    val walletOptions = Wallet.WalletOptions.Builder()
        .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
        .build()
    return Wallet.getPaymentsClient(this, walletOptions)
}

/**
 * Asks Google Pay whether the user can pay; callback gets false when it cannot or the check fails.
 */
fun Activity.possiblyShowGooglePayButton(paymentsClient: PaymentsClient, callback: (Boolean) -> Unit) {
    val request = IsReadyToPayRequest.fromJson(
        """{"apiVersion": 2, "apiVersionMinor": 0, "allowedPaymentMethods": [$GPAY_CARD_PAYMENT_METHOD]}"""
    )
    paymentsClient.isReadyToPay(request).addOnCompleteListener(this) { task ->
        callback(task.isSuccessful && task.result == true)
    }
}

/**
 * Opens the payment sheet for price roubles; the answer comes to onActivityResult with request
 * code 631.
 */
fun Activity.requestPayment(paymentsClient: PaymentsClient, price: Float) {
    val request = PaymentDataRequest.fromJson(
        """{"apiVersion": 2, "apiVersionMinor": 0,
            "allowedPaymentMethods": [$GPAY_CARD_PAYMENT_METHOD],
            "transactionInfo": {
              "totalPrice": "${String.format(Locale.US, "%.2f", price)}",
              "totalPriceStatus": "FINAL",
              "countryCode": "RU",
              "currencyCode": "RUB"
            }}"""
    )
    AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), this, GPAY_PAYMENT_DATA_REQUEST_CODE)
}

/**
 * On success hands the payment token (paymentMethodData.tokenizationData.token) to onSuccess; a
 * cancel does nothing and an error is logged.
 */
fun Activity.onPaymentDataRequestResult(resultCode: Int, data: Intent?, onSuccess: (String) -> Unit) {
    when (resultCode) {
        Activity.RESULT_OK -> data?.let { PaymentData.getFromIntent(it) }?.toJson()
            ?.let { JsonParser.parseString(it).asJsonObjectSafe }
            ?.getAsObjectSafe("paymentMethodData")
            ?.getAsObjectSafe("tokenizationData")
            ?.getAsStringSafe("token")
            ?.let(onSuccess)
        AutoResolveHelper.RESULT_ERROR ->
            logError("GPAY", "status: ${AutoResolveHelper.getStatusFromIntent(data)}")
    }
}
