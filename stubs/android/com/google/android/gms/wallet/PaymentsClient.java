// Stands in for play-services-wallet (com.google.android.gms.wallet), which no registry serves:
// the payments client. It is never ready to pay, and a payment request fails.
package com.google.android.gms.wallet;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

    PaymentsClient(Context context, Wallet.WalletOptions options) {
    }

    /** Completes with false: Google Pay can't be used here. */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(false);
    }

    /** Fails: Google Pay can't be used here. */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return Tasks.forException(Wallet.unavailable());
    }
}
