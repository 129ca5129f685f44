package org.pelrito.bemobile.listners;

import java.util.List;

public class PostpaidDetails {

	private String acc_num;
	private String postpaid;
	private List<BillDetails> all_bills;

	/**
	 * @return the acc_num
	 */
	public String getAcc_num() {
		return acc_num;
	}

	/**
	 * @param acc_num
	 *            the acc_num to set
	 */
	public void setAcc_num(String acc_num) {
		this.acc_num = acc_num;
	}

	/**
	 * @return the postpaid
	 */
	public String getPostpaid() {
		return postpaid;
	}

	/**
	 * @param postpaid
	 *            the postpaid to set
	 */
	public void setPostpaid(String postpaid) {
		this.postpaid = postpaid;
	}

	/**
	 * @return the all_bills
	 */
	public List<BillDetails> getAll_bills() {
		return all_bills;
	}

	/**
	 * @param all_bills
	 *            the all_bills to set
	 */
	public void setAll_bills(List<BillDetails> all_bills) {
		this.all_bills = all_bills;
	}

}
