// Stands in for play-services-wallet (com.google.android.gms.wallet.wobs), which no registry serves:
// a points balance given as text.
package com.google.android.gms.wallet.wobs;

public final class LoyaltyPointsBalance {
    String string;

    private LoyaltyPointsBalance() {
    }

    public static Builder newBuilder() {
        return new LoyaltyPointsBalance().new Builder();
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setString(String string) {
            LoyaltyPointsBalance.this.string = string;
            return this;
        }

        public LoyaltyPointsBalance build() {
            return LoyaltyPointsBalance.this;
        }
    }
}
