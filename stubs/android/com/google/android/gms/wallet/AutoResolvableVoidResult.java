// Stands in for play-services-wallet (com.google.android.gms.wallet), which no registry serves:
// a result that carries nothing.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class AutoResolvableVoidResult implements AutoResolvableResult {
    @Override
    public void putIntoIntent(Intent data) {
    }
}
