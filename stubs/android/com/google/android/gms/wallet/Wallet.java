// Stands in for play-services-wallet (com.google.android.gms.wallet), which no registry serves:
// the entry point handing out the clients. Google Pay is a payment service that cannot be reached
// here, so every client answers that it is unavailable.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Context;

public final class Wallet {

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        return new PaymentsClient(activity, options);
    }

    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient(context, options);
    }

    public static WalletObjectsClient getWalletObjectsClient(Activity activity, WalletOptions options) {
        return new WalletObjectsClient(activity, options);
    }

    public static final class WalletOptions {
        public final int environment;
        public final int theme;

        private WalletOptions(Builder builder) {
            environment = builder.environment;
            theme = builder.theme;
        }

        public static final class Builder {
            private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;
            private int theme = WalletConstants.THEME_DARK;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public Builder setTheme(int theme) {
                this.theme = theme;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(this);
            }
        }
    }

    /** The failure every request ends with. */
    static Exception unavailable() {
        return new com.google.android.gms.common.api.ApiException(
                new com.google.android.gms.common.api.Status(
                        com.google.android.gms.common.api.CommonStatusCodes.API_NOT_CONNECTED,
                        "Google Pay is not available"));
    }
}
