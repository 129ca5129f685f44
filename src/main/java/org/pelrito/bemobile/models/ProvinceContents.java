/*
 * Stores a single province id and name in static fields shared by all callers and instances, with
 * static accessors; equality and hash code are both derived from that name.
 */
package org.pelrito.bemobile.models;

public class ProvinceContents {
	/**
	 * Starts at zero until setProvinceId is called.
	 */
	public static int ProvinceId = 0;
	public static String ProvinceName = null;
	public static String getProvinceName() {
		return ProvinceName;
	}
	public static void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}
	public static int getProvinceId() {
		return ProvinceId;
	}
	public static void setProvinceId(int provinceId) {
		ProvinceId = provinceId;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this==obj)
			return true;
		ProvinceContents provinceContents = (ProvinceContents)obj;
		if((provinceContents.getProvinceName().equals(this.ProvinceName))){
			return true;
		}
		return false;
		
	}
	
	@Override
	public int hashCode() {
	return this.ProvinceName.hashCode();
	}

}
