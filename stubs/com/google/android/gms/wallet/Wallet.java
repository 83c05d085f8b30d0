// Stand-in for Google Pay's Wallet (gms wallet, a billing service not served here): hands out the
// PaymentsClient, which is never ready to pay.
package com.google.android.gms.wallet;

import android.content.Context;

public class Wallet {

    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient();
    }

    public static class WalletOptions {

        // the stand-in client behaves the same in every environment
        private final int environment;

        private WalletOptions(int environment) {
            this.environment = environment;
        }

        public static class Builder {

            private int environment;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }
}
