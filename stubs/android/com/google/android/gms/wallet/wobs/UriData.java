// Stands in for play-services-wallet (com.google.android.gms.wallet.wobs), which no registry serves:
// a link of a pass.
package com.google.android.gms.wallet.wobs;

public final class UriData {
    final String uri;
    final String description;

    public UriData(String uri, String description) {
        this.uri = uri;
        this.description = description;
    }
}
