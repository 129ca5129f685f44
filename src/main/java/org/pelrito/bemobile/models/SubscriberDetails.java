package org.pelrito.bemobile.models;

import java.util.List;

import org.pelrito.bemobile.listners.PostpaidDetails;

public class SubscriberDetails {

	public String fullName = null;
	private double balance = 0;
	private boolean isExpired = false;
	private long active = 0;
	private List<Plans> planDetails;
	private long  resultCode;
	private int isMinSize;
	private int balanceResultCode;
	private boolean  isPurchasedAllowed = false;
	private boolean  isTopupAllowed = false;
	private boolean  isPostPaid = false;
	private String iDDBalance;
	private String msisdn;
	private String idd_balance = "";
	
	private boolean isPrimary;
	//enabling status of SVD
	private int totDataPercentage=0;
	private int totSmsPercentage=0;
	private int totVoicePercentage=0;
	//enabling status of IDD
	private int totIddPercentage=0;
	//enabling status of roaming parts for svd -- main split
	private int totRoamingDataPercentage=0;
	private int totRoamingVoicePercentage=0;
	private int totRoamingSmsPercentage=0;

	//for svd
	
	private String totDataSize="None";
	private int totSmsCount=0;
	private int totVoiceSize=0;
	//for idd
	private int totIddSize=0;
	
	//for svd
	private String totRoamingDataSize="None";
	private int totRoamingVoiceSize=0;
	private int totRoamingSmsSize=0;
	
	//for svd
	
	private String totDataUsed="None";
	private int totSmsUsed=0;
	private String totVoiceUsed="None";
	//for idd
	private String totIddUsed="None";
	//for svd
	private String totRoamingDataUsed="None";
	private String totRoamingVoiceUsed="None";
	private int totRoamingSmsUsed=0;
	//for svd
	private String totDataBalance="None";
	private int totSmsBalance=0;
	private int totVoicebalance=0;
	//for idd
	private int totIddBalance=0;
	private String totRoamingDataBalance="None";
	private int totRoamingVoiceBalance=0;
	private int totRoamingSmsBalance=0;

	private String roamingDataPercentage, roamingVoicePercentage, roamingSmsPercentage;
	
		
	/**
	 * @return the postpaidDetails
	 */
	public PostpaidDetails getPostpaidDetails() {
		return postpaidDetails;
	}

	/**
	 * @param postpaidDetails the postpaidDetails to set
	 */
	public void setPostpaidDetails(PostpaidDetails postpaidDetails) {
		this.postpaidDetails = postpaidDetails;
	}

	private PostpaidDetails postpaidDetails;
	public SubscriberDetails(){
		
	}
	
	public SubscriberDetails(String fullName, double balance) {
		this.fullName = fullName;
		this.balance = balance;
	}

	
	
	
	/**
	 * @return the totRoamingDataPercentage
	 */
	public int getTotRoamingDataPercentage() {
		return totRoamingDataPercentage;
	}

	/**
	 * @param totRoamingDataPercentage the totRoamingDataPercentage to set
	 */
	public void setTotRoamingDataPercentage(int totRoamingDataPercentage) {
		this.totRoamingDataPercentage = totRoamingDataPercentage;
	}

	/**
	 * @return the totRoamingVoicePercentage
	 */
	public int getTotRoamingVoicePercentage() {
		return totRoamingVoicePercentage;
	}

	/**
	 * @param totRoamingVoicePercentage the totRoamingVoicePercentage to set
	 */
	public void setTotRoamingVoicePercentage(int totRoamingVoicePercentage) {
		this.totRoamingVoicePercentage = totRoamingVoicePercentage;
	}

	/**
	 * @return the totRoamingSmsPercentage
	 */
	public int getTotRoamingSmsPercentage() {
		return totRoamingSmsPercentage;
	}

	/**
	 * @param totRoamingSmsPercentage the totRoamingSmsPercentage to set
	 */
	public void setTotRoamingSmsPercentage(int totRoamingSmsPercentage) {
		this.totRoamingSmsPercentage = totRoamingSmsPercentage;
	}

