// Stand-in for Google Pay's WalletConstants (gms wallet, a billing service not served here).
package com.google.android.gms.wallet;

public class WalletConstants {

    public static final int ENVIRONMENT_TEST = 3;
}
