package org.pelrito.bemobile.models;

public class Plans {
	private String planId;
	private long planValidity;
	private String planName;

	private String effectiveDate;

	private String expiryDate;
	
	private String planSize;
	private boolean isDataAlone;
	private boolean isVoiceAlone;
	private boolean isSVD;
	private boolean isVoice;
	private boolean isIdd;
	private boolean isIddAlone;
	private int iddPercentage = 0;
	private int smsPercentage = 0;
    private int voicePercentage = 0;
    private int roamingPercentage = 0;
    private int dataPercentage = 0;
    private int roamingDataPercentage = 0;
    private int roamingVoicePercentage = 0;
	private int roamingSmsPercentage = 0;
	private String planType;
	private boolean isSmsAlone;
	private boolean isroamingDataAlone,isroamingSmsAlone,isroamingVoiceAlone;


	/**
	 * @return the planType
	 */
	public String getPlanType() {
		return planType;
	}

	/**
	 * @param planType the planType to set
	 */
	public void setPlanType(String planType) {
		this.planType = planType;
	}

	/**
	 * @return the isroamingDataAlone
	 */
	public boolean isroamingDataAlone() {
		return isroamingDataAlone;
	}

	/**
	 * @param isroamingDataAlone the isroamingDataAlone to set
	 */
	public void setIsroamingDataAlone(boolean isroamingDataAlone) {
		this.isroamingDataAlone = isroamingDataAlone;
	}

	/**
	 * @return the isroamingSmsAlone
	 */
	public boolean isroamingSmsAlone() {
		return isroamingSmsAlone;
	}

	/**
	 * @param isroamingSmsAlone the isroamingSmsAlone to set
	 */
	public void setIsroamingSmsAlone(boolean isroamingSmsAlone) {
		this.isroamingSmsAlone = isroamingSmsAlone;
	}

	/**
	 * @return the isroamingVoiceAlone
	 */
	public boolean isroamingVoiceAlone() {
		return isroamingVoiceAlone;
	}

	/**
	 * @param isroamingVoiceAlone the isroamingVoiceAlone to set
	 */
	public void setIsroamingVoiceAlone(boolean isroamingVoiceAlone) {
		this.isroamingVoiceAlone = isroamingVoiceAlone;
	}

	/**
	 * @return the smsPercentage
	 */
	public int getSmsPercentage() {
		return smsPercentage;
	}

	/**
	 * @param smsPercentage the smsPercentage to set
	 */
	public void setSmsPercentage(int smsPercentage) {
		this.smsPercentage = smsPercentage;
	}


	/**
	 * @return the roamingDataPercentage
	 */
	public int getRoamingDataPercentage() {
		return roamingDataPercentage;
	}

	/**
	 * @param roamingDataPercentage the roamingDataPercentage to set
	 */
	public void setRoamingDataPercentage(int roamingDataPercentage) {
		this.roamingDataPercentage = roamingDataPercentage;
	}
	/**
	 * @return the isSmsAlone
	 */
	public boolean isSmsAlone() {
		return isSmsAlone;
	}

	/**
	 * @param isSmsAlone the isSmsAlone to set
	 */
	public void setSmsAlone(boolean isSmsAlone) {
		this.isSmsAlone = isSmsAlone;
	}

	/**
	 * @return the roamingSmsPercentage
	 */
	public int getRoamingSmsPercentage() {
		return roamingSmsPercentage;
	}

	/**
	 * @param roamingSmsPercentage the roamingSmsPercentage to set
	 */
	public void setRoamingSmsPercentage(int roamingSmsPercentage) {
		this.roamingSmsPercentage = roamingSmsPercentage;
	}



	/**
	 * @return the roamingVoicePercentage
	 */
	public int getRoamingVoicePercentage() {
		return roamingVoicePercentage;
	}

	/**
	 * @param roamingVoicePercentage the roamingVoicePercentage to set
	 */
	public void setRoamingVoicePercentage(int roamingVoicePercentage) {
		this.roamingVoicePercentage = roamingVoicePercentage;
	}

	/**
	 * @return the dataPercentage
	 */
	public int getDataPercentage() {
		return dataPercentage;
	}

	/**
	 * @param dataPercentage the dataPercentage to set
	 */
	public void setDataPercentage(int dataPercentage) {
		this.dataPercentage = dataPercentage;
	}

	/**
	 * @return the voicePercentage
	 */
	public int getVoicePercentage() {
		return voicePercentage;
	}

	/**
	 * @param voicePercentage the voicePercentage to set
	 */
	public void setVoicePercentage(int voicePercentage) {
		this.voicePercentage = voicePercentage;
	}

	/**
	 * @return the planSize
	 */
	public String getPlanSize() {
		return planSize;
	}

	/**
	 * @param planSize the planSize to set
	 */
	public void setPlanSize(String planSize) {
		this.planSize = planSize;
	}

	public boolean isSVD() {
		return isSVD;
	}

	public void setSVD(boolean isSVD) {
		this.isSVD = isSVD;
	}

	public boolean isVoice() {
		return isVoice;
	}

	public void setVoice(boolean isVoice) {
		this.isVoice = isVoice;
	}


	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public long getPlanValidity() {
		return planValidity;
	}

	public void setPlanValidity(long planValidity) {
		this.planValidity = planValidity;
	}

	/**
	 * @return the isDataAlone
	 */
	public boolean isDataAlone() {
		return isDataAlone;
	}

	/**
	 * @param isDataAlone
	 *            the isDataAlone to set
	 */
	public void setDataAlone(boolean isDataAlone) {
		this.isDataAlone = isDataAlone;
	}
	
	/**
	 * @param isDataAlone
	 *            the isDataAlone to set
	 */
	public void setIsDataAlone(boolean isDataAlone) {
		this.isDataAlone = isDataAlone;
	}

	public boolean isVoiceAlone() {
		return isVoiceAlone;
	}

	public void setVoiceAlone(boolean isVoiceAlone) {
		this.isVoiceAlone = isVoiceAlone;
	}
	public void setIsVoiceAlone(boolean isVoiceAlone) {
		this.isVoiceAlone = isVoiceAlone;
	}

	/**
	 * @return the iddPercentage
	 */
	public int getIddPercentage() {
		return iddPercentage;
	}

	/**
	 * @param iddPercentage
	 *            the iddPercentage to set
	 */
	public void setIddPercentage(int iddPercentage) {
		this.iddPercentage = iddPercentage;
	}

	/**
	 * @return the isIddAlone
	 */
	public boolean isIddAlone() {
		return isIddAlone;
	}

	/**
	 * @param isIddAlone
	 *            the isIddAlone to set
	 */
	public void setIddAlone(boolean isIddAlone) {
		this.isIddAlone = isIddAlone;
	}
	
	public void setIsIddAlone(boolean isIddAlone) {
		this.isIddAlone = isIddAlone;
	}

	public boolean isIdd() {
		return isIdd;
	}

	public void setIdd(boolean isIdd) {
		this.isIdd = isIdd;
	}

	/**
	 * @return the roamingPercentage
	 */
	public int getRoamingPercentage() {
		return roamingPercentage;
	}

	/**
	 * @param roamingPercentage
	 *            the roamingPercentage to set
	 */
	public void setRoamingPercentage(int roamingPercentage) {
		this.roamingPercentage = roamingPercentage;
	}
	
	
	
	

}
