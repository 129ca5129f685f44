/*
 * Gson model of a payment entry and its order lines. Each @SerializedName fixes the JSON key, so a
 * field can be renamed in Java without changing the wire format. Money values are kept as strings
 * and go into the JSON exactly as they were set.
 */
package org.pelrito.bemobile.listners;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.pelrito.bemobile.doku.tbl_doku_order_item;

public class PaymentEntModel {

	@SerializedName("fname")
	private String fname;
	@SerializedName("lname")
	private String lname;
	@SerializedName("email")
	private String email;
	@SerializedName("primary_msisdn")
	private String primary_msisdn;
	@SerializedName("paid_for_msisdn")
	private String paid_for_msisdn;
	@SerializedName("paid_amount")
	private String paid_amount;
	/**
	 * The user id and payment mode are ints, so an absent JSON value reads back as 0 and cannot be
	 * told apart from a real 0.
	 */
	@SerializedName("paid_userid")
	private int paid_userid;
	@SerializedName("payment_mode")
	private int payment_mode;
	@SerializedName("payment_type")
	private String payment_type;
	@SerializedName("payment_gateway")
	private String payment_gateway;
	/**
	 * Session id for the payment, written to JSON as "sess_id".
	 */
	@SerializedName("sess_id")
	private String sess_id;
	/**
	 * Held as a single string, so any structured user details must be turned into text before they
	 * are set.
	 */
	@SerializedName("user_details")
	private String user_details;
	@SerializedName("payment_receipt_no")
	private String payment_receipt_no;
	@SerializedName("order_surcharge")
	private String order_surcharge;
	@SerializedName("order_freight_total")
	private String order_freight_total;
	
	/**
	 * Package-private, unlike the other fields, but Gson still maps it because Gson reads fields
	 * directly whatever their access.
	 */
	@SerializedName("order_items")
	List<tbl_doku_order_item> order_items;


	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPrimary_msisdn() {
		return primary_msisdn;
	}

	public void setPrimary_msisdn(String primary_msisdn) {
		this.primary_msisdn = primary_msisdn;
	}

	public String getPaid_for_msisdn() {
		return paid_for_msisdn;
	}

	public void setPaid_for_msisdn(String paid_for_msisdn) {
		this.paid_for_msisdn = paid_for_msisdn;
	}

	public String getPaid_amount() {
		return paid_amount;
	}

	public void setPaid_amount(String paid_amount) {
		this.paid_amount = paid_amount;
	}

	public int getPaid_userid() {
		return paid_userid;
	}

	public void setPaid_userid(int paid_userid) {
		this.paid_userid = paid_userid;
	}

	public int getPayment_mode() {
		return payment_mode;
	}

	public void setPayment_mode(int payment_mode) {
		this.payment_mode = payment_mode;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getPayment_gateway() {
		return payment_gateway;
	}

	public void setPayment_gateway(String payment_gateway) {
		this.payment_gateway = payment_gateway;
	}

	public String getSess_id() {
		return sess_id;
	}

	public void setSess_id(String sess_id) {
		this.sess_id = sess_id;
	}

	public String getUser_details() {
		return user_details;
	}

	public void setUser_details(String user_details) {
		this.user_details = user_details;
	}

	public String getPayment_receipt_no() {
		return payment_receipt_no;
	}

	public void setPayment_receipt_no(String payment_receipt_no) {
		this.payment_receipt_no = payment_receipt_no;
	}

	/**
	 * @return the order_surcharge
	 */
	public String getOrder_surcharge() {
		return order_surcharge;
	}

	/**
	 * @param order_surcharge the order_surcharge to set
	 */
	public void setOrder_surcharge(String order_surcharge) {
		this.order_surcharge = order_surcharge;
	}

	/**
	 * @return the order_freight_total
	 */
	public String getOrder_freight_total() {
		return order_freight_total;
	}

	/**
	 * @param order_freight_total the order_freight_total to set
	 */
	public void setOrder_freight_total(String order_freight_total) {
		this.order_freight_total = order_freight_total;
	}

	/**
	 * @return the order_items
	 */
	public List<tbl_doku_order_item> getOrder_items() {
		return order_items;
	}

	/**
	 * @param order_items the order_items to set
	 */
	public void setOrder_items(List<tbl_doku_order_item> order_items) {
		this.order_items = order_items;
	}
	
}
