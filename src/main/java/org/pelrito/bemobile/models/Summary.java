/*
 * Holder of one named usage summary: total balance, percentage, size and used amount. All of them
 * are kept as strings, so any arithmetic on them needs parsing first, and the setters accept any
 * text, including null.
 */
package org.pelrito.bemobile.models;

public class Summary {
	private String name;
	private String totalBalance;
	private String totalPercentage;
	private String totalSize;
	private String totalUsed;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTotalBalance() {
		return totalBalance;
	}
	public void setTotalBalance(String totalBalance) {
		this.totalBalance = totalBalance;
	}
	public String getTotalPercentage() {
		return totalPercentage;
	}
	public void setTotalPercentage(String totalPercentage) {
		this.totalPercentage = totalPercentage;
	}
	public String getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}
	public String getTotalUsed() {
		return totalUsed;
	}
	public void setTotalUsed(String totalUsed) {
		this.totalUsed = totalUsed;
	}
}
