/*
 * Lazily builds one shared Picasso instance; the first call, and only that one, also installs
 * SSLConnection's process-wide HTTPS defaults before building.
 */
package org.pelrito.bemobile.activity;

import android.content.Context;

import com.squareup.picasso.Picasso;

import org.pelrito.bemobile.listners.SSLConnection;

public class PicassoTrustAll {

	private static Picasso mInstance = null;

	public static Picasso getInstance(Context context) {
		if (mInstance == null) {
			SSLConnection.allowAllSSL();
			mInstance = new Picasso.Builder(context).build();
		}
		return mInstance;
	}
}
