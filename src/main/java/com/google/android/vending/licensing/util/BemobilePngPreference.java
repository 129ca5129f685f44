package com.google.android.vending.licensing.util;

// The app's own store of the selected MSISDN, kept while the app runs.
public class BemobilePngPreference {

	private static String msisdn;

	public static String getMsisdn() {
		return msisdn;
	}

	public static void setMsisdn(String value) {
		msisdn = value;
	}

	public static void clearMsisdn() {
		msisdn = null;
	}
}
