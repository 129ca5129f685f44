// Stand-in for Google Play services vision: a scanned barcode's values.
package com.google.android.gms.vision.barcode;

public class Barcode {

    public static final int ALL_FORMATS = 0;

    public static class Phone {
        public String number;
    }

    public String displayValue;
    /** Set when the barcode encodes a phone number, else null. */
    public Phone phone;
}
