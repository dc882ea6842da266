// Stands in for play-services-wallet (com.google.android.gms.wallet.wobs), which no registry serves:
// a message shown on a pass.
package com.google.android.gms.wallet.wobs;

public final class WalletObjectMessage {
    String header;
    String body;

    private WalletObjectMessage() {
    }

    public static Builder newBuilder() {
        return new WalletObjectMessage().new Builder();
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setHeader(String header) {
            WalletObjectMessage.this.header = header;
            return this;
        }

        public Builder setBody(String body) {
            WalletObjectMessage.this.body = body;
            return this;
        }

        public WalletObjectMessage build() {
            return WalletObjectMessage.this;
        }
    }
}
