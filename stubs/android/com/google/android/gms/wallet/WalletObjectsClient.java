// Stands in for play-services-wallet (com.google.android.gms.wallet), which no registry serves:
// the client that saves passes (loyalty cards). Saving fails, as Google Pay is unavailable.
package com.google.android.gms.wallet;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class WalletObjectsClient {

    WalletObjectsClient(Activity activity, Wallet.WalletOptions options) {
    }

    public Task<AutoResolvableVoidResult> createWalletObjects(CreateWalletObjectsRequest request) {
        return Tasks.forException(Wallet.unavailable());
    }
}
