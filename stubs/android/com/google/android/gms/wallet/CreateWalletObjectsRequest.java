// Stands in for play-services-wallet (com.google.android.gms.wallet), which no registry serves:
// the request to save a pass.
package com.google.android.gms.wallet;

public final class CreateWalletObjectsRequest {
    LoyaltyWalletObject loyaltyWalletObject;

    private CreateWalletObjectsRequest() {
    }

    public static Builder newBuilder() {
        return new CreateWalletObjectsRequest().new Builder();
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setLoyaltyWalletObject(LoyaltyWalletObject object) {
            loyaltyWalletObject = object;
            return this;
        }

        public CreateWalletObjectsRequest build() {
            return CreateWalletObjectsRequest.this;
        }
    }
}
