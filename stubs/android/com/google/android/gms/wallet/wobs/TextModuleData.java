// Stands in for play-services-wallet (com.google.android.gms.wallet.wobs), which no registry serves:
// a text block of a pass.
package com.google.android.gms.wallet.wobs;

public final class TextModuleData {
    final String header;
    final String body;

    public TextModuleData(String header, String body) {
        this.header = header;
        this.body = body;
    }
}
