/*
 * One purchasable plan as listed, with every value kept as text and a natural order by price.
 */
package org.pelrito.bemobile.models;

public class AvailablePlanContents implements Comparable<AvailablePlanContents> {
	private String planname;
	private String size;
	private String price;
	private String pl_id;
	/**
	 * The boolean's setter is named setIsVoice and its getter isVoice.
	 */
	private boolean isVoice;
	private String validity;
	private boolean special;
	public String getPlanname() {
		return planname;
	}
	public void setPlanname(String planname) {
		this.planname = planname;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPl_id() {
		return pl_id;
	}
	public void setPl_id(String pl_id) {
		this.pl_id = pl_id;
	}
	public boolean isVoice() {
		return isVoice;
	}
	public void setIsVoice(boolean isVoice) {
		this.isVoice = isVoice;
	}
	public String getValidity() {
		return validity;
	}
	public void setValidity(String validity) {
		this.validity = validity;
	}
	public void setSpecial(boolean special) {
		this.special = special;
	}

	@Override
	public int compareTo(AvailablePlanContents other) {
		// Compares the prices as numbers, so "5.00" comes before "10.00" even though it follows it
		// as text; a null price throws NullPointerException and non-numeric text throws
		// NumberFormatException.
		return Double.compare(Double.parseDouble(price), Double.parseDouble(other.price));
	}
}
