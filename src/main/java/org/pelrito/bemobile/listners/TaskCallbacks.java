/*
 * Progress callbacks for a background task, percent as an integer.
 */
package org.pelrito.bemobile.listners;

public interface TaskCallbacks {
	void onPreExecute();
    void onProgressUpdate(int percent);
    void onCancelled();
    void onPostExecute();
}
