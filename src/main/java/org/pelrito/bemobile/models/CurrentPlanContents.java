/*
 * Holds one plan name and expiry string, both starting empty.
 */
package org.pelrito.bemobile.models;

public class CurrentPlanContents {
	
	public  String pl_name = "";
	public  String expire_ = "";

}