	/**
	 * @return the totRoamingDataSize
	 */
	public String getTotRoamingDataSize() {
		return totRoamingDataSize;
	}

	/**
	 * @param totRoamingDataSize the totRoamingDataSize to set
	 */
	public void setTotRoamingDataSize(String totRoamingDataSize) {
		this.totRoamingDataSize = totRoamingDataSize;
	}

	/**
	 * @return the totRoamingVoiceSize
	 */
	public int getTotRoamingVoiceSize() {
		return totRoamingVoiceSize;
	}

	/**
	 * @param totRoamingVoiceSize the totRoamingVoiceSize to set
	 */
	public void setTotRoamingVoiceSize(int totRoamingVoiceSize) {
		this.totRoamingVoiceSize = totRoamingVoiceSize;
	}

	/**
	 * @return the totRoamingSmsSize
	 */
	public int getTotRoamingSmsSize() {
		return totRoamingSmsSize;
	}

	/**
	 * @param totRoamingSmsSize the totRoamingSmsSize to set
	 */
	public void setTotRoamingSmsSize(int totRoamingSmsSize) {
		this.totRoamingSmsSize = totRoamingSmsSize;
	}

	/**
	 * @return the totRoamingDataUsed
	 */
	public String getTotRoamingDataUsed() {
		return totRoamingDataUsed;
	}

	/**
	 * @param totRoamingDataUsed the totRoamingDataUsed to set
	 */
	public void setTotRoamingDataUsed(String totRoamingDataUsed) {
		this.totRoamingDataUsed = totRoamingDataUsed;
	}

	/**
	 * @return the totRoamingVoiceUsed
	 */
	public String getTotRoamingVoiceUsed() {
		return totRoamingVoiceUsed;
	}

	/**
	 * @param totRoamingVoiceUsed the totRoamingVoiceUsed to set
	 */
	public void setTotRoamingVoiceUsed(String totRoamingVoiceUsed) {
		this.totRoamingVoiceUsed = totRoamingVoiceUsed;
	}

	/**
	 * @return the totRoamingSmsUsed
	 */
	public int getTotRoamingSmsUsed() {
		return totRoamingSmsUsed;
	}

	/**
	 * @param totRoamingSmsUsed the totRoamingSmsUsed to set
	 */
	public void setTotRoamingSmsUsed(int totRoamingSmsUsed) {
		this.totRoamingSmsUsed = totRoamingSmsUsed;
	}

	/**
	 * @return the totRoamingDataBalance
	 */
	public String getTotRoamingDataBalance() {
		return totRoamingDataBalance;
	}

	/**
	 * @param totRoamingDataBalance the totRoamingDataBalance to set
	 */
	public void setTotRoamingDataBalance(String totRoamingDataBalance) {
		this.totRoamingDataBalance = totRoamingDataBalance;
	}

	/**
	 * @return the totRoamingVoiceBalance
	 */
	public int getTotRoamingVoiceBalance() {
		return totRoamingVoiceBalance;
	}

	/**
	 * @param totRoamingVoiceBalance the totRoamingVoiceBalance to set
	 */
	public void setTotRoamingVoiceBalance(int totRoamingVoiceBalance) {
		this.totRoamingVoiceBalance = totRoamingVoiceBalance;
	}

	/**
	 * @return the totRoamingSmsBalance
	 */
	public int getTotRoamingSmsBalance() {
		return totRoamingSmsBalance;
	}

	/**
	 * @param totRoamingSmsBalance the totRoamingSmsBalance to set
	 */
	public void setTotRoamingSmsBalance(int totRoamingSmsBalance) {
		this.totRoamingSmsBalance = totRoamingSmsBalance;
	}

	/**
	 * @return the roamingDataPercentage
	 */
	public String getRoamingDataPercentage() {
		return roamingDataPercentage;
	}

	/**
	 * @param roamingDataPercentage the roamingDataPercentage to set
	 */
	public void setRoamingDataPercentage(String roamingDataPercentage) {
		this.roamingDataPercentage = roamingDataPercentage;
	}

