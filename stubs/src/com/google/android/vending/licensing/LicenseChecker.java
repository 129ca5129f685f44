// Stand-in for Google's License Verification Library: there is no licence server, so every check is refused.
package com.google.android.vending.licensing;

public class LicenseChecker {

    /** The reason code for "not licensed". */
    private static final int NOT_LICENSED = 0x0231;

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
