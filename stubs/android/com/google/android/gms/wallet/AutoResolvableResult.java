// Stands in for play-services-wallet (com.google.android.gms.wallet), which no registry serves:
// the result type a task must have to go through AutoResolveHelper.
package com.google.android.gms.wallet;

import android.content.Intent;

public interface AutoResolvableResult {
    /** Puts the result into the intent the activity receives. */
    void putIntoIntent(Intent data);
}