	/**
	 * @return the roamingSmsPercentage
	 */
	public String getRoamingSmsPercentage() {
		return roamingSmsPercentage;
	}

	/**
	 * @param roamingSmsPercentage the roamingSmsPercentage to set
	 */
	public void setRoamingSmsPercentage(String roamingSmsPercentage) {
		this.roamingSmsPercentage = roamingSmsPercentage;
	}

	/**
	 * @return the roamingVoicePercentage
	 */
	public String getRoamingVoicePercentage() {
		return roamingVoicePercentage;
	}

	/**
	 * @param roamingVoicePercentage the roamingVoicePercentage to set
	 */
	public void setRoamingVoicePercentage(String roamingVoicePercentage) {
		this.roamingVoicePercentage = roamingVoicePercentage;
	}

	public String getiDDBalance() {
		return iDDBalance;
	}

	public void setiDDBalance(String iDDBalance) {
		this.iDDBalance = iDDBalance;
	}

	public String getTotDataUsed() {
		return totDataUsed;
	}

	public void setTotDataUsed(String totDataUsed) {
		this.totDataUsed = totDataUsed;
	}

	

	/**
	 * @return the totDataBalance
	 */
	public String getTotDataBalance() {
		return totDataBalance;
	}

	/**
	 * @param totDataBalance the totDataBalance to set
	 */
	public void setTotDataBalance(String totDataBalance) {
		this.totDataBalance = totDataBalance;
	}

	/**
	 * @return the totSmsBalance
	 */
	public int getTotSmsBalance() {
		return totSmsBalance;
	}

	/**
	 * @param totSmsBalance the totSmsBalance to set
	 */
	public void setTotSmsBalance(int totSmsBalance) {
		this.totSmsBalance = totSmsBalance;
	}

	/**
	 * @return the totVoicebalance
	 */
	public int getTotVoicebalance() {
		return totVoicebalance;
	}

	/**
	 * @param totVoicebalance the totVoicebalance to set
	 */
	public void setTotVoicebalance(int totVoicebalance) {
		this.totVoicebalance = totVoicebalance;
	}

	/**
	 * @return the totIddUsed
	 */
	public String getTotIddUsed() {
		return totIddUsed;
	}

	/**
	 * @param totIddUsed the totIddUsed to set
	 */
	public void setTotIddUsed(String totIddUsed) {
		this.totIddUsed = totIddUsed;
	}

	/**
	 * @return the isExpired
	 */
	public boolean isExpired() {
		return isExpired;
	}

