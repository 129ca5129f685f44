/*
 * Application object that holds the PaymentEntModel passed to setModel.
 */
package org.pelrito.bemobile.listners;

import android.app.Application;

public class BmobApp extends Application {

	private PaymentEntModel model;

	public void setModel(PaymentEntModel model) {
		this.model = model;
	}
}
