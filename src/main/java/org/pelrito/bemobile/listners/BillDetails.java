/*
 * A plain holder pairing a bill URL with a name, read and written through getters and setters
 * without any checks.
 */
package org.pelrito.bemobile.listners;

public class BillDetails {
	private String bill_url;
	private String name;
	public String getBill_url() {
		return bill_url;
	}
	public void setBill_url(String bill_url) {
		this.bill_url = bill_url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
