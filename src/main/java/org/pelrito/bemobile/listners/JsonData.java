/*
 * Mutable holder for an amount, a process mode and a user id.
 */
package org.pelrito.bemobile.listners;

public class JsonData {

	public int amnt = 0;
	public int iProcessMode = 0;
	public int user_id = 0;

}
