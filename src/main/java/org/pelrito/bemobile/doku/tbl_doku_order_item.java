/*
 * One line of a DOKU order, filled through its setters and turned into JSON by Gson under the keys
 * given in SerializedName, which match the field names.
 */
package org.pelrito.bemobile.doku;

import com.google.gson.annotations.SerializedName;

public class tbl_doku_order_item {

	@SerializedName("product_id")
	private int product_id;
	@SerializedName("product_name")
	private String product_name;
	@SerializedName("purchase_desc")
	private String purchase_desc;
	@SerializedName("product_qty")
	private int product_qty;
	/**
	 * The price is a double, so Gson writes it as a JSON number such as 5.0.
	 */
	@SerializedName("product_price")
	private double product_price;

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public void setPurchase_desc(String purchase_desc) {
		this.purchase_desc = purchase_desc;
	}
	public void setProduct_qty(int product_qty) {
		this.product_qty = product_qty;
	}
	public void setProduct_price(double product_price) {
		this.product_price = product_price;
	}
}
