// Stands in for play-services-wallet (com.google.android.gms.wallet.wobs), which no registry serves:
// the points shown on a loyalty pass.
package com.google.android.gms.wallet.wobs;

public final class LoyaltyPoints {
    String label;
    LoyaltyPointsBalance balance;

    private LoyaltyPoints() {
    }

    public static Builder newBuilder() {
        return new LoyaltyPoints().new Builder();
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setLabel(String label) {
            LoyaltyPoints.this.label = label;
            return this;
        }

        public Builder setBalance(LoyaltyPointsBalance balance) {
            LoyaltyPoints.this.balance = balance;
            return this;
        }

        public LoyaltyPoints build() {
            return LoyaltyPoints.this;
        }
    }
}