	/**
	 * @param isExpired the isExpired to set
	 */
	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}

	/**
	 * @return the totIddBalance
	 */
	public int getTotIddBalance() {
		return totIddBalance;
	}

	/**
	 * @param totIddBalance the totIddBalance to set
	 */
	public void setTotIddBalance(int totIddBalance) {
		this.totIddBalance = totIddBalance;
	}

	/**
	 * @return the totSmsUsed
	 */
	public int getTotSmsUsed() {
		return totSmsUsed;
	}

	/**
	 * @param totSmsUsed the totSmsUsed to set
	 */
	public void setTotSmsUsed(int totSmsUsed) {
		this.totSmsUsed = totSmsUsed;
	}

	

	

	/**
	 * @return the totVoiceUsed
	 */
	public String getTotVoiceUsed() {
		return totVoiceUsed;
	}

	/**
	 * @param totVoiceUsed the totVoiceUsed to set
	 */
	public void setTotVoiceUsed(String totVoiceUsed) {
		this.totVoiceUsed = totVoiceUsed;
	}

	/**
	 * @return the totDataSize
	 */
	public String getTotDataSize() {
		return totDataSize;
	}

	/**
	 * @param totDataSize the totDataSize to set
	 */
	public void setTotDataSize(String totDataSize) {
		this.totDataSize = totDataSize;
	}

	/**
	 * @return the totIddPercentage
	 */
	public int getTotIddPercentage() {
		return totIddPercentage;
	}

	/**
	 * @param totIddPercentage the totIddPercentage to set
	 */
	public void setTotIddPercentage(int totIddPercentage) {
		this.totIddPercentage = totIddPercentage;
	}

	/**
	 * @return the totIddSize
	 */
	public int getTotIddSize() {
		return totIddSize;
	}

	/**
	 * @param totIddSize the totIddSize to set
	 */
	public void setTotIddSize(int totIddSize) {
		this.totIddSize = totIddSize;
	}

	/**
	 * @return the totSmsCount
	 */
	public int getTotSmsCount() {
		return totSmsCount;
	}

	/**
	 * @param totSmsCount the totSmsCount to set
	 */
	public void setTotSmsCount(int totSmsCount) {
		this.totSmsCount = totSmsCount;
	}

	/**
	 * @return the totVoiceSize
	 */
	public int getTotVoiceSize() {
		return totVoiceSize;
	}

	/**
	 * @param totVoiceSize the totVoiceSize to set
	 */
	public void setTotVoiceSize(int totVoiceSize) {
		this.totVoiceSize = totVoiceSize;
	}

	/**
	 * @return the totDataPercentage
	 */
	public int getTotDataPercentage() {
		return totDataPercentage;
	}

	/**
	 * @param totDataPercentage the totDataPercentage to set
	 */
	public void setTotDataPercentage(int totDataPercentage) {
		this.totDataPercentage = totDataPercentage;
	}

	/**
	 * @return the totSmsPercentage
	 */
	public int getTotSmsPercentage() {
		return totSmsPercentage;
	}

	/**
	 * @param totSmsPercentage the totSmsPercentage to set
	 */
	public void setTotSmsPercentage(int totSmsPercentage) {
		this.totSmsPercentage = totSmsPercentage;
	}

	/**
	 * @return the totVoicePercentage
	 */
	public int getTotVoicePercentage() {
		return totVoicePercentage;
	}

	/**
	 * @param totVoicePercentage the totVoicePercentage to set
	 */
	public void setTotVoicePercentage(int totVoicePercentage) {
		this.totVoicePercentage = totVoicePercentage;
	}

	/**
	 * @return the idd_balance
	 */
	public String getIdd_balance() {
		return idd_balance;
	}

	/**
	 * @param idd_balance the idd_balance to set
	 */
	public void setIdd_balance(String idd_balance) {
		this.idd_balance = idd_balance;
	}


	/**
	 * @return the isPostPaid
	 */
	public boolean isPostPaid() {
		return isPostPaid;
	}

	/**
	 * @param isPostPaid the isPostPaid to set
	 */
	public void setPostPaid(boolean isPostPaid) {
		this.isPostPaid = isPostPaid;
	}

	public String getCredit_balance() {
		return credit_balance;
	}

	public void setCredit_balance(String credit_balance) {
		this.credit_balance = credit_balance;
	}

	public String getCredit_balance_expiry() {
		return credit_balance_expiry;
	}

	public void setCredit_balance_expiry(String credit_balance_expiry) {
		this.credit_balance_expiry = credit_balance_expiry;
	}

	public String getData_balance() {
		return data_balance;
	}

	public void setData_balance(String data_balance) {
		this.data_balance = data_balance;
	}

	

	/**
	 * @return the isPrimary
	 */
	public boolean isPrimary() {
		return isPrimary;
	}

	/**
	 * @param isPrimary the isPrimary to set
	 */
	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}
	public void setisPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	private String credit_balance,credit_balance_expiry,data_balance;
	
	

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
	 * @return the isPurchasedAllowed
	 */
	public boolean isPurchasedAllowed() {
		return isPurchasedAllowed;
	}

	/**
	 * @param isPurchasedAllowed the isPurchasedAllowed to set
	 */
	public void setPurchasedAllowed(boolean isPurchasedAllowed) {
		this.isPurchasedAllowed = isPurchasedAllowed;
	}

	/**
	 * @return the isTopupAllowed
	 */
	public boolean isTopupAllowed() {
		return isTopupAllowed;
	}

	/**
	 * @param isTopupAllowed the isTopupAllowed to set
	 */
	public void setTopupAllowed(boolean isTopupAllowed) {
		this.isTopupAllowed = isTopupAllowed;
	}

	
	
	/**
	 * @return the resultCode
	 */
	public long getResultCode() {
		return resultCode;
	}

	/**
	 * @param resultCode the resultCode to set
	 */
	public void setResultCode(long resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * @return the fullName
	 */
	public String getFullName() {
		return fullName;
	}

	/**
	 * @param fullName
	 *            the fullName to set
	 */
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * @return the balance
	 */
	public double getBalance() {
		return balance;
	}

	/**
	 * @param balance
	 *            the balance to set
	 */
	public void setBalance(double balance) {
		this.balance = balance;
	}

	/**
	 * @return the isExpired
	 */
	public boolean getIsExpired() {
		return isExpired;
	}

	/**
	 * @param isExpired
	 *            the isExpired to set
	 */
	public void setIsExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}

	/**
	 * @return the active
	 */
	public long getActive() {
		return active;
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public void setActive(long active) {
		this.active = active;
	}

	/**
	 * @return the isMinSize
	 */
	public int getIsMinSize() {
		return isMinSize;
	}

	/**
	 * @param isMinSize
	 *            the isMinSize to set
	 */
	public void setIsMinSize(int isMinSize) {
		this.isMinSize = isMinSize;
	}

	/**
	 * @return the balanceResultCode
	 */
	public int getBalanceResultCode() {
		return balanceResultCode;
	}

	/**
	 * @param balanceResultCode
	 *            the balanceResultCode to set
	 */
	public void setBalanceResultCode(int balanceResultCode) {
		this.balanceResultCode = balanceResultCode;
	}

	/**
	 * @return the planDetails
	 */
	public List<Plans> getPlanDetails() {
		return planDetails;
	}

	/**
	 * @param planDetails
	 *            the planDetails to set
	 */
	public void setPlanDetails(List<Plans> planDetails) {
		this.planDetails = planDetails;
	}

	/**
	 * @return the summary
	 */
	public List<Summary> getSummary() {
		return summary;
	}

	/**
	 * @param summary
	 *            the summary to set
	 */
	public void setSummary(List<Summary> summary) {
		this.summary = summary;
	}

	/**
	 * @return the dataBalance
	 */
	public double getDataBalance() {
		return dataBalance;
	}

	/**
	 * @param dataBalance
	 *            the dataBalance to set
	 */
	public void setDataBalance(double dataBalance) {
		this.dataBalance = dataBalance;
	}

	/**
	 * @return the creditExpiry
	 */
	public String getCreditExpiry() {
		return creditExpiry;
	}

	/**
	 * @param creditExpiry
	 *            the creditExpiry to set
	 */
	public void setCreditExpiry(String creditExpiry) {
		this.creditExpiry = creditExpiry;
	}

	/**
	 * @return the dataExpiry
	 */
	public String getDataExpiry() {
		return dataExpiry;
	}

	/**
	 * @param dataExpiry
	 *            the dataExpiry to set
	 */
	public void setDataExpiry(String dataExpiry) {
		this.dataExpiry = dataExpiry;
	}

	private List<Summary> summary;

	private double dataBalance;
	public String creditExpiry;
	public String dataExpiry;

	@Override
	public String toString() {
		return "SubscriberDetails [fullName=" + fullName + ", balance="
				+ balance + ", isExpired=" + isExpired + ", isMinSize="
				+ isMinSize + ", balanceResultCode=" + balanceResultCode
				+ ", active=" + active + ", resultCode=" + resultCode
				+ ", planDetails=" + planDetails + ", isPurchasedAllowed="
				+ isPurchasedAllowed + ", isTopupAllowed=" + isTopupAllowed
				+ ", dataBalance=" + dataBalance + ", creditExpiry="
				+ creditExpiry + ", dataExpiry=" + dataExpiry + ", msisdn="
				+ msisdn + "]";
	}
}
