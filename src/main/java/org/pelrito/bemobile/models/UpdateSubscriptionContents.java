package org.pelrito.bemobile.models;

public class UpdateSubscriptionContents {
	
	String msisdn;
	int plan_id;
	String plan_name;
	Long plan_price;
	Long curr_bal;
	int user_id;
	/**
	 * @return the msisdn
	 */
	public String getMsisdn() {
		return msisdn;
	}
	/**
	 * @param msisdn the msisdn to set
	 */
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	/**
	 * @return the plan_id
	 */
	public int getPlan_id() {
		return plan_id;
	}
	/**
	 * @param plan_id the plan_id to set
	 */
	public void setPlan_id(int plan_id) {
		this.plan_id = plan_id;
	}
	/**
	 * @return the plan_name
	 */
	public String getPlan_name() {
		return plan_name;
	}
	/**
	 * @param plan_name the plan_name to set
	 */
	public void setPlan_name(String plan_name) {
		this.plan_name = plan_name;
	}
	/**
	 * @return the plan_price
	 */
	public Long getPlan_price() {
		return plan_price;
	}
	/**
	 * @param plan_price the plan_price to set
	 */
	public void setPlan_price(Long plan_price) {
		this.plan_price = plan_price;
	}
	/**
	 * @return the curr_bal
	 */
	public Long getCurr_bal() {
		return curr_bal;
	}
	/**
	 * @param curr_bal the curr_bal to set
	 */
	public void setCurr_bal(Long curr_bal) {
		this.curr_bal = curr_bal;
	}
	/**
	 * @return the user_id
	 */
	public int getUser_id() {
		return user_id;
	}
	/**
	 * @param user_id the user_id to set
	 */
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
}
