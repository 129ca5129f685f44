/*
 * A callback that lets fragments show or hide progress and request a service action with string
 * arguments.
 */
package org.pelrito.bemobile.listners;

public interface FragListener {
	public void showProgress();
	public void cancelProgress();
	public void callService(String service, String action, String ... object);
}
