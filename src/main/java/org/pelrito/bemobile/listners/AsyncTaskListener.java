/*
 * Callbacks around background work: one before it starts, one for progress messages, one for the
 * result with its service and action, and two for locking and unlocking screen orientation.
 */
package org.pelrito.bemobile.listners;

public interface AsyncTaskListener{
	public void onPreExecute();
	public void onProgressUpdate(String msg, String progressdata);
	public void onPostExecute(String result, String service, String action);
	public void lockScreenOrientation();
	public void unLockScreenOrientation();
}
